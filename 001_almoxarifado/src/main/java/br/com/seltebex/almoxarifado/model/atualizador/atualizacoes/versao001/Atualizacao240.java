/*
 * Makes CONFIGURACAO.CHAVEACESSO required through ddlUtil.setarCampoComoNaoNulo.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/******************************************************************************
Identificando a chave de acesso como não nula.
*****************************************************************************/
public class Atualizacao240 extends AtualizacaoDeBancoBase {
    public Atualizacao240(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Must run after Atualizacao239 has copied IDCLIENTE into every row. Any row still holding
        // a null CHAVEACESSO would make this change fail.
        ddlUtil.setarCampoComoNaoNulo("CONFIGURACAO", "CHAVEACESSO");
    }
}
