/*
 * Runs the import of stock movements through the controllers' private validation and gravar
 * methods, then checks the written rows through the DAOs the look-up routes use. The one test
 * builds on itself: masters come first, then entries that give stock, issues drawn from it, e-SUS
 * returns against an issued transfer, requests, and fleet issues that name the depot by UUID.
 * Later steps read rows written by earlier ones, so the order of the blocks matters. Every import
 * shares one reception record and the connection and settings that the base class opens for the
 * test.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.esus.DevolucaoDoEsusControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.esus.DevolucaoDoEsusVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.MovimentoSaidaFrotasImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao.SolicitacaoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao.SolicitacaoImportacaoControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * /integracao/movimentos behind the licence check: entries, issues, requests, fleet issues and e-SUS returns in,
 * then read back by the queries the look-up routes run after the check.
 */
class IntegracaoMovimentosTest extends IntegracaoTesteBase {

	/**
	 * Product codigoBase is traced through this test: it gets 10 + 10 units in, 4 out by issue 1
	 * and 1 out by the fleet issue that is kept, which is the 15 asserted at the end.
	 */
	@Test
	void movimentosEntramEVoltam() {
		// Every movement below refers to the masters' codes (codigoBase, codigoBase+1, unit
		// U+sufixo, object 9001), so this call must come first.
		cadastrarMestres();
		MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
		MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
		// This single reception record is passed to every gravar in the test, including the
		// issues, requests and returns, even though its type is for entries.
		RegistroRecepcaoModel r = recepcao(RegistroRecepcaoTipo.MOVIMENTO_ENTRADA);

		MovimentoEntradaImportacaoControlador ent = new MovimentoEntradaImportacaoControlador();
		// These are the fields the first three entries share, left open so that each entry can
		// append codigo, idEmpenho and optionally codigoFornecedor and then close. Each entry
		// carries two lines: 10 × 2 = 20 for codigoBase and 5 × 3 = 15 for codigoBase+1.
		String entradaBase = "{codEntidade:1,idRequisicaoCompra:" + codigoBase + ",idMovimento:1,origem:1,codigoTipoMovimentacao:" + codigoBase + ",codigoDeposito:" + codigoBase
				+ ",data:'01/06/2024',numeroEmpenho:" + codigoBase + ",exercicioNumeroEmpenho:2024,produtos:[{sequencia:1,codigoProduto:" + codigoBase
				+ ",quantidade:10,valorUnitario:2,valorTotal:20,validade:'31/12/2030'},{sequencia:2,codigoProduto:" + (codigoBase + 1)
				+ ",quantidade:5,valorUnitario:3,valorTotal:15,validade:'31/12/2030'}]";
		// Entry 3 omits codigoFornecedor, so validation rejects it and only entries 1 and 2 reach
		// gravar.
		var erros = importar(json("{entradas:[" + entradaBase + ",codigo:1,idEmpenho:1,codigoFornecedor:" + codigoBase + "}," + entradaBase + ",codigo:2,idEmpenho:2,codigoFornecedor:"
				+ (codigoBase + 1) + "}," + entradaBase + ",codigo:3,idEmpenho:3}]}", MovimentoEntradaEnvioVO.class).getEntradas(), x -> x.getCodigo(),
				x -> (String) chamar(ent, "validarMovimentoEntrada", x, conexao, idCliente()), l -> chamar(ent, "gravar", l, true, configuracao, r, conexao));
		// mensagens appends "\n" after each message, and this validator message already ends in ".
		// ", so the expected text has a space before the newline.
		assertEquals("3: código do fornecedor é obrigatório. \n", mensagens(erros));
		// Entry 2 is found by the codes it was sent with, under integration origin 1.
		MovimentoEntradaModel entrada = entradaDao.buscarMovimentoEntradaPorIdClienteECodigo(idCliente(), 1, codigoBase, 2, 1, 2,
				List.of(OrigemEntrada.obterOrigemPeloCodigoIntegracao(1)));
		MovimentoEntradaVO lida = new MovimentoEntradaVO(entrada, entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada()));
		// Entry 2 was sent with supplier codigoBase+1 while entry 1 used codigoBase, so this shows
		// each entry keeps its own supplier.
		assertEquals(codigoBase + 1, lida.getCodigoFornecedor());
		assertEquals(2, lida.getProdutos().size());
		entrada = entradaDao.buscarMovimentoEntrada(idCliente(), 1, codigoBase, 1, codigoBase, 2024, OrigemEntrada.getOpcoesTelaEntrada());
		// The entry found by empenho number and exercise has two lines for two different products,
		// so grouping by product still gives 2 rows.
		assertEquals(2, entradaDao.buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada()).size());
		// the database refuses the second line of entry 5 (total too large): entry 5 is undone alone, entry 4 sent before it stays
		String cabecalho = "{codEntidade:1,idRequisicaoCompra:" + codigoBase + ",idMovimento:1,origem:1,codigoDeposito:" + codigoBase + ",data:'01/06/2024',codigoFornecedor:" + codigoBase;
		// This is one unit of codigoBase+1 at 3. Entry 5 reuses it with sequencia 2 and an
		// oversized valorTotal for its second line.
		String linhaEntrada = "{sequencia:1,codigoProduto:" + (codigoBase + 1) + ",quantidade:1,valorUnitario:3,valorTotal:3,validade:'31/12/2030'}";
		erros = importar(json("{entradas:[" + cabecalho + ",codigo:4,idEmpenho:4,produtos:[" + linhaEntrada + "]}," + cabecalho + ",codigo:5,idEmpenho:5,produtos:[" + linhaEntrada
				+ "," + linhaEntrada.replace("sequencia:1", "sequencia:2").replace("valorTotal:3", "valorTotal:100000000000000") + "]}]}", MovimentoEntradaEnvioVO.class).getEntradas(),
				x -> x.getCodigo(), x -> (String) chamar(ent, "validarMovimentoEntrada", x, conexao, idCliente()), l -> chamar(ent, "gravar", l, true, configuracao, r, conexao));
		// The message text is passed as the failure message, so an unexpected extra error shows
		// what it was.
		assertEquals(1, erros.size(), mensagens(erros));
		assertNotNull(entradaDao.buscarMovimentoEntradaPorIdClienteECodigo(idCliente(), 1, codigoBase, 4, 1, 4, List.of(OrigemEntrada.obterOrigemPeloCodigoIntegracao(1))));
		assertNull(entradaDao.buscarMovimentoEntradaPorIdClienteECodigo(idCliente(), 1, codigoBase, 5, 1, 5, List.of(OrigemEntrada.obterOrigemPeloCodigoIntegracao(1))));
		// Movement types are kept under the UUID that idClienteTabelas gives for the shared table,
		// not under idCliente() itself. The same holds for depots, products and expense objects
		// below.
		UUID idTipo = new ComumControlador().idClienteTabelas(idCliente(), TabelasCompartilhadas.TIPO_MOVIMENTACAO);
		assertTrue(new TipoMovimentacaoDAO(conexao).listarTipoMovimentacaoIdCliente(idTipo, TipoMovimentacao.ENTRADA, null).stream()
				.anyMatch(t -> t.getCodigo() == codigoBase));
		UUID idDep = new ComumControlador().idClienteTabelas(idCliente(), TabelasCompartilhadas.DEPOSITO);
		var depositos = new DepositoDAO(conexao).listarDepositosPorIdClienteESemIdDeposito(idDep, null, null, null, null, null, null, null);
		// The fleet issues further down name the depot by UUID, so that UUID is taken here from
		// depot codigoBase. get() throws if the master is absent.
		UUID idDeposito = depositos.stream().filter(d -> d.getCodigo() == codigoBase).findFirst().get().getIdDeposito();

		MovimentoSaidaImportacaoControlador sai = new MovimentoSaidaImportacaoControlador();
		// The issues use issue type codigoBase+1 and draw from depot codigoBase. Each issue then
		// appends its codigo, origin and lines.
		String saidaBase = "{codEntidade:1,idRequisicaoCompra:" + codigoBase + ",idEmpenho:1,idMovimento:1,codigoTipoMovimentacao:" + (codigoBase + 1) + ",codigoDeposito:" + codigoBase
				+ ",data:'02/06/2024'";
		// Issue 1 (origin 65) takes 4 of codigoBase. Issue 2 (origin 6) takes 3 of codigoBase+1.
		// Issue 3 asks for 100 of codigoBase, while entries 1 and 2 brought in only 20.
		var saidas = json("{saidas:[" + saidaBase + ",codigo:1,origem:65,produtos:[{sequencia:1,codigoProduto:" + codigoBase + ",quantidade:4,valorUnitario:2,valorTotal:8}]},"
				+ saidaBase + ",codigo:2,origem:6,produtos:[{sequencia:1,codigoProduto:" + (codigoBase + 1) + ",quantidade:3,valorUnitario:3,valorTotal:9}]}," + saidaBase
				+ ",codigo:3,origem:65,produtos:[{sequencia:1,codigoProduto:" + codigoBase + ",quantidade:100,valorUnitario:2,valorTotal:200}]}]}",
				MovimentoSaidaEnvioVO.class).getSaidas();
		// Most of the validator's arguments are the shared-table UUIDs and DAOs it reads. The
		// nulls fill parameters these records don't need.
		erros = importar(saidas, x -> x.getCodigo(), x -> (String) chamar(sai, "validarMovimentoSaida", x, idCliente(), idTipo, idDep, null, null,
				new ComumControlador().idClienteTabelas(idCliente(), TabelasCompartilhadas.PRODUTO), new TipoMovimentacaoDAO(conexao),
				new DepositoDAO(conexao), null, null, new ProdutoDAO(conexao)), l -> chamar(sai, "gravar", l, true, configuracao, r, conexao, idDep,
						new DepositoDAO(conexao)));
		// importar validates every record before gravar writes any of them, so issue 3 is compared
		// with the 20 units in stock, not 16.
		assertEquals("3: Quantidade disponível menor que quantidade de saída no produto.\n", mensagens(erros));
		// Origin 65 is stored as SAIDAINTEGRACAO, so issue 1 is found under that origin by its
		// codigo, the last argument.
		MovimentoSaidaModel saida = saidaDao.buscarMovimentoSaidaPorIdClienteECodigo(idCliente(), 1, codigoBase, 1, 1, 1, List.of(OrigemSaida.SAIDAINTEGRACAO));
		assertEquals(1, new MovimentoSaidaVO(saida, saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida())).getProdutos().size());
		// Issue 3 failed validation, so no row exists for codigo 3.
		assertNull(saidaDao.buscarMovimentoSaidaPorIdClienteECodigo(idCliente(), 1, codigoBase, 1, 1, 3, List.of(OrigemSaida.SAIDAINTEGRACAO)));
		// the database refuses the second line of issue 5 (lot too long): issue 5 is undone alone, issue 4 sent before it stays
		String linha = "{sequencia:1,codigoProduto:" + (codigoBase + 1) + ",quantidade:1,valorUnitario:3,valorTotal:3";
		erros = importar(json("{saidas:[" + saidaBase + ",codigo:4,origem:65,produtos:[" + linha + "}]}," + saidaBase + ",codigo:5,origem:65,produtos:[" + linha + "},"
				+ linha.replace("sequencia:1", "sequencia:2") + ",lote:'" + "L".repeat(251) + "'}]}]}", MovimentoSaidaEnvioVO.class).getSaidas(), x -> x.getCodigo(),
				x -> (String) chamar(sai, "validarMovimentoSaida", x, idCliente(), idTipo, idDep, null, null, new ComumControlador().idClienteTabelas(idCliente(),
						TabelasCompartilhadas.PRODUTO), new TipoMovimentacaoDAO(conexao), new DepositoDAO(conexao), null, null, new ProdutoDAO(conexao)),
				l -> chamar(sai, "gravar", l, true, configuracao, r, conexao, idDep, new DepositoDAO(conexao)));
		assertEquals(1, erros.size(), mensagens(erros));
		assertNotNull(saidaDao.buscarMovimentoSaidaPorIdClienteECodigo(idCliente(), 1, codigoBase, 1, 1, 4, List.of(OrigemSaida.SAIDAINTEGRACAO)));
		// Issue 5 is absent while issue 4 is present, which shows the refused issue was undone
		// without taking issue 4 with it.
		assertNull(saidaDao.buscarMovimentoSaidaPorIdClienteECodigo(idCliente(), 1, codigoBase, 1, 1, 5, List.of(OrigemSaida.SAIDAINTEGRACAO)));

		DevolucaoDoEsusControlador esus = new DevolucaoDoEsusControlador();
		// Issue 2 was sent with origin 6 and is found as a TRANSFERENCIA_ESUS issue. Its numero is
		// the transfer that the returns below name as idEntrada.
		int transferencia = saidaDao.buscarMovimentoSaidaPorIdClienteECodigo(idCliente(), 1, codigoBase, 1, 1, 2, List.of(OrigemSaida.TRANSFERENCIA_ESUS)).getNumero();
		UUID idPro = new ComumControlador().idClienteTabelas(idCliente(), TabelasCompartilhadas.PRODUTO);
		// The first two returns are identical, each giving back 2 of the 3 units of codigoBase+1
		// the transfer issued, so only one can fit. The third names a transfer number that doesn't
		// exist.
		erros = importar(json("{entradas:[{idEntrada:" + transferencia + ",produtos:[{idProduto:" + (codigoBase + 1) + ",quantidade:2,validade:'31/12/2030',lote:''}]},"
				+ "{idEntrada:" + transferencia + ",produtos:[{idProduto:" + (codigoBase + 1) + ",quantidade:2,validade:'31/12/2030',lote:''}]},{idEntrada:999999999,produtos:[{idProduto:"
				+ codigoBase + ",quantidade:1,validade:'31/12/2030',lote:''}]}]}", DevolucaoDoEsusVO.class).getEntradas(), x -> x.getIdEntrada(),
				x -> (String) chamar(esus, "validarEntrada", x, conexao, idPro), l -> chamar(esus, "gravar", l, configuracao, r, conexao));
		// The expected order lists the over-return before the unknown transfer.
		assertEquals(List.of(transferencia + ": Produto não encontrado nessa entrada ou já foi devolvido o máximo possível.",
				"999999999: Transferência não encontrada."), erros.stream().map(x -> x.getIdEntrada() + ": " + x.getMensagem()).toList());
		// The accepted return is stored as an entry with origin DEVOLUCAO_ESUS, numbered by the
		// transfer number.
		assertNotNull(entradaDao.buscarEntradaPorNumeroEntradaEIdClienteEOrigemEntrada(transferencia, idCliente(), OrigemEntrada.DEVOLUCAO_ESUS));

		SolicitacaoImportacaoControlador sol = new SolicitacaoImportacaoControlador();
		// The requests share every field but idSolicitacao and produtos. Each appends them and
		// closes.
		String solicitacaoBase = "{codEntidade:1,exercicio:2024,codSolicitacao:1,tipoSolicitacao:1,descricaoTipoSolicitacao:'Compra',data:'03/06/2024',pessoaSolicitante:" + codigoBase
				+ ",codLocal:" + codigoBase;
		// There are two product lines, 2 units of codigoBase and 1 of codigoBase+1. The string
		// closes the request, so the third request, which closes right after its id, has no
		// products.
		String itens = ",produtos:[{sequencia:1,codigoProduto:" + codigoBase + ",lote:1,item:1,quantidade:2},{sequencia:2,codigoProduto:" + (codigoBase + 1)
				+ ",lote:1,item:2,quantidade:1}]}";
		erros = importar(json("{solicitacoes:[" + solicitacaoBase + ",idSolicitacao:" + codigoBase + itens + "," + solicitacaoBase + ",idSolicitacao:" + (codigoBase + 1) + itens + "," + solicitacaoBase + ",idSolicitacao:"
				+ (codigoBase + 2) + "}]}", SolicitacaoEnvioVO.class).getSolicitacoes(), x -> x.getIdSolicitacao(),
				x -> (String) chamar(sol, "validarSolicitacao", x, conexao, idCliente()), l -> chamar(sol, "gravar", l, true, configuracao, r, conexao));
		// Request codigoBase+2 has no products and is the only one rejected.
		assertEquals((codigoBase + 2) + ": solicitação tem que ter pelo menos um produto. \n", mensagens(erros));
		var solicitacao = new SolicitacaoDAO(conexao).buscarSolicitacaoProIdSolicitacao(idCliente(), codigoBase + 1);
		// The second request (codigoBase+1) was written with both of its product lines.
		assertEquals(2, new SolicitacaoDAO(conexao).buscarProdutoSolicitacaoProIdSolicitacao(solicitacao.getIdSolicitacao()).size());
		// the database refuses the second product of request +4 (quantity too large): request +4 is undone alone, request +3 sent before it stays
		String item = "{sequencia:1,codigoProduto:" + codigoBase + ",lote:1,item:1,quantidade:2}";
		erros = importar(json("{solicitacoes:[" + solicitacaoBase + ",idSolicitacao:" + (codigoBase + 3) + ",produtos:[" + item + "]}," + solicitacaoBase + ",idSolicitacao:"
				+ (codigoBase + 4) + ",produtos:[" + item + "," + item.replace("sequencia:1", "sequencia:2").replace("quantidade:2", "quantidade:100000000000000") + "]}]}",
				SolicitacaoEnvioVO.class).getSolicitacoes(), x -> x.getIdSolicitacao(), x -> (String) chamar(sol, "validarSolicitacao", x, conexao, idCliente()),
				l -> chamar(sol, "gravar", l, true, configuracao, r, conexao));
		assertEquals(1, erros.size(), mensagens(erros));
		assertNotNull(new SolicitacaoDAO(conexao).buscarSolicitacaoProIdSolicitacao(idCliente(), codigoBase + 3));
		assertNull(new SolicitacaoDAO(conexao).buscarSolicitacaoProIdSolicitacao(idCliente(), codigoBase + 4));

		MovimentoSaidaFrotasImportacaoControlador fro = new MovimentoSaidaFrotasImportacaoControlador();
		// Fleet issues carry the depot's UUID instead of its code, and each takes one unit of
		// codigoBase.
		String frotaBase = "{codigoTipoMovimentacao:" + (codigoBase + 1) + ",idDeposito:'" + idDeposito + "',data:'04/06/2024',produtos:[{sequencia:1,codigoProduto:" + codigoBase
				+ ",quantidade:1,valorUnitario:2,valorTotal:2,validade:'31/12/2030'}]";
		for (MovimentoSaidaVO frota : json("{saidas:[" + frotaBase + ",idFrotas:" + codigoBase + ",origem:50}," + frotaBase + ",idFrotas:" + (codigoBase + 1) + ",origem:55}]}",
				MovimentoSaidaEnvioVO.class).getSaidas()) {
			// This fleet validator returns "" for a valid record, which importar also counts as
			// valid.
			assertEquals("", chamar(fro, "validarMovimentoSaida", frota, conexao, idCliente()));
			// Validation is skipped here because it ran on the line above. This gravar takes a
			// single record, so the list importar passes is unwrapped with get(0).
			assertEquals("", mensagens(importar(List.of(frota), x -> x.getIdFrotas(), x -> null, l -> chamar(fro, "gravar", l.get(0), true, configuracao, r,
					conexao))));
		}
		// A single fleet issue with origin 1 is parsed on its own and rejected, because only some
		// origins are taken for fleet issues.
		assertEquals("origem não é válida. ", chamar(fro, "validarMovimentoSaida", json(frotaBase + ",idFrotas:1,origem:1}", MovimentoSaidaVO.class), conexao,
				idCliente()));
		// The issue with idFrotas codigoBase+1 and origin 55 is fetched so that it can be removed.
		MovimentoSaidaModel frota = saidaDao.buscarMovimentoSaidaPorIdClienteEIdFrota(idCliente(), codigoBase + 1, OrigemSaida.obterOrigemPeloCodigoIntegracao(55));
		// The issue's links to entries go first, then each issue line, then the header. All three
		// run in one transaction, so they commit together.
		conexao.beginTransaction();
		new SaidaProdutoEntradaDAO(conexao).apagarSaidaEntradaPorIdMovimentoSaida(frota.getIdMovimentoSaida());
		saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(frota.getIdMovimentoSaida()).forEach(saidaDao::excluirSaidaProduto);
		saidaDao.excluir(frota);
		conexao.commitTransaction();
		assertNull(saidaDao.buscarMovimentoSaidaPorIdClienteEIdFrota(idCliente(), codigoBase + 1, OrigemSaida.obterOrigemPeloCodigoIntegracao(55)));
		// The fleet issue with origin 50 is unaffected by the removal above.
		assertTrue(saidaDao.buscarMovimentosSaidaPorIdCliente(idCliente(), OrigemSaida.obterOrigemPeloCodigoIntegracao(50)).stream()
				.anyMatch(x -> x.getIdFrotas() == codigoBase));
		var produto = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idPro, codigoBase);
		// The depot list exposes its key as a generic value, so both sides are compared as
		// strings.
		assertTrue(new DepositoDAO(conexao).listarDepositosComProdutoDisponivel(idCliente(), produto.getIdProduto(), null, null, null, null).stream()
				.anyMatch(d -> idDeposito.toString().equals(String.valueOf(d.getValor()))));
		// A cost centre must be available for this depot and product, which relies on the cost
		// centres written with the masters.
		assertFalse(new br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO(conexao)
				.listarCentroCustoDisponivelPorIdClienteEIdDepositoEIdProduto(idCliente(), idDeposito, produto.getIdProduto(), null).isEmpty());
		assertTrue(new TipoMovimentacaoDAO(conexao).listarTipoMovimentacaoIdCliente(idTipo, TipoMovimentacao.SAIDA, null).stream()
				.anyMatch(t -> t.getCodigo() == codigoBase + 1));

		// These bound the month the test movements are dated in, for the exports and balance
		// below.
		Timestamp inicio = Timestamp.valueOf("2024-06-01 00:00:00");
		Timestamp fim = Timestamp.valueOf("2024-06-30 00:00:00");
		// Entries 1 and 2 have two lines each, which gives 4. The check uses ">=" because entry 4,
		// the e-SUS return and earlier runs on the same client add more lines.
		assertTrue(entradaDao.buscarEntradaProdutosParaExportacaoSimAM(idCliente(), inicio, fim).size() >= 4);
		// Issues 1 and 2 alone give 2 lines.
		assertTrue(saidaDao.buscarSaidaProdutosParaExportacaoSimAM(idCliente(), inicio, fim).size() >= 2);
		UUID idObj = new ComumControlador().idClienteTabelas(idCliente(), TabelasCompartilhadas.OBJETO_DESPESA);
		// 9001 is the expense object written with the masters, and this expects the fuel list the
		// export uses to include it.
		var combustivel = new ObjetoDespesaDAO(conexao).listaObjetosDespesaCombustivelProSimAM(idObj).stream().filter(o -> o.getCodigo() == 9001).findFirst().get();
		// Both products were written with codigoObjeto 9001, so product codigoBase must be among
		// the object's products.
		assertTrue(new ProdutoDAO(conexao).listarProdutosQueSaoDoObjetoDespesa(idPro, combustivel.getIdTceObjetoDespesa()).contains(produto));
		// The stock of codigoBase up to fim is 20 in minus 5 out: 4 by issue 1 and 1 by the
		// origin-50 fleet issue. The removed origin-55 fleet issue no longer counts, which leaves
		// 15.
		assertEquals(15, entradaDao.quantidadeEntradaProdutoPorIdClienteEIdProdutoEData(idCliente(), produto.getIdProduto(), fim)
				.subtract(saidaDao.quantidadeSaidaProdutoPorIdClienteEIdProdutoEData(idCliente(), produto.getIdProduto(), fim)).intValue());
		// Reading the statistics by access key confirms that imports were counted under the table
		// name "ENTRADA".
		assertTrue(new MovimentoEntradaImportacaoControlador().retornaEstatisticaIntegracao(chave).stream()
				.anyMatch(x -> x.getTabela().equals("ENTRADA")));
	}
}
