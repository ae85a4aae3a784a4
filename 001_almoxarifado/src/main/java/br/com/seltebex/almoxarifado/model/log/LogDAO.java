/*
 * Reads audit history with a native SQL query that joins log entries to their per-field changes.
 * It returns raw rows for one user within a time window.
 */
package br.com.seltebex.almoxarifado.model.log;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

public class LogDAO {

    private Conexao conexao;

    public LogDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Returns one row per changed field, newest first. Every row has the same eighteen columns,
     * and the login, operator and last-access columns are constants rather than values read from
     * the log.
     */
    public List<Object> listarLogPorIdClienteEIdUsuario(UUID idUsuario, Timestamp dataInicial, Timestamp dataFinal) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT ");
        consulta.concatenar(" \t'' AS login, ");
        consulta.concatenar(" \t'' AS idoperador, ");
        consulta.concatenar(" \t'' AS nomeoperador, ");
        consulta.concatenar(" \tNULL AS codentidadeultimoacesso, ");
        consulta.concatenar(" \tNULL AS exercicioultimoacesso, ");
        consulta.concatenar(" \tNULL AS dataultimoacesso, ");
        consulta.concatenar(" \tNULL AS horaultimoacesso, ");
        consulta.concatenar(" \t0 AS logado, ");
        consulta.concatenar(" \tl.acao, ");
        consulta.concatenar(" \tl.data, ");
        // The same timestamp fills both the data column and the hora column.
        consulta.concatenar(" \tl.data AS hora, ");
        consulta.concatenar(" \tl.nometabela AS nomeobjeto, ");
        consulta.concatenar(" \tl.ip, ");
        consulta.concatenar(" \tl.valorchaveprimaria, ");
        consulta.concatenar(" \t'' AS titulo, ");
        consulta.concatenar(" \tlc.nomecampo, ");
        consulta.concatenar(" \tlc.valoranterior, ");
        consulta.concatenar(" \tlc.valornovo ");
        consulta.concatenar(" FROM log l ");
        consulta.concatenar(" LEFT JOIN logcampo lc ON lc.idlog = l.idlog ");
        // BETWEEN includes both bounds, so entries stamped exactly at dataInicial or dataFinal are
        // returned.
        consulta.concatenar(" WHERE l.data BETWEEN :dataInicial AND :dataFinal ");
        consulta.concatenar(" AND idusuario = :idUsuario ");
        // Changes to the fields that record the creating and updating user identifiers are left
        // out.
        consulta.concatenar(" AND (lc.nomecampo IS NULL OR lc.nomecampo NOT IN ('idUsuarioCriador', 'idUsuarioAtualizador')) ");
        consulta.concatenar(" ORDER BY l.data DESC, l.acao, l.nometabela, l.valorchaveprimaria ");
        // The identifier is bound in its string form; a null idUsuario throws NullPointerException
        // here.
        consulta.adicionarParametro("idUsuario", idUsuario.toString());
        consulta.adicionarParametro("dataInicial", dataInicial);
        consulta.adicionarParametro("dataFinal", dataFinal);
        List<Object> listaRetorno = conexao.buscarSqlNativo(consulta);

        return listaRetorno;
    }
}
