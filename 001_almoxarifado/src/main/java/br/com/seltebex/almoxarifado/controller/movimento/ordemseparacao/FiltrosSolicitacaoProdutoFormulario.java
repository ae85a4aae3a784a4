/*
 * Holds paging values and deposit, cost centre and requester ids, still as strings, for filtering
 * product requests.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import lombok.Data;

@Data
public class FiltrosSolicitacaoProdutoFormulario {

    private Integer pagina;
    private Integer registros;
    private String idDepositoString;
    private String idCentroCustoString;
    private String idSolicitanteString;
}
