/*
 * Holds what the transfer screen posts: the header, its product lines and the messages sent back.
 * The product lines are later turned into SaidaProdutoEntradaModel instances for saving.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@NoArgsConstructor
@Data
public class TransferenciaEsusFormulario {

    private TransferenciaEsusVO transferencia = new TransferenciaEsusVO();
    private List<TransferenciaEsusProdutoVO> produtos = new ArrayList<>();
    private EsMensagens esMensagens = new EsMensagens();

    public List<SaidaProdutoEntradaModel> montarListaSaidaProdutoModelAtravesDoFormulario() {
        List<SaidaProdutoEntradaModel> retorno = new ArrayList<>();
        for (TransferenciaEsusProdutoVO produto : this.produtos) {
            // Each line fills a brand-new model, so the results share no state. Output order
            // matches the form's order, and an empty list yields an empty result.
            var modelo = produto.montarListaSaidaProdutoModelAtravesDoFormulario(new SaidaProdutoEntradaModel());
            retorno.add(modelo);
        }
        return retorno;
    }
}
