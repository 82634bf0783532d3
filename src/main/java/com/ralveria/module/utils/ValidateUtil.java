/*
 * Trims surrounding whitespace before matching, so " 13800000000 " passes; null gives false.
 */
package com.ralveria.module.utils;

import java.util.regex.Pattern;

public class ValidateUtil {
	// 中国大陆手机号：1开头，第二位3-9，共11位
	private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean validatePhoneNumber(String phone) {
		return phone != null && PHONE_NUMBER.matcher(phone.trim()).matches();
	}
}
