/*
 * Lets a logged-in user list favorites and delete one by its link, through a FavoritoControlador
 * built per request. The class does not extend AlmoxarifadoBaseRest, so it holds its own
 * Spring-injected session. Both endpoints carry only the LOGADO level.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.favorito.FavoritoControlador;
import br.com.seltebex.almoxarifado.controller.favorito.FavoritoVO;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/favorito")
public class AlmoxarifadoFavoritoRest {

  /**
   * Field injection by Spring; each handler reads it when it builds the controller.
   */
  @Autowired private AlmoxarifadoSessaoJwt sessaoJwt;

  @RequerPermissao(permissao = NivelPermissao.LOGADO)
  @GetMapping
  public List<FavoritoVO> listar() {
    return new FavoritoControlador(sessaoJwt).listarFavoritos();
  }

  /**
   * {link} matches a single path segment, so a value containing a slash does not reach this
   * handler; the controller's boolean is returned as is.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO)
  @DeleteMapping("/{link}")
  public boolean excluirFavorito(@PathVariable("link") String link) {
    return new FavoritoControlador(sessaoJwt).excluir(link);
  }
}
