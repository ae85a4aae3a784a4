/*
 * Answers two start-up questions for a logged-in user: whether they may read a given view, and
 * which configured links to show. Unlike the other REST classes in this package, it does not
 * extend AlmoxarifadoBaseRest. It injects its own sessaoJwt and passes it to a new controlador in
 * each handler.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.LinkVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/inicio")
public class AlmoxarifadoInicioRest {

    @Autowired
    protected AlmoxarifadoSessaoJwt sessaoJwt;

    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/{nomeClassView}")
    public boolean podeVer(@PathVariable("nomeClassView") String nomeClassView, HttpServletRequest request) {
        return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario(nomeClassView, request, NivelPermissao.LOGADO_PODE_LER);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/link")
    public List<LinkVO> listarLink() {
        return new ConfiguracaoControlador(sessaoJwt).buscarLink();
    }
}
