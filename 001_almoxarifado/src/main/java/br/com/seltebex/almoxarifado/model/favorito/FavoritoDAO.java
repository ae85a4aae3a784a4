/*
 * Reads and writes FavoritoModel rows through the shared Conexao. The two lookups build JPQL text
 * with named parameters in a ConsultaComParametros, while fetch by key, insert and delete pass the
 * entity straight through. The connection is the only state, so the methods can be called in any
 * order.
 */
package br.com.seltebex.almoxarifado.model.favorito;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.List;
import java.util.UUID;

public class FavoritoDAO {
    
    private Conexao conexao;

    public FavoritoDAO (final Conexao conexao) {
        this.conexao = conexao;
    }
    
    /**
     * Filters on both the user and the client, so a user's favorites under one client are not
     * returned for another; DISTINCT keeps an entity from appearing twice in the list.
     */
    public List<FavoritoModel> listarFavoritoModelPorIdUsuario(final UUID idUsuario, final UUID idClienteFavorito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT favorito ");
        consulta.concatenar(" FROM FavoritoModel favorito ");
        consulta.concatenar(" WHERE favorito.idUsuario = :idUsuario ");
        consulta.concatenar(" AND favorito.idCliente = :idClienteFavorito ");
        consulta.adicionarParametro("idUsuario", idUsuario);
        consulta.adicionarParametro("idClienteFavorito", idClienteFavorito);
        
        return conexao.buscar(consulta);
    }
    
    public FavoritoModel buscarFavoritoPorIdFavorito(final UUID idFavorito) {
        return (FavoritoModel) conexao.buscar(FavoritoModel.class, idFavorito);
    }
    
    public FavoritoModel gravar(final FavoritoModel favorito) {
        return (FavoritoModel) conexao.inserir(favorito);
    }
    
    public void excluir(final FavoritoModel model) {
        conexao.excluir(model);
    }
    
    /**
     * Returns a single favorite through buscarResultadoUnico, matched by user and exact link text;
     * unlike the list query, it does not filter on the client.
     */
    public FavoritoModel buscarFavoritoPorLinkEIdUsuario(final String link, final UUID idUsuario) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT favorito ");
        consulta.concatenar(" FROM FavoritoModel favorito ");
        consulta.concatenar(" WHERE favorito.idUsuario = :idUsuario ");
        consulta.concatenar(" AND favorito.link = :link ");
        consulta.adicionarParametro("idUsuario", idUsuario);
        consulta.adicionarParametro("link", link);
        
        return (FavoritoModel) conexao.buscarResultadoUnico(consulta);
    }
}
