/*
 * Encrypts and decrypts strings or streams with AES in CBC mode, under a key derived from a
 * password by PBKDF2. The string methods wrap the stream methods, converting through UTF-8 and
 * through Base64 without line breaks. The output is a 16-byte salt, then a 16-byte IV, then the
 * ciphertext. decrypt reads the same two headers back before it derives the same key.
 */
package com.briravik.android.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based AES encryption. Each output starts with its random salt and IV; the key is
 * derived from the password and that salt.
 */
public class SimpleCrypto {
	/**
	 * Byte length of both the salt and the IV; 16 bytes is also the AES block size that CBC needs
	 * for its IV.
	 */
	private static final int HEADER = 16;

	public static String encrypt(String password, String clear) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		encrypt(password, new ByteArrayInputStream(clear.getBytes("UTF-8")), os);
		return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
	}

	public static String decrypt(String password, String encrypted) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		decrypt(password, new ByteArrayInputStream(Base64.decode(encrypted, Base64.NO_WRAP)), os);
		return os.toString("UTF-8");
	}

	/** Encrypts the stream and closes both streams. */
	public static void encrypt(String password, InputStream is, OutputStream os) throws Exception {
		byte[] salt = new byte[HEADER];
		byte[] iv = new byte[HEADER];
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt);
		random.nextBytes(iv);
		os.write(salt);
		os.write(iv);
		FileHelper.copyFile(is, new CipherOutputStream(os,
				cipher(Cipher.ENCRYPT_MODE, password, salt, iv)));
	}

	/** Decrypts the stream and closes both streams; a wrong password throws. */
	public static void decrypt(String password, InputStream is, OutputStream os) throws Exception {
		byte[] salt = new byte[HEADER];
		byte[] iv = new byte[HEADER];
		DataInputStream in = new DataInputStream(is);
		// readFully throws EOFException when the input holds fewer than 32 bytes, before any key
		// is derived.
		in.readFully(salt);
		in.readFully(iv);
		FileHelper.copyFile(new CipherInputStream(in,
				cipher(Cipher.DECRYPT_MODE, password, salt, iv)), os);
	}

	private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv)
			throws Exception {
		// PBKDF2 with HMAC-SHA1, 1000 rounds and a 128-bit output gives a 16-byte AES-128 key, so
		// the same password and salt give the same key each time.
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1000, 128))
				.getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
