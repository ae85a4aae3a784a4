/*
 * Minimal view of the signed-in user: its UUID and CPF.
 */
package br.com.seltebex.utils.dao.interfaces;

import java.util.UUID;

public interface UsuarioLogado {

	UUID getIdUsuario();
	
	String getCpf();
}
