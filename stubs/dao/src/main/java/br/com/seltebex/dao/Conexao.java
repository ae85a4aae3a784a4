/*
 * Stand-in for the maker's data-access library (br.com.seltebex.dao), written from its callers.
 * One Hibernate Session per instance, from one SessionFactory per database for the whole process
 * (the main database, or the second one when the flag is true), built from config.properties and the
 * @Entity classes under br.com.seltebex. Writes fill the audit columns of EntidadeComLog entities and
 * record LOG/LOGCAMPO rows through the classes given to LogInstanciador, in the same transaction.
 */
package br.com.seltebex.dao;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.query.Query;
import org.hibernate.resource.transaction.spi.TransactionStatus;
import org.hibernate.type.Type;

import br.com.seltebex.dao.log.LogInstanciador;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;
import br.com.seltebex.utils.dao.interfaces.ILog;
import br.com.seltebex.utils.dao.interfaces.ILogCampo;
import br.com.seltebex.utils.dao.interfaces.TipoDeLog;
import br.com.seltebex.utils.dao.interfaces.UsuarioLogado;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceException;
import jakarta.persistence.RollbackException;

public class Conexao implements AutoCloseable {

	private static final Logger LOGGER = Logger.getLogger(Conexao.class.getName());
	private static final Map<Boolean, SessionFactory> FABRICAS = new HashMap<>();
	private static final int REGISTROS_POR_PAGINA_PADRAO = 10;

	private final UUID idUsuario;
	private final Session sessao;

	public Conexao(UsuarioLogado usuario) {
		this(usuario, false);
	}

	/** segundoBanco = true opens the second database of config.properties (bdUrl2 ...). */
	public Conexao(UsuarioLogado usuario, Boolean segundoBanco) {
		this.idUsuario = usuario == null ? null : usuario.getIdUsuario();
		this.sessao = fabrica(Boolean.TRUE.equals(segundoBanco)).openSession();
		this.sessao.setHibernateFlushMode(FlushMode.COMMIT);
	}

	private static synchronized SessionFactory fabrica(boolean segundoBanco) {
		SessionFactory fabrica = FABRICAS.get(segundoBanco);
		if (fabrica == null) {
			fabrica = criarFabrica(new ConfiguracaoFactory().lerConfigProperties(), segundoBanco);
			FABRICAS.put(segundoBanco, fabrica);
		}
		return fabrica;
	}

	private static SessionFactory criarFabrica(ConfiguracaoDTO configuracao, boolean segundoBanco) {
		String url = segundoBanco ? configuracao.getBdUrl2() : configuracao.getBdUrl();
		if (url == null || url.isBlank()) {
			throw new IllegalStateException("O parâmetro '" + (segundoBanco ? "bdUrl2" : "bdUrl")
					+ "' não foi preenchido no 'config.properties'");
		}
		Configuration cfg = new Configuration();
		cfg.setProperty(AvailableSettings.URL, url);
		definir(cfg, AvailableSettings.USER, segundoBanco ? configuracao.getBdUsuario2() : configuracao.getBdUsuario());
		definir(cfg, AvailableSettings.PASS, segundoBanco ? configuracao.getBdSenha2() : configuracao.getBdSenha());
		cfg.setProperty(AvailableSettings.DRIVER, segundoBanco ? configuracao.hibernateDriver2() : configuracao.hibernateDriver());
		cfg.setProperty(AvailableSettings.DIALECT, segundoBanco ? configuracao.hibernateDialect2() : configuracao.hibernateDialect());
		cfg.setProperty(AvailableSettings.HBM2DDL_AUTO, "none");
		String pool = configuracao.getPoolConexao();
		if (pool != null && pool.trim().matches("[0-9]+")) {
			cfg.setProperty(AvailableSettings.POOL_SIZE, pool.trim());
		}
		ClassLoader carregador = Thread.currentThread().getContextClassLoader();
		for (Class<?> entidade : ClassesDeEntidade.encontrar(carregador != null ? carregador : Conexao.class.getClassLoader())) {
			cfg.addAnnotatedClass(entidade);
		}
		return cfg.buildSessionFactory();
	}

	private static void definir(Configuration cfg, String chave, String valor) {
		if (valor != null) {
			cfg.setProperty(chave, valor);
		}
	}

	// ---------------------------------------------------------------- transactions

	public void beginTransaction() {
		sessao.beginTransaction();
	}

	public void commitTransaction() {
		try {
			sessao.getTransaction().commit();
		} catch (RollbackException e) {
			if (e.getCause() instanceof PersistenceException causa) {
				throw causa;
			}
			throw e;
		}
	}

	/** Rolls back when a transaction can be rolled back, and forgets the entities of the failed work. */
	public void rollbackTransaction() {
		if (sessao.getTransaction().getStatus().canRollback()) {
			sessao.getTransaction().rollback();
		}
		sessao.clear();
	}

