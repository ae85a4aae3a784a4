/*
 * Exposes person records under /pessoa as a REST resource: list, fetch, create, update and delete,
 * plus the option lists a person form needs for its selects. Each handler builds a new controller
 * for the single call and returns its result unchanged for Spring to serialize. PessoaControlador
 * receives the sessaoJwt inherited from AlmoxarifadoBaseRest, while ComumControlador is created
 * without it. Access is declared per method with @RequerPermissao, and writes need higher levels
 * than reads.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaFormulario;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaFormularioListagem;
import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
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
@RequestMapping("/pessoa")
public class AlmoxarifadoPessoaRest extends AlmoxarifadoBaseRest {

    /**
     * Hands the base class this controller's name as a literal string, so renaming the class does
     * not change the value passed here.
     */
    public AlmoxarifadoPessoaRest() {
        super("AlmoxarifadoPessoaRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public PessoaFormularioListagem listar(PessoaFormularioListagem formulario) {
        return new PessoaControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    /**
     * A path id that is not a valid UUID fails Spring's conversion before this method runs, so the
     * controller only ever receives a parsed UUID.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public PessoaFormulario buscar(@PathVariable("id") UUID idPessoa) {
        return new PessoaControlador(sessaoJwt).buscar(idPessoa);
    }

    /**
     * Creating needs the full read/alter/insert/delete level and so does deleting below, while
     * updating needs only read/alter.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public EsMensagens inserir(@RequestBody PessoaFormulario formulario) {
        return new PessoaControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public EsMensagens atualizar(@PathVariable("id") UUID idPessoa,
            @RequestBody PessoaFormulario formulario) {
        return new PessoaControlador(sessaoJwt).atualizar(idPessoa, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idPessoa) {
        return new PessoaControlador(sessaoJwt).excluir(idPessoa);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-fisicas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario) {
        return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-tipo-pessoas")
    public List<OpcaoParaSelect> listarTipoPessoa() {
        return new PessoaControlador(sessaoJwt).listarTipoPessoa();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-estados")
    public List<OpcaoParaSelect> listarEstados() {
        // Unlike the other lookups here, the state list comes from a ComumControlador built
        // without the session.
        return new ComumControlador().listarEstados();
    }

    /**
     * Spring converts the path segment to EstadoBrasil by constant name, so it must match a
     * constant exactly; any other value is rejected before the controller is called. The session
     * is passed to the method call here rather than to the constructor.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-cidades/{estado}")
    public List<OpcaoParaSelect> listarCidades(@PathVariable("estado") EstadoBrasil estado) {
        return new ComumControlador().listarCidadesPorEstado(sessaoJwt, estado);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-sexo-pessoas")
    public List<OpcaoParaSelect> listarSexoPessoa() {
        return new PessoaControlador(sessaoJwt).listarSexoPessoa();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-categoria-cnh")
    public List<OpcaoParaSelect> listarCategoriaCnh() {
        return new PessoaControlador(sessaoJwt).listarCategoriaCnh();
    }

}
