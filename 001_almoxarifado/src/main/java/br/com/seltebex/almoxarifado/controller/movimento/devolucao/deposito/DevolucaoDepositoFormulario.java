/*
 * Turns a submitted deposit return form into model objects. The product rows are split into those
 * with and without a validade, and each row is converted by its own builder with a null argument.
 * An outgoing movement tied to an incoming return record is also filled from that record. The two
 * list builders use opposite null checks, so together they cover every row exactly once, and an
 * empty produtos list gives two empty lists.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito;

import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Data
public class DevolucaoDepositoFormulario {
    private DevolucaoDepositoVO devolucao = new DevolucaoDepositoVO();
    private List<DevolucaoProdutoVO> produtos = new ArrayList<>();
    private EsMensagens esMensagens = new EsMensagens();

    public List<SaidaProdutoModel> montarListaSaidaProdutoModelComValidadeAtravesDoFormulario(){
        List<SaidaProdutoModel> retorno = new ArrayList<>();

        for (DevolucaoProdutoVO produtoVo: produtos) {

            // A row goes here only when it has a validade; the method below takes the rest.
            if (
                    produtoVo.getValidade() != null
            ) {
                retorno.add(produtoVo.montarSaidaProdutoModelAtravesDoFormulario(null));
            }

        }

        return retorno;
    }

    public List<SaidaProdutoModel> montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario(){
        List<SaidaProdutoModel> retorno = new ArrayList<>();

        for (DevolucaoProdutoVO produtoVo: produtos) {

            if (
            produtoVo.getValidade() == null
            ) {
                retorno.add(produtoVo.montarSaidaProdutoModelAtravesDoFormulario(null));
            }

        }

        return retorno;
    }

    /**
     * Reuses the saida already linked to the entry and updates it in place, creating a new one
     * only when none exists. The new object is not attached back to the entry here.
     */
    public MovimentoSaidaModel montarMovimentoSaidaAtravezDoMovimentoEntrada(MovimentoEntradaModel devolucao) {
        MovimentoSaidaModel saida = devolucao.getMovimentoSaida();

        if (saida == null) {
            saida = new MovimentoSaidaModel();
        }

        saida.setIdCliente(devolucao.getIdCliente());
        saida.setNumero(devolucao.getNumero());
        saida.setOrigem(OrigemSaida.DEVOLUCAO);
        saida.setDeposito(devolucao.getDepositoOrigem());

        // The time is set to zero hours through TrataData before the Timestamp is built; a null
        // date clears any date the reused saida had.
        if (devolucao.getData() != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(devolucao.getData());
            saida.setData(new Timestamp(dt.getTime()));
        } else {
            saida.setData(null);
        }

        saida.setCentroCusto(devolucao.getCentroCusto());
        saida.setTipoMovimentacao(devolucao.getTipoMovimentacao());
        saida.setEfetivado(true);

        // The text is copied when a description object exists; otherwise the saida's descricao is
        // cleared, as the entry's was.
        if (devolucao.getDescricao() != null) {
            saida.setDescricao(devolucao.getDescricao().getDescricao());
        } else {
            saida.setDescricao(null);
        }

        return saida;
    }
}
