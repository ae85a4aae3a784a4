/*
 * Loads an EntidadeModel by its integer code through an HQL query run on the injected Conexao.
 */
package br.com.seltebex.almoxarifado.model.integracao.web;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

public class EntidadeDao {
	
	private Conexao conexao;
	
	public EntidadeDao(Conexao conexao) {
		this.conexao = conexao;
	}
	
	public EntidadeModel getEntidade(Integer codEntidade) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" select entidade from EntidadeModel entidade where entidade.codEntidade = :codEntidade ");
		consulta.adicionarParametro("codEntidade", codEntidade);
		// The single-result lookup is cast directly to EntidadeModel; Conexao decides what happens
		// when no row matches.
		EntidadeModel entidade = (EntidadeModel) conexao.buscarResultadoUnico(consulta);
		return entidade;
	}

}
