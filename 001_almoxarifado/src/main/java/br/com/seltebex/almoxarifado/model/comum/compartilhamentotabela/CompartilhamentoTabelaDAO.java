/*
 * Looks up a CompartilhamentoTabelaModel row by user-client id and table name through the shared
 * Conexao.
 */
package br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.UUID;

public class CompartilhamentoTabelaDAO {

    private Conexao conexao;

    public CompartilhamentoTabelaDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Both conditions are ANDed, so a row must match the id and the exact tabela string. The
     * parameters are bound by name to the placeholders, and the result is requested as a single
     * object through buscarResultadoUnico.
     */
    public CompartilhamentoTabelaModel buscarCompartilhamentoTabelaPorIdClienteUsuario(final UUID idClienteUsuario, final String tabela) {

        final ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT conpartilhamento ");
        consulta.concatenar("FROM CompartilhamentoTabelaModel conpartilhamento ");
        consulta.concatenar("WHERE conpartilhamento.idClienteUsuario = :idClienteUsuario ");
        consulta.concatenar("AND conpartilhamento.tabela = :tabela ");
        consulta.adicionarParametro("idClienteUsuario", idClienteUsuario);
        consulta.adicionarParametro("tabela", tabela);

        return conexao.buscarResultadoUnico(consulta);
    }
}
