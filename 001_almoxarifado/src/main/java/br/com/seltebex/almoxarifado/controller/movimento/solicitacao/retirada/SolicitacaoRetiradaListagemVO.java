/*
 * Flattens a withdrawal request model into one listing row. The single-argument constructor copies
 * the identifiers, dates, statuses and the requester and cost center names. The two-argument
 * constructor also adds display strings for output: the linked cost center name, a title-cased
 * status, the time the row was generated and a Sim/Não archived flag. Lombok's @Data generates the
 * accessors.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SituacaoSolicitacaoRetirada;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaModel;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.UUID;

import lombok.Data;
import org.joda.time.LocalDateTime;

@Data
public class SolicitacaoRetiradaListagemVO {

    private UUID id;

    private Integer numero;

    private Timestamp data;

    private String nomeSolicitante;

    private String nomeCentroCusto;

    private SituacaoSolicitacaoRetirada situacao;
    private SituacaoOrdemSeparacao situacaoOrdemSeparacao;
    private Integer numeroOriginal;
    private Timestamp dataEfetivado;
    private String nomeCentroCustoVinculado;
    private SimNao arquivada;

    /**
     * These display-only fields are set only by the two-argument constructor. With the
     * single-argument constructor they stay null.
     */
    private String situacaoJ;
    private String dataGeracao;
    private String arquivadaJ;

    public SolicitacaoRetiradaListagemVO(SolicitacaoRetiradaModel solicitacao) {
        this.id = solicitacao.getIdSolicitacaoRetirada();
        this.numero = solicitacao.getNumero();
        this.data = solicitacao.getData();
        // The requester and cost center names stay null when the model has no such association,
        // instead of failing.
        if (solicitacao.getPessoaSolicitante() != null) this.nomeSolicitante = solicitacao.getPessoaSolicitante().getNome();
        if (solicitacao.getCentroCusto() != null) this.nomeCentroCusto = solicitacao.getCentroCusto().getNome();
        this.situacao = solicitacao.getSituacao();
        this.situacaoOrdemSeparacao = solicitacao.getSituacaoOrdemSeparacao();
        this.numeroOriginal = solicitacao.getNumeroOriginal();
        this.arquivada = solicitacao.getArquivada();
        this.dataEfetivado = solicitacao.getDataEfetivado();
    }
    public SolicitacaoRetiradaListagemVO(SolicitacaoRetiradaModel solicitacao,
                                         CentroCustoModel centroCustoVinculado){
        // Runs the copying constructor first, so the display fields below are built from the same
        // model.
        this(solicitacao);
        if(centroCustoVinculado != null){
            this.nomeCentroCustoVinculado = centroCustoVinculado.getNome();
        }else{
            // A missing linked cost center becomes an empty string, so this field is never null on
            // this path.
            this.nomeCentroCustoVinculado = "";
        }
        // This must run before arquivadaJ is derived, because transformaSimNao reads situacaoJ.
        this.situacaoJ = transformarEntradaDadoSituacao(solicitacao.getSituacao().toString());
        // Stamped with the current local time when the object is built, as day/month/year, a dash,
        // then 24-hour time with seconds.
        this.dataGeracao = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss").format(LocalDateTime.now().toDate());
        this.arquivadaJ = transformaSimNao(solicitacao.getArquivada());
    }

    private String transformarEntradaDadoSituacao(String dado){
        // Lowercases the whole text and uppercases only its first character, so "PENDENTE" becomes
        // "Pendente".
        return dado.toLowerCase().substring(0,1).toUpperCase()+dado.toLowerCase().substring(1);
    }

    // Pending requests show an empty value instead of Sim/Não
    private String transformaSimNao(SimNao dado){
        // Compares the already-built situacaoJ, so it only matches when the status title-cases to
        // exactly "Pendente".
        if(!"Pendente".equals(this.situacaoJ)){
            // Only "S" maps to Sim. Any other value gives Não.
            if("S".equals(dado.toString())) return "Sim";
            else return "Não";
        }else{
            return "";
        }
    }
}
