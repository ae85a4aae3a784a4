/*
 * The product occurrence as the integration reads and returns it: the occurrence VO of the
 * screens, plus the step that turns a received occurrence into a model to be saved.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia;

import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;

import java.util.UUID;

public class OcorrenciaProdutoVO extends br.com.seltebex.almoxarifado.controller.produto.ocorrencia.OcorrenciaProdutoVO {

    public OcorrenciaProdutoVO(final OcorrenciaProdutoModel ocorrencia) {
        super(ocorrencia);
    }

    public OcorrenciaProdutoVO() {
    }

    /**
     * With no original, a new model takes this codigo and idCliente; otherwise the original is
     * cloned and keeps its own. A description that was sent replaces the model's, trimmed.
     */
    public OcorrenciaProdutoModel popularOcorrenciaProdutoModelAtravesDoFormulario(final OcorrenciaProdutoModel ocorrenciaOriginal, final UUID idCliente) {
        OcorrenciaProdutoModel ocorrenciaNova;
        if (ocorrenciaOriginal == null) {
            ocorrenciaNova = new OcorrenciaProdutoModel();
            ocorrenciaNova.setCodigo(this.getCodigo());
            ocorrenciaNova.setIdCliente(idCliente);
        } else {
            ocorrenciaNova = ocorrenciaOriginal.clonar();
        }

        if (this.getDescricao() != null) {
            ocorrenciaNova.setDescricao(this.getDescricao().trim());
        }
        return ocorrenciaNova;
    }
}
