/*
 * Exposes HTTP endpoints under /deposito-estrutura for the structures that belong to a deposit,
 * plus read-only lookups of the deposits themselves. Every handler builds a fresh controller from
 * the inherited sessaoJwt field and returns that controller's result unchanged, so each request's
 * logic and validation stay in the controllers and the handlers keep no state. Reads require
 * LOGADO_PODE_LER, updates LOGADO_PODE_LER_ALTERAR, and inserts and deletes the full
 * LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR level.
 */
package br.com.seltebex.almoxarifado.view;

import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER_ALTERAR;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR;

import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.estrutura.DepositoEstruturaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.estrutura.DepositoEstruturaFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.estrutura.DepositoEstruturaFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.estrutura.NomeEstruturaDepositoFormulario;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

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
@RequestMapping("/deposito-estrutura")
public class AlmoxarifadoDepositoEstruturaRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoDepositoEstruturaRest() {
		super("AlmoxarifadoDepositoEstruturaRest");
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping
	public DepositoFormularioListagem listarDepositos(DepositoFormularioListagem formulario) {
		return new DepositoControlador(sessaoJwt).carregarTelaListagem(formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/estruturas/{idDeposito}")
	public DepositoEstruturaFormularioListagem listarEstruturas(@PathVariable("idDeposito") UUID idDeposito) {

		// The path id is the parent deposit, and the listing returned is built for that deposit.
		return new DepositoEstruturaControlador(sessaoJwt).carregarTelaListagem(idDeposito);

	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/deposito/{id}")
	public DepositoFormulario buscar(@PathVariable("id") UUID idDeposito) {
		return new DepositoControlador(sessaoJwt).buscar(idDeposito);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public DepositoEstruturaFormulario buscarEstrutura(@PathVariable("id") UUID idDepositoEstrutura) {
		return new DepositoEstruturaControlador(sessaoJwt).buscar(idDepositoEstrutura);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public DepositoEstruturaFormulario inserir(@RequestBody DepositoEstruturaFormulario formulario) {
		return new DepositoEstruturaControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public DepositoEstruturaFormulario atualizar(@PathVariable("id") UUID idDepositoEstrutura,
			@RequestBody DepositoEstruturaFormulario formulario) {
		// The target id comes from the path and is passed next to the body, so the controller gets
		// both rather than reading an id from the form.
		return new DepositoEstruturaControlador(sessaoJwt).atualizar(idDepositoEstrutura, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idDepositoEstrutura) {
		return new DepositoEstruturaControlador(sessaoJwt).excluir(idDepositoEstrutura);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/nome/{id}")
	public NomeEstruturaDepositoFormulario buscarUltimaEstrutura(@PathVariable("id") UUID idDeposito) {
		// Although the placeholder is named id, the value is a deposit id, not a structure id.
		return new DepositoEstruturaControlador(sessaoJwt).buscarNomeUltimaEstruturaOuNomeDeposito(idDeposito);
	}

}
