/*
 * Shared base for the module's REST controllers. It declares no mapping of its own, so Spring
 * exposes these handlers under each subclass's @RequestMapping prefix, for example
 * /centro-custo/favorito/{link}. Every handler builds a fresh controller around the injected JWT
 * session and returns that controller's result unchanged, so request state lives in the session
 * and the controllers, not here. The /alterar and /inserir-excluir answers are checked against the
 * view name each subclass passes to the constructor.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.depositofavorito.DepositoFavoritoControlador;
import br.com.seltebex.almoxarifado.controller.depositofavorito.DepositoFavoritoVO;
import br.com.seltebex.almoxarifado.controller.favorito.FavoritoControlador;
import br.com.seltebex.almoxarifado.controller.favorito.FavoritoVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;

import jakarta.servlet.http.HttpServletRequest;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

public class AlmoxarifadoBaseRest {

    @Autowired
    protected AlmoxarifadoSessaoJwt sessaoJwt;

    /**
     * Name of the calling view, which the permission controller uses as the resource whose rights
     * are checked; subclasses pass a fixed string.
     */
    private String nomeClassView;

    public AlmoxarifadoBaseRest(String nomeClassView) {
        this.nomeClassView = nomeClassView;
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/favorito/{link}")
    public FavoritoVO buscarFvorito(@PathVariable("link") String link) {
        return new FavoritoControlador(sessaoJwt).buscar(link);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/favorito")
    public FavoritoVO inserirFavorito(@RequestBody String link) {
        return new FavoritoControlador(sessaoJwt).cadastrar(link);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @DeleteMapping("/favorito/{link}")
    public boolean excluirFavorito(@PathVariable("link") String link) {
        return new FavoritoControlador(sessaoJwt).excluir(link);
    }

    /**
     * Calling this needs only read access, and it answers with a boolean instead of rejecting the
     * request, so a front end can ask whether editing nomeClassView is allowed for the current
     * request.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/alterar")
    public boolean podeAlterar(HttpServletRequest request) {
        return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario(this.nomeClassView, request, NivelPermissao.LOGADO_PODE_LER_ALTERAR);
    }

    /**
     * Same check as podeAlterar, but against the full insert/delete level.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/inserir-excluir")
    public boolean podeInserirExcluir(HttpServletRequest request) {
        return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario(this.nomeClassView, request, NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
    }

    /**
     * Needs only a logged-in user, not the read permission the other handlers here require.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/linhas-tabelas")
    public Integer quantidadeDeLinhasasTableas() {
        return new ConfiguracaoControlador(sessaoJwt).buscarQuantidadeLinhas();
    }

    /**
     * Overload without an id: the result depends only on the session given to the controller,
     * while the overload below looks up one deposit by id.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/deposito-favorito")
    public DepositoFavoritoVO buscarDepositoFavorito() {
        return new DepositoFavoritoControlador(sessaoJwt).buscar();
    }

    @RequerPermissao(permissao = br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/deposito-favorito")
    public DepositoFavoritoVO cadastrarDepositoFavorito(@RequestBody DepositoFavoritoVO formulario) {
        return new DepositoFavoritoControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER)
    @DeleteMapping("/deposito-favorito/{idDeposito}")
    public boolean excluirDepositoFavorito(@PathVariable("idDeposito") UUID idDeposito) {
        return new DepositoFavoritoControlador(sessaoJwt).excluir(idDeposito);
    }

    @RequerPermissao(permissao = br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/deposito-favorito/{idDeposito}")
    public DepositoFavoritoVO buscarDepositoFavorito(@PathVariable("idDeposito") UUID idDeposito) {
        return new DepositoFavoritoControlador(sessaoJwt).buscar(idDeposito);
    }

}
