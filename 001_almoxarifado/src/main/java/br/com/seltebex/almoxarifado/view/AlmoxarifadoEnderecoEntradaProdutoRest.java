/*
 * Serves endpoints under /endereco-entrada-produto for EnderecoEntradaProduto records: two
 * listings, select-option lookups, and create, read, update and delete. Each handler builds a new
 * controller from the inherited sessaoJwt and returns its result directly, and none of them
 * receives the HTTP request. The combos narrow step by step: a depósito id gives entries, and a
 * depósito plus an entry gives addresses.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.enderecoentradaproduto.EnderecoEntradaProdutoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.enderecoentradaproduto.EnderecoEntradaProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.enderecoentradaproduto.EnderecoEntradaProdutoFormularioListagem;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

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
@RequestMapping("/endereco-entrada-produto")
public class AlmoxarifadoEnderecoEntradaProdutoRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoEnderecoEntradaProdutoRest() {
        super("AlmoxarifadoEnderecoEntradaProdutoRest");//nome usado para validar permissao de acesso do usuario
    }

    //FORMULARIO LISTAGEM
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public DepositoFormularioListagem listarDepositos(DepositoFormularioListagem formulario) {
        // The root GET returns the depósito listing from DepositoControlador, not
        // EnderecoEntradaProduto records. Those are listed at /endereco-entrada.
        return new DepositoControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/endereco-entrada")
    public EnderecoEntradaProdutoFormularioListagem listarEnderecoEntradaProduto(EnderecoEntradaProdutoFormularioListagem formulario) {
        // Query parameters are bound onto the listing form, and the filled form comes back.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/lista-entrada/{idDeposito}")
    public List<OpcaoParaSelect> buscarListaEntrada(@PathVariable("idDeposito") UUID idDeposito) {
        // First step of the combo chain: the entries offered for the depósito in the path.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).listarEntradasComQuantidadesDisponivelESemEnderecoProIdDeposito(idDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/entrada-default/{id}")
    public List<OpcaoParaSelect> buscarListaEntradaDefault(@PathVariable("id") UUID idEntradaProduto) {
        // Builds the default entry options from a single entry id.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).buscarListaEntradaDefault(idEntradaProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/lista-enderecos/{idDeposito}/{idEntradaProduto}")
    public List<OpcaoParaSelect> buscarListaEnderecos(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idEntradaProduto") UUID idEntradaProduto) {
        // Second step of the chain, which needs both the depósito and the entry chosen in the
        // previous combo.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).listarEnderecoProdutoProIdDepositoEIdEntradaProduto(idDeposito, idEntradaProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/endereco-default/{id}")
    public List<OpcaoParaSelect> buscarListaEnderecoDefault(@PathVariable("id") UUID idEnderecoProduto) {
        // Builds the default address options from a single address id.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).buscarEnderecoProdutoDefault(idEnderecoProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public EnderecoEntradaProdutoFormulario buscar(@PathVariable("id") final UUID idEnderecoEntradaProduto) {
        // Literal paths such as /endereco-entrada and /lista-entrada/... outrank this pattern. Any
        // other single segment must convert to a UUID, or Spring answers 400.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).buscar(idEnderecoEntradaProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public EnderecoEntradaProdutoFormulario inserir(@RequestBody final EnderecoEntradaProdutoFormulario formulario) {
        // Inserting returns the form rather than messages and needs the full permission level.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public EnderecoEntradaProdutoFormulario atualizar(@PathVariable("id") final UUID idEnderecoEntradaProduto,
                                                @RequestBody final EnderecoEntradaProdutoFormulario formulario) {
        // Updating needs only LOGADO_PODE_LER_ALTERAR. The path id and the body both reach the
        // controller.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).atualizar(idEnderecoEntradaProduto, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") final UUID idEnderecoEntradaProduto) {
        // Deleting needs the same full level as inserting and, unlike insert and update, returns
        // EsMensagens.
        return new EnderecoEntradaProdutoControlador(sessaoJwt).excluir(idEnderecoEntradaProduto);
    }

}
