/*
 * Holds the filters and result list of a query form, turning raw form input into query-ready
 * types: epoch-millisecond dates become Timestamps cut to midnight, falling back to the current
 * month's first or last day when absent, and string ids become UUIDs, or null when blank.
 */
package br.com.seltebex.almoxarifado.controller.consulta.razao;

import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class ConsultaRazaoFormularioListagem {

  private TipoRazao       tipo;
  private Integer         ano;
  /**
   * Epoch milliseconds; null or any value of zero or less counts as not informed.
   */
  private Long            dataInicio;
  private Long            dataFim;
  private String          idDeposito;
  private UUID            idCliente;
  private String          idProduto;
  private String          idCentroCusto;
  private String          notaFiscal;
  private Boolean         integracao;
  private List<ConsultaRazaoVO> lista;

  // Sem data informada, usa o primeiro dia do mês atual
  public Timestamp dataInicioComoTimestamp() {
    // A value of 0 takes the else branch just like null.
    if ( this.dataInicio != null && this.dataInicio > 0 ) {
      final Date dt = TrataData.ajustaHoraParaZeroHoras( new Timestamp(
        this.dataInicio ) );
      return new Timestamp( dt.getTime() );
    } else {
      final Date dt = TrataData.ajustarParaOPrimeiroDiaDoMes( TrataData
        .getAgoraTimestamp() );
      return new Timestamp( dt.getTime() );
    }
  }

  // Sem data informada, usa o último dia do mês atual
  public Timestamp dataFimComoTimestamp() {
    if ( this.dataFim != null && this.dataFim > 0 ) {
      // Cut to midnight like the start date, not moved to the end of the day.
      final Date dt = TrataData.ajustaHoraParaZeroHoras( new Timestamp( this.dataFim ) );
      return new Timestamp( dt.getTime() );
    } else {
      final Date dt =
        TrataData.ajustarParaOUltimoDiaDoMes( TrataData.getAgoraTimestamp() );
      return new Timestamp( dt.getTime() );
    }
  }

  public UUID idDepositoComoUUID() {
    // Null or blank gives null; non-blank text that is not a UUID makes UUID.fromString throw
    // IllegalArgumentException.
    return ( ( this.idDeposito == null ) || ( this.idDeposito.isBlank() ) ) ? null
      : UUID.fromString( this.idDeposito );
  }

  public UUID idProdutoComoUUID() {
    return ( ( this.idProduto == null ) || ( this.idProduto.isBlank() ) ) ? null
      : UUID.fromString( this.idProduto );
  }

  public UUID idCentroCustoComoUUID() {
    return ( ( this.idCentroCusto == null ) || ( this.idCentroCusto.isBlank() ) ) ? null
      : UUID.fromString( this.idCentroCusto );
  }
}
