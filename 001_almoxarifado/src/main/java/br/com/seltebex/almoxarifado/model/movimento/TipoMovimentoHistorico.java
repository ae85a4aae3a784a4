/*
 * Movement kind, stored in history rows by constant name. Each constant carries a descricao equal
 * to that name.
 */
package br.com.seltebex.almoxarifado.model.movimento;

public enum TipoMovimentoHistorico {

    ENTRADA("ENTRADA"), SAIDA("SAIDA");

    private String descricao;

    TipoMovimentoHistorico(String descricao){
        this.descricao = descricao;
    }

    public String getDescricao(){
        return descricao;
    }


}
