/*
 * Serves the stock-location query screen under /consulta-localizacao: loading the listing, picker
 * option lists for deposits, products, addresses and product classifications, a barcode lookup,
 * and location reports. Each endpoint checks its @RequerPermissao level and builds a new
 * controller around the inherited sessaoJwt. It then returns that controller's result or lets it
 * write a report into the response. The address list is scoped by a deposit UUID taken from the
 * path.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.consulta.localizacao.ConsultaLocalizacaoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.localizacao.ConsultaLocalizacaoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.DepositoEnderecoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoVO;
import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-localizacao")
public class AlmoxarifadoConsultaLocalizacaoRest extends AlmoxarifadoBaseRest {
	
	/**
	 * Passes a single space to the base constructor, where the other query controllers pass their
	 * simple class name.
	 */
	public AlmoxarifadoConsultaLocalizacaoRest() {
		super(" ");
	}


	/**
	 * The form arrives from query parameters and comes back after carregarTelaListagem, so the
	 * response has the same type as the request filter.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public ConsultaLocalizacaoFormularioListagem listar(ConsultaLocalizacaoFormularioListagem formulario) {
		return new ConsultaLocalizacaoControlador(sessaoJwt).carregarTelaListagem(formulario);
	}
	
	/**
	 * The first and third arguments of opcoesComboDepositosPaginado are null, and the request is
	 * forwarded as is.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-depositos-paginado")
	public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
	}

	/**
	 * Needs LOGADO instead of LOGADO_PODE_LER.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO)
	@GetMapping(value = "/listar-produtos-paginado")
	public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
		return new MovimentoEntradaControlador(sessaoJwt).listarProdutosPaginado(formulario);
	}

	/**
	 * Addresses come from listarEnderecoOcupadosPorDeposito for the deposit whose UUID is in the
	 * path. A malformed UUID fails conversion before the method runs.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-enderecos-paginado/{idDeposito}")
	public Pagina<OpcaoParaSelect> listarEnderecos(@PathVariable("idDeposito") UUID idDeposito, BuscaComboFormulario formulario) {
		return new DepositoEnderecoControlador(sessaoJwt).listarEnderecoOcupadosPorDeposito(idDeposito, formulario);
	}
	
	/**
	 * Calls the same controller method as /relatorios, with the type fixed to PDF.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/consulta-localizacao-pdf")
	public void gerarJasperPDF(ConsultaLocalizacaoFormularioListagem formulario, HttpServletResponse response) {
		new ConsultaLocalizacaoControlador(sessaoJwt).gerarJasperLocalizacaoPDF(formulario, response, TipoRelatorio.PDF);
	}

	/**
	 * Although named gerarJasperLocalizacaoPDF, the method receives the caller's tipoRelatorio.
	 * That value is a required query parameter matched by enum constant name.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/relatorios")
	public void gerarRelatorio(
		@RequestParam TipoRelatorio tipoRelatorio,
		ConsultaLocalizacaoFormularioListagem formulario, HttpServletResponse response) {
		
		new ConsultaLocalizacaoControlador(sessaoJwt).gerarJasperLocalizacaoPDF(formulario, response, tipoRelatorio);
	}
	
	/**
	 * Without an id, this calls buscarListaClassificacaoInicialPaginada. The next endpoint instead
	 * passes a classification UUID from the path to buscarListaClassificacaoPaginado.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-classificacao-paginado")
	public Pagina<OpcaoParaSelect> buscarListaClassificacao(BuscaComboFormulario formulario) {
		return new ClassificacaoProdutoControlador(sessaoJwt).buscarListaClassificacaoInicialPaginada(formulario);
	}
	
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-classificacao-paginado/{id}")
	public Pagina<OpcaoParaSelect> buscarListaClassificacaoPaginado(@PathVariable("id") UUID idClassificacaoProduto, BuscaComboFormulario formulario) {
		return new ClassificacaoProdutoControlador(sessaoJwt).
				buscarListaClassificacaoPaginado(idClassificacaoProduto, formulario);
	}
	
	/**
	 * Performs the same barcode lookup as the stock and razão query controllers, returning the
	 * ProdutoVO from ProdutoControlador.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/produto-codigo-barras/{codigoBarras}")
	public ProdutoVO produtoPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras) {
		return new ProdutoControlador(sessaoJwt).buscarProdutoPeloCodigoBarras(codigoBarras);
	}
	
}
