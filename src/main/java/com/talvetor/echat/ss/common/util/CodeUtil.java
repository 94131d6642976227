package com.talvetor.echat.ss.common.util;

/**
 * Hex dumps of raw packet bytes for logging.
 */
public class CodeUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits per byte, separated by spaces, e.g. {0x00, 0x0F} gives "00 0F".
	 * Null gives an empty string.
	 */
	public static String byte2HexString(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(b.length * 3);
		for (int i = 0; i < b.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
		}
		return sb.toString();
	}

	public static void printHexString(byte[] b) {
		System.out.println(byte2HexString(b));
	}
}
