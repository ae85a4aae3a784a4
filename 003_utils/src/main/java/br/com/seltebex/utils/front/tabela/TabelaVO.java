package br.com.seltebex.utils.front.tabela;

/**
 *
 *
 *         Represenação de uma tabela.
 */
public class TabelaVO {

    /**
     * Definição da tabela.
     */
    private DefinicaoTabelaVO definicaoTabela = new DefinicaoTabelaVO();

    /**
     * Conteudo da tabela.
     */
    private ConteudoTabelaVO conteudoTabela = new ConteudoTabelaVO();

    /**
     * Obtém o campo ordenado.
     */
    public String obterCampoOrdenado() {
    	return this.definicaoTabela.getOrdenacao();
    }
    
    public void setTotalRegistros(final Integer totalRegistros) {
    	this.definicaoTabela.setTotalRegistros(totalRegistros);
    }
    
    public void setCabecalho(final LinhaVO linha) {
    	this.definicaoTabela.setCabecalho(linha);
    }

    /**
     * Adiciona uma nova linha.
     *
     * @param linha
     *            a linha.
     */
    public void adicionarLinha(final LinhaVO linha) {
    	this.conteudoTabela.adicionarLinha(linha);
    }

    /**
     * Obtém as definições da tabela.
     *
     * @return a definição.
     */
    public DefinicaoTabelaVO getDefinicaoTabela() {
	return this.definicaoTabela;
    }

    /**
     * Altera a definição da tabela.
     *
     * @param definicaoTabela
     *            a definição da tabela.
     */
    public void setDefinicaoTabela(final DefinicaoTabelaVO definicaoTabela) {
	this.definicaoTabela = definicaoTabela;
    }

    /**
     * obtém o conteudo da tabela
     *
     * @return o conteúdo.
     */
    public ConteudoTabelaVO getConteudoTabela() {
	return this.conteudoTabela;
    }

    /**
     * @param conteudoTabela
     */
    public void setConteudoTabela(final ConteudoTabelaVO conteudoTabela) {
	this.conteudoTabela = conteudoTabela;
    }

}
