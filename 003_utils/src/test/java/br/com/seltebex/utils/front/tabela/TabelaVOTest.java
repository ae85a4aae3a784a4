package br.com.seltebex.utils.front.tabela;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TabelaVOTest {

	@Test
	void listagemMontaCabecalhoOrdenadoLinhasEPaginas() {
		TabelaVO tabela = new TabelaVO();
		tabela.getDefinicaoTabela().setOrdenacao("nome");

		LinhaVO cabecalho = new LinhaVO();
		cabecalho.adicionarCelulaCabecalho("Código", ConstantesTipoCelula.TEXT, "codigo");
		cabecalho.adicionarCelulaCabecalhoComIcone("Nome", ConstantesTipoCelula.LINK, "nome", "fa-user");
		cabecalho.adicionarCelulaCabecalho("", ConstantesTipoCelula.CHECKBOX, null);
		tabela.setCabecalho(cabecalho);

		LinhaVO linha = new LinhaVO("id-1");
		linha.adicionarCelulaConteudo("10");
		linha.adicionarCelulaConteudoEoTarget("Caneta", "/produto/id-1");
		tabela.adicionarLinha(linha);
		tabela.setTotalRegistros(21);

		List<CelulaVO> celulasCabecalho = tabela.getDefinicaoTabela().getCabecalho().getCelulas();
		assertFalse(celulasCabecalho.get(0).isOrdenado());
		assertTrue(celulasCabecalho.get(1).isOrdenado());
		assertEquals("fa-user", celulasCabecalho.get(1).getIcone());
		assertEquals("nome", tabela.obterCampoOrdenado());

		List<LinhaVO> linhas = tabela.getConteudoTabela().getLinhas();
		assertEquals(1, linhas.size());
		assertEquals("id-1", linhas.get(0).getIdentificadorLinha());
		assertEquals("Caneta", linhas.get(0).getCelulas().get(1).getConteudo());
		assertEquals("/produto/id-1", linhas.get(0).getCelulas().get(1).getTarget());

		assertEquals(3, tabela.getDefinicaoTabela().getTotalPaginas());
		assertEquals("ASC", tabela.getDefinicaoTabela().getOrientacao());
	}

	@Test
	void semRegistrosNaoHaPaginas() {
		TabelaVO tabela = new TabelaVO();
		tabela.setTotalRegistros(0);
		assertEquals(0, tabela.getDefinicaoTabela().getTotalPaginas());
		tabela.setTotalRegistros(20);
		assertEquals(2, tabela.getDefinicaoTabela().getTotalPaginas());
	}

}
