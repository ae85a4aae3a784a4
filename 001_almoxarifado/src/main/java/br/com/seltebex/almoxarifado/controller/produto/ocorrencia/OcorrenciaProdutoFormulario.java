/*
 * Carries the occurrence VO edited on screen and its messages, and copies the VO's description
 * into a model. Both fields start out non-null.
 */
package br.com.seltebex.almoxarifado.controller.produto.ocorrencia;

import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class OcorrenciaProdutoFormulario {

	private OcorrenciaProdutoVO ocorrencia = new OcorrenciaProdutoVO();

	private EsMensagens esMensagens = new EsMensagens();

	/**
	 * Only the description is copied, trimmed; null stays null. The model passed in is changed and
	 * returned as the same instance.
	 */
	public OcorrenciaProdutoModel popularOcorrenciaProdutoModelAtravesDoFormulario(OcorrenciaProdutoModel ocorrencia) {
		if (this.ocorrencia.getDescricao() != null) {
			ocorrencia.setDescricao(this.ocorrencia.getDescricao().trim());
		} else {
			ocorrencia.setDescricao(null);
		}

		return ocorrencia;
	}
}
