/*
 * One changed field of an ILog record: its name, old and new values, and a link back to the
 * record.
 */
package br.com.seltebex.utils.dao.interfaces;

import java.util.UUID;

public interface ILogCampo {

	UUID getIdLogCampo();
	void setIdLogCampo(UUID idLogCampo);
	
	ILog getLog();
	void setLog(ILog log);
	
	String getNomeCampo();
	void setNomeCampo(String nomeCampo);
	
	String getValorAnterior();
	void setValorAnterior(String valorAnterior);
	
	String getValorNovo();
	void setValorNovo(String valorNovo);
}
