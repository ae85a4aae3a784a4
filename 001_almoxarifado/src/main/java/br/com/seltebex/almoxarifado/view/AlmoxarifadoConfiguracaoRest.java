/*
 * Serves /configuracao: the main configuration record, its access key, links, backups,
 * integrations with other systems, the coat-of-arms image and several option lists for select
 * boxes. Most handlers build a new ConfiguracaoControlador with the inherited sessaoJwt and return
 * its answer as is. The state and yes/no lists come from a ComumControlador created without the
 * session, and the weekday and integration lists come from static getOpcoes methods on
 * DiasDaSemana and Integracoes. Sending pending integrations chains two controllers, first
 * resolving a client id and then passing it on. Several Java methods share the names inserir and
 * atualizar, and Spring routes requests to them by path and verb.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.DownloadVO;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.BrasaoFormulario;
import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoFormulario;
import br.com.seltebex.almoxarifado.controller.configuracao.IntegracaoFormulario;
import br.com.seltebex.almoxarifado.controller.configuracao.IntegracaoVO;
import br.com.seltebex.almoxarifado.controller.configuracao.LinkFormulario;
import br.com.seltebex.almoxarifado.controller.configuracao.LinkVO;
import br.com.seltebex.almoxarifado.controller.configuracao.RegistroTransmissaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.IntegracaoSistemaControlador;
import br.com.seltebex.almoxarifado.model.comum.DiasDaSemana;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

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
@RequestMapping("/configuracao")
public class AlmoxarifadoConfiguracaoRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoConfiguracaoRest() {
		super(AlmoxarifadoConfiguracaoRest.class.getSimpleName());
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public ConfiguracaoFormulario buscar() {
		return new ConfiguracaoControlador(sessaoJwt).buscar();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public ConfiguracaoFormulario inserir(@RequestBody ConfiguracaoFormulario formulario) {
		// Returns the form produced by the controller, not EsMensagens.
		return new ConfiguracaoControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PutMapping
	public ConfiguracaoFormulario atualizar(@RequestBody ConfiguracaoFormulario formulario) {
		// A PUT without an id, so the controller finds the record to update from the session, not
		// from the URL.
		return new ConfiguracaoControlador(sessaoJwt).atualizar(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PutMapping(value = { "/alterar-chave" })
	public ConfiguracaoFormulario alterarChave() {
		// The request carries no body or parameters, so everything atualizarChaveAcesso changes
		// depends on the session and stored data. The response is the configuration form it
		// returns.
		return new ConfiguracaoControlador(sessaoJwt).atualizarChaveAcesso();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/listar-estados" })
	public List<OpcaoParaSelect> listarEstados() {
		// ComumControlador is created here without the session, unlike the configuration handlers.
		return new ComumControlador().listarEstados();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/listar-sim-nao" })
	public List<OpcaoParaSelect> listarSimNao() {
		return new ComumControlador().listarSimNao();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping(value = { "/link" })
	public LinkFormulario inserir(@RequestBody LinkFormulario formulario) {
		// At runtime only the POST /link route reaches this overload, and the body is read as a
		// LinkFormulario.
		return new ConfiguracaoControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PutMapping(value = { "/link/{idLink}" })
	public LinkFormulario atualizar(@PathVariable("idLink") UUID idLink, @RequestBody LinkFormulario formulario) {
		// The link is addressed by the idLink path segment, which must parse as a UUID.
		return new ConfiguracaoControlador(sessaoJwt).atualizar(idLink, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping(value = { "/link/{idLink}" })
	public EsMensagens excluir(@PathVariable("idLink") UUID idLink) {
		// Java allows only one excluir(UUID) in this class, and link deletion holds that
		// signature.
		return new ConfiguracaoControlador(sessaoJwt).excluir(idLink);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/link" })
	public List<LinkVO> listarLink() {
		return new ConfiguracaoControlador(sessaoJwt).buscarLink();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/mostrar-conf-bkp" })
	public boolean mostrarConfBkp() {
		// Answers with a bare boolean in the response body.
		return new ConfiguracaoControlador(sessaoJwt).mostrarConfiguracaoBkp();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PostMapping(value = { "/gerar-bkp" })
	public EsMensagens gerarBkp() {
		// A POST with no body: the controller works from the session alone and reports the outcome
		// as EsMensagens.
		return new ConfiguracaoControlador(sessaoJwt).gerarBkp();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/listar-dia-semana" })
	public List<OpcaoParaSelect> listarDiaDaSemana() {
		return DiasDaSemana.getOpcoes();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/listar-bkps" })
	public List<String> listarBkps() {
		return new ConfiguracaoControlador(sessaoJwt).listarBkp();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/dowload-bkp" })
	public DownloadVO downloadBkp(String nomeArquivo) {
		// nomeArquivo has no annotation, so Spring binds it from the query parameter of the same
		// name. If that parameter is absent, the value arrives as null and the controller decides
		// what happens.
		return new ConfiguracaoControlador(sessaoJwt).downloadBackup(nomeArquivo);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping(value = { "/integracoes" })
	public IntegracaoFormulario inserir(@RequestBody IntegracaoFormulario formulario) {
		return new ConfiguracaoControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PutMapping(value = { "/integracoes/{idIntegracao}" })
	public IntegracaoFormulario atualizar(@PathVariable("idIntegracao") UUID idIntegracao,
			@RequestBody IntegracaoFormulario formulario) {
		return new ConfiguracaoControlador(sessaoJwt).atualizar(idIntegracao, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping(value = { "/integracoes/{idIntegracao}" })
	public EsMensagens excluirIntegracao(@PathVariable("idIntegracao") UUID idIntegracao) {
		// The name differs from excluir because the link deletion already uses the excluir(UUID)
		// signature.
		return new ConfiguracaoControlador(sessaoJwt).excluirIntegracao(idIntegracao);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/integracoes" })
	public List<IntegracaoVO> listarIntegracao() {
		return new ConfiguracaoControlador(sessaoJwt).buscarIntegracao();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/integracoes/lista-integracoes" })
	public List<OpcaoParaSelect> listarIntegracoes() {
		// Static option list, with no controller or session involved.
		return Integracoes.getOpcoes();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@PostMapping(value = { "/integracoes/enviar" })
	public EsMensagens enviarIntegracao() {
		// Resolves from the session the client id tied to the shared PRODUTO table. This step must
		// come first because IntegracaoSistemaControlador is built without the session and
		// receives only this id.
		UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
		return new IntegracaoSistemaControlador().enviarPendencias(idClienteProduto);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/integracoes/registros-erros/{pagina}/{quantidade}" })
	public Pagina<RegistroTransmissaoVO> listarRegistroDeErrosIntegracao(@PathVariable("pagina") Integer pagina,
			@PathVariable("quantidade") Integer quantidade) {
		// Both segments are converted to Integer, and non-numeric values fail before the
		// controller runs. For example, /integracoes/registros-erros/2/20 passes pagina 2 and
		// quantidade 20.
		return new ConfiguracaoControlador(sessaoJwt).carregarTelaListagemErro(pagina, quantidade);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping(value = { "/brasao" })
	public BrasaoFormulario uploadBrasao(@RequestBody BrasaoFormulario formulario) {
		// The upload is a JSON request body bound to BrasaoFormulario, not a multipart request.
		return new ConfiguracaoControlador(sessaoJwt).cadastrarBrasao(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/brasao" })
	public BrasaoFormulario buscarBrasao() {
		// No id is sent, so the controller derives the lookup key from the session.
		return new ConfiguracaoControlador(sessaoJwt).buscarBrasaoPorIdCliente();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = { "/integracao-web-ativa" })
	public Boolean integracaoContabilidadeWebAtiva() {
		// The boxed Boolean lets a null from the controller be written as JSON null, where a
		// primitive return would fail on unboxing.
		return new ConfiguracaoControlador(sessaoJwt).integracaoContabilidadeWebAtiva();
	}
}