	/** Rolls back a transaction still open, then closes the session. */
	@Override
	public void close() {
		if (!sessao.isOpen()) {
			return;
		}
		try {
			TransactionStatus situacao = sessao.getTransaction().getStatus();
			if (situacao.canRollback()) {
				sessao.getTransaction().rollback();
			}
		} catch (RuntimeException e) {
			LOGGER.warning("Falha ao desfazer a transação ao fechar a conexão: " + e.getMessage());
		} finally {
			sessao.close();
		}
	}

	// ---------------------------------------------------------------- writes

	/** Persists the instance itself (the generated id is set on it) and flushes. */
	public <T> T inserir(T entidade) {
		if (entidade instanceof EntidadeComLog comLog) {
			preencherAuditoria(comLog);
		}
		sessao.persist(entidade);
		sessao.flush();
		registrarLog(TipoDeLog.INSERCAO, entidade, null);
		return entidade;
	}

	/** Merges the instance (new, detached or managed) and flushes; returns the managed instance. */
	public <T> T atualizar(T entidade) {
		Map<String, String> anterior = null;
		if (entidade instanceof EntidadeComLog comLog) {
			anterior = estadoGravado(entidade);
			preencherAuditoria(comLog);
		}
		@SuppressWarnings("unchecked")
		T gerenciada = (T) sessao.merge(entidade);
		sessao.flush();
		registrarLog(anterior == null ? TipoDeLog.INSERCAO : TipoDeLog.ALTERACAO, gerenciada, anterior);
		return gerenciada;
	}

	/** Removes the instance; the delete waits for the commit (or the next write), so a cascade that reaches it later in the same work skips it. */
	public void excluir(Object entidade) {
		Object alvo = entidade;
		if (!sessao.contains(entidade)) {
			Object gerenciada = buscarGerenciada(entidade);
			alvo = gerenciada != null ? gerenciada : entidade;
		}
		Map<String, String> anterior = alvo instanceof EntidadeComLog ? estadoGravado(alvo) : null;
		sessao.remove(alvo);
		registrarLog(TipoDeLog.EXCLUSAO, alvo, anterior);
	}

	// ---------------------------------------------------------------- HQL reads

	public <T> T buscar(Class<T> classe, Object id) {
		return id == null ? null : sessao.find(classe, id);
	}

	@SuppressWarnings("rawtypes")
	public List buscar(ConsultaComParametros consulta) {
		return consulta(consulta).list();
	}

	@SuppressWarnings("rawtypes")
	public List buscarPaginada(ConsultaComParametros consulta, Integer pagina, Integer registrosPorPagina) {
		return paginar(consulta(consulta), pagina, registrosPorPagina).list();
	}

	/** The only row, or null when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T buscarResultadoUnico(ConsultaComParametros consulta) {
		return (T) consulta(consulta).uniqueResult();
	}

	/** The first row, or null when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T buscarPrimeiroResultado(ConsultaComParametros consulta) {
		List<?> lista = consulta(consulta).setMaxResults(1).list();
		return lista.isEmpty() ? null : (T) lista.get(0);
	}

	public <T> List<T> listar(Class<T> classe) {
		return sessao.createQuery("FROM " + classe.getName(), classe).list();
	}

	// ---------------------------------------------------------------- native SQL reads

	@SuppressWarnings("rawtypes")
	public List buscarSqlNativo(ConsultaComParametros consulta) {
		return consultaNativa(consulta).list();
	}

	@SuppressWarnings("unchecked")
	public <T> T buscarResultadoUnicoNativo(ConsultaComParametros consulta) {
		return (T) consultaNativa(consulta).uniqueResult();
	}

	@SuppressWarnings("rawtypes")
	public List buscarPaginadaSqlNativo(ConsultaComParametros consulta, Integer pagina, Integer registrosPorPagina) {
		return paginar(consultaNativa(consulta), pagina, registrosPorPagina).list();
	}

	public EntityManager getEntityManager() {
		return sessao;
	}

	public void clearEntityManager() {
		sessao.clear();
	}

	private Query<?> consulta(ConsultaComParametros consulta) {
		return vincular(sessao.createQuery(consulta.getConsulta()), consulta);
	}

	private Query<?> consultaNativa(ConsultaComParametros consulta) {
		return vincular(sessao.createNativeQuery(consulta.getConsulta()), consulta);
	}

	/** Binds the parameters that the text names; a collection binds as a list for IN. */
	private static Query<?> vincular(Query<?> query, ConsultaComParametros consulta) {
		Set<String> nomes = query.getParameterMetadata().getNamedParameterNames();
		consulta.getParametros().forEach((nome, valor) -> {
			if (nomes.contains(nome)) {
				query.setParameter(nome, valor);
			}
		});
		return query;
	}

	/** Pages are numbered from 1; a missing page is the first and a missing size is 10. */
	private static Query<?> paginar(Query<?> query, Integer pagina, Integer registrosPorPagina) {
		int tamanho = registrosPorPagina == null || registrosPorPagina <= 0 ? REGISTROS_POR_PAGINA_PADRAO : registrosPorPagina;
		int numero = pagina == null || pagina < 1 ? 1 : pagina;
		query.setFirstResult((numero - 1) * tamanho);
		query.setMaxResults(tamanho);
		return query;
	}

