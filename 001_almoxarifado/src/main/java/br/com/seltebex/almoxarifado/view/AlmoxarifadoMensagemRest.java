/*
 * Serves the message endpoints under /mensagens to any logged-in user. Listing answers with the
 * bound form and the page of the user's messages. The two mark-as-read actions build a MensagemControlador from the
 * inherited sessaoJwt on each request and return its EsMensagens result unchanged.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.mensagem.MensagemControlador;
import br.com.seltebex.almoxarifado.controller.mensagem.MensagemFormularioListagem;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import jakarta.servlet.http.HttpServletRequest;

import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/mensagens")
public class AlmoxarifadoMensagemRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoMensagemRest() {
        // The class has no fields of its own, so every request gets its data from its parameters
        // and the inherited sessaoJwt.
        super("AlmoxarifadoMensagemRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping
    public MensagemFormularioListagem listar(MensagemFormularioListagem formulario, HttpServletRequest request) {
        return new MensagemControlador(sessaoJwt).carregarTelaListagem(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @PostMapping("/{idMensagem}")
    public EsMensagens marcarComoLida(@PathVariable("idMensagem") UUID idMensagem) {
        return new MensagemControlador(sessaoJwt).marcarComoMensagemLida(idMensagem);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @PostMapping
    public EsMensagens marcarTodasComoLida(HttpServletRequest request) {
        // The whole servlet request is handed over instead of an id, so the controller decides
        // which messages count as all of them.
        return new MensagemControlador(sessaoJwt).marcarTodasComoMensagemLida(request);
    }

}
