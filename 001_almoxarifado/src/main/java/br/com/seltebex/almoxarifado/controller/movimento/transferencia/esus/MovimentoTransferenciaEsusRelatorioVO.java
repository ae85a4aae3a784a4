/*
 * Flattens a saída movement and its product lines into a report object of plain strings and
 * numbers. The constructor reads each related model once and formats the date as day/month/year.
 * Whenever a source object is null, the matching field is left null, so the report gets empty
 * values instead of failures.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Data
public class MovimentoTransferenciaEsusRelatorioVO {

    private String tipoMovimentacao;
    private String data;
    private String nomeDeposito;
    private String nomeFornecedor;
    private String descricao;
    private String notaFiscal;
    private Integer empenho;
    private String nomeResponsavel;
    private List<TransferenciaEsusProdutoVO> produtos = new ArrayList<>();

    /**
     * Requires transferencia and produtos to be non-null; only the nested objects are checked.
     * Product lines are converted in list order, one TransferenciaEsusProdutoVO each.
     */
    public MovimentoTransferenciaEsusRelatorioVO(MovimentoSaidaModel transferencia,
                                                 List<SaidaProdutoEntradaModel> produtos) {
        if (transferencia.getTipoMovimentacao() != null) {
            this.tipoMovimentacao = transferencia.getTipoMovimentacao().getNome();
        }

        if (transferencia.getData() != null) {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // Day and month are zero-padded, so the fifth of March gives 05/03 followed by the
            // four-digit year.
            var dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            this.data = dateFormat.format(transferencia.getData());
        }

        if (transferencia.getDeposito() != null) {
            this.nomeDeposito = transferencia.getDeposito().getNome();
        }

        if (transferencia.getFornecedor() != null) {
            this.nomeFornecedor = transferencia.getFornecedor().getNomeFantasia();
        }

        if (transferencia.getDescricao() != null) {
            this.descricao = new String(transferencia.getDescricao());
        }

        // Copied as they are, so a null nota fiscal or empenho stays null.
        this.notaFiscal = transferencia.getNotaFiscal();
        this.empenho = transferencia.getNumeroEmpenho();

        if (transferencia.getPessoaServidor() != null) {
            this.nomeResponsavel = transferencia.getPessoaServidor().getNome();
        }

        for (SaidaProdutoEntradaModel produto : produtos) {
            this.produtos.add(new TransferenciaEsusProdutoVO(produto));
        }
    }
}
