/*
 * Carries one solicitation, its product rows and messages to the detail screen. The constructor
 * fills all three with empty objects, so an error-only form still has non-null solicitation and
 * product fields.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class SolicitacaoFormulario {

    private SolicitacaoVO solicitacao;
    private List<ProdutoSolicitacaoVO> produtos;
    private EsMensagens esMensagens;

    public SolicitacaoFormulario() {
        this.solicitacao = new SolicitacaoVO();
        this.produtos = new ArrayList<>();
        this.esMensagens = new EsMensagens();
    }
}
