/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using Base64 text for the
 * ciphertext. A static key is built once when the class loads, and the one-argument encrypt and
 * decrypt use it. The other overloads take either a ready Key or a Base64 string that getSecretKey
 * turns into key bytes. Every overload ends in the Key-based encrypt or decrypt, which wrap any
 * failure in IllegalStateException.
 */
package com.talvetor.echat.ss.common.util;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesUtil {
	/* 加解密算法/模式/填充方式 */
	private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
	protected static Logger log = Logger.getLogger(AesUtil.class.getName());
	private static Key secretKey = null;

	static {
		if (secretKey == null) {
			try {
				byte[] meskeyByteArr = Base64.encodeBase64("AES_KEY_16_BYTES"
						.getBytes("utf-8"));
				String meskey = new String(meskeyByteArr);
				if (meskey == null || "".equals(meskey)) {
					log.warning("example-auth-meskey did not set or is error");
					throw new RuntimeException(
							"my-config-meskey did not set or is error");
				}
				secretKey = getSecretKey(meskey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects the Base64 form of the raw key. The decoded length must be a valid AES key size, or
	 * Cipher.init fails later.
	 */
	private static Key getSecretKey(String meskey)
			throws UnsupportedEncodingException {
		byte[] keyBytes = Base64.decodeBase64(meskey.getBytes("utf-8"));
		Key key = new SecretKeySpec(keyBytes, "AES");
		return key;
	}

	/**
	 * 解密串
	 */
	public static String decrypt(String encryptData, Key secretKey) {
		try {
			if (secretKey == null) {
				throw new IllegalAccessException("secretKey is null");
			}
			String result = null;
			byte[] encryptByte = encryptData.getBytes("utf-8");
			encryptByte = Base64.decodeBase64(encryptByte);
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] enBytes = cipher.doFinal(encryptByte);
			result = new String(enBytes, "utf-8");
			return result;
		} catch (Exception e) {
			throw new IllegalStateException("decrypt failed", e);
		}
	}

	/**
	 * Returns null only when UTF-8 is unsupported. A bad key or bad ciphertext still surfaces as
	 * IllegalStateException from the Key overload.
	 */
	public static String decrypt(String encryptData, String secretKey) {
		String result = null;
		try {
			Key key = getSecretKey(secretKey);
			result = decrypt(encryptData, key);
		} catch (UnsupportedEncodingException e) {
			log.throwing("AesUtil", "decrypt", e);
		}
		return result;
	}
	
	public static String decrypt(String encryptData) {
		return decrypt(encryptData, secretKey);
	}

	/**
	 * 加密字符串
	 */
	public static String encrypt(String originData) {
		return encrypt(originData, secretKey);
	}

	public static String encrypt(String originData, String secretKey) {
		String result = null;
		try {
			Key key = getSecretKey(secretKey);
			result = encrypt(originData, key);
		} catch (UnsupportedEncodingException e) {
			log.throwing("AesUtil", "init", e);
		}
		return result;
	}

	public static String encrypt(String originData, Key key) {
		String result = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			byte[] dataBytes = originData.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] enBytes = cipher.doFinal(dataBytes); // 到这一步为止，乱码已经出现
			enBytes = Base64.encodeBase64(enBytes);
			result = new String(enBytes, "utf-8");
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
		return result;
	}

	public static void main(String[] args) {
		try {
			String encryptStr = encrypt("abc");
			System.out
					.println("==============the key Str is ================"
							+ encryptStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String byteArrToString(String byteArrStr) {
		return null;
	}

}
