/*
 * Exposes the configuration of validade messages, plus the users and roles set to receive them.
 * Required permission rises from read for queries, to read and alter for updates, to full rights
 * for inserts and deletes. Every endpoint builds a new ConfiguracaoMensagemValidadeControlador
 * from the inherited sessaoJwt and returns its result untouched, so no state is kept between
 * calls.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.mensagem.validade.ConfiguracaoMensagemValidadeControlador;
import br.com.seltebex.almoxarifado.controller.mensagem.validade.ConfiguracaoMensagemValidadeFormulario;
import br.com.seltebex.almoxarifado.controller.mensagem.validade.MensagemValidadePapelVO;
import br.com.seltebex.almoxarifado.controller.mensagem.validade.MensagemValidadeUsuarioVO;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/configuracao-mensagem-validade")
public class AlmoxarifadoMensagemValidadeRest extends AlmoxarifadoBaseRest{
    public AlmoxarifadoMensagemValidadeRest() {
        super("AlmoxarifadoMensagemValidadeRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public ConfiguracaoMensagemValidadeFormulario buscar() {
        // Read permission is enough here, and insert and update return this same form type, so
        // clients get one response shape for all three.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).buscar();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public ConfiguracaoMensagemValidadeFormulario inserir(@RequestBody ConfiguracaoMensagemValidadeFormulario formulario) {
        // POST maps to cadastrar and needs full insert/delete rights, while the PUT below needs
        // only read and alter rights.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping
    public ConfiguracaoMensagemValidadeFormulario atualizar(@RequestBody ConfiguracaoMensagemValidadeFormulario formulario) {
        // Users who may neither insert nor delete can still change an existing configuration
        // through this call.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).atualizar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/usuario-recebe-mensagem-validade")
    public List<MensagemValidadeUsuarioVO> verificarUsuarioRecebeMensagem(@RequestBody OpcaoPermissaoFormularioVO formulario) {
        // Although it only reads, this endpoint uses POST so the OpcaoPermissaoFormularioVO filter
        // can travel in the JSON body, and it returns the controller's list as is.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).acessoDoUsuarioAMensagemDeValidade(formulario);
    }

    /**
     * endpoint para cadastrar um novo usuário que irá recever mensagens de validade
     * @param idUsuario (obrigatorio) - UUID (id do usuário)
     * @return mensagem de sucesso ou falha na operação
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/mensagem-validade-usuario/{idUsuario}")
    public EsMensagens inserirRecebeMensagemUsuario(@PathVariable("idUsuario") UUID idUsuario) {
        // Only the path id is sent, and a segment that is not a valid UUID fails Spring's
        // conversion before the controller is reached.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).cadastrarRecebMensagemUsuario(idUsuario);
    }

    /**
     * Endpoint para excluir um usuário que não irá receber mais mensagens de validade
     * @param idRecebeMensagem (obrigatório) - UUID (id de RecebeMensagemValidade)
     * @return mensagem de sucesso ou falha na operação
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/mensagem-validade/{id}")
    public EsMensagens excluirRecebeMensagemUsuario(@PathVariable("id") UUID idRecebeMensagem) {
        // The path segment named id is bound to idRecebeMensagem, so it identifies the receiving
        // record rather than the user whose link is removed.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).excluirRecebeMensagem(idRecebeMensagem);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/papel-recebe-mensagem-validade")
    public List<MensagemValidadePapelVO> verificarPapelRecebeMensagem(@RequestBody OpcaoPermissaoFormularioVO formulario) {
        // Does for roles what the user check above does for users: a read carried over POST with
        // the same request body type.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).acessoDePapelAMensagemDeValidade(formulario);
    }


    /**
     * endpoint para cadastrar um novo papel (cargo) que irá recever mensagens de validade
     * @param idPapel (obrigatorio) - UUID (id do papel)
     * @return mensagem de sucesso ou falha na operação
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/mensagem-validade-papel/{idPapel}")
    public EsMensagens inserirRecebeMensagemPapel(@PathVariable("idPapel") UUID idPapel) {
        // Roles use their own path, separate from the user insert, so the same UUID is never read
        // as both a role id and a user id.
        return new ConfiguracaoMensagemValidadeControlador(sessaoJwt).cadastrarRecebMensagemPapel(idPapel);
    }

}
