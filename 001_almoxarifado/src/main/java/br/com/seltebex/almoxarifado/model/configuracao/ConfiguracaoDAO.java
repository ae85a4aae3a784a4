/*
 * Reads and writes per-client configuration data through a caller-supplied Conexao:
 * ConfiguracaoModel, LinkModel, IntegracaoModel, BrasaoModel, transmission error records and web
 * parameters. Lookups build entity-query text and named parameters in a ConsultaComParametros,
 * then hand it to the connection for a single result, a list or a page. Each gravar overload
 * inserts when the entity's id is null and updates otherwise, returning what the connection gives
 * back.
 */
package br.com.seltebex.almoxarifado.model.configuracao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoStatus;
import br.com.seltebex.almoxarifado.model.web.WebParametroModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ConfiguracaoDAO {

    /**
     * Every query, insert, update and delete in this class goes through this one connection.
     */
    private Conexao conexao;

    public ConfiguracaoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * The result is fetched as a single value and cast, so at most one configuration per access
     * key is expected.
     */
    public ConfiguracaoModel buscarConfiguracaoPorChaveAcesso(UUID chaveAcesso) {
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	consulta.concatenar("SELECT configuracao ");
    	consulta.concatenar("FROM ConfiguracaoModel configuracao ");
    	consulta.concatenar("WHERE configuracao.chaveAcesso = :chaveAcesso ");
    	consulta.adicionarParametro("chaveAcesso", chaveAcesso);
    	return (ConfiguracaoModel)conexao.buscarResultadoUnico(consulta);
    }

    public ConfiguracaoModel buscarConfiguracaoPorIdCliente(UUID idCliente) {
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	consulta.concatenar("SELECT configuracao ");
    	consulta.concatenar("FROM ConfiguracaoModel configuracao ");
    	consulta.concatenar("WHERE configuracao.idCliente = :idCliente ");
    	consulta.adicionarParametro("idCliente", idCliente);
    	return (ConfiguracaoModel)conexao.buscarResultadoUnico(consulta);
    }

    /**
     * A new ConfiguracaoModel with idConfiguracao still null is inserted; once it has an id, the
     * same call updates it. Callers should keep the returned instance.
     */
    public ConfiguracaoModel gravar(ConfiguracaoModel configuracao) {
    	if(configuracao.getIdConfiguracao() == null) {
    		return (ConfiguracaoModel)conexao.inserir(configuracao);
    	} else {
    		return (ConfiguracaoModel)conexao.atualizar(configuracao);
    	}
    }

    /**
     * DISTINCT reports a client only once even if several configurations carry its id.
     */
    public Collection<UUID> listarTodosIdClientes() {
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	consulta.concatenar("SELECT DISTINCT configuracao.idCliente ");
    	consulta.concatenar("FROM ConfiguracaoModel configuracao ");

    	return conexao.buscar(consulta);
    }

    /**
     * The query selects whole ConfiguracaoModel entities, not ids, with DISTINCT applied to the
     * entities.
     */
    public List<ConfiguracaoModel> listarTodosIdClientesComoLista() {
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	consulta.concatenar("SELECT DISTINCT configuracao ");
    	consulta.concatenar("FROM ConfiguracaoModel configuracao ");

    	return conexao.buscar(consulta);
    }

    /**
     * Links come back in ascending ordem for the client.
     */
    public List<LinkModel> buscarLinkPorIdCliente(UUID idCliente) {
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	consulta.concatenar("SELECT link ");
    	consulta.concatenar("FROM LinkModel link ");
    	consulta.concatenar("WHERE link.idCliente = :idCliente ");
    	consulta.concatenar("ORDER BY link.ordem ");
    	consulta.adicionarParametro("idCliente", idCliente);
    	return conexao.buscar(consulta);
    }

    public LinkModel gravar(LinkModel link) {
    	if(link.getIdLink() == null) {
    		return (LinkModel)conexao.inserir(link);
    	} else {
    		return (LinkModel)conexao.atualizar(link);
    	}
    }

    public void apagar(LinkModel link) {
    	conexao.excluir(link);
    }

    /**
     * Looks up by primary key through the entity class rather than through a query.
     */
    public LinkModel buscar(UUID idLink) {
    	return (LinkModel)conexao.buscar(LinkModel.class, idLink);
    }

    public List<IntegracaoModel> buscarIntegracaoPorIdCliente(UUID idCliente) {
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	consulta.concatenar("SELECT integracao ");
    	consulta.concatenar("FROM IntegracaoModel integracao ");
    	consulta.concatenar("WHERE integracao.idCliente = :idCliente ");
    	consulta.adicionarParametro("idCliente", idCliente);
    	return conexao.buscar(consulta);
    }

    public IntegracaoModel gravar(IntegracaoModel integracao) {
    	if(integracao.getIdIntegracao() == null) {
    		return (IntegracaoModel)conexao.inserir(integracao);
    	} else {
    		return (IntegracaoModel)conexao.atualizar(integracao);
    	}
    }

    public void apagar(IntegracaoModel integracao){
    	conexao.excluir(integracao);
    }

    public IntegracaoModel buscarIntegracao(UUID idIntegracao){
    	return (IntegracaoModel)conexao.buscar(IntegracaoModel.class, idIntegracao);
    }

    /**
     * Only integrations whose ativo is SimNao.S match, so an inactive integration with the same
     * client and name yields no result.
     */
    public IntegracaoModel buscarIntegracaoPorIdClienteENome(UUID idCliente, Integracoes nome){
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	consulta.concatenar("SELECT integracao ");
    	consulta.concatenar("FROM IntegracaoModel integracao ");
    	consulta.concatenar("WHERE integracao.idCliente = :idCliente ");
    	consulta.adicionarParametro("idCliente", idCliente);
    	consulta.concatenar("AND integracao.nome = :nome ");
    	consulta.adicionarParametro("nome", nome);
    	consulta.concatenar("AND integracao.ativo = :ativo ");
    	consulta.adicionarParametro("ativo", SimNao.S);

    	return (IntegracaoModel)conexao.buscarResultadoUnico(consulta);
    }

    /**
     * The FROM/WHERE fragment is built once and reused by both the count query and the page query,
     * so the total and the rows always use the same filter. For example, with 45 error records and
     * 20 per page, the Pagina holds up to 20 rows and a total of 45.
     */
    public Pagina<RegistroTransmissaoModel> listarRegistroTransmissaoDeErro(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina) {
    	ConsultaComParametros consulta = new ConsultaComParametros();
    	// Each fragment carries its own surrounding spaces, so the joined text keeps words apart
    	// when it is prefixed with SELECT or followed by ORDER BY.
    	consulta.concatenar(" FROM RegistroTransmissaoModel registro ");
    	consulta.concatenar(" WHERE registro.idCliente = :idCliente ");
    	consulta.adicionarParametro("idCliente", idCliente);
    	consulta.concatenar(" AND registro.status = :status ");
    	consulta.adicionarParametro("status", RegistroTransmissaoStatus.ERRO);

    	ConsultaComParametros contador = new ConsultaComParametros();
    	contador.concatenar(" SELECT COUNT(DISTINCT registro) ");
    	contador.concatenar(consulta);

    	// COUNT yields a Long, which is why the single result is cast to Long.
    	Long numeroRegistros = (Long)conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT registro ");
        consultaPaginada.concatenar(consulta);
        // Sorting is added only to the page query; the count needs none. The newest records come
        // first.
        consultaPaginada.concatenar(" ORDER BY registro.data DESC ");

        List<RegistroTransmissaoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<>(listaConsulta, numeroRegistros);
    }

	public BrasaoModel gravar(BrasaoModel brasaoModel) {
		if (brasaoModel.getIdBrasao() == null) {
			return (BrasaoModel)conexao.inserir(brasaoModel);
		} else {
			return (BrasaoModel)conexao.atualizar(brasaoModel);
		}
	}

	/**
	 * The result is fetched as a single value, so one BrasaoModel per client is expected.
	 */
	public BrasaoModel buscarBrasaoPorIdCliente(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT brasaoModel FROM ");
		consulta.concatenar("BrasaoModel brasaoModel ");
		consulta.concatenar("WHERE idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		return (BrasaoModel)conexao.buscarResultadoUnico(consulta);
	}

	/**
	 * Web parameters are matched by name alone, with no client filter.
	 */
	public WebParametroModel buscarWebParametroScpPorNomeParametro(String nome) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT webParametroScp FROM ");
		consulta.concatenar("WebParametroModel webParametroScp ");
		consulta.concatenar("WHERE webParametroScp.nome = :nome ");
		consulta.adicionarParametro("nome", nome);
		return (WebParametroModel)conexao.buscarResultadoUnico(consulta);
	}
}
