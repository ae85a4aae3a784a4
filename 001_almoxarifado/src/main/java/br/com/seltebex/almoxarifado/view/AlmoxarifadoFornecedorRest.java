/*
 * Handles supplier maintenance under /fornecedor and serves person lookups alongside it. Supplier
 * handlers delegate to FornecedorControlador, and person handlers delegate to PessoaControlador.
 * Both controllers are built per request from the inherited sessaoJwt, and their results are
 * returned unchanged. Listing and lookups need LOGADO_PODE_LER, update needs
 * LOGADO_PODE_LER_ALTERAR, and insert and delete need LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaFormulario;
import br.com.seltebex.almoxarifado.controller.pessoa.fornecedor.FornecedorControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.fornecedor.FornecedorFormulario;
import br.com.seltebex.almoxarifado.controller.pessoa.fornecedor.FornecedorFormularioListagem;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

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
@RequestMapping("/fornecedor")
public class AlmoxarifadoFornecedorRest extends AlmoxarifadoBaseRest {

  /**
   * Passes the class's simple name to AlmoxarifadoBaseRest, which is also where sessaoJwt comes
   * from.
   */
  public AlmoxarifadoFornecedorRest() {
    super(AlmoxarifadoFornecedorRest.class.getSimpleName());
  }

  /**
   * The empty mapping binds this handler to GET /fornecedor itself; the listing form is filled
   * from query parameters.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping()
  public FornecedorFormularioListagem listar(FornecedorFormularioListagem formulario) {
    return new FornecedorControlador(sessaoJwt).carregarTelaListagem(formulario);
  }

  /**
   * The literal paths /listar-pessoas-fisicas-paginada and /listar-pessoas-paginada win over this
   * pattern, so they are never read as supplier ids.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/{id}")
  public FornecedorFormulario buscar(@PathVariable("id") UUID idFornecedor) {
    return new FornecedorControlador(sessaoJwt).buscar(idFornecedor);
  }

  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
  @PostMapping()
  public FornecedorFormulario inserir(@RequestBody FornecedorFormulario formulario) {
    return new FornecedorControlador(sessaoJwt).cadastrar(formulario);
  }

  /**
   * Both the path id and the body form go to atualizar.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
  @PutMapping("/{id}")
  public FornecedorFormulario atualizar(
      @PathVariable("id") UUID idFornecedor, @RequestBody FornecedorFormulario formulario) {
    return new FornecedorControlador(sessaoJwt).atualizar(idFornecedor, formulario);
  }

  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
  @DeleteMapping("/{id}")
  public EsMensagens excluir(@PathVariable("id") UUID idFornecedor) {
    return new FornecedorControlador(sessaoJwt).excluir(idFornecedor);
  }

  /**
   * Both combo endpoints bind their query parameters into BuscaComboFormulario and return one
   * Pagina of options; this one calls listarPessoasFisicaPaginada, the next calls
   * listarPessoasPaginada.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/listar-pessoas-fisicas-paginada")
  public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario) {
    return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
  }

  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/listar-pessoas-paginada")
  public Pagina<OpcaoParaSelect> listarPessoas(BuscaComboFormulario formulario) {
    return new PessoaControlador(sessaoJwt).listarPessoasPaginada(formulario);
  }

  /**
   * The two-segment path /pessoa/{id} cannot collide with the single-segment /{id}; the id here is
   * passed to PessoaControlador, not to the supplier controller.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/pessoa/{id}")
  public PessoaFormulario buscarPessoa(@PathVariable("id") UUID idPessoa) {
    return new PessoaControlador(sessaoJwt).buscar(idPessoa);
  }
}
