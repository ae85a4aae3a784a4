/*
 * Checks each query, report and chart route of the stock module against one set of movements,
 * built once by MovimentosConsulta before any test runs. The per-class lifecycle lets the
 * non-static criarMovimentos fill dados and ano, which every test reads. It runs after
 * TesteRestBase's static preparation, so cabecalho() already carries the token. JSON routes go
 * through the base helpers get and post. Report routes come back as bytes and are read as text by
 * texto, or as extracted PDF text by pdf. Most expected numbers follow from the main depot's 10 at
 * 2.00, 5 at 4.00 and issue of 6.
 */
package br.com.seltebex.almoxarifado.consulta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/** The queries, reports and charts over the movements of MovimentosConsulta, through their REST routes. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ConsultasRestTest extends TesteRestBase {

	/**
	 * One SMTP server on the GreenMail test port serves the whole class, because the per-method
	 * lifecycle is off, and it has the account almoxarifado@localhost. Received messages therefore
	 * pile up across tests, and the email test reads the first one.
	 */
	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP)
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("almoxarifado@localhost", "almoxarifado"))
			.withPerMethodLifecycle(false);

	/**
	 * The registers are built once per class; their ids and the test year are read by every test.
	 */
	private MovimentosConsulta dados;
	private String ano;

	@BeforeAll
	void criarMovimentos() throws Exception {
		dados = new MovimentosConsulta(rest, cabecalho());
		// Query-string fragment covering the whole test year, from 1 Jan to 31 Dec, as epoch
		// milliseconds from dados.dia.
		ano = "dataInicio=" + dados.dia("01-01") + "&dataFim=" + dados.dia("12-31");
	}

	/**
	 * Fetches a report route as raw bytes with the auth headers and reads them as ISO-8859-1. That
	 * charset maps each byte to exactly one character, so the ASCII numbers the tests look for are
	 * found whatever bytes surround them.
	 */
	private String texto(String caminho) {
		return new String(rest.exchange(caminho, HttpMethod.GET, new HttpEntity<>(cabecalho()), byte[].class).getBody(),
				StandardCharsets.ISO_8859_1);
	}

	/**
	 * Fetches a PDF report and returns the text PDFBox extracts from all its pages;
	 * try-with-resources closes the document.
	 */
	private String pdf(String caminho) throws Exception {
		byte[] arquivo = rest.exchange(caminho, HttpMethod.GET, new HttpEntity<>(cabecalho()), byte[].class).getBody();
		try (PDDocument documento = PDDocument.load(arquivo)) {
			return new PDFTextStripper().getText(documento);
		}
	}

	@Test
	void estoquePorFiltroDaOSaldoDoDeposito() {
		// Depot balance over the year is 10 + 5 − 6 = 9 units, and that is both the first row's
		// final stock and the page total.
		JsonNode resposta = post("/consulta-estoque/listar", Map.of("numeroPaginaAtual", 1, "registrosPorPagina", 10,
				"filtrosNegocio", Map.of("idDeposito", dados.deposito, "dataInicio", dados.dia("01-01"), "dataFim", dados.dia("12-31"))));
		assertEquals(9, resposta.at("/paginaEstoque/registros/0/estoqueFinal").asInt(), resposta.toString());
		assertEquals(9, resposta.at("/totaisPagina/totalFim").asInt());
	}

	@Test
	void estoqueDetalhadoValoraOsLotesRestantes() throws Exception {
		// Remaining lots are priced here. The issue of 6 came out of the 10 at 2.00, leaving 4
		// worth 8.00, beside the untouched 5 at 4.00 worth 20.00. The CSV writes comma decimals
		// with four places.
		String csv = texto("/consulta-estoque/relatorios?tipoRelatorio=CSV&idDeposito=" + dados.deposito + "&" + ano);
		assertTrue(csv.contains("\"5,0000\";\"20,0000\"") && csv.contains("\"4,0000\";\"8,0000\""), csv);
		String pdf = pdf("/consulta-estoque/consulta-estoque-detalhada-pdf?idDeposito=" + dados.deposito + "&" + ano);
		// The detailed PDF shows the 15 units in, the 6 out as -6 and the balance of 9.
		assertTrue(pdf.contains("15") && pdf.contains("-6") && pdf.contains("9"), pdf);
	}

	@Test
	void estoqueSinteticoSeparaCentrosDeCusto() {
		// The synthetic CSV is posted with only the depot and read as UTF-8. Its lines end in the
		// quantity: 15 for the entries and -6 for the cost centre that took the issue.
		String csv = new String(chamar(HttpMethod.POST, "/consulta-estoque/estoque/relatorio/csv/sintetico",
				Map.of("idDeposito", dados.deposito), byte[].class).getBody(), StandardCharsets.UTF_8);
		assertTrue(csv.contains(";15\n") && csv.contains(";-6\n"), csv);
	}

	@Test
	void entradasDoPeriodo() throws Exception {
		// Excluded movements are left out. The two entries come back with the 10-unit one first,
		// and the PDF shows its total of 20.00.
		String filtro = "?idDeposito=" + dados.deposito + "&" + ano + "&somenteMovimentosExcluidos=N&imprimirDescricao=N&numeroPaginaAtual=1&registrosPorPagina=10";
		JsonNode registros = get("/consulta-entrada" + filtro).at("/paginaEntradas/registros");
		assertEquals(2, registros.size(), registros.toString());
		assertEquals(10, registros.get(0).path("quantidade").asInt());
		assertTrue(pdf("/consulta-entrada/consulta-entrada-pdf" + filtro).contains("20.00"));
	}

	@Test
	void relatorioDeEntradasSegueONumeroEOExercicio() {
		String filtro = "idDeposito=" + dados.deposito + "&" + ano + "&somenteMovimentosExcluidos=N&imprimirDescricao=N";
		// Takes the number of the second listed entry, the 5-unit one. Filtering the CSV by that
		// number keeps 5,0000 and drops the 10-unit entry; filtering by the previous year's
		// exercise drops both.
		int numero = get("/consulta-entrada?" + filtro + "&numeroPaginaAtual=1&registrosPorPagina=10").at("/paginaEntradas/registros/1/numeroEntrada").asInt();
		String csv = texto("/consulta-entrada/relatorios?tipoRelatorio=CSV&numeroEntrada=" + numero + "&" + filtro);
		assertTrue(csv.contains("5,0000") && !csv.contains("10,0000"), csv);
		csv = texto("/consulta-entrada/relatorios?tipoRelatorio=CSV&exercicio=" + (dados.ano - 1) + "&" + filtro);
		assertTrue(!csv.contains("5,0000") && !csv.contains("10,0000"), csv);
	}

	@Test
	void saidasDoPeriodo() {
		// filtro.substring(1) drops the leading '?' so the same filter can follow '&' in the
		// report URL.
		String filtro = "?idDeposito=" + dados.deposito + "&" + ano + "&somenteSaidaComConsumidor=N&imprimirDescricao=N&numeroPaginaAtual=1&registrosPorPagina=10";
		JsonNode registros = get("/consulta-saida" + filtro).at("/paginaSaidas/registros");
		assertEquals(1, registros.size(), registros.toString());
		assertEquals(6, registros.get(0).path("quantidade").asInt());
		assertTrue(texto("/consulta-saida/relatorios?tipoRelatorio=TXT&" + filtro.substring(1)).contains("6,0000"));
	}

	@Test
	void razaoAnualLevaOSaldoDeUmMesAoOutro() {
		// Yearly ledger, with months in order. January ends at 20 (10 × 2.00); February opens at
		// 20 and ends at 24 (20 + 20 − 16). December still opens at 24 because nothing moves after
		// February. The year's totals are 9 units, 40 in and 16 out.
		JsonNode razao = get("/consulta-razao?tipo=ANUAL&ano=" + dados.ano + "&idDeposito=" + dados.deposito).at("/lista/0");
		JsonNode meses = razao.path("meses");
		assertEquals(20, meses.get(0).path("valorTotal").asInt(), meses.toString());
		assertEquals(20, meses.get(1).path("valorTotalAnterior").asInt());
		assertEquals(24, meses.get(1).path("valorTotal").asInt());
		assertEquals(24, meses.get(11).path("valorTotalAnterior").asInt());
		assertEquals(9, razao.path("quantidade").asInt());
		assertEquals(40, razao.path("valorTotalDeEntrada").asInt());
		assertEquals(16, razao.path("valorTotalDeSaida").asInt());
	}

	@Test
	void razaoPorPeriodoParteDoSaldoAnterior() throws Exception {
		// Period from 1 Feb: January's 10 units worth 20 become the opening balance. The unit
		// value 2.6667 is 40 / 15 after the February entry; it is compared as text so that four
		// decimal places are pinned. The PDF must name the period only once.
		String filtro = "?tipo=PERIODO&dataInicio=" + dados.dia("02-01") + "&dataFim=" + dados.dia("12-31") + "&idDeposito=" + dados.deposito;
		JsonNode razao = get("/consulta-razao" + filtro).at("/lista/0");
		assertEquals(10, razao.path("quantidadeAnterior").asInt(), razao.toString());
		assertEquals(20, razao.path("valorTotalAnterior").asInt());
		assertEquals("2.6667", razao.at("/produtos/0/valorUnitario").asText());
		String relatorio = pdf("/consulta-razao/consulta-razao-pdf" + filtro);
		assertTrue(relatorio.contains("24.00") && relatorio.contains("Período: 01/02/" + dados.ano) && !relatorio.contains("Período: Período"), relatorio);
	}

	@Test
	void balanceteDoMes() {
		// The asserted exit of 16 is the 20 Feb issue, so month 1 selects February here. Its entry
		// is the 5 at 4.00, also 20, and the whole exit falls on the one cost centre.
		JsonNode deposito = get("/consulta-balancete?mes=1&ano=" + dados.ano + "&idDeposito=" + dados.deposito).at("/listaBalancete/0");
		assertEquals(20, deposito.path("valorEntrada").asInt(), deposito.toString());
		assertEquals(16, deposito.path("valorSaida").asInt());
		assertEquals(16, deposito.at("/centroCustos/0/valorSaida").asInt());
	}

	@Test
	void consolidadoPorTipoDeMovimento() {
		// Months 0 to 2, one line per movement type. Entries: 2 movements, 15 units, 40 in value.
		// Exits: 1 movement, 6 units, 16 in value. The six numbers are joined into one string so a
		// single failure shows them all.
		JsonNode lista = get("/consulta-consolidado?mesInicio=0&mesFim=2&anoInicio=" + dados.ano + "&anoFim=" + dados.ano
				+ "&idDeposito=" + dados.deposito).path("listaConsolidado");
		assertEquals("2 15 40 1 6 16", lista.get(0).path("quantidadeMovimento").asInt() + " " + lista.get(0).path("quantidadeProduto").asInt()
				+ " " + lista.get(0).path("valorTotalProduto").asInt() + " " + lista.get(1).path("quantidadeMovimento").asInt() + " "
				+ lista.get(1).path("quantidadeProduto").asInt() + " " + lista.get(1).path("valorTotalProduto").asInt(), lista.toString());
	}

	@Test
	void consumoDoDeposito() {
		// Expects a single consumption of 6. The CSV report sent with only dataFim, and no
		// dataInicio, must still include it.
		JsonNode registros = get("/consulta-consumo?idDeposito=" + dados.deposito + "&" + ano + "&numeroPaginaAtual=1&registrosPorPagina=10")
				.at("/paginaConsumos/registros");
		assertEquals(1, registros.size(), registros.toString());
		assertEquals(6, registros.get(0).path("quantidade").asInt());
		String semInicio = texto("/consulta-consumo/relatorios?tipoRelatorio=CSV&idDeposito=" + dados.deposito + "&dataFim=" + dados.dia("12-31"));
		assertTrue(semInicio.contains("6,0000"), semInicio);
	}

	@Test
	void consumoMedioDivideOConsumoPelosMeses() {
		// Averages over the three months 0 to 2: 6 / 3 = 2 units and 16 / 3 = 5.3333 in value, so
		// 5.3333 / 2 = 2.6667 per unit.
		JsonNode consumo = get("/consulta-consumo-medio?mesInicio=0&mesFim=2&anoInicio=" + dados.ano + "&anoFim=" + dados.ano
				+ "&idDeposito=" + dados.deposito + "&numeroPaginaAtual=1&registrosPorPagina=10").at("/paginaConsumos/registros/0");
		assertEquals(2, consumo.path("quantidade").asInt(), consumo.toString());
		assertEquals(5.3333, consumo.path("valorTotalMedio").asDouble(), 0.0001);
		assertEquals(2.6667, consumo.path("custoMedio").asDouble(), 0.0001);
	}

	@Test
	void controleEstoqueListaOQueEstaAbaixoDoMinimo() {
		// Only the Papel product sits in this depot, with 9 units against the minimum of 10 that
		// MovimentosConsulta sets.
		JsonNode registros = get("/consulta-controle-estoque?filtro=MINIMO&idDeposito=" + dados.deposito + "&numeroPaginaAtual=1&registrosPorPagina=10")
				.path("registros");
		assertEquals(1, registros.size(), registros.toString());
		assertEquals(9, registros.get(0).path("quantidade").asInt());
		assertEquals("Mínimo: 10.0000", registros.get(0).path("controle").asText());
	}

	@Test
	void controleEstoqueVaiPorEmailComOPdf() throws Exception {
		// When the mail goes out, the route answers with no messages. The server must then have
		// received the mail for the given address, with Sugestao_Compra.pdf named in the raw
		// message.
		JsonNode resposta = get("/consulta-controle-estoque/consulta-controle-estoque-email?filtro=MINIMO&emails=compras@localhost&idDeposito="
				+ dados.deposito);
		assertEquals(0, resposta.path("mensagens").size(), resposta.toString());
		MimeMessage mensagem = smtp.getReceivedMessages()[0];
		assertEquals("compras@localhost", mensagem.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getWholeMessage(mensagem).contains("Sugestao_Compra.pdf"));
	}

	@Test
	void controleEstoqueSemDestinatarioTemMensagem() {
		// Without emails, the route answers with a message instead of sending anything.
		JsonNode resposta = get("/consulta-controle-estoque/consulta-controle-estoque-email?filtro=MINIMO&idDeposito=" + dados.deposito);
		assertTrue(resposta.toString().contains("Não foi encontrado nenhum destinatário."), resposta.toString());
	}

	@Test
	void cotaFinanceiraSomaAsEntradasDoMes() {
		// Stores a quota of 50 for the product in month 1, then reads it back beside that month's
		// entry value of 20.
		post("/cota-financeira", Map.of("cota", Map.of("idProduto", dados.produto, "mes", 1, "ano", dados.ano, "valor", 50)));
		JsonNode cota = get("/consulta-cota-financeira?tipo=PRODUTO&ordenacao=nome&mes=1&ano=" + dados.ano + "&idProduto=" + dados.produto
				+ "&numeroPaginaAtual=1&registrosPorPagina=10").at("/paginaCota/registros/0");
		assertEquals(50, cota.path("valorCota").asInt(), cota.toString());
		assertEquals(20, cota.path("valorTotal").asInt());
	}

	@Test
	void curvaAbcClassificaPeloValorAcumulado() {
		// Group-wide ABC over the issues of months 0 to 2, ordered by total value: Clipe 200 (1 ×
		// 200), Toner 57 (19 × 3), Papel 16.
		JsonNode registros = get("/consulta-curva-abc?mesInicio=0&mesFim=2&anoInicio=" + dados.ano + "&anoFim=" + dados.ano
				+ "&idGrupo=" + dados.grupo + "&ordenacao=VALOR_TOTAL&numeroPaginaAtual=1&registrosPorPagina=10").at("/paginaCurva/registros");
		Map<String, String> curva = new HashMap<>();
		// The regex strips a leading 'number - ' and everything from the first space onward. For
		// example, '12 - Toner ab12cd34' becomes 'Toner', so names match without the unique
		// suffix.
		registros.forEach(r -> curva.put(r.path("nomeProduto").asText().replaceAll("^\\d+ - | .*$", ""), r.path("grupo").asText()));
		assertEquals(Map.of("Clipe", "A", "Toner", "B", "Papel", "C"), curva, registros.toString());
		assertTrue(registros.get(0).path("nomeProduto").asText().contains("Clipe"), registros.toString());
	}

	@Test
	void localizacaoDoProdutoEnderecado() {
		// The depot's only addressed product is Papel, kept at 'A-' plus the suffix.
		JsonNode registros = get("/consulta-localizacao?idDeposito=" + dados.deposito + "&numeroPaginaAtual=1&registrosPorPagina=10")
				.at("/paginaLocalizacao/registros");
		assertEquals(1, registros.size(), registros.toString());
		assertTrue(registros.get(0).path("nomeEndereco").asText().startsWith("A-"));
	}

	@Test
	void validadeDoLote() {
		// Lots expiring between 1 Mar and 1 Apr in the ABC depot: only L1 of Toner, expiring 31
		// Mar, with 1 unit left after the issue of 19.
		String csv = texto("/consulta-validade/relatorios?tipoRelatorio=CSV&idDeposito=" + dados.depositoAbc + "&dataInicio="
				+ dados.dia("03-01") + "&dataFim=" + dados.dia("04-01"));
		assertTrue(csv.contains(";L1;31/03/" + dados.ano), csv);
	}

	@Test
	void graficosDeCustoMedioEEntradaSaida() {
		// The monthly average cost must include 2.0 and 4.0, the two entry unit prices. Entry and
		// exit quantities summed over the months must give 15 and 6.
		List<Double> custos = new ArrayList<>();
		get("/custo-medio/" + dados.produto).forEach(mes -> custos.add(mes.path("valorMedio").asDouble()));
		assertTrue(custos.contains(2.0) && custos.contains(4.0), custos.toString());
		double entradas = 0, saidas = 0;
		for (JsonNode mes : get("/entrada-saida/" + dados.produto)) {
			entradas += mes.path("quantidadeEntrada").asDouble();
			saidas += mes.path("quantidadeSaida").asDouble();
		}
		assertEquals(15, entradas);
		assertEquals(6, saidas);
	}
}
