/*
 * Builds a flat view of a monthly financial quota from its model, copying the id, period and value
 * and turning the audit dates into text.
 */
package br.com.seltebex.almoxarifado.controller.cotafinanceira;

import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraMensalModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.UUID;

@NoArgsConstructor
@Data
public class CotaFinanceiraVO {
    private UUID id;

    private UUID idProduto;

    private UUID idCentroCusto;

    private Integer mes;

    private Integer ano;

    private BigDecimal valor;

    private String dataCriacao;

    private String dataAtualizacao;

    private String usuarioCriador;

    private String usuarioAtualizador;

    public CotaFinanceiraVO(CotaFinanceiraMensalModel mensal) {
        this.id = mensal.getIdCotaFinanceiraMensal();
        // Product takes precedence over cost centre. If the parent quota has both, only idProduto
        // is set. If it has neither, both ids stay null.
        if(mensal.getCotaFinanceira().getProduto() != null) {
            this.idProduto = mensal.getCotaFinanceira().getProduto().getIdProduto();
        } else if(mensal.getCotaFinanceira().getCentroCusto() != null) {
            this.idCentroCusto = mensal.getCotaFinanceira().getCentroCusto().getIdCentroCusto();
        }
        this.mes = mensal.getMes();
        this.ano = mensal.getAno();
        this.valor = mensal.getValor();
        // Dates are rendered as day/month/year followed by a 24-hour time with seconds.
        dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(mensal.getDataCriacao());
        dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(mensal.getDataAtualizacao());
    }
}
