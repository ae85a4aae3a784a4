/*
 * Exposes HTTP endpoints under /endereco-produto that link products to addresses inside a deposit.
 * It also serves the lookups a form needs to build such a link: the deposit listing and detail,
 * plus paged address and product options for one deposit. Every handler builds a fresh controller
 * from the inherited sessaoJwt and returns its result unchanged, so the handlers keep no state of
 * their own between requests. Insert and delete are annotated with
 * LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR, update with LOGADO_PODE_LER_ALTERAR, and every read and
 * lookup with LOGADO_PODE_LER.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.DepositoEnderecoControlador;
import br.com.seltebex.almoxarifado.controller.enderecoproduto.EnderecoProdutoControlador;
import br.com.seltebex.almoxarifado.controller.enderecoproduto.EnderecoProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.enderecoproduto.EnderecoProdutoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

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
@RequestMapping("/endereco-produto")
public class AlmoxarifadoEnderecoProdutoRest extends AlmoxarifadoBaseRest {

  /**
   * Passes this class's simple name to AlmoxarifadoBaseRest; sessaoJwt, used by every handler
   * below, is not declared here and comes from that base.
   */
  public AlmoxarifadoEnderecoProdutoRest() {
    super(AlmoxarifadoEnderecoProdutoRest.class.getSimpleName());
  }

  /**
   * The form has no annotation, so Spring fills it from query parameters; only this handler also
   * hands the raw request to its controller.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping
  public DepositoFormularioListagem listarDepositos(
      DepositoFormularioListagem formulario, HttpServletRequest request) {
    return new DepositoControlador(sessaoJwt)
        .carregarTelaListagemDepositoComEndereços(formulario, request);
  }

  /**
   * Path is /endereco-produto/deposito/{id}; a value that is not a valid UUID fails Spring's
   * conversion before the controller is reached.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/deposito/{id}")
  public DepositoFormulario buscar(@PathVariable("id") UUID idDeposito) {
    return new DepositoControlador(sessaoJwt).buscar(idDeposito);
  }

  /**
   * Full path is /endereco-produto/endereco-produto; Spring prefers this literal segment over the
   * /{id} pattern of buscarEstrutura, so this request is never parsed as a UUID.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/endereco-produto")
  public EnderecoProdutoFormularioListagem listarEstruturas(
      EnderecoProdutoFormularioListagem formulario) {
    return new EnderecoProdutoControlador(sessaoJwt).carregarTelaListagem(formulario);
  }

  /**
   * Takes the deposit id from the path and binds the remaining query parameters into
   * BuscaComboFormulario, returning one Pagina of select options.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/listar-endereco-paginado/{idDeposito}")
  public Pagina<OpcaoParaSelect> listarEnderecos(
      @PathVariable("idDeposito") UUID idDeposito, BuscaComboFormulario formulario) {
    return new DepositoEnderecoControlador(sessaoJwt)
        .listarEnderecoLivresPorDepositoPaginada(idDeposito, formulario);
  }

  /**
   * Same shape as the address lookup, but the options come from ProdutoControlador, filtered by
   * the deposit id.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/listar-produtos-paginados/{idDeposito}")
  public Pagina<OpcaoParaSelect> listarProdutosPaginados(
      @PathVariable("idDeposito") UUID idDeposito, BuscaComboFormulario formulario) {
    return new ProdutoControlador(sessaoJwt).listarProdutosPaginados(idDeposito, formulario);
  }

  /**
   * The body is deserialized into the form, and whatever cadastrar returns goes back to the
   * client.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
  @PostMapping
  public EnderecoProdutoFormulario inserir(@RequestBody EnderecoProdutoFormulario formulario) {
    return new EnderecoProdutoControlador(sessaoJwt).cadastrar(formulario);
  }

  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/{id}")
  public EnderecoProdutoFormulario buscarEstrutura(@PathVariable("id") UUID idEnderecoProduto) {
    return new EnderecoProdutoControlador(sessaoJwt).buscar(idEnderecoProduto);
  }

  /**
   * The record id comes from the path and is passed to atualizar separately from the body form.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
  @PutMapping("/{id}")
  public EnderecoProdutoFormulario atualizar(
      @PathVariable("id") UUID idEnderecoProduto, @RequestBody EnderecoProdutoFormulario formulario) {
    return new EnderecoProdutoControlador(sessaoJwt).atualizar(idEnderecoProduto, formulario);
  }

  /**
   * Returns the controller's EsMensagens result instead of a form.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
  @DeleteMapping("/{id}")
  public EsMensagens excluir(@PathVariable("id") UUID idEnderecoProduto) {
    return new EnderecoProdutoControlador(sessaoJwt).excluir(idEnderecoProduto);
  }
}
