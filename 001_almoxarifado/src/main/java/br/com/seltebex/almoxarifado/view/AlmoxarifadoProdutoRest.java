/*
 * Serves the product register under /produto: CRUD on products plus the lookups the product form
 * draws on. These cover classifications, derivations and their components, expense objects,
 * occurrences, units, yes/no options, attachments and the attachment size setting. Each handler
 * constructs a fresh controller of the matching area for the single call and passes it the
 * inherited sessaoJwt, except ComumControlador, which gets none. Paginated lookups take a
 * BuscaComboFormulario bound from query parameters and return a Pagina of select options, while
 * fixed lists return a plain List. Permission levels are declared per handler, and writes require
 * more than reads.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.derivacaocomponente.DerivacaoComponenteControlador;
import br.com.seltebex.almoxarifado.controller.objetodespesa.ObjetoDespesaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoAnexoVO;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ocorrencia.OcorrenciaProdutoControlador;
import br.com.seltebex.almoxarifado.controller.unidade.UnidadeControlador;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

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
@RequestMapping("/produto")
public class AlmoxarifadoProdutoRest extends AlmoxarifadoBaseRest {

    /**
     * Passes this controller's name to the base class as a literal string, which stays the same if
     * the class is renamed.
     */
    public AlmoxarifadoProdutoRest() {
        super("AlmoxarifadoProdutoRest");
    }

    /**
     * Filters and paging come from query parameters bound onto ProdutoFormularioListagem. The
     * controller returns that same form type carrying the results.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public ProdutoFormularioListagem listar(ProdutoFormularioListagem formulario) {
        return new ProdutoControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public ProdutoFormulario buscar(@PathVariable("id") UUID idProduto) {
        return new ProdutoControlador(sessaoJwt).buscar(idProduto);
    }

    /**
     * Create and delete both require the full read/alter/insert/delete level, while the update
     * below accepts the lower read/alter level.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public EsMensagens inserir(@RequestBody ProdutoFormulario formulario) {
        return new ProdutoControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public EsMensagens atualizar(@PathVariable("id") UUID idProduto, @RequestBody ProdutoFormulario formulario) {
        return new ProdutoControlador(sessaoJwt).atualizar(idProduto, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idProduto) {
        return new ProdutoControlador(sessaoJwt).excluir(idProduto);
    }

    /**
     * Two routes share this prefix. Without an id, the call goes to
     * buscarListaClassificacaoInicialPaginada. With a classification id in the path, the next
     * handler calls buscarListaClassificacaoPaginado with that id and the same paging form.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-classificacao-produto-paginado")
    public Pagina<OpcaoParaSelect> buscarListaClassificacao(BuscaComboFormulario formulario) {
        return new ClassificacaoProdutoControlador(sessaoJwt).buscarListaClassificacaoInicialPaginada(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-classificacao-produto-paginado/{id}")
    public Pagina<OpcaoParaSelect> buscarListaClassificacaoPaginado(@PathVariable("id") UUID idClassificacaoProduto,
            BuscaComboFormulario formulario) {
        return new ClassificacaoProdutoControlador(sessaoJwt).buscarListaClassificacaoPaginado(idClassificacaoProduto,
                formulario);
    }

    /**
     * Passes null where the components route below passes a parent derivation id, so only the
     * form's search and paging values reach buscarDerivacoesPaginada.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/opcoes-derivacao-paginada")
    public Pagina<OpcaoParaSelect> buscarPai(BuscaComboFormulario formulario) {
        return new DerivacaoComponenteControlador(sessaoJwt).buscarDerivacoesPaginada(null, formulario);
    }

    /**
     * The id from the path is forwarded unchanged, together with the query-bound paging form, to
     * buscarComponentesPaginado.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-componentes-paginada/{idDerivacaoComponentePai}")
    public Pagina<OpcaoParaSelect> buscarComponente(
            @PathVariable("idDerivacaoComponentePai") UUID idDerivacaoComponentePai,
            BuscaComboFormulario formulario) {
        return new DerivacaoComponenteControlador(sessaoJwt).buscarComponentesPaginado(idDerivacaoComponentePai,
                formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-objeto-despesa")
    public List<OpcaoParaSelect> buscarObjetoDespesa() {
        return new ObjetoDespesaControlador(sessaoJwt).buscarObjetoDespesa();
    }

    /**
     * Returns a bare boolean, which Spring writes as the JSON literal true or false.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/eh-medicamento/{id}")
    public boolean classificacaoEhMedicamento(@PathVariable("id") UUID idClassificacaoProduto) {
        return new ClassificacaoProdutoControlador(sessaoJwt).classificacaoEhMedicamento(idClassificacaoProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-ocorrencia-produto-paginada")
    public Pagina<OpcaoParaSelect> listarOcorrenciaProduto(BuscaComboFormulario formulario) {
        return new OcorrenciaProdutoControlador(sessaoJwt).listarOcorrenciaProduto(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-unidades-paginada")
    public Pagina<OpcaoParaSelect> listarUnidadesPaginada(BuscaComboFormulario formulario) {
        return new UnidadeControlador(sessaoJwt).listarUnidadesPaginado(formulario);
    }

    /**
     * The yes/no options come from ComumControlador, which is built without the session.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-sim-nao")
    public List<OpcaoParaSelect> listarSimNao() {
        return new ComumControlador().listarSimNao();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-unidade-entrada-saida")
    public List<OpcaoParaSelect> listarUnidadeEntradaSaidaPadrao() {
        return new ProdutoControlador(sessaoJwt).listarUnidadeEntradaSaidaPadrao();
    }

    /**
     * The route segment is named idAnexo but is bound to idProdutoAnexo and passed to
     * anxoPorIdProdutoAnexo. The attachment comes back as a ProdutoAnexoVO body rather than being
     * streamed through the response.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/abrir-anexo/{idAnexo}")
    public ProdutoAnexoVO anexoPorIdProdutoAnexo(@PathVariable("idAnexo") UUID idProdutoAnexo) {
        return new ProdutoControlador(sessaoJwt).anxoPorIdProdutoAnexo(idProdutoAnexo);
    }

    /**
     * Requires only LOGADO, whereas every other read in this class requires LOGADO_PODE_LER. The
     * value is read through ConfiguracaoControlador rather than the product controller.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/tamanho-anexo")
    public Integer tamanhoAnexo() {
        return new ConfiguracaoControlador(sessaoJwt).buscarTamanhoAnexo();
    }

}
