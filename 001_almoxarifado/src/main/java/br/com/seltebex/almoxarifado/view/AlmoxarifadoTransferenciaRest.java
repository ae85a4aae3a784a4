/*
 * Serves the deposit-transfer HTTP API under /transferencia-deposito: creating, reading, updating
 * and deleting transfers, the lookups a transfer form uses for its combos, stock quantities and
 * validity dates, PDF output, and status changes. Each handler builds a new controller from the
 * inherited sessaoJwt and returns that controller's result as is, so this class only maps routes,
 * path variables and bound forms onto controller calls. Each handler is guarded by
 * @RequerPermissao with a NivelPermissao level. Many routes come in pairs where the shorter path
 * passes null for the cost-centre or deposit argument that the longer path supplies.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.SaidaProdutoVO;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.TransferenciaDepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.TransferenciaDepositoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.TransferenciaDepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.TransferenciaStatusVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.produto.UnidadeEntradaSaidaPadrao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.*;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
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
@RequestMapping("/transferencia-deposito")
public class AlmoxarifadoTransferenciaRest extends AlmoxarifadoBaseRest {

	/**
	 * The name given to the base constructor has the same form as the resource names passed to
	 * verificarPermissaoUsuario further down, such as "AlmoxarifadoDepositoRest".
	 */
	public AlmoxarifadoTransferenciaRest() {super("AlmoxarifadoTransferenciaRest");}
	
	/**
	 * The controller receives the query-bound filter form and the raw request, and the result has
	 * the same form type that came in.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping
	public TransferenciaDepositoFormularioListagem listar(TransferenciaDepositoFormularioListagem formulario, HttpServletRequest request) {
		return new TransferenciaDepositoControlador(sessaoJwt).carregarTelaListagem(formulario, request);
	}
	
	/**
	 * Spring converts the id segment to a UUID before the handler runs, so a segment that is not a
	 * valid UUID is rejected and the controller is never reached.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public TransferenciaDepositoFormulario buscar(@PathVariable("id") UUID idTransferenciaDeposito) {
		return new TransferenciaDepositoControlador(sessaoJwt).buscar(idTransferenciaDeposito);
	}
	
	/**
	 * Inserting needs the full LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR level, which is higher than
	 * the level update needs, and the reply is an EsMensagens rather than the saved transfer.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public EsMensagens inserir(@RequestBody TransferenciaDepositoFormulario formulario, HttpServletRequest request) {
		return new TransferenciaDepositoControlador(sessaoJwt).cadastrar(formulario, request);
	}
	
	/**
	 * The id from the path and the body form are passed separately, so any check that they match
	 * is left to the controller.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public EsMensagens atualizar(@PathVariable("id") UUID idTransferenciaDeposito, @RequestBody TransferenciaDepositoFormulario formulario, HttpServletRequest request) {
		return new TransferenciaDepositoControlador(sessaoJwt).atualizar(idTransferenciaDeposito, formulario, request);
	}
	
	/**
	 * Deleting needs the same full level as inserting.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idTransferenciaDeposito, HttpServletRequest request) {
		return new TransferenciaDepositoControlador(sessaoJwt).excluir(idTransferenciaDeposito, request);
	}
	
	/**
	 * Both optional arguments are null here: no deposit id, and no SimNao filter in the third
	 * position.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-depositos-paginado")
	public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request){
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
	}
	
	/**
	 * This differs from the plain deposit listing only in passing SimNao.S as the third argument.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-depositos-virtual-paginado")
	public Pagina<OpcaoParaSelect> listarDepositosVirtuais(BuscaComboFormulario formulario, HttpServletRequest request){
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, SimNao.S, request);
	}

	/**
	 * This overload shares the path prefix of the plain listing and passes the path's deposit id
	 * as the first argument where that listing passes null.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-depositos-paginado/{id}")
	public Pagina<OpcaoParaSelect> listarDepositos(@PathVariable("id") UUID idDeposito, BuscaComboFormulario formulario, HttpServletRequest request){
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(idDeposito, formulario, null, request);
	}

	/**
	 * The boolean argument is fixed to false, whereas the route with {principais} takes it from
	 * the path.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-paginado")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request){
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
	}

	/**
	 * Spring parses the principais segment into a Boolean before it is passed on as the boolean
	 * argument.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-paginado/{ordenacao}/{principais}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request){
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
	}
	
	/**
	 * Unlike the deposit and cost-centre combos, this call passes no request to the controller.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-pessoas-fisicas-paginada")
	public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario){
		return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
	}
	
	/**
	 * Product options come from MovimentoEntradaControlador, with the deposit from the path and a
	 * null cost centre.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-produtos-paginado/{idDeposito}")
	public Pagina<OpcaoParaSelect> listarProdutos(@PathVariable("idDeposito") UUID idDeposito, BuscaComboFormulario formulario){
		return new MovimentoEntradaControlador(sessaoJwt).listarProdutosComEstoquePorIdDepositoEIdCentroCustoELikeNomePaginado(idDeposito, null, formulario);
	}

	/**
	 * Same controller call as the shorter route, with the cost centre taken from the path.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-produtos-paginado/{idDeposito}/{idCentroCusto}")
	public Pagina<OpcaoParaSelect> listarProdutos(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto, BuscaComboFormulario formulario){
		return new MovimentoEntradaControlador(sessaoJwt).listarProdutosComEstoquePorIdDepositoEIdCentroCustoELikeNomePaginado(idDeposito, idCentroCusto, formulario);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-multiplicadores/{idProduto}")
	public List<OpcaoParaSelect> listarMultiplicadores(@PathVariable("idProduto") UUID idProduto){
		return new ProdutoControlador(sessaoJwt).listarMultiplicadores(idProduto);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/quantidade-multiplicador/{idMultiplicadorProduto}")
	public BigDecimal quantidadeMultiplicador(@PathVariable("idMultiplicadorProduto") UUID idMultiplicadorProduto){
		return new ProdutoControlador(sessaoJwt).retornarQuantidadeMultiplicador(idMultiplicadorProduto);
	}

	/**
	 * The validade segment stays a raw String and is passed unparsed; because it is one path
	 * segment it cannot contain a "/".
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/quantidade-produto/{idDeposito}/{idProduto}/{validade}")
	public BigDecimal quantidadeProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto, @PathVariable("validade") String validade){
		return new MovimentoEntradaControlador(sessaoJwt).quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito, null, idProduto, validade);
	}

	/**
	 * Same call as the shorter route, with the cost centre from the path instead of null.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/quantidade-produto/{idDeposito}/{idCentroCusto}/{idProduto}/{validade}")
	public BigDecimal quantidadeProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto, @PathVariable("idProduto") UUID idProduto, @PathVariable("validade") String validade){
		return new MovimentoEntradaControlador(sessaoJwt).quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito, idCentroCusto, idProduto, validade);
	}
	
	/**
	 * The movement type given to the controller is fixed to TipoMovimentacao.TRANSFERENCIA and
	 * never comes from the request.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-tipos-movimentacoes-paginado")
	public Pagina<OpcaoParaSelect> listarTiposMovimentacoes(BuscaComboFormulario formulario){
		return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoMovimentacaoPaginado(TipoMovimentacao.TRANSFERENCIA, formulario);
	}
	
	/**
	 * The full ProdutoFormulario is returned, the same type ProdutoControlador.buscar yields.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/produto/{idProduto}")
	public ProdutoFormulario buscarProduto(@PathVariable("idProduto") UUID idProduto) {
		return new ProdutoControlador(sessaoJwt).buscar(idProduto);
	}

	/**
	 * The whole answer for the given transfer is a single boolean computed by the controller.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/verifica-inventario/{idTransferencia}")
	public boolean verificarTransferenciaTemProdutoSendoInventariado(@PathVariable("idTransferencia") UUID idTransferencia) {
		return new TransferenciaDepositoControlador(sessaoJwt).verificarTransferenciaTemProdutoSendoInventariado(idTransferencia);
	}

	/**
	 * The product is looked up by barcode through MovimentoSaidaControlador with a null cost
	 * centre; the codigoBarras segment is a plain String, so it cannot contain a "/".
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/saida-por-codigo-barras/{codigoBarras}/{idDeposito}")
	public SaidaProdutoVO montarSaidaPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras, @PathVariable("idDeposito") UUID idDeposito) {
		return new MovimentoSaidaControlador(sessaoJwt).montarSaidaPeloCodigoBarrasProduto(codigoBarras, idDeposito, null);	}
	
	/**
	 * Same call as the shorter route, with the cost centre from the path.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/saida-por-codigo-barras/{codigoBarras}/{idDeposito}/{idCentroCusto}")
	public SaidaProdutoVO montarSaidaPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras, @PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto) {
		return new MovimentoSaidaControlador(sessaoJwt).montarSaidaPeloCodigoBarrasProduto(codigoBarras, idDeposito, idCentroCusto);
	}
		
	/**
	 * Validity options for one product in one deposit, with a null cost centre.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-validades-produto/{idDeposito}/{idProduto}")
	public List<OpcaoParaSelect> listarValidadesProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto){
		return new MovimentoEntradaControlador(sessaoJwt).validadesProdutoSelecionado(idDeposito, null, idProduto);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-validades-produto/{idDeposito}/{idCentroCusto}/{idProduto}")
	public List<OpcaoParaSelect> listarValidadesProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto, @PathVariable("idProduto") UUID idProduto){
		return new MovimentoEntradaControlador(sessaoJwt).validadesProdutoSelecionado(idDeposito, idCentroCusto, idProduto);
	}
	
	/**
	 * Only deposit and product are passed; unlike quantities and validities, this route has no
	 * cost-centre variant.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/custo-medio-produto/{idDeposito}/{idProduto}")
	public BigDecimal custoMedioProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto) {
		return new MovimentoEntradaControlador(sessaoJwt).custoMedioEntradasRecentesPorIdDepositoEIdProduto(idDeposito, idProduto);
	}
	

	/**
	 * The handler returns void and passes the HttpServletResponse on, so the controller writes the
	 * PDF to the response. nome and cliente are single path segments, and imprimirDescricaoProd is
	 * parsed into a Boolean by Spring.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/transferencia-pdf/{id}/{nome}/{imprimirDescricaoProd}/{cliente}")
	public void gerarJasperPDF(@PathVariable("id") UUID idMovimentoTransferencia, @PathVariable("nome") String nome, @PathVariable("imprimirDescricaoProd") Boolean imprimirDescricaoProd, @PathVariable("cliente") String cliente, HttpServletResponse response) {
		new TransferenciaDepositoControlador(sessaoJwt).gerarJasperPDF(idMovimentoTransferencia, nome, imprimirDescricaoProd, cliente, response);
	}

	// #region STATUS

	
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/status/{id}")
	public TransferenciaStatusVO buscarStatus(@PathVariable("id") UUID idTransferenciaDeposito) {
		// Returns the controller's TransferenciaStatusVO for the given transfer.
		return new TransferenciaDepositoControlador(sessaoJwt).buscarStatus(idTransferenciaDeposito);
	}
	
	/**
	 * Advances the status with a null transport deposit, the same call the longer route makes with
	 * an id.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/avancar-status/{id}")
	public EsMensagens avancarStatus(@PathVariable("id") UUID idTransferenciaDeposito, HttpServletRequest request) {
		return new TransferenciaDepositoControlador(sessaoJwt).avancarStatus(idTransferenciaDeposito, null, request);
	}

	/**
	 * The second path segment is passed as the transport deposit for the status change.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/avancar-status/{id}/{idDepositoTransporte}")
	public EsMensagens avancarStatus(@PathVariable("id") UUID idTransferenciaDeposito,@PathVariable("idDepositoTransporte") UUID idDepositoTransporte , HttpServletRequest request) {
		return new TransferenciaDepositoControlador(sessaoJwt).avancarStatus(idTransferenciaDeposito, idDepositoTransporte, request);
	}

	/**
	 * Needs only the LOGADO level, the lowest used in this class, and answers with a boolean from
	 * PermissaoControlador for the current request.
	 */
	@RequerPermissao(permissao = LOGADO)
	@GetMapping("/administrador-sistema")
	public boolean verificarUsuarioEhAdministrador(HttpServletRequest request) {
		return new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
	}
	
	/**
	 * Also needs only LOGADO, and takes the same transfer id that the avancar-status routes take,
	 * along with the request.
	 */
	@RequerPermissao(permissao = LOGADO)
	@GetMapping("/posso-avancar-status/{id}")
	public boolean possoAvancarStatus(@PathVariable("id") UUID idTransferenciaDeposito, HttpServletRequest request) {
		return new TransferenciaDepositoControlador(sessaoJwt).possoAvancarStatus(idTransferenciaDeposito, request);
	}

	// #endregion
	

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/id-multiplicador-padrao/{idProduto}")
	public UUID idMultiplicadorPadrao(@PathVariable("idProduto") UUID idProduto){
		// The unit is fixed to UnidadeEntradaSaidaPadrao.PADRAO_SAIDA, so this returns the
		// product's multiplier id for that unit.
		return new ProdutoControlador(sessaoJwt).idMultiplicadoreProdutoPorProdutoEUnidadeEntradaSaidaPadrao(idProduto, UnidadeEntradaSaidaPadrao.PADRAO_SAIDA);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/usuario-pode-novo-tipo-movimentacao")
	public boolean podeCadastrarTipoMovimentacao(HttpServletRequest request) {
		// Checks whether the user holds the full level on the resource named
		// "AlmoxarifadoTipoMovimentacaoRest", a name in the same form as this class's own
		// constructor argument.
		return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoTipoMovimentacaoRest", request, LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/usuario-pode-novo-deposito")
	public boolean podeCadastrarDeposito(HttpServletRequest request) {
		// Same check against the resource name "AlmoxarifadoDepositoRest".
		return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoDepositoRest", request, LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/usuario-pode-novo-centro-custo")
	public boolean podeCadastrarCentroCusto(HttpServletRequest request) {
		// Same check against the resource name "AlmoxarifadoCentroCustoRest".
		return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoCentroCustoRest", request, LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario formulario, HttpServletRequest request){
		// The ordenacao segment is passed on as a raw String, and the principais argument is fixed
		// to false.
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, false, formulario, request);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}/{principais}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipaisOrdenado(@PathVariable(name = "ordenacao") String ordenacao, @PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request){
		// Same as the route above, with principais parsed from the path into a Boolean.
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, principais, formulario, request);
	}


}
