/*
 * Processing states of a received batch, each with a display text; the position is what gets
 * stored, with EM_PROCESSAMENTO as 0.
 */
package br.com.seltebex.almoxarifado.model.integracao;

public enum RegistroRecepcaoStatus {
    EM_PROCESSAMENTO("Em processamento"),
    PROCESSADO_OK("Lote processado com sucesso"),
    PROCESSADO_ERRO("Lote com erro");
    
    private final String descricao;
    
    private RegistroRecepcaoStatus(final String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
    
}
