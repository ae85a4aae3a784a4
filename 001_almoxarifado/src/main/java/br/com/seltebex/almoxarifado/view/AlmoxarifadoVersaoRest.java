/*
 * Exposes HTTP endpoints for accounts, sessions, menus, user and role listings, and person and
 * password checks. Each endpoint builds a fresh ContaControlador or PessoaControlador and returns
 * that controller's result unchanged, so no state is kept between calls. The servlet request is
 * passed on wherever the controller needs session or token data. Every method carries
 * @AcessoPublico, so AlmoxarifadoLoginInterceptor lets each one through without a valid token. The
 * mappings declare no HTTP method, so any verb reaches them, and the paged listings come in pairs,
 * with and without a trailing name segment.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;

import jakarta.servlet.http.HttpServletRequest;

import java.util.UUID;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AlmoxarifadoVersaoRest {

	@AcessoPublico
	@RequestMapping(value="/versao")
	public String obterVersao() {
		// Returns a fixed literal; nothing is read from configuration or from the build.
		return "0.0";
	}
	
	@AcessoPublico
	@RequestMapping(value="/recuperar-token/{id}")
	public String recuperarSessaoJwt(@PathVariable("id") UUID idUsuario) {
		// The controller is a local created per call, so concurrent requests on this singleton
		// bean share none of its state.
		ContaControlador c = new ContaControlador();
		// The path segment must parse as a UUID; a malformed id fails conversion before this
		// method runs.
		return c.recuperarTokenJwt(idUsuario);
	}
	
	@AcessoPublico
	@RequestMapping(value="/logOff")
	public void logOff(HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		c.logOff(request);
	}
	
	@AcessoPublico
	@RequestMapping(value="/listarSistemas")
	public String listarSistemas(HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.listarSistemas(request);
	}
	
	@AcessoPublico
	@RequestMapping(value="/listarClientesPorSistema")
	public String listarClientesPorSistema(String url, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.listarClientesPorSistema(url, request);
	}
	
	@AcessoPublico
	@RequestMapping(value="/selecionarClientePorSistema/{id}")
	public String selecionarClientePorSistema(@PathVariable("id") UUID idCliente, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.selecionarClientePorSistema(idCliente, request);
	}
	
	@AcessoPublico
	@RequestMapping(value="/selecionarClientePorSistema/{id}/{idSistema}")
	public String selecionarClientePorSistema(@PathVariable("id") UUID idCliente,@PathVariable("idSistema") UUID idSistema, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.selecionarClientePorSistema(idCliente, idSistema, request);
	}
	
	@AcessoPublico
	@RequestMapping(value="/obterMenuPorSistema")
	public String obterMenuPorSistema(HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.obterMenuPorSistema(request);
	}

	@AcessoPublico
	@RequestMapping(value="/usuarios/usuario-sistema/{idCliente}/{pagina}/{quantidade}")
	public String usuarioSistema(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		// pagina and quantidade are passed on as given; nothing here checks their range, so zero
		// or negative values reach ContaControlador unchanged.
		return c.usuarioSistema(idCliente, pagina, quantidade, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/usuarios/usuario-sistema/{idCliente}/{pagina}/{quantidade}/{nome}")
	public String usuarioSistema(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, @PathVariable("nome") String nome, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.usuarioSistema(idCliente, pagina, quantidade, nome, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/usuarios/usuario-sistema/ordenado/{idCliente}/{pagina}/{quantidade}/{ordenacao}")
	public String usuarioSistemaOrdenado(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, @PathVariable("ordenacao") String ordenacao, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		// Without a name segment the filter argument is null; in this call it comes after the
		// ordering string.
		return c.usuarioSistemaOrdenado(idCliente, pagina, quantidade, ordenacao, null, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/usuarios/usuario-sistema/ordenado/{idCliente}/{pagina}/{quantidade}/{ordenacao}/{nome}")
	public String usuarioSistemaOrdenado(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, @PathVariable("ordenacao") String ordenacao, @PathVariable("nome") String nome, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.usuarioSistemaOrdenado(idCliente, pagina, quantidade, ordenacao, nome, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/papeis/papeis-sistema/{idCliente}/{pagina}/{quantidade}")
	public String papelSistema(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.papelSistema(idCliente, pagina, quantidade, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/papeis/papeis-sistema/{idCliente}/{pagina}/{quantidade}/{nome}")
	public String papelSistema(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, @PathVariable("nome") String nome, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		return c.papelSistema(idCliente, pagina, quantidade, nome, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/papeis/papeis-sistema/ordenado/{idCliente}/{pagina}/{quantidade}/{ordenacao}")
	public String papelSistemaOrdenado(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, @PathVariable("ordenacao") String ordenacao, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		// The argument order differs from usuarioSistemaOrdenado: in the role listing the name
		// (null here) comes before the ordering string.
		return c.papelSistemaOrdenado(idCliente, pagina, quantidade,null, ordenacao, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/papeis/papeis-sistema/ordenado/{idCliente}/{pagina}/{quantidade}/{ordenacao}/{nome}")
	public String papelSistemaOrdenado(@PathVariable("idCliente") UUID idCliente, @PathVariable("pagina") Integer pagina, @PathVariable("quantidade") Integer quantidade, @PathVariable("ordenacao") String ordenacao, @PathVariable("nome") String nome, HttpServletRequest request) {
		ContaControlador c = new ContaControlador();
		// nome goes before ordenacao, matching the parameter order used by the shorter role
		// overload.
		return c.papelSistemaOrdenado(idCliente, pagina, quantidade, nome, ordenacao, request);	
	}
	
	@AcessoPublico
	@RequestMapping(value="/usuarios/servidor-pessoa-publica-ativa/{cpf}")
	public Boolean validarPessoaUsuarioServidorComoPessoaPublicaAtiva(@PathVariable("cpf") String cpf) {
		// Each of the three person checks builds its own PessoaControlador with a null constructor
		// argument.
		PessoaControlador pessoaControlador = new PessoaControlador(null);
		// The Boolean result is serialised directly as the response body.
		return pessoaControlador.validarPessoaUsuarioServidorComoPessoaPublicaAtiva(cpf);
	}

	@AcessoPublico
	@RequestMapping(value="/validacao-senha/buscar-parametros")
	public String buscarParametrosValidacaoSenha() {
		PessoaControlador pessoaControlador = new PessoaControlador(null);
		return pessoaControlador.buscarParametrosValidacaoSenha();
	}

	@AcessoPublico
	@RequestMapping(value="/validade-senha-usuario-scp/{cpf}/{idNoSca}")
	public String buscarValidadeSenhaUsuarioScp(@PathVariable("cpf") String cpf, @PathVariable("idNoSca") Integer idNoSca) {
		PessoaControlador pessoaControlador = new PessoaControlador(null);
		// idNoSca must parse as an integer path segment; both values are forwarded unchanged.
		return pessoaControlador.buscarValidadeSenhaUsuarioScp(cpf, idNoSca);
	}
}
