/*
 * Reports whether the web integration is on, by reading the INTEGRACAO_WEB parameter through
 * ParameterSystemWebDAO.
 */
package br.com.seltebex.almoxarifado.model.integracao.web;

import br.com.seltebex.dao.Conexao;

public class VerificaIntegracaoContabilidadeWeb {

	private Conexao conexao;

	public VerificaIntegracaoContabilidadeWeb(Conexao conexao) {
		this.conexao = conexao;
	}

	public boolean isIntegrado() {
		String integrado = new ParameterSystemWebDAO(conexao).getParameterString(ParametroIntegracaoWebType.INTEGRACAO_WEB);
		// The stored value must equal the constant name INTEGRACAO_WEB_SIM, not the label "Sim".
		return integrado.equals(ParametroIntegracaoWebType.INTEGRACAO_WEB_SIM.getName());
	}

}
