/*
 * Checks whether a string, with outer spaces trimmed, looks like an email address; null gives
 * false.
 */
package com.solrolin.framework;

import java.util.regex.Pattern;

public class PatternUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
