/*
 * Paging, sorting and header state of a table, usable wherever IParametrosPaginacao is read.
 * Getters fill defaults: page size 10, direction ASC, and the page number through TrataNulo. Set
 * the sort field before the header, because setCabecalho marks the sorted column from the current
 * ordenacao only once, when called.
 */
package br.com.seltebex.utils.front.tabela;

import br.com.seltebex.utils.front.paginacao.IParametrosPaginacao;
import br.com.seltebex.utils.tratamento.TrataNulo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DefinicaoTabelaVO implements IParametrosPaginacao {
    
    private static final int TAMANHO_PADRAO = 10;
    private Integer totalRegistros;
    private Integer paginaAtual = 1;
    private Integer tamanhoPagina = TAMANHO_PADRAO ;
    private String ordenacao;
    private String orientacao;
    private LinhaVO cabecalho;
    
    public LinhaVO getCabecalho() {
        return this.cabecalho;
    }
    public void setCabecalho(final LinhaVO cabecalho) {
	    
	    // Runs only when a sort field is set. Each header cell with an identifier gets ordenado
	    // true on a match and false otherwise, and cells without one are left untouched. A null
	    // cabecalho throws only in this branch.
	    if (this.ordenacao != null && !this.ordenacao.isEmpty()) {
	        for (CelulaVO celulaVO : cabecalho.getCelulas()) {
				if (celulaVO.getIdentificadorCelula() != null) {
					celulaVO.setOrdenado(celulaVO.getIdentificadorCelula().equals(this.ordenacao));
				}
	        }
	    }
	    this.cabecalho = cabecalho;
    }

    @Override
    public Integer getTamanhoPagina() {
        // A null size falls back to 10. A size of zero makes getTotalPaginas throw
        // ArithmeticException on the division.
        return this.tamanhoPagina == null ? TAMANHO_PADRAO : this.tamanhoPagina;
    }
    public void setTamanhoPagina(final Integer tamanhoPagina) {
        this.tamanhoPagina = tamanhoPagina;
    }
    /**
     * Substitutes ordenacaoPadrao for a null or empty sort field, while the no-argument getter
     * returns the raw value.
     */
    public String getOrdenacao(String ordenacaoPadrao) {
        return this.ordenacao == null || this.ordenacao.isEmpty() ? ordenacaoPadrao : this.ordenacao;
    }
    @Override
    public String getOrdenacao() {
        return this.ordenacao;
    }
    public void setOrdenacao(final String ordenacao) {
        this.ordenacao = ordenacao;
    }
    @Override
    public String getOrientacao() {
        return this.orientacao == null ? "ASC" : this.orientacao;
    }
    public String getOrientacaoSemTratamento(){
    	return this.orientacao;
    }
    public void setOrientacao(final String orientacao) {
        this.orientacao = orientacao;
    }
    /**
     * The stored direction wins. Failing that a non-empty default is used, and otherwise ASC.
     */
    public String getOrientacao(final String ordenacaoDefaul) {
        if (this.orientacao == null && ordenacaoDefaul != null && !ordenacaoDefaul.isEmpty()) {
            return ordenacaoDefaul;
        } else {
            return this.getOrientacao();
        }
    }
    @Override
    public Integer getPaginaAtual() {
        return TrataNulo.getInteger(this.paginaAtual);
    }
    public void setPaginaAtual(final Integer paginaAtual) {
        this.paginaAtual = paginaAtual;
    }
    public Integer getTotalRegistros() {
        return this.totalRegistros;
    }
    public void setTotalRegistros(final Integer totalRegistros) {
        this.totalRegistros = totalRegistros;
    }
    /**
     * Ceiling division: e.g. 25 records with size 10 gives 2.5, rounded up to 3 pages. A null or
     * zero total gives 0.
     */
    public Integer getTotalPaginas() {
        if (this.totalRegistros == null || this.totalRegistros.intValue() == 0) {
            return 0;
        } else {
        	BigDecimal totalRegistros = new BigDecimal(this.totalRegistros.intValue());
        	BigDecimal tamanhoPagina = new BigDecimal(this.getTamanhoPagina().intValue());
        	BigDecimal resultado = totalRegistros.divide(tamanhoPagina, 0, RoundingMode.UP);
            return resultado.intValue();
        }
    }

}
