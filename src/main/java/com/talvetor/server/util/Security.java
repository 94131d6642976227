package com.talvetor.server.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Password encryption for the account requests (login, register, reset, modify). The password is
 * never sent in plain text: its UTF-8 bytes are RSA-encrypted (RSA/ECB/PKCS1Padding) with the
 * server's public key and sent as Base64 without line breaks. Only the server, holding the private
 * key, can read it.
 * <p>
 * Not to be confused with com.talvetor.guahao.Security.Security, the native request signer.
 */
public final class Security {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** The server's RSA public key (1024 bit, X.509 DER, Base64). */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnOPeoBccLkz4lv/r+hF97AR2CE6BW52rraXALyjfepV5j5+Er2jWP5QqHn7ZDeUzr/G8cFsA7LAq+Ll5PgpqkL4rKpeMuH/g23+hoWT/NsaEmaNn8IZkZq5dVolAaUQvNpa29xkoQ1hmUt8z6i/pEpdNgJAXIGu12JP6kPiwQQwIDAQAB";

	/** PKCS#1 v1.5 padding takes 11 bytes of each 128-byte block. */
	private static final int KEY_BYTES = 128;
	private static final int MAX_PLAIN_BLOCK = KEY_BYTES - 11;

	private static PublicKey sPublicKey;

	private Security() {
	}

	/**
	 * Encrypts a password for register, reset-password and modify-password requests.
	 *
	 * @return the Base64 text (no line breaks), or null for a null password
	 */
	public static String rsaEncrypt(String plainText) {
		return encryptWithPublicKey(plainText);
	}

	/**
	 * Encrypts the password of the login request, the same way as {@link #rsaEncrypt(String)}.
	 */
	public static String encrypt(String plainText) {
		return encryptWithPublicKey(plainText);
	}

	/**
	 * Text longer than one RSA block (117 bytes) is encrypted block by block and the 128-byte
	 * cipher blocks are joined before the Base64 step; a normal password is a single block.
	 */
	private static String encryptWithPublicKey(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			byte[] data = plainText.getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int offset = 0;
			do {
				int len = Math.min(MAX_PLAIN_BLOCK, data.length - offset);
				byte[] block = cipher.doFinal(data, offset, len);
				out.write(block, 0, block.length);
				offset += len;
			} while (offset < data.length);
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("RSA encryption failed", e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-8 not supported", e);
		}
	}

	private static synchronized PublicKey getPublicKey() throws GeneralSecurityException {
		if (sPublicKey == null) {
			byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			sPublicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(encoded));
		}
		return sPublicKey;
	}
}
