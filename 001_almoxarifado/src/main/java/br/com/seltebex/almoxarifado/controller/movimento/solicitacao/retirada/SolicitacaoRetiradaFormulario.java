/*
 * Holds the state of a withdrawal-request form and converts its product rows into
 * SolicitacaoProdutoModel objects. Requested rows and separated rows are kept in separate lists,
 * and each builder below reads only its own list. All collection and message fields start
 * non-null, so either builder can iterate a freshly created form without a null check and return
 * an empty list when no rows were filled in.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SolicitacaoRetiradaFormulario {

    private SolicitacaoRetiradaVO solicitacao = new SolicitacaoRetiradaVO();
    private List<SolicitacaoProdutoVO> produtos = new ArrayList<>();
    private List<SolicitacaoProdutoVO> produtosSeparados = new ArrayList<>();
    private EsMensagens esMensagens = new EsMensagens();
    private UUID idSeparacao;
    private SituacaoOrdemSeparacao situacao;

    /**
     * Each requested row fills a fresh SolicitacaoProdutoModel through its own conversion method.
     * The output keeps the input order and has exactly one entry per row, duplicates included.
     */
    public List<SolicitacaoProdutoModel> montarListaSolicitacaoProdutoModelAtravesDoFormulario() {
        List<SolicitacaoProdutoModel> retorno = new ArrayList<SolicitacaoProdutoModel>();

        for (final SolicitacaoProdutoVO produtoVo : produtos) {
            SolicitacaoProdutoModel produto = produtoVo.montarSolicitacaoProdutoModelAtravesDoFormulario(new SolicitacaoProdutoModel());
            retorno.add(produto);
        }

        return retorno;
    }

    /**
     * Unlike the list above, each separated row copies only its id, lot and attended quantity.
     * Every other field of the model stays as a new SolicitacaoProdutoModel sets it.
     */
    public List<SolicitacaoProdutoModel> montarListaSolicitacaoProdutoModelParaSeparacaoAtravesDoFormulario() {
        List<SolicitacaoProdutoModel> retorno = new ArrayList<SolicitacaoProdutoModel>();

        for (final SolicitacaoProdutoVO produtoVo : produtosSeparados) {
            SolicitacaoProdutoModel produto = new SolicitacaoProdutoModel();
            produto.setIdSolicitacaoProduto(produtoVo.getId());
            produto.setLote(produtoVo.getLote());
            produto.setQuantidadeAtendida(produtoVo.getQuantidadeAtendida());
            retorno.add(produto);
        }

        return retorno;
    }
}
