/*
 * Supplies select-box options (states, the cities of a state, yes/no) and works out which client
 * owns the rows of a shared table. Each database call opens a Conexao in try-with-resources, so
 * the connection is closed before the method returns. The table-owner lookup has two forms: one
 * takes the session and one takes a client id.
 */
package br.com.seltebex.almoxarifado.controller.comum;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeDAO;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.CompartilhamentoTabelaDAO;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.CompartilhamentoTabelaModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ComumControlador {
    
    /**
     * Retorna as opções de seleção com os ids e nomes de todos os estados do Brasil.
     */
    public List<OpcaoParaSelect> listarEstados() {
        List<OpcaoParaSelect> estados = EstadoBrasil.getOpcoes();
        return estados;
    }
    /**
     * Retorna as opções de seleção com as cidades do estado informado.
     */
    public List<OpcaoParaSelect> listarCidadesPorEstado(AlmoxarifadoSessaoJwt sessaoJwt, EstadoBrasil estado) {
        List<OpcaoParaSelect> cidades = new ArrayList<OpcaoParaSelect>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            cidades = new CidadeIbgeDAO(conexao).buscarCidadesPorEstadoENomeCidade(estado);
        }
        return cidades;
    }

    /**
     * Retorna as opções de seleção de sim e não.
     */
    public List<OpcaoParaSelect> listarSimNao() {
        List<OpcaoParaSelect> simNao = SimNao.getOpcoes();
        return simNao;
    }

    /**
     * Starts from the session's almoxarifado client id. If a sharing record exists for that client
     * and the table's description, it switches to the record's parent client. A client reading a
     * table shared by a parent gets the parent's id; otherwise it gets its own id.
     */
    public UUID idClienteTabelas(AlmoxarifadoSessaoJwt sessaoJwt, TabelasCompartilhadas tabela) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            CompartilhamentoTabelaDAO compartilhamentoTabelaDAO = new CompartilhamentoTabelaDAO(conexao);
            CompartilhamentoTabelaModel compartilhamento = compartilhamentoTabelaDAO.buscarCompartilhamentoTabelaPorIdClienteUsuario(
                sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO),
                tabela.getDescricao());
            // With no sharing record the table is not shared, so the caller's own client id is
            // kept.
            if( compartilhamento != null ) {
                idCliente = compartilhamento.getIdClientePaiTabela();
            }
        }
        return idCliente;
    }

    /**
     * Does the same lookup for callers without a session. The connection is opened as the fixed
     * integration user, and the idCliente parameter itself is reassigned and returned.
     */
    public UUID idClienteTabelas( UUID idCliente, TabelasCompartilhadas tabela) {
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            CompartilhamentoTabelaDAO compartilhamentoTabelaDAO = new CompartilhamentoTabelaDAO(conexao);
            CompartilhamentoTabelaModel compartilhamento = compartilhamentoTabelaDAO.buscarCompartilhamentoTabelaPorIdClienteUsuario(
                idCliente,
                    tabela.getDescricao());
            if( compartilhamento != null ) {
                idCliente = compartilhamento.getIdClientePaiTabela();
            }
        }
        return idCliente;
    }
}
