/*
 * Handles separation orders under /separacao. Two public probes report whether the caller may
 * alter, or insert and delete; the other handlers create, update, delete and finalize orders and
 * produce a withdrawal-term PDF. Unlike the other REST classes shown, it does not extend
 * AlmoxarifadoBaseRest. Instead it gets AlmoxarifadoSessaoJwt injected directly and forwards the
 * raw HttpServletRequest to SolicitacaoRetiradaControlador on every write. The PDF handler returns
 * nothing and hands the HttpServletResponse to OrdemSeparacaoControlador for output.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaFormulario;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/separacao")
public class AlmoxarifadoSeparacaoRest {

    /**
     * Injected by Spring. With no base class supplying a session, this field is the only source of
     * it for every controller built below.
     */
    @Autowired
    protected AlmoxarifadoSessaoJwt sessaoJwt;

    @AcessoPublico
    @GetMapping("/alterar")
    public boolean podeAlterar(HttpServletRequest request) {
        return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoSeparacaoRest", request,
                NivelPermissao.LOGADO_PODE_LER_ALTERAR);
    }

    /**
     * Same probe as above, but for the full read/alter/insert/delete level; the name string is
     * again a literal, so renaming the class does not change it.
     */
    @AcessoPublico
    @GetMapping("/inserir-excluir")
    public boolean podeInserirExcluir(HttpServletRequest request) {
        return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoSeparacaoRest", request,
                NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
    }

    /**
     * Returns the whole SolicitacaoRetiradaFormulario rather than only messages, so the client
     * gets back the form as the controller hands it over after saving.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public SolicitacaoRetiradaFormulario inserir(@RequestBody SolicitacaoRetiradaFormulario formulario,
            HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).cadastrarOrdemSepracao(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public SolicitacaoRetiradaFormulario atualizar(@PathVariable("id") UUID idOrdemSeparacao,
            @RequestBody SolicitacaoRetiradaFormulario formulario,
            HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).atualizarOrdemSepracao(idOrdemSeparacao, formulario,
                request);
    }

    /**
     * Deleting needs the full level, while the update above and finalize below need only
     * read/alter.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idOrdemSeparacao, HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).excluirOrdemSepracao(idOrdemSeparacao, request);
    }

    /**
     * Finalizing is a separate PUT route rather than a field in the update body, so it can be
     * called with only the order id.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/finalizar/{id}")
    public EsMensagens finalizar(@PathVariable("id") UUID idOrdemSeparacao, HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).finalizarOrdemSepracao(idOrdemSeparacao, request);
    }

    /**
     * Returns void because the response object is handed to the controller for output. The nome
     * path segment is passed through unchanged alongside the order id.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/termo-retirada-pdf/{id}/{nome}")
    public void gerarTermoRetiradaJasperPDF(@PathVariable("id") UUID idOrdemSeparacao, @PathVariable("nome") String nome,
            HttpServletResponse response) {
        new OrdemSeparacaoControlador(sessaoJwt).gerarTermoRetiradaJasperPDF(idOrdemSeparacao, nome, response);
    }

}
