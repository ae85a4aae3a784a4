/*
 * Checks syntax only, after trimming: a dotted local part, then labels ending in a letters-only
 * suffix of two or more.
 */
package br.com.seltebex.utils.mail;

import java.util.regex.Pattern;

public class ValidadorDeEmail {

	private static final Pattern EMAIL = Pattern.compile(
			"^[\\w!#$%&'*+/=?^`{|}~-]+(\\.[\\w!#$%&'*+/=?^`{|}~-]+)*@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

	public static boolean ehValido(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

}
