/*
 * Provides the integration tests with a client, an access key, a connection and helpers that
 * replay an import without going through its HTTP route. abrir makes the settings and key once per
 * JVM through the REST routes, then for each test opens a connection as the integration user and
 * loads the settings by key; fechar closes that connection. json builds records from relaxed JSON,
 * importar validates them and writes them in one transaction, calling the controllers' private
 * methods through chamar, and mensagens turns the errors into text. cadastrarMestres takes the
 * same path to write the master records that the movement tests refer to by codigoBase.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import br.com.seltebex.almoxarifado.TesteRestBase;
import br.com.seltebex.almoxarifado.controller.integracao.centrocusto.CentroCustoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.centrocusto.CentroCustoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.deposito.DepositoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.deposito.DepositoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.objetodespesa.ObjetoDespesaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.objetodespesa.ObjetoDespesaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.PessoaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.PessoaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor.FornecedorEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor.FornecedorImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ProdutoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao.ClassificacaoProdutoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao.ClassificacaoProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao.TipoMovimentacaoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao.TipoMovimentacaoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.unidade.UnidadeEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.unidade.UnidadeImportacaoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The inbound integration behind the licence check (which the sign-in stand-in always refuses): the client's
 * settings and access key are made through /configuracao, then each test runs, on a connection of the
 * integration user, the steps an import controller takes after the check (validation of each record, then
 * gravar in the transaction receberX opens), with the settings its access key selects.
 */
public abstract class IntegracaoTesteBase extends TesteRestBase {

	/** The second client of the sign-in stand-in: integration records stay apart from the screens' tests. */
	private static final String ID_CLIENTE = "90a36ebb-8ef0-4e3b-b468-7a326ce6f6b2";

	/**
	 * This is static, so the token for ID_CLIENTE is fetched once and reused by every test
	 * instance and subclass.
	 */
	private static String tokenDoCliente;

	/**
	 * The access key is set by the first abrir and reused after that. The settings, idCliente()
	 * and the import statistics all go through it.
	 */
	protected static String chave;

	/**
	 * Adds the bearer token of ID_CLIENTE to the base headers, so the REST calls from these tests
	 * act for that client.
	 */
	@Override
	protected HttpHeaders cabecalho() {
		HttpHeaders cabecalho = super.cabecalho();
		if (tokenDoCliente == null) {
			// The first call goes out with the base class's headers and returns the token for the
			// selected client as the response body.
			tokenDoCliente = rest.exchange("/selecionarClientePorSistema/" + ID_CLIENTE, HttpMethod.GET,
					new HttpEntity<>(cabecalho), String.class).getBody();
		}
		cabecalho.setBearerAuth(tokenDoCliente);
		return cabecalho;
	}

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own six-digit codes.
	 * For example, a nanoTime ending in 1234567 gives 1234567 % 900000 = 334567, plus 100000 =
	 * 434567.
	 */
	protected final String sufixo = Integer.toString((int) (System.nanoTime() % 900_000) + 100_000);

	/**
	 * This is the same digits as sufixo, used as a numeric code that the masters and movements
	 * share.
	 */
	protected final int codigoBase = Integer.parseInt(sufixo);

	/**
	 * The connection is opened in abrir and closed in fechar, so each test gets a fresh one.
	 */
	protected Conexao conexao;

	protected ConfiguracaoModel configuracao;

