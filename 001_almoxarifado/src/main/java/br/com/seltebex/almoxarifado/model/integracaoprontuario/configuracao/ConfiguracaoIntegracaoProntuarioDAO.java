/*
 * Stores, deletes and looks up integration settings records through one shared Conexao. gravar
 * chooses between insert and update, and apagar deletes. The three finder methods build a query by
 * joining fragments in ConsultaComParametros, bind named values, and ask the connection for a
 * single result. Every call goes through the Conexao given at construction, so the caller controls
 * its lifetime and any transaction around these calls.
 */
package br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.UUID;

public class ConfiguracaoIntegracaoProntuarioDAO {

    /**
     * The single connection used by every operation; it is assigned only in the constructor.
     */
    private Conexao conexao;

    public ConfiguracaoIntegracaoProntuarioDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Responsável por gravar as entidades configuracaointegracaoprontuario no banco de dados.
     * @param configuracao a entidade configuracaointegracaoprontuario.
     * @return configuracaointegracaoprontuario a entidade persistida no banco de dados.
     */
    public ConfiguracaoIntegracaoProntuarioModel gravar(ConfiguracaoIntegracaoProntuarioModel configuracao) {
        // A null identifier marks a record that has not been stored yet, because the model
        // generates its UUID on insert; a record that already has one is updated instead.
        if (configuracao.getIdConfiguracaoIntegracaoProntuario() == null) {
            return (ConfiguracaoIntegracaoProntuarioModel) conexao.inserir(configuracao);
        } else {
            // Both branches cast the result, which assumes Conexao returns the same entity type it
            // received; any other type raises ClassCastException.
            return (ConfiguracaoIntegracaoProntuarioModel) conexao.atualizar(configuracao);
        }
    }

    /**
     * Responsável por excluir uma entidade configuracaointegracaoprontuario do banco de dados.
     * @param configuracao a entidade configuracaointegracaoprontuario.
     */
    public void apagar(ConfiguracaoIntegracaoProntuarioModel configuracao) {
        conexao.excluir(configuracao);
    }
    
    /**
     * Responsável por procurar uma configuração de integração de prontuário conforme o identificador do cliente.
     * @param idCliente O identificador do cliente.
     * @return A configuração de integração com o prontuário.
     */
    public ConfiguracaoIntegracaoProntuarioModel buscarConfiguracaoIntegracaoProntuarioPorIdCliente(UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        // Each fragment ends with a space so the joined keywords stay separate. The query uses the
        // entity class and its field names, not the table columns.
        consulta.concatenar("SELECT configuracao ");
        consulta.concatenar("FROM ConfiguracaoIntegracaoProntuarioModel configuracao ");
        consulta.concatenar("WHERE configuracao.idCliente = :idCliente ");
        // The value is bound by name to the :idCliente placeholder instead of being written into
        // the query text.
        consulta.adicionarParametro("idCliente", idCliente);

        // A single result is requested, so this lookup expects at most one settings record per
        // client.
        return (ConfiguracaoIntegracaoProntuarioModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Método responsável por buscar uma configuração de integração de prontuário através do seu identificador.
     * @param idConfiguracao O identificador da configuração de integração de prontuário.
     * @return A configuração de integração de prontuário.
     */
    public ConfiguracaoIntegracaoProntuarioModel buscarConfiguracaoIntegracaoProntuarioPorIdConfiguracao(UUID idConfiguracao) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT configuracao ");
        consulta.concatenar("FROM ConfiguracaoIntegracaoProntuarioModel configuracao ");
        // This filters on the primary key, so at most one row can match.
        consulta.concatenar("WHERE configuracao.idConfiguracaoIntegracaoProntuario = :idConfiguracao ");
        consulta.adicionarParametro("idConfiguracao", idConfiguracao);

        return (ConfiguracaoIntegracaoProntuarioModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Método responsável por buscar uma configuração de integração de prontuário através do seu identificador e do seu cliente.
     * @param idCliente O identificador do cliente.
     * @param idConfiguracao O identificador da configuração de integração de prontuário.
     * @return A configuração de integração de prontuário.
     */
    public ConfiguracaoIntegracaoProntuarioModel buscarConfiguracaoIntegracaoProntuarioPorIdConfiguracaoEIdCliente(UUID idCliente, UUID idConfiguracao) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT configuracao ");
        consulta.concatenar("FROM ConfiguracaoIntegracaoProntuarioModel configuracao ");
        consulta.concatenar("WHERE configuracao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // The added client condition means that an identifier belonging to a different client
        // finds no match.
        consulta.concatenar("AND configuracao.idConfiguracaoIntegracaoProntuario = :idConfiguracao ");
        consulta.adicionarParametro("idConfiguracao", idConfiguracao);

        return (ConfiguracaoIntegracaoProntuarioModel) conexao.buscarResultadoUnico(consulta);
    }
}
