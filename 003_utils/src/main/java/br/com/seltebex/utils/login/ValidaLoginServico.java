/*
 * Checks a typed password against three stored password hashes. It uses the same MD5 hash of
 * "login:senha" that CriaSenhaServico builds.
 */
package br.com.seltebex.utils.login;

import br.com.seltebex.utils.HashMd5;

public class ValidaLoginServico {

	public static Boolean oLoginEhValido(String login, String senhaInformada, String senhaNoBanco, String senhaCpfNoBanco, String senhaApelidoNoBanco) {
		
		// All five inputs must be non-null and non-blank, including all three stored hashes, even
		// though only one of them needs to match; otherwise the login fails.
		if (login == null || login.trim().isEmpty() || senhaInformada == null || senhaInformada.trim().isEmpty() || senhaNoBanco == null || senhaNoBanco.trim().isEmpty() || senhaCpfNoBanco == null || senhaCpfNoBanco.trim().isEmpty() || senhaApelidoNoBanco == null || senhaApelidoNoBanco.trim().isEmpty()) {
			
			return false;
			
		}

		// The comparison ignores case, so stored hex matches in either case; a match against any
		// one of the three stored values is enough.
		return (new HashMd5().hashMd5(login + ":" + senhaInformada).equalsIgnoreCase(senhaNoBanco)) || (new HashMd5().hashMd5(login + ":" + senhaInformada).equalsIgnoreCase(senhaCpfNoBanco)) || (new HashMd5().hashMd5(login + ":" + senhaInformada).equalsIgnoreCase(senhaApelidoNoBanco));
		
	}
	
}
