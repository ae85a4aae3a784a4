/*
 * Binds the separation order screen, which holds the order header, its product groups and any
 * messages. One method copies the header onto an order model. The other flattens every group's
 * product lines into request models that carry only the id and the quantity served.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrdemSeparacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrigemOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Data
public class OrdemSeparacaoFormulario {

    private OrdemSeparacaoVO ordem = new OrdemSeparacaoVO();
    private List<GrupoSeparacaoProdutoVO> grupos = new ArrayList<>();
    private EsMensagens esMensagens = new EsMensagens();

    /**
     * Only a new order, one with no id yet, takes its date from the form, truncated to midnight;
     * an existing order keeps its stored date.
     */
    public OrdemSeparacaoModel popularOrdemSeparacaoModelAtravesDoFormulario(OrdemSeparacaoModel ordem) {
        if(ordem.getIdOrdemSeparacao() == null) {
            if(this.ordem.getData() != null) {
                Date dt = TrataData.ajustaHoraParaZeroHoras(this.ordem.getData());
                ordem.setData(new Timestamp(dt.getTime()));
            } else {
                ordem.setData(null);
            }
        }
        // Status and origin are reset on every call, whether the order is new or existing.
        ordem.setSituacao(SituacaoOrdemSeparacao.ABERTA);
        ordem.setOrigem(OrigemOrdemSeparacao.ORDEM_SEPARACAO);
        return ordem;
    }

    /**
     * Models are built in group order, one per product line, with no summing or deduplication of
     * repeated ids.
     */
    public List<SolicitacaoProdutoModel> montarListaSolicitacaoProdutoModelAtravesDoFormulario() {
        List<SolicitacaoProdutoModel> retorno = new ArrayList<>();
        for (GrupoSeparacaoProdutoVO grupo : this.grupos) {
            for (SolicitacaoProdutoQuantidadeVO produto : grupo.getProdutos()) {
                SolicitacaoProdutoModel item = new SolicitacaoProdutoModel();
                item.setIdSolicitacaoProduto(produto.getId());
                item.setQuantidadeAtendida(produto.getQuantidadeAtendida());
                retorno.add(item);
            }
        }
        return retorno;
    }
}
