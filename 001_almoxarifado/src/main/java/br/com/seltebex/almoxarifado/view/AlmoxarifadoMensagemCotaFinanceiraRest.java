/*
 * Manages who receives financial-quota messages, under /configuracao-mensagem-cota. It lists the
 * user and papel entries for a permission form, adds a user or a papel as a recipient, and removes
 * a recipient entry. Each handler builds a new ConfiguracaoMensagemCotaFinanceiraControlador with
 * the inherited sessaoJwt and returns its result directly. Listing needs read permission, while
 * adding and removing need LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR.
 * AlmoxarifadoMensagemEstoqueRest follows the same shape for stock messages.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.mensagem.cotafinanceira.ConfiguracaoMensagemCotaFinanceiraControlador;
import br.com.seltebex.almoxarifado.controller.mensagem.cotafinanceira.MensagemCotaFinanceiraPapelVO;
import br.com.seltebex.almoxarifado.controller.mensagem.cotafinanceira.MensagemCotaFinanceiraUsuarioVO;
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
@RequestMapping("/configuracao-mensagem-cota")
public class AlmoxarifadoMensagemCotaFinanceiraRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoMensagemCotaFinanceiraRest() {
        super("AlmoxarifadoMensagemCotaFinanceiraRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/usuario-recebe-mensagem-cota")
    public List<MensagemCotaFinanceiraUsuarioVO> verificarUsuarioRecebeMensagem(@RequestBody OpcaoPermissaoFormularioVO formularioVO) {
        return new ConfiguracaoMensagemCotaFinanceiraControlador(sessaoJwt).acessoDoUsuarioAMensagemDeCotaFinanceira(formularioVO);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/mensagem-cota-usuario/{idUsuario}")
    public EsMensagens inserirRecebeMensagemUsuario(@PathVariable("idUsuario") UUID idUsuario) {
        return new ConfiguracaoMensagemCotaFinanceiraControlador(sessaoJwt).cadastrarRecebMensagemUsuario(idUsuario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/mensagem-cota/{id}")
    public EsMensagens excluirRecebeMensagemUsuario(@PathVariable("id") UUID idRecebeMensagem) {
        return new ConfiguracaoMensagemCotaFinanceiraControlador(sessaoJwt).excluirRecebeMensagem(idRecebeMensagem);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/papel-recebe-mensagem-cota")
    public List<MensagemCotaFinanceiraPapelVO> verificarPapelRecebeMensagem(@RequestBody OpcaoPermissaoFormularioVO formularioVO) {
        return new ConfiguracaoMensagemCotaFinanceiraControlador(sessaoJwt).acessoDePapelAMensagemDeCotaFinanceira(formularioVO);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/mensagem-cota-papel/{idPapel}")
    public EsMensagens inserirRecebeMensagemPapel(@PathVariable("idPapel") UUID idPapel) {
        return new ConfiguracaoMensagemCotaFinanceiraControlador(sessaoJwt).cadastrarRecebMensagemPapel(idPapel);
    }
}
