/*
 * Gives ORMLite rows a tamper check. Each subclass builds a content string, createOrUpdateVerifier
 * stores that string's MD5 in the row, and isVerified recomputes the MD5 and compares it with the
 * stored value.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A row whose hash_verifier column holds md5(getMD5HashString()) as 32 lowercase hex digits of the
 * MD5 of the string's UTF-8 bytes.
 */
public abstract class VerifiableDaoEnabled<T, ID> extends BaseDaoEnabled<T, ID> implements IVerifiable {
	@DatabaseField(columnName = "hash_verifier")
	private String hashVerifier;

	public abstract String getMD5HashString();

	/**
	 * Call this after changing any field that getMD5HashString reads; otherwise isVerified returns
	 * false for the row.
	 */
	public void createOrUpdateVerifier() {
		hashVerifier = md5(getMD5HashString());
	}

	@Override
	public boolean isVerified() {
		return hashVerifier != null && hashVerifier.equals(md5(getMD5HashString()));
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// Splits each byte into its high and low nibble. The 0xf mask drops the sign
				// extension of negative bytes, so 0xAB gives "ab" and 0x05 gives "05" with the
				// leading zero kept.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
