/*
 * Manages the session user's favourite links: it lists, looks up, adds and removes them through
 * FavoritoDAO. Each method opens its own Conexao from the session JWT in try-with-resources, so
 * the connection is closed before returning. Each method also resolves the client id for the
 * shared FAVORITO table through ComumControlador. Lookups go by link and user id, and the lookup
 * and delete paths also require the stored client id to match the resolved one. Writes run inside
 * an explicit begin/commit/rollback transaction.
 */
package br.com.seltebex.almoxarifado.controller.favorito;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.favorito.FavoritoDAO;
import br.com.seltebex.almoxarifado.model.favorito.FavoritoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class FavoritoControlador {

   private AlmoxarifadoSessaoJwt sessaoJwt;

   public FavoritoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
      this.sessaoJwt = sessaoJwt;
   }

   public List<FavoritoVO> listarFavoritos(){
      List<FavoritoModel> favoritos = new ArrayList<FavoritoModel>();
      UUID idClienteFavorito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FAVORITO);
      try(Conexao conexao = new Conexao(sessaoJwt)){
         favoritos = new FavoritoDAO(conexao).listarFavoritoModelPorIdUsuario(sessaoJwt.getIdUsuario(),idClienteFavorito);
      }
      // Models are mapped to FavoritoVO only after the connection has been closed.
      return favoritos.stream().map(favorito ->new FavoritoVO(favorito)).collect(Collectors.toList());
   }
   public FavoritoVO buscar(String link){
      FavoritoModel favorito;
      try (Conexao conexao = new Conexao(sessaoJwt)){
         favorito = new FavoritoDAO(conexao).buscarFavoritoPorLinkEIdUsuario(link,sessaoJwt.getIdUsuario());
      }
      UUID idClienteFavorito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FAVORITO);
      // Returns null both when no favourite exists for this link and user and when the stored one
      // belongs to a different client id.
      if(favorito != null && favorito.getIdCliente().equals(idClienteFavorito)){
         return new FavoritoVO(favorito);
      }
      return null;
   }
   public FavoritoVO cadastrar(String link){
      FavoritoModel favorito =null;
      UUID idClienteFavorito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FAVORITO);
      try (Conexao conexao = new Conexao(sessaoJwt)){
         favorito = new FavoritoDAO(conexao).buscarFavoritoPorLinkEIdUsuario(link,sessaoJwt.getIdUsuario());
         // A row is created only when none exists for this link and user, so repeated calls return
         // the existing favourite rather than adding duplicates; a failed write is rolled back and
         // rethrown unchecked.
         if(favorito ==null){
            favorito = new FavoritoModel();
            favorito.setIdUsuario(sessaoJwt.getIdUsuario());
            favorito.setLink(link);
            favorito.setIdCliente(idClienteFavorito);
            conexao.beginTransaction();
            try {
               favorito = new FavoritoDAO(conexao).gravar(favorito);
               conexao.commitTransaction();
            }catch (Exception e){
               conexao.rollbackTransaction();
               throw new RuntimeException(e);
            }
         }
      }
      return new FavoritoVO(favorito);
   }
   public boolean excluir(String link){
      boolean retorno =false;
      FavoritoModel favorito;
      UUID idClienteFavorito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FAVORITO);
      try (Conexao conexao = new Conexao(sessaoJwt)){
         favorito = new FavoritoDAO(conexao).buscarFavoritoPorLinkEIdUsuario(link,sessaoJwt.getIdUsuario());
         if(favorito != null && favorito.getIdCliente().equals(idClienteFavorito)){
            conexao.beginTransaction();
            try {
               new FavoritoDAO(conexao).excluir(favorito);
               conexao.commitTransaction();
               retorno = true;
            }catch (Exception e){
               // The rollback is not rethrown, so a failed delete reports false, the same result
               // as a missing favourite or one from another client.
               conexao.rollbackTransaction();
            }
         }
      }
      return retorno;
   }

}
