/*
 * Maintains Deposito and DepositoEndereco records over HTTP under /deposito-endereco. It offers a
 * paged deposit listing, address listings by deposit and optional parent address, create, read,
 * update and delete on single addresses, and address generation from a deposit id. It also serves
 * label PDFs and label option lists. Handlers create a fresh DepositoControlador,
 * DepositoEnderecoControlador or EtiquetaEnderecoControlador from the inherited sessaoJwt and
 * delegate to it. Several one-segment literal paths sit beside /{id}; Spring prefers the literal
 * pattern, so /listar-sim-nao never reaches buscarEndereco. The PDF handlers return nothing and
 * leave the response to the controller.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.DepositoEnderecoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.DepositoEnderecoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.DepositoEnderecoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta.EtiquetaEnderecoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta.EtiquetaEnderecoFormulario;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletResponse;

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
@RequestMapping("/deposito-endereco")
public class AlmoxarifadoDepositoEnderecoRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoDepositoEnderecoRest() {
        super("AlmoxarifadoDepositoEnderecoRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public DepositoFormularioListagem listarDepositos(DepositoFormularioListagem formulario) {
        // The root GET lists Deposito records, not addresses; addresses come from the /endereco
        // routes below.
        return new DepositoControlador(sessaoJwt)
                .carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/endereco/{idDeposito}")
    public DepositoEnderecoFormularioListagem listarEnderecos(
            @PathVariable("idDeposito") UUID idDeposito) {
        // Passes null as the parent id. This is the one-segment counterpart of the route below,
        // and both overloads share the name listarEnderecos and the same controller method.
        return new DepositoEnderecoControlador(sessaoJwt)
                .carregarTelaListagem(idDeposito, null);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/endereco/{idDeposito}/{idEnderecoPai}")
    public DepositoEnderecoFormularioListagem listarEnderecos(
            @PathVariable("idDeposito") UUID idDeposito,
            @PathVariable("idEnderecoPai") UUID idDepositomderecoPai) {
        // The second segment, bound under the name idEnderecoPai, becomes the parent argument, so
        // /endereco/{a}/{b} calls carregarTelaListagem(a, b).
        return new DepositoEnderecoControlador(sessaoJwt)
                .carregarTelaListagem(idDeposito, idDepositomderecoPai);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/deposito/{id}")
    public DepositoFormulario buscar(@PathVariable("id") UUID idDeposito) {
        // Looks up the Deposito itself, while /{id} below looks up a single DepositoEndereco.
        return new DepositoControlador(sessaoJwt).buscar(idDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public DepositoEnderecoFormulario buscarEndereco(@PathVariable("id") UUID idDepositoEndereco) {
        // Only segments not claimed by a literal one-segment route land here, and they must
        // convert to UUID or binding fails before the controller runs.
        return new DepositoEnderecoControlador(sessaoJwt).buscar(idDepositoEndereco);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public DepositoEnderecoFormulario inserir(@RequestBody DepositoEnderecoFormulario formulario) {
        // Insert and update return the DepositoEnderecoFormulario produced by the controller,
        // whereas delete and generation return EsMensagens.
        return new DepositoEnderecoControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public DepositoEnderecoFormulario atualizar(@PathVariable("id") UUID idDepositoEndereco,
            @RequestBody DepositoEnderecoFormulario formulario) {
        // Needs only LOGADO_PODE_LER_ALTERAR, a lower level than the one insert and delete
        // require.
        return new DepositoEnderecoControlador(sessaoJwt)
                .atualizar(idDepositoEndereco, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idDepositoEndereco) {
        return new DepositoEnderecoControlador(sessaoJwt).excluir(idDepositoEndereco);
    }

    /**
     * This POST differs from the bare insert POST only by its trailing segment. Here the id is a
     * Deposito id, not an address id, and it is passed to
     * gerarEnderecosComBaseNaEstruturaDoDeposito.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/{id}")
    public EsMensagens gerarEnderecosAtravesDasEstruturasDoDeposito(
            @PathVariable("id") UUID idDeposito) {
        return new DepositoEnderecoControlador(sessaoJwt)
                .gerarEnderecosComBaseNaEstruturaDoDeposito(idDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-sim-nao")
    public List<OpcaoParaSelect> listarSimNao() {
        // ComumControlador is built without sessaoJwt, unlike every other controller in this
        // class.
        return new ComumControlador().listarSimNao();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/endereco-pdf/{idEndereco}/{idEtiqueta}/{posicao}")
    public void gerarJasperPDF(@PathVariable("idEndereco") UUID idDepositoEndereco,
            @PathVariable("idEtiqueta") UUID idEtiqueta, @PathVariable("posicao") Integer posicao,
            HttpServletResponse httpServletResponse) {
        // The PDF is keyed by one address id; idEtiqueta and posicao pass through unchanged, and
        // posicao is not range-checked here.
        new DepositoEnderecoControlador(sessaoJwt)
                .gerarJasperPDF(idDepositoEndereco, idEtiqueta, posicao, httpServletResponse);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/endereco-deposito-pdf/{idDeposito}/{idEtiqueta}/{posicao}")
    public void gerarJasperEnderecosDepositoPDF(@PathVariable("idDeposito") UUID idDeposito,
            @PathVariable("idEtiqueta") UUID idEtiqueta, @PathVariable("posicao") Integer posicao,
            HttpServletResponse httpServletResponse) {
        // Same parameter shape as the single-address PDF, but keyed by a deposit id rather than an
        // address id.
        new DepositoEnderecoControlador(sessaoJwt)
                .gerarJasperEnderecosDepositoPDF(idDeposito, idEtiqueta, posicao,
                        httpServletResponse);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/etiqueta-endereco-paginado")
    public Pagina<OpcaoParaSelect> buscarListaEtiquetasPaginada(
            BuscaComboFormulario formulario) {
        // Label options come from EtiquetaEnderecoControlador, built from the same session, and
        // are paged from the search form.
        return new EtiquetaEnderecoControlador(sessaoJwt).buscarListaEtiquetasPaginada(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/etiqueta-endereco/{id}")
    public EtiquetaEnderecoFormulario buscarEtiqueta(@PathVariable("id") UUID idEtiquetaEndereco) {
        // Fetches one label record by its UUID; a segment that is not a UUID fails conversion
        // before the controller runs.
        return new EtiquetaEnderecoControlador(sessaoJwt).buscar(idEtiquetaEndereco);
    }

}
