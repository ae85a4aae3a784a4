/*
 * Static builders for CelulaVO, which LinhaVO calls to append cells. Body cells carry content and
 * optionally a target. Header cells carry a title, a type and an identifier, and optionally an
 * icon.
 */
package br.com.seltebex.utils.front.tabela;

public class CelulaUtil {

	public static CelulaVO obterCelulaConteudo(final String conteudo) {
	    CelulaVO celulaVO = new CelulaVO();
	    celulaVO.setConteudo(conteudo);
		return celulaVO;
	}
	
	public static CelulaVO obterCelulaConteudoEoTarget(final String conteudo, final String target) {
	    CelulaVO celulaVO = new CelulaVO();
	    celulaVO.setConteudo(conteudo);
	    celulaVO.setTarget(target);
		return celulaVO;
	}
	
	/**
	 * The identifier is what DefinicaoTabelaVO.setCabecalho compares with the sort field to flag
	 * the sorted column.
	 */
	public static CelulaVO obterCelulaCabecalho(final String titulo, final String tipo, final String identificadorCelula) {
		CelulaVO celulaVO = new CelulaVO();
		celulaVO.setTitulo(titulo);
		celulaVO.setTipo(tipo);
		celulaVO.setIdentificadorCelula(identificadorCelula);
		return celulaVO;
	}

	/**
	 * Obtém uma célula de cabeçalho com ícone.
	 **/
	public static CelulaVO obterCelulaCabecalhoComIcone(final String titulo, final String tipo, final String identificadorCelula, final String icone) {
		CelulaVO celulaVO = new CelulaVO();
		celulaVO.setTitulo(titulo);
		celulaVO.setTipo(tipo);
		celulaVO.setIdentificadorCelula(identificadorCelula);
		celulaVO.setIcone(icone);
		return celulaVO;
	}
}
