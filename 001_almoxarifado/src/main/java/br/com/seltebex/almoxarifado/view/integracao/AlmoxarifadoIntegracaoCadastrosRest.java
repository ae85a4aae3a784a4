/*
 * Exposes the integration endpoints under /integracao/cadastros, grouped by record type. Each type
 * has a POST and one or more GETs. The POST hands the servlet request and the raw JSON body to an
 * import controller and returns its list of RespostaSimplificadaVO. The GETs look a record up by
 * access key and code. Some types also have paged listings that return
 * Pagina<OpcaoParaSelectIntegracao>. Every handler builds a new controller for its call, so the
 * only state shared between requests is the two keystore fields, forwarded unchanged as the last
 * two arguments of every call.
 */
package br.com.seltebex.almoxarifado.view.integracao;

import br.com.seltebex.almoxarifado.controller.integracao.OpcaoParaSelectIntegracao;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.centrocusto.CentroCustoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.centrocusto.CentroCustoRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.deposito.DepositoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.deposito.DepositoRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente.DerivacaoComponenteImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente.DerivacaoComponenteRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.objetodespesa.ObjetoDespesaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.objetodespesa.ObjetoDespesaRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.PessoaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.PessoaRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor.FornecedorImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor.FornecedorRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ProdutoRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao.ClassificacaoProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao.ClassificacaoProdutoRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia.OcorrenciaProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia.OcorrenciaProdutoRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao.TipoMovimentacaoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao.TipoMovimentacaoRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.unidade.UnidadeImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.unidade.UnidadeRetornaVO;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring registers this as a REST controller, so each return value is serialized as the response
 * body. Every mapping below is relative to /integracao/cadastros.
 */
@RestController
@RequestMapping("/integracao/cadastros")
public class AlmoxarifadoIntegracaoCadastrosRest {

	/**
	 * Keystore location passed to every controller call. No method here assigns it, so all
	 * requests see the same value.
	 */
	private String caminhoKeystore;
	/**
	 * Always forwarded right after caminhoKeystore. Both are String, so swapping the two arguments
	 * in a call would still compile.
	 */
	private String senhaKeystore;

	// UNIDADES
	// INICIO
	@AcessoPublico
	@PostMapping(value = "/unidades")
	public List<RespostaSimplificadaVO> receberUnidade(HttpServletRequest request,
			@RequestBody String json) {
		 // The body arrives as an unparsed String, so parsing and any rejection of malformed JSON
		 // happen inside UnidadeImportacaoControlador. The request object is passed along so the
		 // controller can read from it too.
		 return new UnidadeImportacaoControlador().receberUnidades(request, json, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value  = {"/unidades/{chaveAcesso}/{sigla}"  })
	public UnidadeRetornaVO retornarUnidade(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "sigla") String sigla) {
		 // sigla is the only String lookup key in this class; every other single-record lookup
		 // takes an Integer codigo.
		 return new UnidadeImportacaoControlador().retornarUnidades(chaveAcesso, sigla, caminhoKeystore, senhaKeystore);
	}
	// FIM

