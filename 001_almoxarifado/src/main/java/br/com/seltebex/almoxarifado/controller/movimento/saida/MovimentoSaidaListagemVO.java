/*
 * Flattens one stock-exit movement into a listing row, copying its id, number, date and
 * description and resolving the deposit and cost-center names from nested models. A linked cost
 * center, when given, replaces the movement's own one for the displayed name.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

@Data
@NoArgsConstructor
public class MovimentoSaidaListagemVO {

    private UUID id;
    private Integer numero;
    private String nomeDeposito;
    private Timestamp data;
    private String nomeCentroCusto;
    private UUID idEntradaSaidaImediata;
    /**
     * The constructor never fills this list, so it stays null until it is assigned through the
     * setter Lombok generates.
     */
    private List<SaidaProdutoVO> produtos;
    private Boolean entregue;
    private String descricao;

    public MovimentoSaidaListagemVO(MovimentoSaidaModel saida, CentroCustoModel centroCustoVinculado) {
        this.id = saida.getIdMovimentoSaida();
        this.numero = saida.getNumero();
        if (saida.getDeposito() != null) {
            this.nomeDeposito = saida.getDeposito().getNome();
        }
        this.data = saida.getData();
        if (saida.getCentroCusto() != null) {
            this.nomeCentroCusto = saida.getCentroCusto().getNome();
        }
        // This runs after the movement's own cost center is copied, so a linked center overwrites
        // that name; if both are null the field stays null.
        if (centroCustoVinculado != null) {
            this.nomeCentroCusto = centroCustoVinculado.getNome();
        }
        this.idEntradaSaidaImediata = saida.getIdEntradaSaidaImediata();
        // A null delivery flag is reported as false, so built rows never hold null here.
        if (saida.getEntregue() != null) {
            this.entregue = saida.getEntregue();
        } else {
            this.entregue = false;
        }
        this.descricao = saida.getDescricao();
    }

}