	// ---------------------------------------------------------------- audit log

	private void preencherAuditoria(EntidadeComLog entidade) {
		Timestamp agora = new Timestamp(System.currentTimeMillis());
		if (entidade.getIdUsuarioCriador() == null) {
			entidade.setIdUsuarioCriador(idUsuario);
		}
		if (entidade.getDataCriacao() == null) {
			entidade.setDataCriacao(agora);
		}
		entidade.setIdUsuarioAtualizador(idUsuario);
		entidade.setDataAtualizacao(agora);
	}

	private SessionImplementor implementador() {
		return (SessionImplementor) sessao;
	}

	private EntityPersister persistidor(Object entidade) {
		return implementador().getEntityPersister(null, entidade);
	}

	/** The managed instance with the same id as the one given, read from the database if needed. */
	private Object buscarGerenciada(Object entidade) {
		EntityPersister persistidor = persistidor(entidade);
		Serializable id = persistidor.getIdentifier(entidade, implementador());
		if (id == null) {
			return null;
		}
		Object gerenciada = implementador().getPersistenceContext().getEntity(implementador().generateEntityKey(id, persistidor));
		if (gerenciada == null) {
			gerenciada = sessao.get(persistidor.getEntityName(), id);
		}
		if (gerenciada instanceof HibernateProxy proxy) {
			gerenciada = proxy.getHibernateLazyInitializer().getImplementation();
		}
		return gerenciada;
	}

	/** The values as last read from or written to the database, or null for a row not yet stored. */
	private Map<String, String> estadoGravado(Object entidade) {
		Object gerenciada = sessao.contains(entidade) ? entidade : buscarGerenciada(entidade);
		EntityEntry entrada = gerenciada == null ? null : implementador().getPersistenceContext().getEntry(gerenciada);
		if (entrada == null || entrada.getLoadedState() == null) {
			return null;
		}
		return estado(entrada.getPersister(), entrada.getLoadedState());
	}

	/** Property name to value as text; collections and binary values are left out. */
	private Map<String, String> estado(EntityPersister persistidor, Object[] valores) {
		Map<String, String> estado = new LinkedHashMap<>();
		String[] nomes = persistidor.getPropertyNames();
		Type[] tipos = persistidor.getPropertyTypes();
		for (int i = 0; i < nomes.length; i++) {
			if (tipos[i].isCollectionType() || valores[i] instanceof byte[]) {
				continue;
			}
			estado.put(nomes[i], texto(tipos[i], valores[i]));
		}
		return estado;
	}

	private String texto(Type tipo, Object valor) {
		if (valor == null) {
			return null;
		}
		if (tipo.isEntityType()) {
			Object id = valor instanceof HibernateProxy proxy ? proxy.getHibernateLazyInitializer().getIdentifier()
					: persistidor(valor).getIdentifier(valor, implementador());
			return id == null ? null : id.toString();
		}
		return valor instanceof Enum<?> constante ? constante.name() : valor.toString();
	}

	private void registrarLog(TipoDeLog acao, Object entidade, Map<String, String> anterior) {
		if (!(entidade instanceof EntidadeComLog)) {
			return;
		}
		ILog log = LogInstanciador.novoLog();
		if (log == null) {
			LOGGER.warning("Classe de log não definida em LogInstanciador: a gravação de " + entidade.getClass().getSimpleName() + " ficou sem log.");
			return;
		}
		EntityPersister persistidor = persistidor(entidade);
		Map<String, String> novo = acao == TipoDeLog.EXCLUSAO ? Map.of() : estado(persistidor, persistidor.getPropertyValues(entidade));
		log.setIdUsuario(idUsuario);
		log.setData(new Timestamp(System.currentTimeMillis()));
		log.setAcao(acao);
		log.setNomeTabela(persistidor instanceof AbstractEntityPersister tabela ? tabela.getTableName() : persistidor.getEntityName());
		log.setValorChavePrimaria(String.valueOf(persistidor.getIdentifier(entidade, implementador())));
		sessao.persist(log);
		Set<String> campos = new LinkedHashSet<>(novo.keySet());
		if (anterior != null) {
			campos.addAll(anterior.keySet());
		}
		for (String campo : campos) {
			String valorAnterior = anterior == null ? null : anterior.get(campo);
			String valorNovo = novo.get(campo);
			if (Objects.equals(valorAnterior, valorNovo)) {
				continue;
			}
			ILogCampo logCampo = LogInstanciador.novoLogCampo();
			if (logCampo == null) {
				break;
			}
			logCampo.setLog(log);
			logCampo.setNomeCampo(cortar(campo, 50));
			logCampo.setValorAnterior(cortar(valorAnterior, 255));
			logCampo.setValorNovo(cortar(valorNovo, 255));
			sessao.persist(logCampo);
		}
		if (acao != TipoDeLog.EXCLUSAO) {
			sessao.flush();
		}
	}

	private static String cortar(String valor, int tamanho) {
		return valor == null || valor.length() <= tamanho ? valor : valor.substring(0, tamanho);
	}
}
