package br.com.seltebex.dao.teste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.StandardBasicTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.dao.log.LogInstanciador;
import br.com.seltebex.dao.teste.ItemTesteModel.Situacao;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.dao.interfaces.TipoDeLog;
import br.com.seltebex.utils.dao.interfaces.UsuarioLogado;

/** Conexao against the real PostgreSQL, on a scratch database with the tests' own tables. */
class ConexaoTest {

	private static final UUID ID_USUARIO = UUID.randomUUID();
	private static final UsuarioLogado USUARIO = new UsuarioLogado() {
		public UUID getIdUsuario() { return ID_USUARIO; }
		public String getCpf() { return "Sem CPF"; }
	};
	private static ConfiguracaoDTO configuracao;

	@BeforeAll
	static void criarBanco() throws Exception {
		configuracao = new ConfiguracaoFactory().lerConfigProperties();
		String url = configuracao.getBdUrl();
		String banco = url.substring(url.lastIndexOf('/') + 1);
		try (Connection c = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1) + "postgres", configuracao.getBdUsuario(), configuracao.getBdSenha());
				Statement s = c.createStatement()) {
			if (!s.executeQuery("SELECT 1 FROM pg_database WHERE datname = '" + banco + "'").next()) {
				s.execute("CREATE DATABASE " + banco);
			}
		}
		LogInstanciador.setClasseLog(LogTesteModel.class);
		LogInstanciador.setClasseLogCampo(LogCampoTesteModel.class);
	}

	@BeforeEach
	void criarTabelas() throws Exception {
		executar("DROP TABLE IF EXISTS LOGCAMPO, LOG, ITEMTESTE",
				"CREATE TABLE ITEMTESTE (IDITEM VARCHAR(36) PRIMARY KEY, NOME VARCHAR(100) NOT NULL, CODIGO INTEGER, SITUACAO VARCHAR(10),"
						+ " DATACRIACAO TIMESTAMP NOT NULL, DATAATUALIZACAO TIMESTAMP NOT NULL, IDUSUARIOCRIADOR VARCHAR(36) NOT NULL, IDUSUARIOATUALIZADOR VARCHAR(36) NOT NULL)",
				"CREATE TABLE LOG (IDLOG VARCHAR(36) PRIMARY KEY, IDUSUARIO VARCHAR(36) NOT NULL, DATA TIMESTAMP NOT NULL, ACAO INTEGER NOT NULL,"
						+ " NOMETABELA VARCHAR(255) NOT NULL, VALORCHAVEPRIMARIA VARCHAR(255) NOT NULL, IP VARCHAR(50))",
				"CREATE TABLE LOGCAMPO (IDLOGCAMPO VARCHAR(36) PRIMARY KEY, IDLOG VARCHAR(36) NOT NULL REFERENCES LOG, NOMECAMPO VARCHAR(50) NOT NULL,"
						+ " VALORANTERIOR VARCHAR(255), VALORNOVO VARCHAR(255))");
	}

	private static void executar(String... comandos) throws Exception {
		try (Connection c = DriverManager.getConnection(configuracao.getBdUrl(), configuracao.getBdUsuario(), configuracao.getBdSenha());
				Statement s = c.createStatement()) {
			for (String comando : comandos) {
				s.execute(comando);
			}
		}
	}

	private static ItemTesteModel item(String nome, int codigo, Situacao situacao) {
		ItemTesteModel item = new ItemTesteModel();
		item.setNome(nome);
		item.setCodigo(codigo);
		item.setSituacao(situacao);
		return item;
	}

	private static ConsultaComParametros consulta(String texto, Object... nomesEValores) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(texto);
		for (int i = 0; i < nomesEValores.length; i += 2) {
			consulta.adicionarParametro((String) nomesEValores[i], nomesEValores[i + 1]);
		}
		return consulta;
	}

	@Test
	void consultasHqlPaginadasENativasComParametrosNomeados() {
		try (Conexao conexao = new Conexao(USUARIO)) {
			conexao.beginTransaction();
			for (int codigo = 1; codigo <= 5; codigo++) {
				conexao.inserir(item("Item " + codigo, codigo, codigo == 3 ? Situacao.INATIVO : Situacao.ATIVO));
			}
			conexao.commitTransaction();
		}
		try (Conexao conexao = new Conexao(USUARIO)) {
			ConsultaComParametros filtro = consulta("FROM ItemTesteModel item WHERE situacao = :situacao AND idUsuarioCriador = :idUsuario ",
					"situacao", Situacao.ATIVO, "idUsuario", ID_USUARIO);
			ConsultaComParametros contador = consulta(" SELECT COUNT(item) ");
			contador.concatenar(filtro);
			assertEquals(4L, (Long) conexao.buscarResultadoUnico(contador));

			ConsultaComParametros pagina = consulta(" SELECT item ");
			pagina.concatenar(filtro);
			pagina.concatenar(" ORDER BY codigo");
			List<ItemTesteModel> segunda = conexao.buscarPaginada(pagina, 2, 2);
			assertEquals(List.of(4, 5), segunda.stream().map(ItemTesteModel::getCodigo).collect(Collectors.toList()));
			assertEquals(4, conexao.buscarPaginada(pagina, null, null).size());

			List<Integer> codigos = List.of(1, 3, 9);
			assertEquals(2L, (Long) conexao.buscarResultadoUnico(consulta("SELECT COUNT(*) FROM ItemTesteModel WHERE codigo IN (:codigos)", "codigos", codigos)));
			assertNull(conexao.buscarResultadoUnico(consulta("FROM ItemTesteModel WHERE codigo = :codigo", "codigo", 99)));
			assertEquals(5, (Integer) conexao.buscarPrimeiroResultado(consulta("SELECT codigo FROM ItemTesteModel ORDER BY codigo DESC")));

			ConsultaComParametros nativa = consulta("SELECT nome, codigo FROM itemteste WHERE idusuariocriador = :idUsuario"
					+ " AND (CAST(:ate AS timestamp) IS NULL OR datacriacao <= :ate) ORDER BY codigo",
					"idUsuario", ID_USUARIO.toString(), "ate", new TypedParameterValue(StandardBasicTypes.TIMESTAMP, null), "naoUsado", 1);
			List<Object[]> linhas = conexao.buscarPaginadaSqlNativo(nativa, 2, 3);
			assertEquals(List.of("Item 4", "Item 5"), linhas.stream().map(linha -> linha[0]).collect(Collectors.toList()));
			assertEquals(BigInteger.valueOf(5), conexao.buscarResultadoUnicoNativo(consulta("SELECT COUNT(*) FROM itemteste WHERE idusuariocriador = :id", "id", ID_USUARIO.toString())));
		}
	}

	@Test
	void transacaoDesfeitaNaoGravaNemAoFecharSemConfirmar() {
		UUID idDesfeito;
		UUID idSemConfirmar;
		try (Conexao conexao = new Conexao(USUARIO)) {
			conexao.beginTransaction();
			idDesfeito = conexao.inserir(item("Desfeito", 1, Situacao.ATIVO)).getIdItem();
			assertNotNull(conexao.buscar(ItemTesteModel.class, idDesfeito));
			conexao.rollbackTransaction();
			conexao.rollbackTransaction();
			conexao.beginTransaction();
			idSemConfirmar = conexao.inserir(item("Sem confirmar", 2, Situacao.ATIVO)).getIdItem();
		}
		try (Conexao conexao = new Conexao(USUARIO)) {
			assertNull(conexao.buscar(ItemTesteModel.class, idDesfeito));
			assertNull(conexao.buscar(ItemTesteModel.class, idSemConfirmar));
			assertEquals(0L, (Long) conexao.buscarResultadoUnico(consulta("SELECT COUNT(*) FROM LogTesteModel")));
		}
	}

	@Test
	void inserirAtualizarEExcluirGravamColunasDeAuditoriaELog() {
		UUID id;
		try (Conexao conexao = new Conexao(USUARIO)) {
			conexao.beginTransaction();
			ItemTesteModel item = conexao.inserir(item("Caneta", 7, Situacao.ATIVO));
			conexao.commitTransaction();
			id = item.getIdItem();
			assertEquals(ID_USUARIO, item.getIdUsuarioCriador());
			assertNotNull(item.getDataCriacao());
		}
		try (Conexao conexao = new Conexao(USUARIO)) {
			ItemTesteModel item = conexao.buscar(ItemTesteModel.class, id);
			item.setNome("Caneta azul");
			conexao.beginTransaction();
			conexao.atualizar(item);
			conexao.commitTransaction();
		}
		ItemTesteModel clone = new ItemTesteModel();
		try (Conexao conexao = new Conexao(USUARIO)) {
			ItemTesteModel gravado = conexao.buscar(ItemTesteModel.class, id);
			clone.setIdItem(id);
			clone.setNome(gravado.getNome());
			clone.setCodigo(8);
			clone.setSituacao(gravado.getSituacao());
			conexao.beginTransaction();
			conexao.atualizar(clone);
			conexao.excluir(gravado);
			conexao.commitTransaction();
		}
		try (Conexao conexao = new Conexao(USUARIO)) {
			List<LogTesteModel> logs = conexao.buscar(consulta("FROM LogTesteModel log WHERE idUsuario = :idUsuario AND valorChavePrimaria = :chave ORDER BY data, acao",
					"idUsuario", ID_USUARIO, "chave", id.toString()));
			assertEquals(List.of(TipoDeLog.INSERCAO, TipoDeLog.ALTERACAO, TipoDeLog.ALTERACAO, TipoDeLog.EXCLUSAO),
					logs.stream().map(LogTesteModel::getAcao).collect(Collectors.toList()));
			assertEquals("ITEMTESTE", logs.get(0).getNomeTabela());
			assertEquals(Map.of("nome", "null>Caneta", "situacao", "null>ATIVO"), campos(logs.get(0), "nome", "situacao"));
			assertEquals(Map.of("nome", "Caneta>Caneta azul"), campos(logs.get(1), "nome", "codigo", "situacao", "idUsuarioCriador"));
			assertEquals(Map.of("codigo", "7>8"), campos(logs.get(2), "nome", "codigo", "situacao"));
			assertEquals(Map.of("codigo", "8>null"), campos(logs.get(3), "codigo"));
		}
	}

	/** The given fields of a log, each as "old value>new value". */
	private static Map<String, String> campos(LogTesteModel log, String... nomes) {
		return log.getCampos().stream().filter(campo -> List.of(nomes).contains(campo.getNomeCampo()))
				.collect(Collectors.toMap(LogCampoTesteModel::getNomeCampo, campo -> campo.getValorAnterior() + ">" + campo.getValorNovo()));
	}
}
