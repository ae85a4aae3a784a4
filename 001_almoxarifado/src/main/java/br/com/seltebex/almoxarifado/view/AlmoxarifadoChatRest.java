/*
 * REST endpoints under /chat that list chat data, offer status options, change the status and
 * configure the chat. Each call builds a ChatControlador around the JWT session, except the status
 * options, which come straight from StatusChat.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.integracao.chat.ChatControlador;
import br.com.seltebex.almoxarifado.controller.integracao.chat.ChatFormulario;
import br.com.seltebex.almoxarifado.model.comum.StatusChat;
import br.com.seltebex.almoxarifado.model.integracao.ChatUsuarioModel;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/chat")
public class AlmoxarifadoChatRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoChatRest() {
        super("AlmoxarifadoChatRest");
    }

    @AcessoPublico
    @GetMapping
    public ChatUsuarioModel listar() {
        return new ChatControlador(sessaoJwt).carregarListagem();
    }

    @AcessoPublico
    @GetMapping("/listar-status")
    public List<OpcaoParaSelect> listarStatus() {
        return StatusChat.getOpcoes();
    }

    @AcessoPublico
    @PutMapping("/alterar-status")
    public EsMensagens alterarStatus(@RequestBody ChatFormulario formulario) {
        return new ChatControlador(sessaoJwt).alterarStatus(formulario);
    }

    /**
     * Returns a ChatFormulario, unlike alterarStatus, which returns messages.
     */
    @AcessoPublico
    @PostMapping("/configurar-chat")
    public ChatFormulario cadastrar(@RequestBody ChatFormulario formulario) {
        return new ChatControlador(sessaoJwt).cadastrar(formulario);
    }
}
