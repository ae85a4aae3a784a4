/*
 * Response to a single classification lookup, carrying the found item or the messages explaining
 * why none came back; messages start non-null.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class ClassificacaoProdutoRetornaVO {
	private ClassificacaoProdutoVO classificacao;
	private EsMensagens esMensagens;
	public ClassificacaoProdutoRetornaVO() {
		esMensagens = new EsMensagens();
	}
}
