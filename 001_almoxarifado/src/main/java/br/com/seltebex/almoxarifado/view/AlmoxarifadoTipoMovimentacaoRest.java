/*
 * Serves the HTTP API for movement types under /tipo-movimentacao: create, read, update and
 * delete, plus option lists for select inputs. Each handler builds a new controller from the
 * inherited sessaoJwt for every call and returns its result unchanged, so the class holds no state
 * of its own. None of these handlers pass the servlet request to a controller.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoControlador;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoControlador;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoFormulario;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoFormularioListagem;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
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
@RequestMapping("/tipo-movimentacao")
public class AlmoxarifadoTipoMovimentacaoRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoTipoMovimentacaoRest() {
        super("AlmoxarifadoTipoMovimentacaoRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public TipoMovimentacaoFormularioListagem listar(TipoMovimentacaoFormularioListagem formulario) {
        // The listing form has no @RequestBody, so Spring fills its filters and paging from query
        // parameters, and the controller returns it with results.
        return new TipoMovimentacaoControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/{id}")
    public TipoMovimentacaoFormulario buscar(@PathVariable("id") UUID idTipoMovimentacao) {
        return new TipoMovimentacaoControlador(sessaoJwt).buscar(idTipoMovimentacao);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public TipoMovimentacaoFormulario inserir(@RequestBody TipoMovimentacaoFormulario formulario) {
        return new TipoMovimentacaoControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping(value = "/{id}")
    public TipoMovimentacaoFormulario atualizar(@PathVariable("id") UUID idTipoMovimentacao, @RequestBody TipoMovimentacaoFormulario formulario) {
        // The id comes from the path and the data from the JSON body; both are handed to the
        // controller, which relates them.
        return new TipoMovimentacaoControlador(sessaoJwt).atualizar(idTipoMovimentacao, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping(value = "/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idTipoMovimentacao) {
        // Deletion returns messages rather than the removed form.
        return new TipoMovimentacaoControlador(sessaoJwt).excluir(idTipoMovimentacao);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/opcoes-categoria-classificacao")
    public List<OpcaoParaSelect> opcoesComboCategoriaClassificacao() {
        // The category options come from the product classification controller; a chosen value is
        // what the next route expects as its path segment.
        return new ClassificacaoProdutoControlador(sessaoJwt).opcoesComboCategoriaClassificacao();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/opcoes-tipo-movimentacao/{categoria}")
    public List<OpcaoParaSelect> opcoesComboTipoMovimentacao(@PathVariable("categoria") CategoriaClassificacao categoria) {
        // Spring must convert the category path segment to CategoriaClassificacao; if conversion
        // fails, the controller is never called.
        return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoMovimentacao(categoria);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-tipo-entrada-combustivel")
    public List<OpcaoParaSelect> listarTipoEntradaCombustivel() {
        // Takes no input and returns the entry types offered for fuel.
        return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoEntradaCombustivel();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-tipo-saida-combustivel")
    public List<OpcaoParaSelect> listarTipoSaidaCombustivel() {
        // Takes no input and returns the exit types offered for fuel.
        return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoSaidaCombustivel();
    }


}
