/*
 * Records a period closing or a reopening and supplies month options for the form. Both POSTs
 * accept the same FechamentoFormulario body but hand it to different controllers, each built from
 * the inherited sessaoJwt. Each POST returns that controller's form. The month list comes from the
 * static Mes.getOpcoes() and uses no session.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.configuracao.periodo.FechamentoFormulario;
import br.com.seltebex.almoxarifado.controller.configuracao.periodo.fechamento.FechamentoControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.periodo.reabertura.ReaberturaControlador;
import br.com.seltebex.utils.model.Mes;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/fechamento")
public class AlmoxarifadoFechamentoRest extends AlmoxarifadoBaseRest {

  public AlmoxarifadoFechamentoRest() {
    super(AlmoxarifadoFechamentoRest.class.getSimpleName());
  }

  /**
   * Full path is /fechamento/fechamento, because the method mapping repeats the class prefix.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
  @PostMapping(value = "/fechamento")
  public FechamentoFormulario fechamento(@RequestBody FechamentoFormulario formulario) {
    return new FechamentoControlador(sessaoJwt).gravarFechamento(formulario);
  }

  /**
   * Same body type as the closing; only the path decides which controller processes it.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
  @PostMapping(value = "/reabertura")
  public FechamentoFormulario reabertura(@RequestBody FechamentoFormulario formulario) {
    return new ReaberturaControlador(sessaoJwt).gravarReabertura(formulario);
  }

  /**
   * Serves /fechamento/listar-meses directly from Mes, with no controller and no session.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
  @GetMapping(value = "/listar-meses")
  public List<OpcaoParaSelect> listarSimNao() {
    return Mes.getOpcoes();
  }
}
