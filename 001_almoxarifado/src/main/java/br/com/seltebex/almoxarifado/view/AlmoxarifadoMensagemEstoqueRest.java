/*
 * Controls which users and papeis receive stock messages, under /configuracao-mensagem-estoque. It
 * has the same five routes and permission levels as the financial-quota class. Each handler
 * creates a new ConfiguracaoMensagemEstoqueControlador from the inherited sessaoJwt and returns
 * its result unchanged.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.mensagem.estoque.ConfiguracaoMensagemEstoqueControlador;
import br.com.seltebex.almoxarifado.controller.mensagem.estoque.MensagemEstoquePapelVO;
import br.com.seltebex.almoxarifado.controller.mensagem.estoque.MensagemEstoqueUsuarioVO;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/configuracao-mensagem-estoque")
public class AlmoxarifadoMensagemEstoqueRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoMensagemEstoqueRest() {
        super("AlmoxarifadoMensagemEstoqueRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/usuario-recebe-mensagem-estoque")
    public List<MensagemEstoqueUsuarioVO> verificarUsuarioRecebeMensagem(@RequestBody OpcaoPermissaoFormularioVO formularioVO) {
        return new ConfiguracaoMensagemEstoqueControlador(sessaoJwt).acessoDoUsuarioAMensagemDeEstoque(formularioVO);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/mensagem-estoque-usuario/{idUsuario}")
    public EsMensagens inserirRecebeMensagemUsuario(@PathVariable("idUsuario") UUID idUsuario) {
        return new ConfiguracaoMensagemEstoqueControlador(sessaoJwt).cadastrarRecebMensagemUsuario(idUsuario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/mensagem-estoque/{id}")
    public EsMensagens excluirRecebeMensagemUsuario(@PathVariable("id") UUID idRecebeMensagem) {
        return new ConfiguracaoMensagemEstoqueControlador(sessaoJwt).excluirRecebeMensagem(idRecebeMensagem);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/papel-recebe-mensagem-estoque")
    public List<MensagemEstoquePapelVO> verificarPapelRecebeMensagem(@RequestBody OpcaoPermissaoFormularioVO formularioVO) {
        return new ConfiguracaoMensagemEstoqueControlador(sessaoJwt).acessoDePapelAMensagemDeEstoque(formularioVO);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/mensagem-estoque-papel/{idPapel}")
    public EsMensagens inserirRecebeMensagemPapel(@PathVariable("idPapel") UUID idPapel) {
        return new ConfiguracaoMensagemEstoqueControlador(sessaoJwt).cadastrarRecebMensagemPapel(idPapel);
    }
}
