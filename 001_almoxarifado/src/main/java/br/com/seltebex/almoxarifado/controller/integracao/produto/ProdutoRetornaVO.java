/*
 * Pairs a ProdutoVO with an EsMensagens for a product query response, and the messages start out
 * non-null.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

/**
 * Representação da interface de consulta do produto.
 *
 */
@Data
public class ProdutoRetornaVO{

    private ProdutoVO produto;

    private EsMensagens esMensagens = new EsMensagens();
}
