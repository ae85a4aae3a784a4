/*
 * Pairs a single SimNao flag, arquivada, with a list of separation order ids; the same shape as
 * the one used for withdrawal requests.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaListagemArquivadaVO;

public class OrdemSeparacaoListagemArquivadaVO extends SolicitacaoRetiradaListagemArquivadaVO {
}
