/*
 * Contract for entities that record creation and last-update timestamps together with the UUIDs of
 * the users behind each change.
 */
package br.com.seltebex.utils.dao.interfaces;

import java.sql.Timestamp;
import java.util.UUID;

public interface EntidadeComLog {

	Timestamp getDataCriacao();
	void setDataCriacao(Timestamp dataCriacao);
	
	Timestamp getDataAtualizacao();
	void setDataAtualizacao(Timestamp dataAtualizacao);
	
	UUID getIdUsuarioCriador();
	void setIdUsuarioCriador(UUID idUsuarioCriador);
	
	UUID getIdUsuarioAtualizador();
	void setIdUsuarioAtualizador(UUID idUsuarioAtualizador);
}
