/*
 * Both methods feed bytes into a fresh MD5 digest and pass the 16-byte result to
 * SHAUtil.byteArrayToHex.
 */
package com.ralveria.module.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public class MD5Util {

	public static String getMD5String(String s) {
		MessageDigest md = getDigest();
		try {
			// Every Java platform supports UTF-8, so this catch is not expected to run; a null s
			// throws NullPointerException.
			md.update(s.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SHAUtil.byteArrayToHex(md.digest());
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md = getDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// Reads 8 KB at a time, so a file is never held in memory whole.
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
		} finally {
			// Closes the stream even when a read throws; the IOException still reaches the caller.
			in.close();
		}
		return SHAUtil.byteArrayToHex(md.digest());
	}

	private static MessageDigest getDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
