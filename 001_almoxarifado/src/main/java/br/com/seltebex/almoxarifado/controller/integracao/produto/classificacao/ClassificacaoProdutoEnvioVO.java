/*
 * Incoming payload holding the access key, one classification and/or a list of them, and the
 * overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao;

import java.util.List;

import lombok.Data;

@Data
public class ClassificacaoProdutoEnvioVO {
	private String chaveDeAcesso;
	private ClassificacaoProdutoVO classificacao;
	private List<ClassificacaoProdutoVO> classificacoes;
	private Boolean sobrescrever;
}
