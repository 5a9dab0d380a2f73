/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex; both checked exceptions are
 * rethrown unchecked, since Java requires every platform to support MD5 and UTF-8.
 */
package com.sohu.focus.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制
	 */
	public static String string2MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// ORing with 0x100 forces three hex digits and substring drops the leading 1; byte
				// 0x0a gives "10a", which becomes "0a", so every byte yields two digits and the
				// result is 32 characters.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
