package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor.DevolucaoFornecedorControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus.TransferenciaEsusControlador;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus.TransferenciaEsusFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus.TransferenciaEsusFormularioListagem;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.fornecedor.FornecedorControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoControlador;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.util.UUID;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** API REST para transferências ESUS do almoxarifado. Oferece listagem, busca, cadastro, exclusão e geração de PDF de transferências, além de consultas de depósitos, fornecedores, tipos de movimentação, entradas disponíveis, produtos, permissões de usuário e pessoas físicas. */
@RestController
@RequestMapping("/transferencia-esus")
public class AlmoxarifadoTransferenciaEsusRest extends AlmoxarifadoBaseRest {

    /** Construtor da API REST de transferências ESUS. */
    public AlmoxarifadoTransferenciaEsusRest() {
        super("AlmoxarifadoTransferenciaEsusRest");
    }

    /** Lista transferências ESUS conforme os filtros do formulário. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping()
    public TransferenciaEsusFormularioListagem listar(TransferenciaEsusFormularioListagem formulario) {
        return new TransferenciaEsusControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    /** Busca uma transferência ESUS específica pelo seu ID. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public TransferenciaEsusFormulario buscar(@PathVariable("id") UUID idTransferencia) {
        return new TransferenciaEsusControlador(sessaoJwt).buscar(idTransferencia);
    }

    /** Cadastra uma transferência ESUS. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public TransferenciaEsusFormulario inserir(@RequestBody TransferenciaEsusFormulario formulario, HttpServletRequest request) {
        return new TransferenciaEsusControlador(sessaoJwt).cadastrar(formulario, request);
    }

    /** Exclui uma transferência ESUS do sistema. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idTransferencia, HttpServletRequest request) {
        return new TransferenciaEsusControlador(sessaoJwt).excluir(idTransferencia, request);
    }

    /** Lista depósitos paginados para seleção em combos. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
        return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    /** Lista fornecedores paginados do depósito especificado para seleção em combos. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-fornecedores-paginado/{idDeposito}")
    public Pagina<OpcaoParaSelect> listarFornecedores(@PathVariable("idDeposito") UUID idDeposito, BuscaComboFormulario formulario) {
        return new FornecedorControlador(sessaoJwt).opcoesComboFornecedoresProIdDeposito(idDeposito, formulario);
    }

    /** Lista tipos de movimentação de transferência ESUS paginados para seleção em combos. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-tipos-movimentacoes-paginado")
    public Pagina<OpcaoParaSelect> listarTiposMovimentacoes(BuscaComboFormulario formulario) {
        return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoMovimentacaoPaginado(TipoMovimentacao.TRANSFERENCIA_ESUS, formulario);
    }

    /** Lista entradas com quantidade disponível, paginadas, para um depósito e fornecedor específicos. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-entradas-paginada/{idDeposito}/{idFornecedor}")
    public Pagina<OpcaoParaSelect> listarEntradasDisponiveis(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idFornecedor") UUID idFornecedor, BuscaComboFormulario formulario) {
        return new DevolucaoFornecedorControlador(sessaoJwt).listarEntradasComQuantidadesDisponivelProIdDepositoEIdFornecedorPaginada(idDeposito, idFornecedor, formulario);
    }

    /** Retorna a quantidade disponível para uma entrada de produto específica. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/quantidade-disponivel-entrada/{idEntradaProduto}")
    public BigDecimal quantidadeDisponivelParaIdEntradaProduto(@PathVariable("idEntradaProduto") UUID idEntradaProduto) {
        return new DevolucaoFornecedorControlador(sessaoJwt).quantidadeDisponivelParaIdEntradaProduto(idEntradaProduto);
    }

    /** Retorna o ID do produto a partir do ID da entrada de produto. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/id-produto-entrada/{idEntradaProduto}")
    public UUID retornarIdProdutoDaEntradaProdutoPorIdEntradaProduto(@PathVariable("idEntradaProduto") UUID idEntradaProduto) {
        return new DevolucaoFornecedorControlador(sessaoJwt).retornarIdProdutoDaEntradaProdutoPorIdEntradaProduto(idEntradaProduto);
    }

    /** Verifica se uma transferência ESUS tem produtos sendo inventariados. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/verifica-inventario/{idDevolucaoFornecedor}")
    public boolean verificarDevolucaoFornecedorTemProdutoSendoInventariado(@PathVariable("idDevolucaoFornecedor") UUID idDevolucaoFornecedor) {
        return new TransferenciaEsusControlador(sessaoJwt).verificarTransferenciaTemProdutoSendoInventariado(idDevolucaoFornecedor);
    }

    /** Busca os dados de um produto. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/produto/{idProduto}")
    public ProdutoFormulario buscarProduto(@PathVariable("idProduto") UUID idProduto) {
        return new ProdutoControlador(sessaoJwt).buscar(idProduto);
    }

    /** Retorna o custo médio das entradas recentes de um produto no depósito especificado. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/custo-medio-produto/{idDeposito}/{idProduto}")
    public BigDecimal custoMedioProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto) {
        return new MovimentoEntradaControlador(sessaoJwt).custoMedioEntradasRecentesPorIdDepositoEIdProduto(idDeposito, idProduto);
    }

    /** Gera PDF da transferência ESUS. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/transferencia-esus-pdf/{id}")
    public void gerarJasperPDF(@PathVariable("id") UUID idTransferencia, HttpServletResponse response) {
        new TransferenciaEsusControlador(sessaoJwt).gerarJasperPDF(idTransferencia, response);
    }

    /** Verifica se o usuário logado tem permissão para cadastrar novos tipos de movimentação. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/usuario-pode-novo-tipo-movimentacao")
    public boolean podeCadastrarTipoMovimentacao(HttpServletRequest request) {
        return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoTipoMovimentacaoRest", request, NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
    }

    /** Lista pessoas físicas paginadas para seleção em combos. */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-fisicas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario) {
        return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
    }
}
