/*
 * Builds the stored password value as the MD5 hash of "login:senha", lowercased.
 */
package br.com.seltebex.utils.login;

import br.com.seltebex.utils.HashMd5;

public class CriaSenhaServico {

	public static String criarSenhaCriptografada(String login, String senha) {
		
		return new HashMd5().hashMd5(login + ":" + senha).toLowerCase();
		
	}

}
