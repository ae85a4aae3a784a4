/*
 * Persists ChatUsuarioModel rows and looks them up by creating user and client through the shared
 * Conexao. gravar picks insert or update from the key, and both lookups send the same JPQL filter
 * and read a single result.
 */
package br.com.seltebex.almoxarifado.model.integracao;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.UUID;

public class ChatUsuarioDAO {
    
    private Conexao conexao;

    public ChatUsuarioDAO(final Conexao conexao) {
        this.conexao = conexao;
    }
    
    /**
     * A null idChatUsuario means the row was never stored, so it is inserted and the generator
     * assigns the key; any key already set sends the entity to atualizar instead.
     */
    public ChatUsuarioModel gravar(final ChatUsuarioModel chat) {
        if (chat.getIdChatUsuario() == null) {
            return (ChatUsuarioModel) conexao.inserir(chat);
        } else {
            return (ChatUsuarioModel) conexao.atualizar(chat);
        }
    }
    
    public ChatUsuarioModel buscarChatStatusPorIdUsuarioEIdCliente(final UUID idUsuario, final UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT status ");
        consulta.concatenar(" FROM ChatUsuarioModel status ");
        consulta.concatenar(" WHERE status.idUsuarioCriador = :idUsuarioCriador ");
        consulta.adicionarParametro("idUsuarioCriador", idUsuario);
        consulta.concatenar(" AND status.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        
        return (ChatUsuarioModel) conexao.buscarResultadoUnico(consulta);
    }
    
    /**
     * Despite the alias idChatUsuario, this selects the whole entity, with the same user and
     * client filter as the method above.
     */
    public ChatUsuarioModel listarChatPorIdChatUsuarioEIdCliente(final UUID idUsuario, final UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT idChatUsuario ");
        consulta.concatenar(" FROM ChatUsuarioModel idChatUsuario ");
        consulta.concatenar(" WHERE idChatUsuario.idUsuarioCriador = :idUsuarioCriador ");
        consulta.adicionarParametro("idUsuarioCriador", idUsuario);
        consulta.concatenar(" AND idChatUsuario.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        
        return (ChatUsuarioModel) conexao.buscarResultadoUnico(consulta);
    }
}
