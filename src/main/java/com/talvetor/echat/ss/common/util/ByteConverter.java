package com.talvetor.echat.ss.common.util;

/**
 * Big-endian reads from a byte array, matching the order the packet header is written in.
 */
public class ByteConverter {

	public static int byte2Int(byte[] b, int off) {
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16)
				| ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	public static short byte2Short(byte[] b, int off) {
		return (short) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
	}
}
