/*
 * Provides create, read, update and delete endpoints under /etiqueta-endereco, each handled by an
 * EtiquetaEnderecoControlador built per request from the inherited sessaoJwt. It also serves the
 * listarSimNao option list for the form's selects. Listing, lookup and the option list need
 * LOGADO_PODE_LER. Update needs LOGADO_PODE_LER_ALTERAR, and insert and delete need
 * LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta.EtiquetaEnderecoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta.EtiquetaEnderecoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta.EtiquetaEnderecoFormularioListagem;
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
@RequestMapping("/etiqueta-endereco")
public class AlmoxarifadoEtiquetaEnderecoRest extends AlmoxarifadoBaseRest {

  /**
   * Hands the class's simple name to AlmoxarifadoBaseRest; no other setup happens here.
   */
  public AlmoxarifadoEtiquetaEnderecoRest() {
    super(AlmoxarifadoEtiquetaEnderecoRest.class.getSimpleName());
  }

  /**
   * Serves GET /etiqueta-endereco itself; the listing form's fields are bound from query
   * parameters.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping
  public EtiquetaEnderecoFormularioListagem listarDepositos(
      EtiquetaEnderecoFormularioListagem formulario) {
    return new EtiquetaEnderecoControlador(sessaoJwt).carregarTelaListagem(formulario);
  }

  /**
   * Spring matches the literal /listar-sim-nao before this pattern, so that path is never
   * converted to a UUID.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/{id}")
  public EtiquetaEnderecoFormulario buscar(@PathVariable("id") UUID idEtiquetaEndereco) {
    return new EtiquetaEnderecoControlador(sessaoJwt).buscar(idEtiquetaEndereco);
  }

  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
  @PostMapping
  public EtiquetaEnderecoFormulario inserir(@RequestBody EtiquetaEnderecoFormulario formulario) {
    return new EtiquetaEnderecoControlador(sessaoJwt).cadastrar(formulario);
  }

  /**
   * The path id and the body form reach atualizar as separate arguments.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
  @PutMapping("/{id}")
  public EtiquetaEnderecoFormulario atualizar(
      @PathVariable("id") UUID idEtiquetaEndereco, @RequestBody EtiquetaEnderecoFormulario form) {

    return new EtiquetaEnderecoControlador(sessaoJwt).atualizar(idEtiquetaEndereco, form);
  }

  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
  @DeleteMapping("/{id}")
  public EsMensagens excluir(@PathVariable("id") UUID idEtiquetaEndereco) {
    return new EtiquetaEnderecoControlador(sessaoJwt).excluir(idEtiquetaEndereco);
  }

  /**
   * ComumControlador is built without the session, so this list does not depend on the caller,
   * apart from the annotation.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping("/listar-sim-nao")
  public List<OpcaoParaSelect> listarSimNao() {
    return new ComumControlador().listarSimNao();
  }
}
