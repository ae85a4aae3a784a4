package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao.TransferenciaAutomaticaImpressaoVO;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.DepositoFilhoVO;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.ProdutoEstoqueVO;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.TransferenciaAutomaticaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.TransferenciaAutomaticaFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.TransferenciaAutomaticaFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.TransferenciaAutomaticaStatusVO;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** API REST para transferências automáticas entre depósitos do almoxarifado. Oferece listagem, busca, cadastro e exclusão de transferências, consulta de depósitos filhos e produtos para transferência, geração das guias de separação e conferência e avanço de situação. */
@RestController
@RequestMapping("/transf-auto")
public class AlmoxarifadoTransferenciaAutomaticaRest extends AlmoxarifadoBaseRest {

    /** Construtor da API REST de transferências automáticas. */
    public AlmoxarifadoTransferenciaAutomaticaRest() {
        super("AlmoxarifadoTransferenciaAutomaticaRest");
    }

    /** Lista transferências automáticas conforme os filtros do formulário. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/listar")
    public TransferenciaAutomaticaFormularioListagem listar(@RequestBody TransferenciaAutomaticaFormularioListagem formulario, HttpServletRequest request) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).carregarTelaListagem(formulario, request);
    }

    /** Busca uma transferência automática pelo seu ID, aplicando os filtros informados. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/{idTransferencia}")
    public TransferenciaAutomaticaFormulario buscar(@PathVariable("idTransferencia") UUID idTransferencia, @RequestBody FiltroBuscaModel filtros) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).buscar(idTransferencia, filtros);
    }

    /** Lista depósitos filhos dependentes de um depósito principal. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/listar-depositos-dependentes/{idDepositoPrincipal}")
    public List<DepositoFilhoVO> buscarDepositosFilhos(@PathVariable("idDepositoPrincipal") UUID idDepositoPrincipal) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).buscarDepositosFilho(idDepositoPrincipal);
    }

    /** Lista depósitos filhos aptos para transferência automática com base no estoque do depósito principal. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/listar-depositos-dependentes-para-transferencia/{idDepositoPrincipal}")
    public List<DepositoFilhoVO> buscarDepositosFilhosBaseNoEstoqueDoPai(@PathVariable("idDepositoPrincipal") UUID idDepositoPrincipal, @RequestBody FiltroBuscaModel filtros) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).buscarDepositosFilhoAptosTransferenciaAutomatica(idDepositoPrincipal, filtros);
    }

    /** Lista produtos em estoque do depósito principal para transferência ao depósito filho especificado. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/listar-produtos-para-transferencia/{idDepositoPrincipal}/{idDepositoFilho}")
    public List<ProdutoEstoqueVO> buscarProdutos(@PathVariable("idDepositoPrincipal") UUID idDepositoPrincipal, @PathVariable("idDepositoFilho") UUID idDepositoFilho, @RequestBody FiltroBuscaModel filtros) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).listarProdutosEstoquePorIddeposito(idDepositoPrincipal, idDepositoFilho, filtros);
    }

    /** Lista depósitos paginados para seleção em combos. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
        return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    /** Lista depósitos pai paginados para seleção em combos. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/lista-deposito-pai")
    public Pagina<OpcaoParaSelect> buscarDepositosPai(BuscaComboFormulario formulario, HttpServletRequest request) {
        return new DepositoControlador(sessaoJwt).buscarDepositosPai(formulario, request);
    }

    /** Lista centros de custo paginados para seleção em combos, sem restringir aos principais. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    /** Lista centros de custo paginados para seleção em combos, restringindo aos principais conforme o parâmetro. O segmento de ordenação do caminho não é usado. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{ordenacao}/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    /** Cadastra uma transferência automática. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public TransferenciaAutomaticaFormulario inserir(@RequestBody TransferenciaAutomaticaFormulario formulario, HttpServletRequest request) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).cadastrar(formulario, request);
    }

    /** Exclui uma transferência automática do sistema. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idTransferencia, HttpServletRequest request) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).excluir(idTransferencia, request);
    }

    /** Lista centros de custo ordenados e paginados para seleção em combos, sem restringir aos principais. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, false, formulario, request);
    }

    /** Lista centros de custo ordenados e paginados para seleção em combos, restringindo aos principais conforme o parâmetro. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipaisOrdenado(@PathVariable(name = "ordenacao") String ordenacao, @PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, principais, formulario, request);
    }

    /** Gera PDF da guia de separação para uma transferência automática. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/gerar-pdf-guia-separacao")
    public void gerarPdfGuiaSeparacao(@RequestBody TransferenciaAutomaticaImpressaoVO formulario, HttpServletResponse response) {
        new TransferenciaAutomaticaControlador(sessaoJwt).gerarJasperGuiaDeSeparacaoParatransferencia(formulario, response);
    }

    /** Gera PDF da guia de conferência para uma transferência automática. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/gerar-pdf-guia-conferencia")
    public void gerarPdfGuiaConferencia(@RequestBody TransferenciaAutomaticaImpressaoVO formulario, HttpServletResponse response) {
        new TransferenciaAutomaticaControlador(sessaoJwt).gerarJasperGuiaDeConferenciaParatransferencia(formulario, response);
    }

    /** Gera PDF combinado da guia de separação e conferência para uma transferência automática. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/gerar-pdf-guia-separacao-conferencia")
    public void gerarPdfGuiaSeparacaoEhConferencia(@RequestBody TransferenciaAutomaticaImpressaoVO formulario, HttpServletResponse response) {
        new TransferenciaAutomaticaControlador(sessaoJwt).gerarJasperGuiaDeSeparacaoEhConferenciaParatransferencia(formulario, response);
    }

    /** Avança a situação de uma transferência automática. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/avancar-situacao-tranf-auto/{id}")
    public EsMensagens alterarSituacaoDepositoFilho(@PathVariable("id") UUID idTransferencia, HttpServletRequest response) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).avancarSituacao(idTransferencia, response);
    }

    /** Busca o status atual de uma transferência automática. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/status/{id}")
    public TransferenciaAutomaticaStatusVO buscarStatus(@PathVariable("id") UUID idTransferencia) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).buscarStatus(idTransferencia);
    }

    /** Verifica se o usuário logado pode avançar o status de uma transferência automática específica. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/permissao-avancar-status/{id}")
    public boolean possoAvancarStatus(@PathVariable("id") UUID idTransferencia, HttpServletRequest request) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).permissaoAvancarStatus(idTransferencia, request);
    }

    /** Lista produtos com estoque no depósito pai paginados, com filtro opcional por centro de custo. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @PostMapping({"/listar-produtos-paginado/{idDepositoPai}", "/listar-produtos-paginado/{idDepositoPai}/{idCentroCusto}"})
    public Pagina<OpcaoParaSelect> listarProdutosEmEstoqueDepositoPai(@PathVariable(value = "idDepositoPai", required = false) UUID idDepositoPai,
                                                                      @PathVariable(value = "idCentroCusto", required = false) UUID idCentroCusto,
                                                                      @RequestBody BuscaComboFormulario formulario) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).listarProdutosComEstoqueDepositoPaiPorIdDepositoEIdCentroCustoELikeNomeEhClassificacaoPaginado(idDepositoPai, idCentroCusto, formulario);
    }

    /** Exclui um produto específico de uma transferência automática. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/produtos/{id}/{idMovimentoEntrada}/{idProduto}")
    public EsMensagens excluirProdutoTransferenca(@PathVariable("id") UUID idTransferencia, @PathVariable("idMovimentoEntrada") UUID idMovimentoEntrada, @PathVariable("idProduto") UUID idProduto, HttpServletRequest request) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).excluirProdutoTransferencia(idTransferencia, idMovimentoEntrada, idProduto, request);
    }
}
