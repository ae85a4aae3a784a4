/*
 * Flattens a separation order model into a listing row that keeps raw values alongside display
 * strings derived from them. Callers fill the fields through a constructor or the Lombok setters.
 * They must call setSituacaoJ before setArquivadaJ, because the archived label reads the formatted
 * status. The gerar methods then join each list into one text, and every display field stays null
 * until its setter or gerar method runs.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrdemSeparacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import lombok.Data;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

@Data
public class OrdemSeparacaoListagemVO {

    private UUID id;
    private Integer numero;
    private Timestamp data;
    private List<String> centrosCusto;
    private SituacaoOrdemSeparacao situacao;
    //Campo usado para formatar a situação. ex: ABERTA, usa-se "Aberta"
    private String situacaoJ;
    private List<String> solicitantes;
    private SimNao arquivada;
    private String dataGeracao;
    private String solicitantesJ;
    private String nomeSolicitante;
    private String arquivadaJ;
    private String centrosCustosConcatenados;
    private String solicitantesConcatenados;
    private String centrosCustosVinculadosConcatenados;
    private List<String> centrosCustosVinculados;

    /**
     * Copies only the order's own columns and takes cost center names from the caller; the
     * requester and linked-center lists stay null here.
     */
    public OrdemSeparacaoListagemVO(OrdemSeparacaoModel ordem, List<String> centrosCusto) {
        this.id = ordem.getIdOrdemSeparacao();
        this.numero = ordem.getNumero();
        this.data = ordem.getData();
        this.centrosCusto = centrosCusto;
        this.situacao = ordem.getSituacao();
        this.arquivada = ordem.getArquivada();
    }

    public OrdemSeparacaoListagemVO(OrdemSeparacaoModel ordem, List<String> centrosCusto, List<String> solicitantes) {
        this(ordem, centrosCusto);
        this.solicitantes = solicitantes;
    }

    public OrdemSeparacaoListagemVO(List<String> centrosCusto, List<String> solicitantes) {
        this.centrosCusto = centrosCusto;
        this.solicitantes = solicitantes;
    }

    public void setSituacaoJ(String situacaoJ) {
        // Lowercases the whole text, then uppercases its first character, so "ABERTA" becomes
        // "Aberta"; an empty or null argument throws.
        this.situacaoJ = situacaoJ.toLowerCase().substring(0,1).toUpperCase()+situacaoJ.toLowerCase().substring(1);
    }

    public void setArquivadaJ(SimNao setArquivadaJ) {
        // Compares against the formatted status, so an open order gets an empty label; otherwise
        // the flag shows "Sim" only when its text is "S", and "Não" for anything else.
        if (!"Aberta".equals(this.situacaoJ)) {
            if ("S".equals(setArquivadaJ.toString())) this.arquivadaJ = "Sim";
            else this.arquivadaJ = "Não";
        }
        else {
            this.arquivadaJ = "";
        }
    }

    public void gerarCentrosCustosConcatenados() {
        StringBuilder strBuilder = new StringBuilder();
        for (String centro : this.centrosCusto) {
            // On a first call the field is null, so each name is followed by a newline: ["A","B"]
            // gives "A\nB\n", an empty list gives "", and a null list throws.
            if (this.centrosCustosConcatenados == null) {
                strBuilder.append(centro).append("\n");
            } else {
                strBuilder.append(this.centrosCustosConcatenados).append("\n").append(centro);
            }
        }
        this.centrosCustosConcatenados = strBuilder.toString();
    }

    public void gerarSolicitantesConcatenados() {
        StringBuilder strBuilder = new StringBuilder();
        for (String solicitante : this.solicitantes) {
            if (this.solicitantesConcatenados == null) {
                strBuilder.append(solicitante).append("\n");
            } else {
                strBuilder.append(this.solicitantesConcatenados).append("\n").append(solicitante);
            }
        }
        this.solicitantesConcatenados = strBuilder.toString();
    }

    /**
     * No constructor sets the linked list, so it must be assigned before this call.
     */
    public void gerarCentrosCustosVinculadosConcatenados() {
        StringBuilder strBuilder = new StringBuilder();
        for (String centro : this.centrosCustosVinculados) {
            if (this.centrosCustosVinculadosConcatenados == null) {
                strBuilder.append(centro).append("\n");
            } else {
                strBuilder.append(this.centrosCustosVinculadosConcatenados).append("\n").append(centro);
            }
        }
        this.centrosCustosVinculadosConcatenados = strBuilder.toString();
    }
}
