/*
 * Imports three stock entries through the movement-entry import controller and checks what the
 * transparency queries and the ledger then report. Two of the entries are accepted and one is
 * rejected. The controller's validation and writing methods are called by name, through the base
 * class's importar and chamar helpers. One shared connection carries every step, so the data the
 * test writes is what the DAOs and the ledger controller read back afterwards.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.transparencia.DepositoTransparenciaVO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.RelatorioTransparencia;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** /integracao/transparencia behind the licence check: the stock an entry leaves, by depot, cost centre and product, and the ledger. */
class IntegracaoTransparenciaTest extends IntegracaoTesteBase {

	@Test
	void estoqueERazaoDoPortal() {
		cadastrarMestres();
		MovimentoEntradaImportacaoControlador ent = new MovimentoEntradaImportacaoControlador();
		RegistroRecepcaoModel r = recepcao(RegistroRecepcaoTipo.MOVIMENTO_ENTRADA);
		// Unclosed JSON prefix shared by the three entries: each entry appends its own product
		// code and closes the product list and the entry with its own codigo. Each product line
		// carries 10 units at 2 each, so its total is 20.
		String entradaBase = "{codEntidade:1,idRequisicaoCompra:" + codigoBase + ",idEmpenho:1,idMovimento:1,origem:1,codigoDeposito:" + codigoBase + ",codigoCentroCusto:" + codigoBase
				+ ",codigoFornecedor:" + codigoBase + ",data:'01/06/2024',produtos:[{sequencia:1,quantidade:10,valorUnitario:2,valorTotal:20,codigoProduto:";
		// Entry 1 uses product codigoBase, entry 2 uses codigoBase + 1 and entry 3 uses 999999999.
		// Each entry is validated first, then written with gravar.
		var erros = importar(json("{entradas:[" + entradaBase + codigoBase + "}],codigo:1}," + entradaBase + (codigoBase + 1) + "}],codigo:2}," + entradaBase + "999999999}],codigo:3}]}",
				MovimentoEntradaEnvioVO.class).getEntradas(), x -> x.getCodigo(), x -> (String) chamar(ent, "validarMovimentoEntrada", x, conexao, idCliente()),
				l -> chamar(ent, "gravar", l, true, configuracao, r, conexao));
		// Only entry 3 fails, and its message starts with its codigo, so the other two entries
		// reach gravar.
		assertEquals("3: produto não é válido. \n", mensagens(erros));

		// Query date after the entries' date of 01/06/2024, so their stock counts as available.
		Timestamp data = Timestamp.valueOf("2024-06-15 00:00:00");
		// Picks the test's depot from the depots that hold stock on that date, by the text of its
		// option.
		UUID idDeposito = UUID.fromString(String.valueOf(new DepositoDAO(conexao).listarDepositosComProdutoDisponivel(idCliente(), data).stream()
				.filter(d -> d.getTexto().contains("Dep " + sufixo)).findFirst().get().getValor()));
		// One cost centre, because every entry names the same codigoCentroCusto.
		assertEquals(1, new CentroCustoDAO(conexao).listarCentroCustoDisponivelPorIdClienteEIdDeposito(idCliente(), idDeposito, data).size());
		// Two products, codigoBase and codigoBase + 1, from the two accepted entries.
		assertEquals(2, new ProdutoDAO(conexao).listarProdutosDisponiveisPodendoFiltrarPorDeposito(idCliente(), idDeposito, data, null, null).size());
		List<DepositoTransparenciaVO> depositos = new ArrayList<>();
		// Folds the report rows into one depot: the first row builds the VO and every later row is
		// merged in with ajustarProduto.
		for (RelatorioTransparencia item : new MovimentoEntradaDAO(conexao).listarProdutosDisponiveisPodendoFiltrarPorDepositoEProduto(idCliente(), idDeposito,
				null, null, data)) {
			if (depositos.isEmpty()) {
				depositos.add(new DepositoTransparenciaVO(item));
			} else {
				depositos.get(0).ajustarProduto(item);
			}
		}
		// Both products survive the merge rather than collapsing into one.
		assertEquals(2, depositos.get(0).getProdutos().size());

		ConsultaRazaoFormularioListagem formulario = new ConsultaRazaoFormularioListagem();
		// Whole of 2024 as epoch milliseconds, which covers the entries' date.
		formulario.setDataInicio(Timestamp.valueOf("2024-01-01 00:00:00").getTime());
		formulario.setDataFim(Timestamp.valueOf("2024-12-31 00:00:00").getTime());
		formulario.setIdDeposito(idDeposito.toString());
		formulario.setIntegracao(true);
		formulario.setIdCliente(idCliente());
		// One ledger row for the depot, with both products. Its entry quantity is 10 + 10 = 20.
		List<ConsultaRazaoVO> razao = new ConsultaRazaoControlador(null).carregarLista(formulario);
		assertEquals(1, razao.size());
		assertEquals(2, razao.get(0).getProdutos().size());
		assertTrue(razao.get(0).getQuantidadeTotalEntrada().intValue() == 20);
	}
}
