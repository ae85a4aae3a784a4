/*
 * Reads and saves month-closing records per client through the shared Conexao. Queries are built
 * as text plus named parameters in a ConsultaComParametros and then run by Conexao.
 * verificarMesFechado reports whether a timestamp falls inside a record whose ativo is S,
 * buscarFechamento fetches the record for a client, month and year, and gravar inserts or updates
 * depending on whether the id is already set.
 */
package br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento;

import br.com.seltebex.utils.model.Mes;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.sql.Timestamp;
import java.util.UUID;

public class FechamentoDAO {

    private Conexao conexao;

    public FechamentoDAO(final Conexao conexao) {
        this.conexao = conexao;
    }

    /* Verifica se existe algum fechamento ativo na data de movimento e para o cliente informado */
    public boolean verificarMesFechado(Timestamp dataMovimento, UUID idCliente) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT fechamento ");
        consulta.concatenar("FROM FechamentoModel fechamento ");

        consulta.concatenar("WHERE fechamento.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        // Both bounds are inclusive and share the one dataMovimento parameter, so a movement
        // exactly at primeiroDiaMes or ultimoDiaMes counts as inside the closed month.
        consulta.concatenar("AND fechamento.primeiroDiaMes <= :dataMovimento ");
        consulta.concatenar("AND fechamento.ultimoDiaMes >= :dataMovimento ");
        consulta.adicionarParametro("dataMovimento", dataMovimento);

        consulta.concatenar("AND fechamento.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        // Any number of matching rows, not just one, gives true; no rows gives false.
        return this.conexao.buscar(consulta).size() > 0;
    }

    public FechamentoModel gravar(FechamentoModel fechamento){
        // A null id means the record was never persisted, since FechamentoModel's id is generated
        // on insert; an id set by hand would send a new record to atualizar.
        if (fechamento.getIdFechamento() == null) {
            return (FechamentoModel) this.conexao.inserir(fechamento);
        } else {
            return (FechamentoModel) this.conexao.atualizar(fechamento);
        }
    }

    public FechamentoModel buscarFechamento(Mes mes, Integer ano, UUID idCliente) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT fechamento ");
        consulta.concatenar("FROM FechamentoModel fechamento ");

        consulta.concatenar("WHERE fechamento.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        consulta.concatenar("AND fechamento.mes = :mes ");
        consulta.adicionarParametro("mes", mes);

        consulta.concatenar("AND fechamento.ano = :ano ");
        consulta.adicionarParametro("ano", ano);

        // Unlike verificarMesFechado, ativo is not filtered here, so a record whose ativo is N for
        // that month is returned as well.
        return (FechamentoModel) this.conexao.buscarResultadoUnico(consulta);

    }
}
