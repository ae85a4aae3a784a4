/*
 * Holds the filters, paging state and result page for an average-consumption listing, and turns
 * the year/month filters into the period's start and end as Timestamps. Each bound uses the
 * current year when no year is given and a fixed month when no month is given. It is then set to
 * midnight and moved to the first or last day of its month.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consumo.medio;

import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;

@Data
public class ConsultaConsumoMedioFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;


    private String idGrupo;
    private String idSubgrupo;
    private String idClasse;
    private String idProduto;


    private Integer anoInicio;
    private Integer mesInicio;
    private Integer anoFim;
    private Integer mesFim;

    private Pagina<ConsultaConsumoMedioVO> paginaConsumos;

    private String idDeposito;


    private String idCentroCusto;


    public Timestamp dataInicioComoTimestamp() {
        Date dt = new Date();


        // The branch depends on which parts are set: both, the year only (month 0), the month only
        // (current year) or neither (month 0 of the current year). The final else-if always
        // matches when it is reached.
        if (anoInicio != null && mesInicio != null) {
            dt = TrataData.getDate(1, mesInicio, anoInicio).getTime();
        } else if (anoInicio != null) {
            dt = TrataData.getDate(1, 0, anoInicio).getTime();
        } else if (mesInicio != null) {
            dt = TrataData.getDate(1, mesInicio, TrataData.getYear(dt)).getTime();
        } else if (anoInicio == null && mesInicio == null) {
            dt = TrataData.getDate(1, 0, TrataData.getYear(dt)).getTime();
        }


        // Zeroing the hour before moving to the month start makes the bound begin at 00:00 on the
        // period's first day.
        dt = TrataData.ajustaHoraParaZeroHoras(dt);
        dt = TrataData.ajustarParaOPrimeiroDiaDoMes(dt);

        return new Timestamp(dt.getTime());

    }


    public Timestamp dataFimComoTimestamp() {
        Date dt = new Date();


        if (anoFim != null && mesFim != null) {
            dt = TrataData.getDate(1, mesFim, anoFim).getTime();
        } else if (anoFim != null) {
            // Month 11 is the counterpart of the month 0 used for the start bound, so a year given
            // alone covers that whole year.
            dt = TrataData.getDate(1, 11, anoFim).getTime();
        } else if (mesFim != null) {
            dt = TrataData.getDate(1, mesFim, TrataData.getYear(dt)).getTime();
        } else if (anoFim == null && mesFim == null) {
            dt = TrataData.getDate(1, 11, TrataData.getYear(dt)).getTime();
        }


        dt = TrataData.ajustaHoraParaZeroHoras(dt);
        // The end bound is moved to the last day of the chosen month after the hour has been
        // zeroed.
        dt = TrataData.ajustarParaOUltimoDiaDoMes(dt);

        return new Timestamp(dt.getTime());

    }
}
