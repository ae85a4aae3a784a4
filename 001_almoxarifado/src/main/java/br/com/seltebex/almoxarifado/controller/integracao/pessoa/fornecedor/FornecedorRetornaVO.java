/*
 * Lookup response: the supplier found, or messages explaining why none was returned.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

/**
 * Objeto para facilitar a resposta buscando um Fornecedor.
 *
 */
@Data
public class FornecedorRetornaVO {

    private FornecedorVO fornecedor;

    private EsMensagens esMensagens = new EsMensagens();
}
