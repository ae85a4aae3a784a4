/*
 * Reads a web parameter's stored value by matching WebParametroModel.nome against the parameter's
 * text.
 */
package br.com.seltebex.almoxarifado.model.integracao.web;

import br.com.seltebex.almoxarifado.model.web.WebParametroModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.List;

public class ParameterSystemWebDAO {

	private Conexao conexao;

	public ParameterSystemWebDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	public String getParameterString(IParameter parameter) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT web ");
		consulta.concatenar(" FROM WebParametroModel web ");
		consulta.concatenar(" WHERE web.nome = :parametro ");
		// The match uses toString(), so an IParameter implementation must return its stored name
		// there.
		consulta.adicionarParametro("parametro", parameter.toString() );
		List<WebParametroModel> vlParameter = conexao.buscar(consulta);
		// When several rows match, the first one wins; when none match, an empty string is
		// returned instead of null.
		if(!vlParameter.isEmpty()) {
			return vlParameter.get(0).getValor();
		}
		return "";
	}

}
