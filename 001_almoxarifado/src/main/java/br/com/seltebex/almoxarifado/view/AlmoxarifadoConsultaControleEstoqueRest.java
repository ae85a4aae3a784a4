/*
 * Exposes the stock-control query screen over HTTP under /consulta-controle-estoque: a paged
 * listing, options for its deposit, filter and person combos, report export and an e-mail send.
 * Every endpoint is a GET guarded by @RequerPermissao. Each call builds a fresh controller from
 * the inherited sessaoJwt, so the class holds no per-request state beyond that field. Query
 * parameters are bound into the form objects, which are handed unchanged to the controllers that
 * do the actual work.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.controle.ConsultaControleEstoqueControlador;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.controle.ConsultaControleEstoqueFormularioListagem;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.controle.ConsultaControleEstoqueVO;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaFormulario;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.consulta.estoque.controle.FiltroControleEstoque;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-controle-estoque")
public class AlmoxarifadoConsultaControleEstoqueRest
		extends AlmoxarifadoBaseRest {

	public AlmoxarifadoConsultaControleEstoqueRest() {
		// The base constructor receives this class's simple name as a literal string, so the
		// string must be updated by hand if the class is renamed.
		super("AlmoxarifadoConsultaControleEstoqueRest");
	}

	//LISTAGEM
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public Pagina<ConsultaControleEstoqueVO> listar(ConsultaControleEstoqueFormularioListagem formulario) {
		// The listing, PDF, report and e-mail endpoints all accept the same form type, so a client
		// can send the same query parameters to each.
		return new ConsultaControleEstoqueControlador(this.sessaoJwt).carregarTelaListagem(formulario);
	}

	//Combo Depositos
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-depositos-paginado")
	public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
		// The first and third arguments are left null, and only the combo search form and the raw
		// request are forwarded.
		return new DepositoControlador(this.sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
	}

	//Combo listagem
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/filtro-controle")
	public List<OpcaoParaSelect> listarFiltros(){
		// The options come from a static method on FiltroControleEstoque, so no controller or
		// session is involved.
		return FiltroControleEstoque.getOpcoes();
	}

	//PDF
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/consulta-controle-estoque-pdf")
	public void gerarJasperPDF(ConsultaControleEstoqueFormularioListagem formulario, HttpServletResponse response) {
		// The method returns void and takes HttpServletResponse, so Spring treats the response as
		// handled here and the controller must write the file into it. This is the /relatorios
		// call with the type fixed to PDF.
		new ConsultaControleEstoqueControlador(this.sessaoJwt).gerarJasperControleEstoquePDF(formulario, response, TipoRelatorio.PDF);
	}

	//RELATORIOS
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/relatorios")
	public void gerarRelatorios(@RequestParam TipoRelatorio tipoRelatorio, ConsultaControleEstoqueFormularioListagem formulario, HttpServletResponse response) {
		// tipoRelatorio is a required query parameter converted by enum constant name, and Spring
		// rejects a missing or unknown value before this line runs. Despite its PDF name, the
		// controller method receives whichever type was chosen.
		new ConsultaControleEstoqueControlador(sessaoJwt).gerarJasperControleEstoquePDF(formulario, response, tipoRelatorio);
	}

	//ENVIO POR EMAIL
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/consulta-controle-estoque-email")
	public EsMensagens envioPorEmail(ConsultaControleEstoqueFormularioListagem formulario, HttpServletRequest request) {
		// Sending is triggered by a GET, and the outcome comes back as EsMensagens rather than as
		// a file. The request is passed on together with the form.
		return new ConsultaControleEstoqueControlador(sessaoJwt).enviarPorEmail(request, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-pessoas-paginada")
	public Pagina<OpcaoParaSelect> listarPessoas(BuscaComboFormulario formulario) {
		return new PessoaControlador(this.sessaoJwt).listarPessoasPaginada(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/pessoa/{id}")
	public PessoaFormulario buscarPessoa(@PathVariable("id") UUID idPessoa) {
		// The id path segment must parse as a UUID, or Spring rejects the request before the
		// controller is called.
		return new PessoaControlador(this.sessaoJwt).buscar(idPessoa);
	}
}
