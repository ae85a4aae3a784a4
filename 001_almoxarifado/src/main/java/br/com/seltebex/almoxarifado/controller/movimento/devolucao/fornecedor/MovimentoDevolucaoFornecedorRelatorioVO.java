/*
 * Builds the header and item rows of a supplier return report from an outgoing movement and its
 * linked entries. Optional parts of the movement that are null leave their field null, and the
 * date becomes dd/MM/yyyy text.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
public class MovimentoDevolucaoFornecedorRelatorioVO {
    String tipoMovimentacao;
    String data;
    String nomeDeposito;
    String nomeFornecedor;
    String descricao;
    String notaFiscal;
    /**
     * Starts empty so a movement with no items still yields an empty list instead of null.
     */
    List<DevolucaoProdutoFornecedorVO> produtos = new ArrayList<>();

    public MovimentoDevolucaoFornecedorRelatorioVO(MovimentoSaidaModel devolucao, List<SaidaProdutoEntradaModel> produtos){

        if (devolucao.getTipoMovimentacao() != null) {
            this.tipoMovimentacao = devolucao.getTipoMovimentacao().getNome();
        }

        if (devolucao.getData() != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            this.data = dateFormat.format(devolucao.getData());
        }

        if (devolucao.getDeposito() != null) {
            this.nomeDeposito = devolucao.getDeposito().getNome();
        }

        if (devolucao.getFornecedor() != null) {
            this.nomeFornecedor = devolucao.getFornecedor().getNomeFantasia();
        }

        if (devolucao.getDescricao() != null){
            this.descricao = new String(devolucao.getDescricao());
        }

        // Copied without a check, so it may be null.
        this.notaFiscal = devolucao.getNotaFiscal();

        // produtos must be non-null; rows keep the input order, and each link must carry both its
        // outgoing item and its entry.
        for (SaidaProdutoEntradaModel produto : produtos){
            this.produtos.add( new DevolucaoProdutoFornecedorVO(produto));
        }
    }
}
