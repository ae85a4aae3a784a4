/*
 * Maps the ocorrencia-produto REST endpoints onto OcorrenciaProdutoControlador, one new controller
 * per request built from the inherited sessaoJwt. Listing and lookup need LOGADO_PODE_LER; insert
 * and delete need LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR, while update needs only
 * LOGADO_PODE_LER_ALTERAR.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.produto.ocorrencia.OcorrenciaProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ocorrencia.OcorrenciaProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.produto.ocorrencia.OcorrenciaProdutoFormularioListagem;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.*;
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
@RequestMapping("/ocorrencia-produto")
public class AlmoxarifadoOcorrenciaProdutoRest extends AlmoxarifadoBaseRest {

	/**
	 * The string passed up is this class's name, for AlmoxarifadoBaseRest.
	 */
	public AlmoxarifadoOcorrenciaProdutoRest() {super("AlmoxarifadoOcorrenciaProdutoRest");}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping
	public OcorrenciaProdutoFormularioListagem listar(OcorrenciaProdutoFormularioListagem formulario) {
		return new OcorrenciaProdutoControlador(sessaoJwt).carregarTelaListagem(formulario);
	}
	
	/**
	 * A path id that isn't a valid UUID fails Spring's conversion and never reaches the
	 * controller.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public OcorrenciaProdutoFormulario buscar(@PathVariable("id") UUID idOcorrenciaProduto) {
		return new OcorrenciaProdutoControlador(sessaoJwt).buscar(idOcorrenciaProduto);
	}
	
	/**
	 * Creates from the JSON body and answers with EsMensagens rather than the new record.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public EsMensagens inserir(@RequestBody OcorrenciaProdutoFormulario formulario) {
		return new OcorrenciaProdutoControlador(sessaoJwt).cadastrar(formulario);
	}
	
	/**
	 * The id comes from the path and the data from the body; both are handed to the controller as
	 * they are.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public EsMensagens atualizar(@PathVariable("id") UUID idOcorrenciaProduto, @RequestBody OcorrenciaProdutoFormulario formulario) {
		return new OcorrenciaProdutoControlador(sessaoJwt).atualizar(idOcorrenciaProduto, formulario);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idOcorrenciaProduto) {
		return new OcorrenciaProdutoControlador(sessaoJwt).excluir(idOcorrenciaProduto);
	}
}
