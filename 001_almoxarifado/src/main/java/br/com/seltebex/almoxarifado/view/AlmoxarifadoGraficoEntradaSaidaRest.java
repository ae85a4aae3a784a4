/*
 * Feeds a chart: one endpoint returns the EntradaSaidaVO list for a product, and the other pages
 * product options for choosing it. The class holds its own Spring-injected session rather than
 * extending AlmoxarifadoBaseRest. Both endpoints carry only the LOGADO level.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.grafico.entradasaida.EntradaSaidaVO;
import br.com.seltebex.almoxarifado.controller.grafico.entradasaida.GraficoEntradaSaidaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/entrada-saida")
public class AlmoxarifadoGraficoEntradaSaidaRest {

  /**
   * Injected by Spring; both handlers build a new controller from it per request.
   */
  @Autowired private AlmoxarifadoSessaoJwt sessaoJwt;

  /**
   * The literal /listar-produtos-paginado takes priority over this pattern, so only other single
   * segments are parsed as the product UUID.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO)
  @GetMapping("/{idProduto}")
  public List<EntradaSaidaVO> listaDoGrafico(@PathVariable("idProduto") UUID idProduto) {
    return new GraficoEntradaSaidaControlador(sessaoJwt).listaParaGraficoEntradaSaida(idProduto);
  }

  /**
   * Delegates to MovimentoEntradaControlador exactly as the average-cost endpoint does, so both
   * charts offer the same product options.
   */
  @RequerPermissao(permissao = NivelPermissao.LOGADO)
  @GetMapping("/listar-produtos-paginado")
  public Pagina<OpcaoParaSelect> listarProdutos(
          BuscaComboFormulario formulario) {
    return new MovimentoEntradaControlador(sessaoJwt).listarProdutosPaginado(formulario);
  }
}