	// CLASSIFICACOES PRODUTO
	// INICIO
	@AcessoPublico
	@PostMapping(value = "/classificacoes-produtos")
	public List<RespostaSimplificadaVO> receberClassificacaoProduto(
			HttpServletRequest request, @RequestBody String json) {
		// The returned list is exactly what the controller builds; this handler adds nothing and
		// catches nothing.
		return new ClassificacaoProdutoImportacaoControlador()
				.receberClassificacoes(request, json, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = { "/classificacoes-produtos/{chaveAcesso}/{codigo}" })
	public ClassificacaoProdutoRetornaVO retornarClassificacao(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// Three overloads share one controller method and differ only in how many codes the path
		// supplies. Here codigoPai and codigoAvo are both null, e.g. GET
		// .../classificacoes-produtos/K/5 calls retornarClassificacoes(K, 5, null, null, ...).
		return new ClassificacaoProdutoImportacaoControlador().retornarClassificacoes(chaveAcesso, codigo, null,
				null, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = { "/classificacoes-produtos/{chaveAcesso}/{codigo}/{codigoPai}" })
	public ClassificacaoProdutoRetornaVO retornarClassificacao(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo,
			 @PathVariable(value = "codigoPai") Integer codigoPai) {
		// With codigoPai present only codigoAvo is null, e.g. GET
		// .../classificacoes-produtos/K/5/2 becomes retornarClassificacoes(K, 5, 2, null, ...).
		return new ClassificacaoProdutoImportacaoControlador().retornarClassificacoes(chaveAcesso, codigo, codigoPai,
				null, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value = { "/classificacoes-produtos/{chaveAcesso}/{codigo}/{codigoPai}/{codigoAvo}" })
	public ClassificacaoProdutoRetornaVO retornarClassificacao(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo,
			@PathVariable(value = "codigoPai") Integer codigoPai, @PathVariable(value = "codigoAvo") Integer codigoAvo) {
		// The four-code path fills every argument, so no nulls reach the controller from here. A
		// non-numeric segment fails Integer conversion in Spring before this method runs.
		return new ClassificacaoProdutoImportacaoControlador().retornarClassificacoes(chaveAcesso, codigo, codigoPai,
				codigoAvo, caminhoKeystore, senhaKeystore);
	}
	// FIM

	// OBJETOS DESPESAS
	// INICIO
	@AcessoPublico
	@PostMapping(value = "/objetos-despesas")
	public List<RespostaSimplificadaVO> receberObjetosDespesas(
			HttpServletRequest request, @RequestBody String json) {
// The controller's list is returned as is; an empty list reaches the client as an empty JSON
// array.
return new ObjetoDespesaImportacaoControlador()
.receberObjetosDespesas(request, json, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = { "/objetos-despesas/{chaveAcesso}/{codigo}" })
	public ObjetoDespesaRetornaVO retornarObjetoDespesa(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// Lookup by access key and numeric code. If the controller returns null, the response is
		// sent with no body.
		return new ObjetoDespesaImportacaoControlador().retornarObjetoDespesa(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}

	// FIM

	// DERIVACOES COMPONENTES
	// INICIO
	@AcessoPublico
	@PostMapping(value = "/derivacoes-componentes")
	public List<RespostaSimplificadaVO> receberDerivacaoComponente(
			HttpServletRequest request, @RequestBody String json) {
		// Same import flow as the other POST endpoints, routed to the derivation controller.
		return new DerivacaoComponenteImportacaoControlador()
				.receberDerivacoesComponentes(request, json, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = { "/derivacoes-componentes/{chaveAcesso}/{codigo}" })
	public DerivacaoComponenteRetornaVO retornarDerivacaoComponente(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// With only one code in the path, the third argument is null.
		return new DerivacaoComponenteImportacaoControlador().retornarUnidades(chaveAcesso, codigo, null,
				caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = { "/derivacoes-componentes/{chaveAcesso}/{codigo}/{codigoPai}" })
	public DerivacaoComponenteRetornaVO retornarDerivacaoComponente(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo,
			@PathVariable(value = "codigoPai") Integer codigoPai) {
		// codigoPai from the path fills the third argument. Otherwise this matches the one-code
		// overload above, and both reach the same controller method.
		return new DerivacaoComponenteImportacaoControlador().retornarUnidades(chaveAcesso, codigo, codigoPai,
				caminhoKeystore, senhaKeystore);
	}

	/**
	 * Three patterns map to this one handler. Because filter and sort are required = false, a path
	 * ending after take leaves both null, and one ending after filter leaves sort null.
	 */
	@AcessoPublico
	@GetMapping(value = {
			"/derivacoes-componentes/todos/{chaveAcesso}/{skip}/{take}",
			"derivacoes-componentes/todos/{chaveAcesso}/{skip}/{take}/{filter}",
			"derivacoes-componentes/todos/{chaveAcesso}/{skip}/{take}/{filter}/{sort}"
	})
	public Pagina<OpcaoParaSelectIntegracao> retornarlistaDerivacaoComponente(@PathVariable(value ="chaveAcesso") String chaveAcesso,
																			  @PathVariable(value = "skip") Integer skip, @PathVariable(value = "take") Integer take,
    @PathVariable(value = "filter", required = false) String filter, @PathVariable(value = "sort", required = false) String sort) {
		return new DerivacaoComponenteImportacaoControlador().retornarListaDerivacaoComponente(chaveAcesso, null, skip, take, filter, sort, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = {
			"/derivacoes-componentes/por-codigo-pai/{chaveAcesso}/{codigoPai}/{skip}/{take}",
			"/derivacoes-componentes/por-codigo-pai/{chaveAcesso}/{codigoPai}/{skip}/{take}/{filter}",
			"/derivacoes-componentes/por-codigo-pai/{chaveAcesso}/{codigoPai}/{skip}/{take}/{filter}/{sort}"
	})
	public Pagina<OpcaoParaSelectIntegracao> retornarlistaDerivacaoComponente(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigoPai") Integer codigoPai,
																			  @PathVariable(value = "skip") Integer skip, @PathVariable(value = "take") Integer take,
    @PathVariable(value = "filter", required = false) String filter, @PathVariable(value = "sort", required = false) String sort) {
		return new DerivacaoComponenteImportacaoControlador().retornarListaDerivacaoComponente(chaveAcesso, codigoPai, skip, take, filter, sort, caminhoKeystore, senhaKeystore);
	}
	// FIM

	// OCORRENCIAS PRODUTO
	// INICIO

	@AcessoPublico
	@PostMapping(value = "/ocorrencias-produtos")
	public List<RespostaSimplificadaVO> receberOcorrenciaProduto(
			HttpServletRequest request, @RequestBody String json) {
		// Import for product occurrences. The request, body and keystore values reach the
		// controller in the same order as in every other POST handler here.
		return new OcorrenciaProdutoImportacaoControlador()
				.receberOcorrenciasProdutos(request, json, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value = { "/ocorrencias-produtos/{chaveAcesso}/{codigo}" })
	public OcorrenciaProdutoRetornaVO retornarOcorrenciaProduto(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// One-code lookup; unlike classifications and derivations, occurrences have no parent-code
		// variant.
		return new OcorrenciaProdutoImportacaoControlador().retornarOcorrenciaProduto(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}

	// FIM


	// CENTROS CUSTOS
	@AcessoPublico
	@PostMapping(value = "/centros-custos")
	public List<RespostaSimplificadaVO> receberCentroCusto(
			HttpServletRequest request, @RequestBody String json) {
		// Import for cost centres, delegated entirely to CentroCustoImportacaoControlador.
		return new CentroCustoImportacaoControlador()
				.receberCentrosCusto(request, json, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value = { "/centros-custos/{chaveAcesso}/{codigo}" })
	public CentroCustoRetornaVO retornarCentroCusto(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		return new CentroCustoImportacaoControlador().retornarCentroCusto(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = {
			"/centros-custos/todos/{chaveAcesso}/{skip}/{take}",
			"/centros-custos/todos/{chaveAcesso}/{skip}/{take}/{filter}",
			"/centros-custos/todos/{chaveAcesso}/{skip}/{take}/{filter}/{sort}"
	})
	public Pagina<OpcaoParaSelectIntegracao> retornarlistaCentroCusto(@PathVariable(value ="chaveAcesso") String chaveAcesso,
																	  @PathVariable(value = "skip") Integer skip, @PathVariable(value = "take") Integer take,
    @PathVariable(value = "filter", required = false) String filter, @PathVariable(value = "sort", required = false) String sort) {
		// There is no codigoPai here, so skip, take, filter and sort follow chaveAcesso directly.
		// A missing filter or sort arrives as null.
		return new CentroCustoImportacaoControlador().retornarListaCentroCusto(chaveAcesso, skip, take, filter, sort, caminhoKeystore, senhaKeystore);
	}

	// TIPOS MOVIMENTACOES
	@AcessoPublico
	@PostMapping(value = "/tipos-movimentacoes")
	public List<RespostaSimplificadaVO> receberTiposMovimentacoes(
			HttpServletRequest request, @RequestBody String json) {
		// Movement-type import, following the same POST contract as the others.
		return new TipoMovimentacaoImportacaoControlador()
				.receberTiposMovimentacoes(request, json, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value = { "/tipos-movimentacoes/{chaveAcesso}/{codigo}" })
	public TipoMovimentacaoRetornaVO retornarTipoMovimentacao(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// Lookup by code. A codigo that is not an integer never reaches this method, because
		// Spring fails to bind it.
		return new TipoMovimentacaoImportacaoControlador().retornarTipoMovimentacao(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value = {
			"/tipos-movimentacoes/todos/{chaveAcesso}/{skip}/{take}",
			"/tipos-movimentacoes/todos/{chaveAcesso}/{skip}/{take}/{filter}",
			"/tipos-movimentacoes/todos/{chaveAcesso}/{skip}/{take}/{filter}/{sort}"
	})
	public Pagina<OpcaoParaSelectIntegracao> retornarlistaTiposMovimentacoes(@PathVariable(value ="chaveAcesso") String chaveAcesso,
																			 @PathVariable(value = "skip") Integer skip, @PathVariable(value = "take") Integer take,
    @PathVariable(value = "filter", required = false) String filter, @PathVariable(value = "sort", required = false) String sort) {
		return new TipoMovimentacaoImportacaoControlador().retornarListaTiposMovimentacoes(chaveAcesso, skip, take, filter, sort, caminhoKeystore, senhaKeystore);
	}

	// PESSOAS
	// INICIO
	@AcessoPublico
	@PostMapping(value = "/pessoas")
	public List<RespostaSimplificadaVO> receberPessoas(
			HttpServletRequest request, @RequestBody String json) {
		// Import of person records; the response list comes entirely from
		// PessoaImportacaoControlador.
		return new PessoaImportacaoControlador()
				.receberPessoas(request, json, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = { "/pessoas/{chaveAcesso}/{codigo}" })
	public PessoaRetornaVO retornarTPessoas(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// Single-person lookup by code, delegated to retornarPessoas with the keystore values
		// appended.
		return new PessoaImportacaoControlador().retornarPessoas(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}

	// FIM

	// FORNECEDORES
	// INICIO

	@AcessoPublico
	@PostMapping(value = "/fornecedores")
	public List<RespostaSimplificadaVO> receberFornecedores(
			HttpServletRequest request, @RequestBody String json) {
		// Supplier import, handled by FornecedorImportacaoControlador under the same POST contract
		// as the other types.
		return new FornecedorImportacaoControlador()
				.receberFornecedores(request, json, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = { "/fornecedores/{chaveAcesso}/{codigo}" })
	public FornecedorRetornaVO retornarFornecedor(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// Supplier lookup by access key and code; the controller's result, null included, is what
		// the client receives.
		return new FornecedorImportacaoControlador().retornarFornecedor(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}

	// FIM

	// PRODUTOS
	// INICIO
	@AcessoPublico
	@PostMapping(value = "/produtos")
	public List<RespostaSimplificadaVO> receberProdutos(
			HttpServletRequest request, @RequestBody String json) {
		// Product import; the raw JSON body goes to ProdutoImportacaoControlador without any
		// processing here.
		return new ProdutoImportacaoControlador()
				.receberProdutos(request, json, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value = { "/produtos/{chaveAcesso}/{codigo}" })
	public ProdutoRetornaVO retornarProduto(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		// Product lookup by code; there is no paged listing for products in this class.
		return new ProdutoImportacaoControlador().retornarProdutos(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}
	// FIM

	// DEPOSITOS
	// INICIO
	@AcessoPublico
	@PostMapping(value = "/depositos")
	public List<RespostaSimplificadaVO> receberDeposito(
			HttpServletRequest request, @RequestBody String json) {
		// Deposit import, delegated to DepositoImportacaoControlador like the other POST handlers.
		return new DepositoImportacaoControlador()
				.receberDepositos(request, json, caminhoKeystore, senhaKeystore);
	}
	@AcessoPublico
	@GetMapping(value = { "/depositos/{chaveAcesso}/{codigo}" })
	public DepositoRetornaVO retornarDeposito(@PathVariable(value ="chaveAcesso") String chaveAcesso, @PathVariable(value = "codigo") Integer codigo) {
		return new DepositoImportacaoControlador().retornarDepositos(chaveAcesso, codigo, caminhoKeystore, senhaKeystore);
	}

	@AcessoPublico
	@GetMapping(value = {
			"/depositos/todos/{chaveAcesso}/{skip}/{take}",
			"/depositos/todos/{chaveAcesso}/{skip}/{take}/{filter}",
			"/depositos/todos/{chaveAcesso}/{skip}/{take}/{filter}/{sort}"
	})
	public Pagina<OpcaoParaSelectIntegracao> retornarlistaDepositos(@PathVariable(value ="chaveAcesso") String chaveAcesso,
																	@PathVariable(value = "skip") Integer skip, @PathVariable(value = "take") Integer take,
    @PathVariable(value = "filter", required = false) String filter, @PathVariable(value = "sort", required = false) String sort) {
		return new DepositoImportacaoControlador().retornarListaDepositos(chaveAcesso, skip, take, filter, sort, caminhoKeystore, senhaKeystore);
	}

}
