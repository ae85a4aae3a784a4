/*
 * Adds logical-deletion time and user to the audit contract; the integration-user accessors
 * default to returning null and discarding the value.
 */
package br.com.seltebex.utils.dao.interfaces;

import java.sql.Timestamp;
import java.util.UUID;

public interface EntidadeComLogEExclusaoLogica extends EntidadeComLog {

	Timestamp getDataExclusao();
	void setDataExclusao(Timestamp dataExclusao);
	
	UUID getIdUsuarioExcluidor();
	void setIdUsuarioExcluidor(UUID idUsuarioExcluidor);
	
	default UUID getIdUsuarioIntegracao() {return null;};
	default void setIdUsuarioIntegracao(UUID idUsuarioIntegracao) {};
}
