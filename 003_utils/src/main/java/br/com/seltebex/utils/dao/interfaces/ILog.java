/*
 * Contract for one audit record: who acted, when, from which IP, on which table and primary key
 * value, with which TipoDeLog action, holding its per-field ILogCampo changes.
 */
package br.com.seltebex.utils.dao.interfaces;

import java.sql.Timestamp;
import java.util.Set;
import java.util.UUID;

public interface ILog {

	UUID getIdLog();
	void setIdLog (UUID idLog);

	UUID getIdUsuario();
	void setIdUsuario(UUID idUsuario);
	
	Timestamp getData();
	void setData(Timestamp date);

	String getNomeTabela();
	void setNomeTabela(String nomeTabela);
	
	TipoDeLog getAcao();
	void setAcao(TipoDeLog acao);
	
	String getValorChavePrimaria();
	void setValorChavePrimaria(String valorChavePrimaria);
	
	String getIp();
	void setIp(String ip);
	
	Set<? extends ILogCampo> getCampos();
	void setCampos (Set<? extends ILogCampo> campos);
}
