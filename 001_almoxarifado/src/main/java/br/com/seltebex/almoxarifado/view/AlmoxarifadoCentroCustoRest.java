/*
 * REST endpoints under /centro-custo for cost centers: CRUD on the center itself, user and role
 * access grants, parent/child links, activation, and option lists for selects. Each handler passes
 * its @RequerPermissao check, then hands its path ids and form to a controller built for that
 * request and returns the result directly. Reads need LOGADO_PODE_LER, updates and activation need
 * LOGADO_PODE_LER_ALTERAR, and inserts, deletes and links need the full level. The inherited
 * favorite and permission endpoints are served under the same prefix and are checked against the
 * name passed to super.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoPapelVO;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoUsuarioVO;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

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
@RequestMapping("/centro-custo")
public class AlmoxarifadoCentroCustoRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoCentroCustoRest() {
        // The inherited permission checks look up this literal string, not the runtime class name,
        // so it must match the name under which this view's rights are stored.
        super("AlmoxarifadoCentroCustoRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public CentroCustoFormularioListagem listar(CentroCustoFormularioListagem formulario) {
        return new CentroCustoControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    /**
     * Lists the centers tied to the principal center in the path, filtered by the same query-bound
     * form.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/vinculados/{id}")
    public CentroCustoFormularioListagem listarCentrosVinculados(@PathVariable("id") UUID idCentroCustoPrincipal, CentroCustoFormularioListagem formulario) {
        return new CentroCustoControlador(sessaoJwt).carregarTelaListagemCentrosVinculados(idCentroCustoPrincipal, formulario);
    }

    /**
     * Literal GET paths in this class, such as /tipo and /filhos, win over this pattern because
     * Spring prefers patterns with fewer URI variables; otherwise those paths would fail
     * conversion to a UUID here.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public CentroCustoFormulario buscar(@PathVariable("id") UUID idCentroCusto) {
        return new CentroCustoControlador(sessaoJwt).buscar(idCentroCusto);
    }

    /**
     * Creates a center from the JSON body, which needs the full insert/delete level, stricter than
     * the level required for update.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping()
    public CentroCustoFormulario inserir(@RequestBody CentroCustoFormulario formulario) {
        return new CentroCustoControlador(sessaoJwt).cadastrar(formulario);
    }

    /**
     * The id comes from the path and is passed alongside the body rather than read from it.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public CentroCustoFormulario atualizar(@PathVariable("id") UUID idCentroCusto, @RequestBody CentroCustoFormulario formulario) {
        return new CentroCustoControlador(sessaoJwt).atualizar(idCentroCusto, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idCentroCusto) {
        return new CentroCustoControlador(sessaoJwt).excluir(idCentroCusto);
    }

    /**
     * This lookup is sent as POST so that the option form can travel as a JSON body, and it needs
     * only read access.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/usuario-acesso-centro-custo/{idCentroCusto}")
    public List<CentroCustoUsuarioVO> verificarUsuarioTemAcesso(@PathVariable("idCentroCusto") UUID idCentroCusto, @RequestBody OpcaoPermissaoFormularioVO formulario) {
        return new CentroCustoControlador(sessaoJwt).acessoDoUsuarioAoCentroCusto(formulario, idCentroCusto);
    }

    /**
     * Grants a user access to a center using two path ids and no body. Its three segments keep it
     * apart from the two-variable POST /{idPai}/{idFilho}.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/centro-custo-usuario/{idCentroCusto}/{idUsuario}")
    public EsMensagens inserirCentroUsuario(@PathVariable("idCentroCusto") UUID idCentroCusto, @PathVariable("idUsuario") UUID idUsuario) {
        return new CentroCustoControlador(sessaoJwt).cadastrarCentroCustoUsuario(idCentroCusto, idUsuario);
    }

    /**
     * Takes the id of the center-user link, not of the center or the user. Spring picks this path
     * over DELETE /{idPai}/{idFilho} because its first segment is literal.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/centro-custo-usuario/{id}")
    public EsMensagens excluirCentroUsuario(@PathVariable("id") UUID idCentroCustoUsuario) {
        return new CentroCustoControlador(sessaoJwt).excluirCentroCustoUsuario(idCentroCustoUsuario);
    }

    /**
     * Only login is required, so any authenticated user can ask whether they are a system
     * administrator.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/administrador-sistema")
    public boolean verificarUsuarioEhAdministrador(HttpServletRequest request) {
        return new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
    }

    /**
     * Role counterpart of the user access lookup above, with the same form and id order.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/papel-acesso-centro-custo/{idCentroCusto}")
    public List<CentroCustoPapelVO> verificarPapelTemAcesso(@PathVariable("idCentroCusto") UUID idCentroCusto, @RequestBody OpcaoPermissaoFormularioVO formulario) {
        return new CentroCustoControlador(sessaoJwt).acessoDePapelAoCentroCusto(formulario, idCentroCusto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/centro-custo-papel/{idCentroCusto}/{idPapel}")
    public EsMensagens inserirCentroPapel(@PathVariable("idCentroCusto") UUID idCentroCusto, @PathVariable("idPapel") UUID idPapel) {
        return new CentroCustoControlador(sessaoJwt).cadastrarCentroCustoPapel(idCentroCusto, idPapel);
    }

    /**
     * Takes the id of the center-role link, mirroring the user variant.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/centro-custo-papel/{id}")
    public EsMensagens excluirCentroPapel(@PathVariable("id") UUID idCentroCustoPapel) {
        return new CentroCustoControlador(sessaoJwt).excluirCentroCustoPapel(idCentroCustoPapel);
    }

    /**
     * Paged options for natural persons, filtered by the combo form bound from query parameters.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-fisicas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario) {
        return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
    }

    /**
     * ComumControlador is built without the session, so the answer does not depend on the user.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-ativo-inativo")
    public List<OpcaoParaSelect> listarSimNao() {
        return new ComumControlador().listarSimNao();
    }

    /**
     * Comes straight from TipoCentroCusto.getOpcoes(), with no controller or session.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/tipo")
    public List<OpcaoParaSelect> tipoCentroCusto() {
        return TipoCentroCusto.getOpcoes();
    }

    /**
     * Children of a center and candidates to become children are separate listings, and both reuse
     * the query-bound listing form.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/filhos")
    public CentroCustoFormularioListagem listarFilhos(CentroCustoFormularioListagem formulario) {
        return new CentroCustoControlador(sessaoJwt).carregarTelaListagemFilhos(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/possiveis-filhos")
    public CentroCustoFormularioListagem carregarTelaListagemPossiveisFilhos(CentroCustoFormularioListagem formulario) {
        return new CentroCustoControlador(sessaoJwt).carregarTelaListagemPossiveisFilhos(formulario);
    }

    /**
     * Overload of inserir that links a child to a parent instead of creating a center. Spring
     * prefers the two-segment POST paths with a literal first segment, such as
     * /usuario-acesso-centro-custo/{idCentroCusto}, over this pattern.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/{idPai}/{idFilho}")
    public EsMensagens inserir(@PathVariable("idPai") UUID idCentroCusstoPai, @PathVariable("idFilho") UUID idCentroCusstoFilho) {
        return new CentroCustoControlador(sessaoJwt).cadastrar(idCentroCusstoPai, idCentroCusstoFilho);
    }

    /**
     * Removes only the parent/child link, identified by the same id pair used to create it.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{idPai}/{idFilho}")
    public EsMensagens excluirRelacionamento(@PathVariable("idPai") UUID idCentroCusstoPai, @PathVariable("idFilho") UUID idCentroCusstoFilho) {
        return new CentroCustoControlador(sessaoJwt).excluirRelacionamento(idCentroCusstoPai, idCentroCusstoFilho);
    }

    /**
     * The ativar value arrives as a raw path string and is handed on unparsed, so the controller
     * decides how to interpret it.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/ativar/{id}/{ativar}")
    public EsMensagens ativar(@PathVariable("id") UUID idCentroCusto, @PathVariable("ativar") String ativar) {
        return new CentroCustoControlador(sessaoJwt).ativar(idCentroCusto, ativar);
    }

    /**
     * This is the only handler here that forwards the raw request to CentroCustoControlador along
     * with the query-bound combo form.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-principais-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipal(BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoSemCentroCustoPrincipalPaginado(formulario, request);
    }

}
