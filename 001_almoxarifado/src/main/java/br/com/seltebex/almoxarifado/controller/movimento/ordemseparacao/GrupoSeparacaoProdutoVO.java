/*
 * Flattens a request group's deposit, cost centre and requester into ids and names, alongside the
 * group's product lines.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.GrupoSolicitacaoProduto;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.UUID;

@Data
@NoArgsConstructor
public class GrupoSeparacaoProdutoVO {

    private UUID idDeposito;
    private String nomeDeposito;
    private UUID idCentroCusto;
    private String nomeCentroCusto;
    private UUID idSolicitante;
    private String nomeSolicitante;
    private List<SolicitacaoProdutoQuantidadeVO> produtos;
    private String nomeCentroCustoVinculado;

    /**
     * The product list must not be empty, because the linked cost centre name is read from its
     * first entry only and get(0) throws on an empty list.
     */
    public GrupoSeparacaoProdutoVO(GrupoSolicitacaoProduto grupo, List<SolicitacaoProdutoQuantidadeVO> produtos) {
        this.idDeposito = grupo.getDeposito().getIdDeposito();
        this.nomeDeposito = grupo.getDeposito().getNome();
        this.idCentroCusto = grupo.getCentroCusto().getIdCentroCusto();
        this.nomeCentroCusto = grupo.getCentroCusto().getNome();
        this.idSolicitante = grupo.getPessoaSolicitante().getIdPessoa();
        this.nomeSolicitante = grupo.getPessoaSolicitante().getNome();
        this.nomeCentroCustoVinculado = produtos.get(0).getNomeCentroCustoVinculado();
        // The list is kept by reference, so later changes to it show through this object.
        this.produtos = produtos;
    }
}
