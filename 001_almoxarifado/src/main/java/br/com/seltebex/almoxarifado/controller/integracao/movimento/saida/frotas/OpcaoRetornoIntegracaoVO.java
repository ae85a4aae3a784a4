/*
 * Holds one selectable option returned by the integration: a codigo and a display texto, plus
 * optional quantidade, validade and lote. Constructors fill it from an OpcaoParaSelect, a plain
 * codigo and texto pair, or a CentroCustoIntegracao, whose details are folded into the texto.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoIntegracao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.tratamento.TrataData;

import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;

@Data
public class OpcaoRetornoIntegracaoVO {

    private Integer codigoInt;
    private String codigo;
    private String texto;
    private BigDecimal quantidade;
    private Timestamp validade;
    private String lote;


    /**
     * Only codigo and texto are filled, from the option's valor and texto; the other fields stay
     * null.
     */
    public OpcaoRetornoIntegracaoVO(final OpcaoParaSelect opcao) {
        this.codigo = opcao.getValor();
        this.texto = opcao.getTexto();
    }

    public OpcaoRetornoIntegracaoVO() {
    }

    /**
     * Builds texto as "nome (lote - validade) quantidade", with validade formatted dd/MM/yyyy.
     * Missing parts become "Sem Centro de custo", "Sem lote", "Sem data" and "0", so with every
     * value absent the text is "Sem Centro de custo (Sem lote - Sem data) 0". The lote, validade
     * and quantidade fields are set only when the source value is present, and stay null
     * otherwise.
     */
    public OpcaoRetornoIntegracaoVO(final CentroCustoIntegracao centro) {

        this.codigo = centro.getIdCentroCusto() != null ? centro.getIdCentroCusto().toString() : "";
        this.texto = (centro.getNome() != null && !centro.getNome().isBlank() ?
                      centro.getNome() : "Sem Centro de custo") + " (";

        if (centro.getLote() != null && !centro.getLote().isBlank()) {
            this.texto += centro.getLote() + " - ";
            this.lote = centro.getLote();
        } else {
            this.texto += "Sem lote - ";
        }

        if (centro.getValidade() != null) {
            this.texto += TrataData.getDate(centro.getValidade(), "dd/MM/yyyy") + ") ";
            this.validade = centro.getValidade();
        } else {
            this.texto += "Sem data) ";
        }

        if (centro.getQuantidade() != null) {
            this.texto += centro.getQuantidade().toString();
            this.quantidade = centro.getQuantidade();
        } else {
            this.texto += "0";
        }
    }

    public OpcaoRetornoIntegracaoVO(final String codigo, final String texto) {
        this.codigo = codigo;
        this.texto = texto;
    }

}
