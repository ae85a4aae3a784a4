/*
 * Carries the filters, paging and result page of a consumption query listing. Dates arrive as
 * epoch milliseconds and ids as strings. The ...ComoTimestamp and ...ComoUUID methods convert them
 * on demand and turn null, zero or blank into null, except the end date, which falls back to now.
 * Lombok @Data supplies the accessors, equals and hashCode.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consumo;

import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data
public class ConsultaConsumoFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String idDeposito;
    private String idCentroCusto;
    private String idSolicitante;
    private String idProduto;
    /**
     * Epoch milliseconds; null or any value up to zero counts as unset.
     */
    private Long dataInicio;
    private Long dataFim;
    private Long validade;
    private String idGrupo;
    private String idSubgrupo;
    private String idClasse;

    private Pagina<ConsultaConsumoVO> paginaConsumos;

    public Timestamp dataInicioComoTimestamp() {
        if (dataInicio != null && dataInicio > 0) {
            // Moved to midnight of its own day, so a value at 15:30 on some day becomes 00:00 of
            // that same day.
            final Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    // Without an end date, the current moment is used
    public Timestamp dataFimComoTimestamp() {
        if (dataFim != null && dataFim > 0) {
            // Also moved to midnight, whereas the fallback below keeps the current time of day.
            final Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
            return new Timestamp(dt.getTime());
        }
        return TrataData.getAgoraTimestamp();
    }

    public Timestamp validadeComoTimestamp() {
        if (validade != null && validade > 0) {
            final Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(validade));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    public UUID idGrupoComoUUID() {
        UUID idGrupo = null;
        // Null or blank means no filter; any other text that is not a UUID makes UUID.fromString
        // throw IllegalArgumentException.
        if (this.idGrupo != null && !this.idGrupo.isBlank()) {
            idGrupo = UUID.fromString(this.idGrupo);
        }
        return idGrupo;
    }

    public UUID idSubgrupoComoUUID() {
        UUID idSubgrupo = null;
        if (this.idSubgrupo != null && !this.idSubgrupo.isBlank()) {
            idSubgrupo = UUID.fromString(this.idSubgrupo);
        }
        return idSubgrupo;
    }

    public UUID idClasseComoUUID() {
        UUID idClasse = null;
        if (this.idClasse != null && !this.idClasse.isBlank()) {
            idClasse = UUID.fromString(this.idClasse);
        }
        return idClasse;
    }
}