	@BeforeEach
	void abrir() {
		if (chave == null) {
			if (get("/configuracao").path("configuracao").path("id").isNull()) {
				post("/configuracao", Map.of("configuracao", Map.of("estado", "PR", "quantidadeLnhasTabelas", 10,
						"diferencaOrdemRetirada", "N", "conferenciaCega", "N", "permiteCadastrarProduto", "S")));
			}
			// This PUT has no body and returns the settings with the newly generated access key.
			chave = put("/configuracao/alterar-chave", null).path("configuracao").path("chaveAcesso").asText();
		}
		// The connection runs as the integration user, the user the import routes write as.
		conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO);
		// The settings are resolved from the key the way the import routes resolve them, so
		// idCliente() is the client that owns the key.
		configuracao = new ConfiguracaoControlador().retornarConfiguracao(chave, conexao);
	}

	@AfterEach
	void fechar() {
		conexao.close();
	}

	/**
	 * This is valid only after abrir, because it reads the settings that abrir loads.
	 */
	protected UUID idCliente() {
		return configuracao.getIdCliente();
	}

	/** Calls a (private) method of the controller by name and argument count. */
	protected static Object chamar(Object alvo, String metodo, Object... argumentos) {
		// Only methods declared on the controller's own class are searched. The first one with a
		// matching name and parameter count is used, and argument types are not compared.
		for (Method m : alvo.getClass().getDeclaredMethods()) {
			if (m.getName().equals(metodo) && m.getParameterCount() == argumentos.length) {
				// This lets private methods be invoked.
				m.setAccessible(true);
				try {
					return m.invoke(alvo, argumentos);
				} catch (InvocationTargetException e) {
					// The controller's own exception is unwrapped and rethrown as the cause. It is
					// unchecked, so importar's rollback catches it.
					throw new IllegalStateException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		// No method had that name and argument count.
		throw new IllegalArgumentException(metodo);
	}

	protected RegistroRecepcaoModel recepcao(RegistroRecepcaoTipo tipo) {
		// A mock request takes the place of the HTTP request that the controller would otherwise
		// record the reception from.
		return new RegistroRecepcaoControlador().registrarRecepcao(new MockHttpServletRequest(), conexao, idCliente(), tipo);
	}

	/**
	 * What receberX does after the licence check: each record validated (an error is reported under its
	 * code and the record left out), the valid ones written by gravar in the transaction opened before it.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<RespostaSimplificadaVO> importar(List<T> registros, Function<T, Object> codigo, Function<T, String> validar,
			Function<List<T>, Object> gravar) {
		// Validation errors are collected first, and the errors that gravar returns are appended
		// after them.
		List<RespostaSimplificadaVO> erros = new ArrayList<>();
		List<T> validos = new ArrayList<>();
		for (T registro : registros) {
			String erro = validar.apply(registro);
			// Both null and blank count as valid, because some validators return "" for a valid
			// record.
			if (erro == null || erro.isBlank()) {
				validos.add(registro);
			} else {
				Object codigoRegistro = codigo.apply(registro);
				// Codes may be Integer or String, and each picks the matching constructor.
				// Anything that is not an Integer is cast to String.
				erros.add(codigoRegistro instanceof Integer ? new RespostaSimplificadaVO((Integer) codigoRegistro, erro) : new RespostaSimplificadaVO((String) codigoRegistro, erro));
			}
		}
		// The transaction opens only after every record is validated, so validation sees none of
		// this batch's writes.
		conexao.beginTransaction();
		try {
			// gravar's result is taken as the list of per-record errors it reports for the records
			// it could not write.
			erros.addAll((List<RespostaSimplificadaVO>) gravar.apply(validos));
			conexao.commitTransaction();
		} catch (RuntimeException e) {
			// A runtime failure in gravar rolls back the whole batch and then propagates to the
			// test.
			conexao.rollbackTransaction();
			throw e;
		}
		return erros;
	}

	/**
	 * Masters as the other system sends them, written by each import controller's gravar: unit U+sufixo, group codigoBase (subgroup 1,
	 * class 1), expense object 9001, people, suppliers and cost centres codigoBase and codigoBase+1, entry type codigoBase, issue type codigoBase+1,
	 * products codigoBase and codigoBase+1, depots codigoBase and codigoBase+1.
	 */
	protected void cadastrarMestres() {
		// One reception record, typed UNIDADE, is shared by every master kind below.
		RegistroRecepcaoModel r = recepcao(RegistroRecepcaoTipo.UNIDADE);
		String base = ",tempoReposicao:1,tempoHistorico:12,percentualSeguranca:0,categoria:'OUTROS'";
		// Both products point at the group, subgroup and class codes, object 9001 and unit
		// U+sufixo, so those rows come before the products in the list below.
		String camposProduto = ",codigoGrupo:" + codigoBase + ",codigoSubGrupo:1,codigoClasse:1,codigoObjeto:9001,estoqueMinimo:1,estoqueMaximo:10,tempoReposicao:1,"
				+ "tempoHistorico:12,siglaUnidade:'U" + sufixo + "'";
		// Each row holds the controller, its records and then the arguments that only that
		// controller's gravar takes. The rows run in order, so the people exist before the
		// suppliers that name them and the types, products and depots come after the tables they
		// use.
		Object[][] cadastros = {
				{ new UnidadeImportacaoControlador(), json("{unidades:[{sigla:'U" + sufixo + "',nome:'Unidade " + sufixo + "'}]}", UnidadeEnvioVO.class).getUnidades(),
						new UnidadeDAO(conexao), conexao },
				{ new ClassificacaoProdutoImportacaoControlador(), json("{classificacoes:[{codigo:" + codigoBase + ",nome:'G" + sufixo + "',tipo:'GRUPO'" + base
						+ "},{codigo:1,codigoGrupo:" + codigoBase + ",nome:'S" + sufixo + "',tipo:'SUBGRUPO'" + base + "},{codigo:1,codigoSubGrupo:1,codigoGrupo:" + codigoBase
						+ ",nome:'C" + sufixo + "',tipo:'CLASSE'" + base + "}]}", ClassificacaoProdutoEnvioVO.class).getClassificacoes(),
						new ClassificacaoProdutoDAO(conexao), conexao },
				{ new ObjetoDespesaImportacaoControlador(), json("{objetosDespesas:[{codigo:9001,idCategoriaObjetoDespesa:1,idTipoObjetoDespesa:6}]}",
						ObjetoDespesaEnvioVO.class).getObjetosDespesas(), new ObjetoDespesaDAO(conexao), conexao },
				{ new PessoaImportacaoControlador(), json("{pessoas:[{codigo:" + codigoBase + ",tipo:'F',nome:'Pessoa " + sufixo + "'},{codigo:" + (codigoBase + 1)
						+ ",tipo:'F',nome:'Outra " + sufixo + "'}]}", PessoaEnvioVO.class).getPessoas(), new PessoaDAO(conexao), new FornecedorDAO(conexao), conexao },
				{ new FornecedorImportacaoControlador(), json("{fornecedores:[{codigo:" + codigoBase + ",codigoPessoaFornecedor:" + codigoBase + ",nomeFantasia:'F" + sufixo
						+ "'},{codigo:" + (codigoBase + 1) + ",codigoPessoaFornecedor:" + (codigoBase + 1) + ",nomeFantasia:'G" + sufixo + "'}]}", FornecedorEnvioVO.class)
						.getFornecedores(), new FornecedorDAO(conexao), new PessoaDAO(conexao), conexao },
				{ new CentroCustoImportacaoControlador(), json("{centros:[{codigo:" + codigoBase + ",nome:'Centro " + sufixo + "',local:'Sede'},{codigo:" + (codigoBase + 1)
						+ ",nome:'Centro2 " + sufixo + "',local:'Anexo'}]}", CentroCustoEnvioVO.class).getCentros(), new CentroCustoDAO(conexao), conexao },
				{ new TipoMovimentacaoImportacaoControlador(), json("{tiposMovimentacoes:[{codigo:" + codigoBase + ",nome:'Entrada " + sufixo
						+ "',categoria:'COMBUSTIVEL',tipo:'ENTRADA',tipoEntrada:1},{codigo:" + (codigoBase + 1) + ",nome:'Saída " + sufixo + "',categoria:'COMBUSTIVEL',tipo:'SAIDA',tipoSaida:1}]}",
						TipoMovimentacaoEnvioVO.class).getTiposMovimentacoes(), new TipoMovimentacaoDAO(conexao), conexao },
				{ new ProdutoImportacaoControlador(), json("{produtos:[{codigo:" + codigoBase + ",nome:'Produto " + sufixo + "'" + camposProduto + "},{codigo:" + (codigoBase + 1)
						+ ",nome:'Produto2 " + sufixo + "'" + camposProduto + "}]}", ProdutoEnvioVO.class).getProdutos(), conexao },
				{ new DepositoImportacaoControlador(), json("{depositos:[{codigo:" + codigoBase + ",nome:'Dep " + sufixo + "',sigla:'D" + sufixo
						+ "',virtual:'N',ativo:'S'},{codigo:" + (codigoBase + 1) + ",nome:'Dep2 " + sufixo + "',sigla:'E" + sufixo + "',virtual:'N',ativo:'S'}]}",
						DepositoEnvioVO.class).getDepositos(), new DepositoDAO(conexao), conexao } };
		for (Object[] cadastro : cadastros) {
			// Each gravar gets the records, true, the settings and the reception record, followed
			// by the row's extras. For example, the unit row has 4 entries and yields 6 arguments:
			// records, true, configuracao, r, UnidadeDAO, conexao.
			Object[] argumentos = new Object[cadastro.length + 2];
			argumentos[0] = cadastro[1];
			argumentos[1] = true;
			argumentos[2] = configuracao;
			argumentos[3] = r;
			System.arraycopy(cadastro, 2, argumentos, 4, cadastro.length - 2);
			// Validation is skipped because every validator returns null, so all records reach
			// gravar.
			List<RespostaSimplificadaVO> erros = importar((List<?>) cadastro[1], x -> null, x -> null, l -> chamar(cadastro[0], "gravar", argumentos));
			// Any record that gravar reports as failed stops the setup, with the messages as the
			// exception text.
			if (!erros.isEmpty()) {
				throw new IllegalStateException(mensagens(erros));
			}
		}
	}

	/**
	 * The test strings use unquoted keys and single-quoted values, and they are parsed by the same
	 * handler the controllers use.
	 */
	protected static <T> T json(String json, Class<T> classe) {
		return TratadorJson.tratarJson(json, classe);
	}

	protected static String mensagens(List<RespostaSimplificadaVO> erros) {
		StringBuilder texto = new StringBuilder();
		// Each error becomes "codigo: mensagem" followed by a newline. An empty list gives "".
		erros.forEach(e -> texto.append(e.getCodigo()).append(": ").append(e.getMensagem()).append('\n'));
		return texto.toString();
	}
}
