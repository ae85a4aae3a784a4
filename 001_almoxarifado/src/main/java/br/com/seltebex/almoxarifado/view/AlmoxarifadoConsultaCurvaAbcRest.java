/*
 * Serves the ABC-curve query screen under /consulta-curva-abc: the listing, the column options, a
 * product-classification combo and report export. Handlers create a ConsultaCurvaAbcControlador or
 * ClassificacaoProdutoControlador per call from the inherited sessaoJwt and return or stream
 * whatever it produces. The classification combo has two entry points: one with no id, and one
 * scoped by a classification id taken from the path.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.consulta.curvaabc.ConsultaCurvaAbcControlador;
import br.com.seltebex.almoxarifado.controller.consulta.curvaabc.ConsultaCurvaAbcFormularioListagem;
import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-curva-abc")
public class AlmoxarifadoConsultaCurvaAbcRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoConsultaCurvaAbcRest() {
		super("AlmoxarifadoConsultaCurvaAbcRest");
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public ConsultaCurvaAbcFormularioListagem listar(ConsultaCurvaAbcFormularioListagem formulario) {
		// The listing returns an object of the form type as filled by carregarTelaListagem, not a
		// Pagina.
		return new ConsultaCurvaAbcControlador(this.sessaoJwt).carregarTelaListagem(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-classificacao-paginado")
	public Pagina<OpcaoParaSelect> buscarListaClassificacao(BuscaComboFormulario formulario) {
		// Without an id, this calls the Inicial variant of the lookup, while the /{id} endpoint
		// below narrows the lookup by a classification id.
		return new ClassificacaoProdutoControlador(sessaoJwt).buscarListaClassificacaoInicialPaginada(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-classificacao-paginado/{id}")
	public Pagina<OpcaoParaSelect> buscarListaClassificacaoPaginado(
			@PathVariable("id") UUID idClassificacaoProduto,
			BuscaComboFormulario formulario) {
		// The id must parse as a UUID or Spring rejects the request, and it is passed to the
		// controller ahead of the search form.
		return new ClassificacaoProdutoControlador(sessaoJwt).buscarListaClassificacaoPaginado(idClassificacaoProduto, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-coluna")
	public List<OpcaoParaSelect> listarColunaCurvaAbc() {
		// The column options are obtained from a controller built with the session, unlike the
		// static option lists on the other screens.
		return new ConsultaCurvaAbcControlador(this.sessaoJwt).listarColunaCurvaAbc();
	}

	// PDF
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/consulta-curva-abc-pdf")
	public void gerarJasperPDF(ConsultaCurvaAbcFormularioListagem formulario, HttpServletResponse response) {
		// This overload of the method below fixes the type to PDF. The two share a Java name but
		// are distinct GET mappings, and both write the report directly into the response.
		new ConsultaCurvaAbcControlador(this.sessaoJwt).gerarRelatorio(formulario, response, TipoRelatorio.PDF);
	}

	// RELATORIOS
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/relatorios")
	public void gerarJasperPDF(@RequestParam TipoRelatorio tipoRelatorio, ConsultaCurvaAbcFormularioListagem formulario,
			HttpServletResponse response) {
		// tipoRelatorio is a required query parameter converted by enum constant name, so a
		// missing or unknown value fails before the controller runs.
		new ConsultaCurvaAbcControlador(this.sessaoJwt).gerarRelatorio(formulario, response, tipoRelatorio);
	}
}
