/*
 * Holds a transfer form's header, its product rows and user messages. It turns the rows into
 * SaidaProdutoModel objects in two groups, split by whether validade is null. Each row lands in
 * exactly one group and keeps its order. For example, three rows with one validade give lists of
 * one and two.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class TransferenciaDepositoFormulario {

    private TransferenciaDepositoVO transferencia = new TransferenciaDepositoVO();
    private List<TransferenciaProdutoVO> produtos = new ArrayList<>();
    private EsMensagens esMensagens = new EsMensagens();

    /**
     * Keeps only rows whose validade is set and converts each with the row's own
     * montarSaidaProdutoModelAtravesDoFormulario.
     */
    public List<SaidaProdutoModel> montarListaSaidaProdutoModelComValidadeAtravesDoFormulario() {
        List<SaidaProdutoModel> retorno = new ArrayList<>();

        for (TransferenciaProdutoVO produtoVo : produtos) {
            if(produtoVo.getValidade() != null){
                retorno.add(produtoVo.montarSaidaProdutoModelAtravesDoFormulario());
            }
        }

        return retorno;
    }

    /**
     * The complement of the method above: keeps only rows whose validade is null.
     */
    public List<SaidaProdutoModel> montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario() {
        List<SaidaProdutoModel> retorno = new ArrayList<>();

        for (TransferenciaProdutoVO produtoVo : produtos) {
            if(produtoVo.getValidade() == null){
                retorno.add(produtoVo.montarSaidaProdutoModelAtravesDoFormulario());
            }
        }

        return retorno;
    }
}
