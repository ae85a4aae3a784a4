/*
 * Builds and manages automatic transfers that top up child depots from a parent depot. Each
 * transfer is one outgoing movement from the parent with origin TRANSF_AUTOMATICA and one incoming
 * movement per child depot with origin TRANSF_AUTO, joined item by item through
 * SaidaProdutoEntrada link records. cadastrar computes each product's gap to the child's maximum
 * stock, writes output items and mirrors them as entry items, all inside one transaction on a
 * shared Conexao. avancarSituacao effects the outgoing movement on one call and the incoming ones
 * on a later call. The remaining public methods list, look up, delete whole transfers or single
 * products, and render separation and conference guides as concatenated PDFs.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.ConcatenarPdfs;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao.EntradaProdutoTransferenciaAutomaticaVO;
import br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao.GuiaConferenciaParaTransferenciaVO;
import br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao.TransferenciaAutomaticaImpressaoVO;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.TransferenciaDepositoControlador;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.EstoqueDepositoModel;
import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoDAO;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class TransferenciaAutomaticaControlador {

    /**
     * Session that supplies the client id, user id and database connection for every call; methods
     * resolve the warehouse client id from it on each call rather than caching it.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public TransferenciaAutomaticaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Fills the listing form with one page of outgoing movements restricted to the
     * TRANSF_AUTOMATICA origin. A null form is replaced by a fresh one, so the page number, page
     * size and filter come from its defaults. The result is written back into the same form
     * object, which is also returned.
     */
    public TransferenciaAutomaticaFormularioListagem carregarTelaListagem(TransferenciaAutomaticaFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new TransferenciaAutomaticaFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<OrigemSaida> origens = new ArrayList<>();
        origens.add(OrigemSaida.TRANSF_AUTOMATICA);
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        // Administrators get a null user id and an empty role list; other users pass their own id
        // and role ids, which the DAO query receives to narrow the page to what they may see.
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        Pagina<MovimentoSaidaModel> paginaTransferencias;
        // The connection is closed once the page is read; the conversion below works on the loaded
        // models only.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaTransferencias = new MovimentoSaidaDAO(conexao)
                    .listarMovimentoSaidaPaginadoPorIdClienteEPaginaERegistroPorPagina(idCliente,
                            formulario.getNumeroPaginaAtual(),
                            formulario.getRegistrosPorPagina(),
                            origens,
                            formulario.montarFiltro(),
                            idUsuario, idsPapeis);
        }
        formulario.setPaginaTransferencias(converterPaginaMovimentoSaidaModelParaTransferenciaAutomaticoListagemVo(paginaTransferencias));
        return formulario;
    }

    /**
     * Maps each loaded movement to a listing VO while keeping the DAO's total count, so the pager
     * reflects the full result and not just the size of this page.
     */
    private Pagina<TransferenciaAutomaticaListagemVO> converterPaginaMovimentoSaidaModelParaTransferenciaAutomaticoListagemVo(
            Pagina<MovimentoSaidaModel> paginaTransferencias) {
        List<TransferenciaAutomaticaListagemVO> transferenciasVo = paginaTransferencias.getRegistros()
                .stream()
                .map(transferencia -> new TransferenciaAutomaticaListagemVO(transferencia))
                .collect(Collectors.toList());
        return new Pagina<>(transferenciasVo, paginaTransferencias.getQuantidadeTotal());
    }

    /**
     * Lists the products of a child depot together with their maximum stock and the quantity
     * missing, as the DAO computes them for the parent and child pair. The client id passed to the
     * DAO is the one ComumControlador resolves for the DEPOSITO table, not the session client id.
     * validarDepositosFilhos uses an empty result to reject a child with no pending products.
     */
    public List<ProdutoEstoqueVO> listarProdutosEstoquePorIddeposito(UUID idDepositoPai, UUID idDepositoFilho, FiltroBuscaModel filtros) {
        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        List<ProdutoEstoqueVO> produtosVo = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            List<EstoqueDepositoModel> produtos = new DepositoDAO(conexao)
                    .listarEstoqueDepositoPorIdClienteEIdDepositoPaiEIdDepositoFilho(
                            idCliente, idDepositoPai, idDepositoFilho, filtros);

            for (EstoqueDepositoModel produto : produtos) {
                produtosVo.add(new ProdutoEstoqueVO(produto.getProduto(), produto.getEstoqueMaximo(), produto.getEstoqueEmFalta()));
            }
        }
        return produtosVo;
    }

    /**
     * Writes one output item for a product whose source entries carry no transfer quantity, then
     * spreads it over source entry items through montarEntradaProduto. The caller passes the
     * sequence, the stock available at the origin and the gap to the child's maximum; the output
     * quantity is the smaller of the two. The messages returned are those of the entry step.
     */
    private EsMensagens montarSaidaProduto(MovimentoSaidaModel transferencia, EstoqueDepositoModel produto, Integer sequencia,
                                           BigDecimal disponivel, BigDecimal diferenca, MovimentoSaidaDAO saidaDao,
                                           Conexao conexao, MovimentoEntradaModel entrada, MovimentoEntradaDAO entradaDao) {
        SaidaProdutoModel saidaProduto = new SaidaProdutoModel();
        saidaProduto.setSequencia(sequencia);
        saidaProduto.setProduto(produto.getProduto());
        // Unit value is the average cost of recent entries of this product in the origin depot,
        // and it is reused for the mirrored entry items so both sides carry the same value.
        BigDecimal valorMedio = new MovimentoEntradaControlador(sessaoJwt)
                .custoMedioEntradasRecentesPorIdDepositoEIdProduto(
                        transferencia.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());
        // Caps the output at what the origin holds: with 30 available and a gap of 50 the item
        // gets 30; with 80 available it gets the full 50. Equal values take the gap.
        if (disponivel.doubleValue() >= diferenca.doubleValue()) {
            saidaProduto.setQuantidadeMultiplicador(diferenca);
            saidaProduto.setQuantidade(diferenca);
        } else {
            saidaProduto.setQuantidadeMultiplicador(disponivel);
            saidaProduto.setQuantidade(disponivel);
        }
        saidaProduto.setValorUnitario(valorMedio);
        saidaProduto.setValorTotal(saidaProduto.getQuantidade().multiply(valorMedio));
        saidaProduto.setMovimentoSaida(transferencia);
        // Ties the output item to the child's entry movement so the two sides of the transfer can
        // be found from each other.
        saidaProduto.setIdMovimentoEntrada(entrada.getIdMovimentoEntrada());
        // The model returned by the DAO is the one handed to the entry step, which links its
        // records to it.
        saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);

        EsMensagens esMensagens = new EsMensagens();
        esMensagens.adicionar(montarEntradaProduto(saidaProduto, conexao, entrada, valorMedio, entradaDao));
        return esMensagens;
    }

    /**
     * Writes the output items already split into whole transfer packs by
     * separarSaldoDisponivelPorQuantidadeParaTransferencia, each bound to one source entry item
     * through its idEntradaProduto, and mirrors each one into the child's entry movement.
     * diferenca is compared with the sum of the split quantities so the last item can report that
     * the maximum stock cannot be reached.
     */
    private EsMensagens montarSaidaProdutoPorQuantidadeParaTransferencia(MovimentoSaidaModel transferencia,
                                                                         EstoqueDepositoModel produto,
                                                                         List<SaidaProdutoModel> saidasPorMultiplicador,
                                                                         MovimentoSaidaDAO saidaDao,
                                                                         Conexao conexao,
                                                                         MovimentoEntradaModel entrada,
                                                                         MovimentoEntradaDAO entradaDao,
                                                                         BigDecimal diferenca) {
        EsMensagens esMensagens = new EsMensagens();
        int totalSaidas = saidasPorMultiplicador.size();
        boolean diferencaEhMaiorQueDisponivel = false;
        // Sum of the split quantities as a double; for splits of 36 and 20 this is 56, and the
        // flag below is set only when diferenca exceeds it.
        Double totalDisponivel = saidasPorMultiplicador.stream().mapToDouble(s -> {
            return s.getQuantidade().doubleValue();
        }).sum();
        diferencaEhMaiorQueDisponivel = diferenca.doubleValue() > totalDisponivel;
        for (SaidaProdutoModel saidaProduto : saidasPorMultiplicador) {
            // The next sequence is read from the database on each pass, so items written in
            // earlier passes are counted and sequences do not repeat.
            saidaProduto.setSequencia(saidaDao.buscarProximaSequenciaSaidaProdutoPorIdMovimentoSaida(transferencia.getIdMovimentoSaida()));
            // Average cost is looked up for each item even though depot and product are the same
            // for the whole list.
            BigDecimal valorMedio = new MovimentoEntradaControlador(sessaoJwt)
                    .custoMedioEntradasRecentesPorIdDepositoEIdProduto(
                            transferencia.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());
            saidaProduto.setValorUnitario(valorMedio);
            saidaProduto.setValorTotal(saidaProduto.getQuantidade().multiply(valorMedio));
            saidaProduto.setMovimentoSaida(transferencia);
            saidaProduto.setIdMovimentoEntrada(entrada.getIdMovimentoEntrada());
            saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);
            // Decremented before the call so the counter passed for the last item is 0; with three
            // items the entry step sees 2, 1 and 0, and only the call with 0 may add the
            // maximum-stock warning.
            totalSaidas--;
            esMensagens.adicionar(montarEntradaProdutoPorQuantidadeParaTransferencia(saidaProduto, conexao, entrada, valorMedio, entradaDao, totalSaidas, diferencaEhMaiorQueDisponivel));
        }

        return esMensagens;
    }

    /**
     * Mirrors an output item into the child's entry movement by consuming the free balance of
     * source entry items in the order the DAO lists them. For each source item it writes a
     * SaidaProdutoEntrada link recording how much was taken and a clone of the item holding the
     * taken quantity. If the sources run out before the output quantity is covered, a warning
     * names the product.
     */
    private EsMensagens montarEntradaProduto(SaidaProdutoModel saidaProduto, Conexao conexao, MovimentoEntradaModel movimentoEntrada,
                                             BigDecimal valorUnitario, MovimentoEntradaDAO entradaDao) {
        EsMensagens esMensagens = new EsMensagens();
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        List<EntradaProdutoModel> entradas = new MovimentoEntradaDAO(conexao)
                .listarProdutoEntradaDisponivelParaSaidaProdutoModel(saidaProduto);
        BigDecimal quantidade = saidaProduto.getQuantidade();
        // Stops as soon as the remaining quantity reaches zero or the source list ends, so no link
        // is written for a source that is not needed.
        for (int index = 0; quantidade.doubleValue() > 0 && index < entradas.size(); index++) {
            EntradaProdutoModel entrada = entradas.get(index);
            BigDecimal quantidadeEntrada = entrada.getQuantidade();
            BigDecimal quantidadeSaida = saidaEntradaDao.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());
            // Free balance of this source is its quantity minus what existing links already
            // consume, e.g. 40 received and 15 used leaves 25.
            quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
            // The remaining quantity is reduced by the whole free balance first; a result at or
            // below zero means this source covers the rest.
            quantidade = quantidade.subtract(quantidadeEntrada);
            // The clone keeps the source item's product data but is moved to the child's entry
            // movement with a fresh sequence, and its id and multiplier are cleared.
            EntradaProdutoModel entradaNova = entrada.clonar();
            entradaNova.setMovimentoEntrada(movimentoEntrada);
            entradaNova.setSequencia(entradaDao.buscarProximaSequenciaEntradaProdutoPorIdMovimentoEntrada(movimentoEntrada.getIdMovimentoEntrada()));
            entradaNova.setIdEntradaProduto(null);
            entradaNova.setMultiplicador(null);
            SaidaProdutoEntradaModel item;
            // Still positive: the whole free balance is taken. Otherwise the subtraction is undone
            // and only the remainder is taken. Example: 50 needed, sources with 20 and 40 free:
            // the first gives 20 and leaves 30; the second gives 30 minus 40 = -10, so 30 is
            // restored and taken, and the remainder becomes 0.
            if (quantidade.doubleValue() > 0) {
                item = new SaidaProdutoEntradaModel(saidaProduto, entrada, quantidadeEntrada);
                entradaNova.setQuantidade(quantidadeEntrada);
                entradaNova.setQuantidadeMultiplicador(quantidadeEntrada);
            } else {
                quantidade = quantidade.add(quantidadeEntrada);
                item = new SaidaProdutoEntradaModel(saidaProduto, entrada, quantidade);
                entradaNova.setQuantidade(quantidade);
                entradaNova.setQuantidadeMultiplicador(quantidade);
                quantidade = new BigDecimal(0);
            }
            // Value of the cloned item uses the origin's average cost, not the source item's own
            // price.
            entradaNova.setValorUnitario(valorUnitario);
            entradaNova.setValorTotal(entradaNova.getQuantidade().multiply(valorUnitario));
            saidaEntradaDao.gravar(item);
            entradaDao.gravarEntradaProduto(entradaNova);
        }

        // A positive remainder means the listed sources could not cover the output quantity.
        if (quantidade.doubleValue() > 0) {
            ProdutoModel prod = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(saidaProduto.getProduto().getIdProduto());
            esMensagens.adicionarNovoAviso("Quantidade disponível menor que quantidade solicitada na saída no produto " + prod.getNome() + ".");
        }
        return esMensagens;
    }

    /**
     * Mirrors one pre-split output item into the child's entry movement using the single source
     * entry item it names. When that source has no free balance nothing is written here. When it
     * has less than requested, the output item itself is shrunk to the free balance and rewritten
     * before the link and the entry item are stored.
     */
    private EsMensagens montarEntradaProdutoPorQuantidadeParaTransferencia(SaidaProdutoModel saidaProduto, Conexao conexao, MovimentoEntradaModel movimentoEntrada,
                                                                           BigDecimal valorUnitario, MovimentoEntradaDAO entradaDao, int totalSaidas,
                                                                           boolean diferencaEhMaiorQueDisponivel) {

        EsMensagens esMensagens = new EsMensagens();
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        EntradaProdutoModel entradaProdutoAUtilizarSaldo = new MovimentoEntradaDAO(conexao)
                .buscarEntradaProdutoPorIdEntradaProduto(saidaProduto.getIdEntradaProduto());

        // quantidadeDisponivel below is the source's quantity minus what existing links consume.
        BigDecimal quantidadeATransferir = saidaProduto.getQuantidade();
        BigDecimal quantidadeEntrada = entradaProdutoAUtilizarSaldo.getQuantidade();
        BigDecimal quantidadeSaida = saidaEntradaDao.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entradaProdutoAUtilizarSaldo.getIdEntradaProduto());
        BigDecimal quantidadeDisponivel = quantidadeEntrada.subtract(quantidadeSaida);
        if (quantidadeDisponivel.doubleValue() > 0) {
            // The new entry item is built field by field from the output item, taking supplier and
            // transfer quantity from the source item; the supplier is copied only when the source
            // has one.
            EntradaProdutoModel entrada = new EntradaProdutoModel();
            entrada.setIdEntradaProduto(null);
            entrada.setMovimentoEntrada(movimentoEntrada);
            entrada.setProduto(saidaProduto.getProduto());
            entrada.setSequencia(entradaDao.buscarProximaSequenciaEntradaProdutoPorIdMovimentoEntrada(movimentoEntrada.getIdMovimentoEntrada()));
            entrada.setValorUnitario(valorUnitario);
            entrada.setValidade(saidaProduto.getValidade());
            entrada.setLoteProduto(saidaProduto.getLote());
            entrada.setMarca(saidaProduto.getMarca());
            entrada.setModelo(saidaProduto.getModelo());
            if (entradaProdutoAUtilizarSaldo.getFornecedor() != null) {
                entrada.setFornecedor(entradaProdutoAUtilizarSaldo.getFornecedor());
            }
            entrada.setMultiplicador(null);
            entrada.setQuantidadeTransferencia(entradaProdutoAUtilizarSaldo.getQuantidadeTransferencia());
            // Enough free balance: the entry item receives exactly the requested quantity and the
            // link records it in full.
            if (quantidadeDisponivel.subtract(quantidadeATransferir).doubleValue() >= 0) {
                entrada.setQuantidade(quantidadeATransferir);
                entrada.setQuantidadeMultiplicador(quantidadeATransferir);
                entrada.setValorTotal(entrada.getQuantidade().multiply(valorUnitario));
                SaidaProdutoEntradaModel item = new SaidaProdutoEntradaModel(saidaProduto, entradaProdutoAUtilizarSaldo, saidaProduto.getQuantidade());
                saidaEntradaDao.gravar(item);
                entradaDao.gravarEntradaProduto(entrada);
                // On the last output item of the product, when the gap to the maximum stock was
                // larger than all split quantities together, a warning says the child's maximum
                // cannot be reached.
                if (totalSaidas == 0 && diferencaEhMaiorQueDisponivel) {
                    ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(saidaProduto.getProduto().getIdProduto());
                    esMensagens.adicionarNovoAviso(
                            "Quantidade disponível do produto " + produto.getNome()
                                    + " menor que o estoque máximo do depósito " + movimentoEntrada.getDeposito().getNome() + ". ");
                }
            } else {
                // Not enough free balance: with 24 requested and 10 free, the output item is
                // rewritten with 10 and a total of 10 times the unit value, and both the link and
                // the entry item use 10. A shortage warning then names the product.
                saidaProduto.setQuantidade(quantidadeDisponivel);
                saidaProduto.setQuantidadeMultiplicador(quantidadeDisponivel);
                saidaProduto.setValorTotal(quantidadeDisponivel.multiply(valorUnitario));
                saidaProduto = new MovimentoSaidaDAO(conexao).gravarSaidaProduto(saidaProduto);
                entrada.setQuantidade(quantidadeDisponivel);
                entrada.setQuantidadeMultiplicador(quantidadeDisponivel);
                entrada.setValorTotal(quantidadeDisponivel.multiply(valorUnitario));
                saidaEntradaDao.gravar(new SaidaProdutoEntradaModel(saidaProduto, entradaProdutoAUtilizarSaldo, quantidadeDisponivel));
                entradaDao.gravarEntradaProduto(entrada);
                ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(saidaProduto.getProduto().getIdProduto());
                esMensagens.adicionarNovoAviso("Quantidade disponível menor que quantidade solicitada na saída no produto " + produto.getNome() + ".");
            }
        }

        return esMensagens;
    }

    /**
     * Moves a transfer forward in two calls. While the outgoing movement is not effected, it
     * checks that no address of the linked source entry items is blocked and that the user may
     * access the origin depot, then marks the output effected and stamps the transport time. Once
     * the output is effected, each linked entry movement is checked and marked effected. All
     * writes share one transaction committed at the end.
     */
    public EsMensagens avancarSituacao(UUID idTransferencia, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoSaidaModel saida = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idTransferencia);
            // Access to the origin depot is computed once, before the transaction, and is false
            // when the output has no depot.
            Boolean possuiAcessoDepositoSaida = saida.getDeposito() != null && new DepositoControlador(sessaoJwt)
                    .possuoAcessoAoDeposito(saida.getDeposito().getIdDeposito(), request);
            conexao.beginTransaction();
            // Second call: every linked entry movement must belong to the session client, be
            // reachable through its cost center and transport depot when those are set, and not
            // yet be effected.
            if (saida.getEfetivado()) {
                List<MovimentoEntradaModel> entradas = new MovimentoEntradaDAO(conexao).buscarEntradasVinculadasTransferencia(saida.getIdMovimentoSaida());
                for (MovimentoEntradaModel movimentoEntrada : entradas) {
                    UUID idDepositoTransporte = null;
                    if (movimentoEntrada.getDepositoTransporte() != null) {
                        idDepositoTransporte = movimentoEntrada.getDepositoTransporte().getIdDeposito();
                    }
                    Boolean possuiAcessoCentroCusto = movimentoEntrada.getCentroCusto() != null ?
                            new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(movimentoEntrada.getCentroCusto().getIdCentroCusto(), request) : true;
                    Boolean possuiAcessoDepositoTransporte = idDepositoTransporte != null ? new DepositoControlador(sessaoJwt)
                            .possuoAcessoAoDeposito(idDepositoTransporte, request) : true;
                    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
                    if (!movimentoEntrada.getIdCliente().equals(idCliente)) {
                        esMensagens.adicionarNovoErro("Transferência não encontrada.");
                    }
                    if (!possuiAcessoCentroCusto) {
                        esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                    }
                    if (!possuiAcessoDepositoSaida) {
                        esMensagens.adicionarNovoErro("Sem acesso ao deposito de saida: " + saida.getDeposito().getNome() + ".");
                    }
                    if (!possuiAcessoDepositoTransporte) {
                        esMensagens.adicionarNovoErro("Sem acesso ao deposito de transporte: " + movimentoEntrada.getDepositoTransporte().getNome() + ".");
                    }
                    if (movimentoEntrada.getEfetivado()) {
                        esMensagens.adicionarNovoErro("Erro inesperado");
                    }
                    // Errors are checked per entry movement; the first failing one returns before
                    // the commit below, so entries marked in earlier passes are not committed.
                    if (esMensagens.contemErro()) {
                        return esMensagens;
                    }
                    movimentoEntrada.setEfetivado(true);
                    new MovimentoEntradaDAO(conexao).gravar(movimentoEntrada);
                }
            } else {
                // First call: every source entry item linked to an output item is checked for a
                // storage address whose depot location is flagged S as blocked; each blocked one
                // adds an error naming the product.
                List<SaidaProdutoModel> produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida());
                for (SaidaProdutoModel produto : produtos) {
                    List<EntradaProdutoModel> entradasProduto = new SaidaProdutoEntradaDAO(conexao).listarEntradaProdutoPorIdSaidaProduto(produto.getIdSaidaProduto());
                    for (EntradaProdutoModel entradaProduto : entradasProduto) {
                        EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoDAO(conexao)
                                .buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO),
                                        entradaProduto.getIdEntradaProduto());
                        if (enderecoEntrada != null) {
                            if (enderecoEntrada.getEnderecoProduto().getDepositoEndereco().getBloqueado().equals(SimNao.S)) {
                                esMensagens.adicionarNovoErro("Endereço do produto " + entradaProduto.getProduto().getNome() + " esta bloqueado no depósito de origem.");
                            }
                        }
                    }
                }
                if (!possuiAcessoDepositoSaida) {
                    esMensagens.adicionarNovoErro("Sem acesso ao deposito de saida: " + saida.getDeposito().getNome() + ".");
                }
                if (esMensagens.contemErro()) {
                    return esMensagens;
                }
                // Effecting the output also records the current time as the transport date.
                saida.setEfetivado(true);
                saida.setDataTransporte(TrataData.getAgoraTimestamp());
                new MovimentoSaidaDAO(conexao).gravar(saida);
            }
            // Only the commit is guarded here; if it fails the transaction is rolled back and the
            // error is translated by TransferenciaDepositoControlador.
            try {
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(new TransferenciaDepositoControlador(sessaoJwt).tratarErro(e));
            }
        } catch (Exception e) {
            // Failures before the commit, including loading and DAO errors, are reported as
            // messages rather than thrown.
            esMensagens.adicionarNovoErro(e);
        }
        return esMensagens;
    }

    /**
     * Returns the status VO of a transfer, or null when it does not exist or belongs to another
     * client.
     */
    public TransferenciaAutomaticaStatusVO buscarStatus(UUID idMovimentoSaida) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        MovimentoSaidaModel transferencia;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            transferencia = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
        }

        if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
            return null;
        }
        return new TransferenciaAutomaticaStatusVO(transferencia);
    }

    /**
     * Tells whether the user may advance a transfer. It returns false for a missing transfer,
     * another client's transfer, a transfer whose output is already effected or one without a
     * depot. Otherwise access comes from a direct user-to-depot link first, then from any of the
     * user's roles linked to the depot.
     */
    public boolean permissaoAvancarStatus(UUID idTransferencia, HttpServletRequest request) {
        boolean acesso = false;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        // User and role links to depots are looked up under the client ids ComumControlador
        // resolves for their own shared tables.
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_USUARIO);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_PAPEL);
        List<UUID> idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoSaidaModel saida = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idTransferencia);
            if (saida == null || !saida.getIdCliente().equals(idCliente)) {
                return acesso;
            }
            if (saida.getEfetivado() || saida.getDeposito() == null) {
                return acesso;
            }
            acesso = new DepositoDAO(conexao)
                    .buscarDepositoUsuarioPorIdUsuarioEIdDepositoEIdCliente(sessaoJwt.getIdUsuario(), saida.getDeposito().getIdDeposito(), idClienteDepositoUsuario) != null;
            if (acesso) {
                return acesso;
            }
            if (idsPapeis != null) {
                // The loop ends at the first role granting access, so no further role lookups run
                // once one succeeds.
                for (int index = 0; index < idsPapeis.size() && !acesso; index++) {
                    acesso = new DepositoDAO(conexao).buscarDepositoPapelPorIdPapelEIdDepositoEIdCliente(
                            idsPapeis.get(index), saida.getDeposito().getIdDeposito(), idClienteDepositoPapel) != null;

                }
            }
        }
        return acesso;
    }


    /**
     * Creates and stores the entry movement that receives a child depot's share of the transfer.
     * It inherits client, date and cost center from the output, starts not effected with origin
     * TRANSF_AUTO, and is numbered one above the client's last TRANSF_AUTO entry: a last number of
     * 41 gives 42.
     */
    private MovimentoEntradaModel montarMovimentoEntrada(MovimentoSaidaModel transferencia,
                                                         DepositoFilhoVO deposito, MovimentoEntradaDAO movimentoEntradaDao) {

        MovimentoEntradaModel entrada = new MovimentoEntradaModel();
        entrada.setIdCliente(transferencia.getIdCliente());
        entrada.setData(transferencia.getData());
        entrada.setMovimentoSaida(transferencia);
        // Only the id and name of the child depot are set, taken from the form VO.
        DepositoModel dep = new DepositoModel();
        dep.setIdDeposito(deposito.getId());
        dep.setNome(deposito.getNome());
        entrada.setDeposito(dep);
        entrada.setCentroCusto(transferencia.getCentroCusto());
        entrada.setEfetivado(false);
        entrada.setOrigem(OrigemEntrada.TRANSF_AUTO);
        List<OrigemEntrada> origemEntradas = new ArrayList<>();
        origemEntradas.add(OrigemEntrada.TRANSF_AUTO);
        Integer numeroEntrada = movimentoEntradaDao
                .retornaUltimoNumeroPorIdClienteEOrigem(transferencia.getIdCliente(), origemEntradas);
        entrada.setNumero(numeroEntrada + 1);
        return movimentoEntradaDao.gravar(entrada);
    }

    /**
     * Loads a transfer for the edit screen with one DepositoFilhoVO per linked entry movement and
     * its products grouped with summed quantities, both filtered by classification. A missing
     * transfer or one from another client returns the form with an error and no data.
     */
    public TransferenciaAutomaticaFormulario buscar(UUID idTransferencia, FiltroBuscaModel filtros) {
        TransferenciaAutomaticaFormulario formulario = new TransferenciaAutomaticaFormulario();
        EsMensagens esMensagens = new EsMensagens();
        MovimentoSaidaModel saida;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        boolean todasEntradasEfetivadas = false;
        List<DepositoFilhoVO> depositosVo = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idTransferencia);
            if (saida == null || !saida.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Transferência não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            List<MovimentoEntradaModel> depositos = entradaDao
                    .buscarEntradasVinculadasTransferenciaComFiltroClassificacao(idTransferencia, filtros);
            for (MovimentoEntradaModel deposito : depositos) {
                List<EntradaProdutoModel> produtos = entradaDao
                        .buscarEntradaProdutoAgrupadoPorProdutoPorIdMovimentoEntradaComFiltroClassificacao(
                                deposito.getIdMovimentoEntrada(), filtros);
                List<ProdutoEstoqueVO> produtosVo = produtos.stream().map(produto ->
                        new ProdutoEstoqueVO(produto.getProduto(), produto.getQuantidade())
                ).collect(Collectors.toList());
                depositosVo.add(new DepositoFilhoVO(deposito, produtosVo));
            }
            // Counts entry movements not yet effected among those carried by the output model,
            // without the classification filter; none pending, including an empty list, sets
            // excluirProdutos to N, and any pending one sets S.
            todasEntradasEfetivadas = saida.getMovimentoEntradas()
                    .stream()
                    .filter(movEntrada -> !movEntrada.getEfetivado())
                    .collect(Collectors.toList()).size() == 0;
        }
        TransferenciaAutomaticaVO transferenciaAutomaticaVO = new TransferenciaAutomaticaVO(saida);
        // User names are resolved after the connection is closed; ContaControlador is called
        // without a Conexao here.
        transferenciaAutomaticaVO.setUsuarioCriador(new ContaControlador().nomeUsuario(saida.getIdUsuarioCriador()));
        transferenciaAutomaticaVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(saida.getIdUsuarioAtualizador()));
        transferenciaAutomaticaVO.setExcluirProdutos(todasEntradasEfetivadas ? SimNao.N : SimNao.S);
        formulario.setTransAuto(transferenciaAutomaticaVO);
        formulario.setDepositos(depositosVo);

        return formulario;
    }

    /**
     * Lists all child depots of a parent as VOs without any filter.
     */
    public List<DepositoFilhoVO> buscarDepositosFilho(UUID idDepositoPai) {
        List<DepositoModel> depositos;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            depositos = new DepositoDAO(conexao).depositosFilhos(idDepositoPai);
        }
        return depositos.stream()
                .map(deposito -> new DepositoFilhoVO(deposito))
                .collect(Collectors.toList());
    }

    /**
     * Lists child depots that the DAO considers apt for an automatic transfer from the parent,
     * under the client id of the DEPOSITO table.
     */
    public List<DepositoFilhoVO> buscarDepositosFilhoAptosTransferenciaAutomatica(UUID idDepositoPai, FiltroBuscaModel filtros) {
        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
        List<DepositoFilhoVO> depositosPrecisamDeTransferencia = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            List<DepositoModel> depositosFilhos = new DepositoDAO(conexao)
                    .listarDepositoFilhosAptosParaTransferenciaAutomatica(idCliente, idDepositoPai, filtros);
            depositosFilhos.stream()
                    .forEach(deposito ->
                            depositosPrecisamDeTransferencia.add(new DepositoFilhoVO(deposito))
                    );
        }
        return depositosPrecisamDeTransferencia;
    }

    /**
     * Same mapping as buscarDepositosFilho, but the DAO applies the classification filter.
     */
    public List<DepositoFilhoVO> buscarDepositosFilhos(UUID idDepositoPrincipal, FiltroBuscaModel filtros) {
        List<DepositoModel> depositos;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            depositos = new DepositoDAO(conexao).depositosFilhosComFiltroClassificacao(idDepositoPrincipal, filtros);
        }
        return depositos.stream()
                .map(deposito -> new DepositoFilhoVO(deposito))
                .collect(Collectors.toList());
    }

    /**
     * Validates the header of a new transfer and collects every error instead of stopping at the
     * first. The parent depot is required, must belong to the DEPOSITO table's client and be
     * accessible; a cost center is optional but, when given, must belong to the CENTRO_CUSTO
     * table's client and be accessible; the date is required and its month must not be closed.
     */
    private EsMensagens validarTransferencia(TransferenciaAutomaticaVO transferencia, Conexao conexao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        if (transferencia.getIdDepositoPai() == null) {
            esMensagens.adicionarNovoErro("Depósito é obrigatório.");
        } else {
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(transferencia.getIdDepositoPai());
            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                esMensagens.adicionarNovoErro("Depósito não encontrado.");
            } else if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getIdDepositoPai(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
            }
        }

        if (transferencia.getIdCentroCusto() != null) {
            UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
            CentroCustoModel centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(transferencia.getIdCentroCusto());
            if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
                esMensagens.adicionarNovoErro("Centro de custo não é válido.");
            } else if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(transferencia.getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            }
        }

        if (transferencia.getData() == null) {
            esMensagens.adicionarNovoErro("Data é obrigatório.");
        } else {
            boolean mesFechado = new FechamentoDAO(conexao).verificarMesFechado(transferencia.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
            if (mesFechado) {
                // The month name comes from TrataData so the message names the closed month of the
                // given date.
                String mes = TrataData.getMonthName(transferencia.getData());
                esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
            }
        }

        return esMensagens;
    }

    /**
     * Requires at least one destination depot and, for each one, at least one product with pending
     * stock from the parent under the given cost center. The message is added once per child
     * without pending products, so two such children give two identical errors. Each check opens
     * its own connection through listarProdutosEstoquePorIddeposito.
     */
    private EsMensagens validarDepositosFilhos(List<DepositoFilhoVO> depositos, UUID idDepositoPai, UUID idCentroCusto) {
        EsMensagens esMensagens = new EsMensagens();
        if (depositos == null || depositos.size() == 0) {
            esMensagens.adicionarNovoErro("É obrigatório ao menos um depósito de destino.");
        } else {
            for (DepositoFilhoVO deposito : depositos) {
                FiltroBuscaModel filtro = new FiltroBuscaModel();
                filtro.setIdCentroCusto(idCentroCusto);
                List<ProdutoEstoqueVO> produtosVo = listarProdutosEstoquePorIddeposito(idDepositoPai, deposito.getId(), filtro);
                if (produtosVo == null || produtosVo.size() == 0) {
                    esMensagens.adicionarNovoErro("Sem depósito(s) com pendência(s) de produto(s).");
                }
            }
        }

        return esMensagens;
    }

    /**
     * Deletes a whole transfer after validarExclusao passes. Everything is loaded before the
     * transaction; inside it, link records go first, then output items, then per entry movement
     * its addresses, validity messages and entry items, and finally the output movement. An entry
     * movement with a product under inventory adds an error that rolls all of it back.
     */
    public EsMensagens excluir(UUID idTransferencia, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            EsMensagens validacao = validarExclusao(idCliente, idTransferencia, request, conexao);
            if (validacao.contemErro()) {
                esMensagens.adicionar(validacao);
                return esMensagens;
            }
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            MovimentoSaidaModel movimentoSaida = saidaDao.buscarSaidaPorIdMovimentoSaida(idTransferencia);
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            List<SaidaProdutoModel> saidasProdutos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(idTransferencia);
            List<MovimentoEntradaModel> movimentosEntrada = entradaDao.buscarEntradasVinculadasTransferencia(idTransferencia);
            SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
            ConfiguracaoMensagemValidadeDAO mensagensDao = new ConfiguracaoMensagemValidadeDAO(conexao);
            conexao.beginTransaction();
            try {
                // Link records point at both output and entry items, so they are removed before
                // either side.
                saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaida(idTransferencia);
                for (SaidaProdutoModel saidaProduto : saidasProdutos) {
                    saidaDao.excluirSaidaProduto(saidaProduto);
                }
                for (MovimentoEntradaModel movimentoEntrada : movimentosEntrada) {
                    List<EntradaProdutoModel> entradasProdutos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(movimentoEntrada.getIdMovimentoEntrada());
                    enderecoEntradaDao.excluirEnderecoEntradaProdutoPorIdClienteEIdMovimentoEntrada(movimentoEntrada.getIdCliente(), movimentoEntrada.getIdMovimentoEntrada());

                    // The inventory check runs after the addresses are removed; an error does not
                    // stop the loop, it only turns the final commit into a rollback.
                    boolean inventario = entradaDao
                            .verificarMovimentoEntradaTemProdutoSendoInventariado(movimentoEntrada.getIdCliente(),
                                    movimentoEntrada.getIdMovimentoEntrada());
                    if (inventario) {
                        esMensagens.adicionarNovoErro("Transferência contem produto(s) sendo inventariado(s). Exclusão não permitida.");
                    }
                    for (EntradaProdutoModel entradaProduto : entradasProdutos) {
                        mensagensDao.apagarMensagensEntradaProduto(entradaProduto.getIdEntradaProduto());
                        entradaDao.excluirEntradaProduto(entradaProduto);
                    }
                }
                saidaDao.excluir(movimentoSaida);
                if (esMensagens.contemErro()) {
                    conexao.rollbackTransaction();
                } else {
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoExclusao();
                }
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }
        }
        return esMensagens;
    }

    /**
     * Builds listing VOs that also carry the child depots of each transfer, running one DAO lookup
     * per transfer on the caller's open connection, so it must be called before that connection
     * closes.
     */
    private Pagina<TransferenciaAutomaticaListagemVO> converterPaginaMovimentoSaidaModelParaTransferenciaAutomaticaListagemComDepositosFilhosVo(
            Pagina<MovimentoSaidaModel> paginaTransferencias, Conexao conexao, FiltroBuscaModel filtros) {

        List<TransferenciaAutomaticaListagemVO> transferenciasVo = paginaTransferencias.getRegistros()
                .stream()
                .map(transferencia -> new TransferenciaAutomaticaListagemVO(transferencia,
                        new DepositoDAO(conexao)
                                .buscarDepositosFilhosEmTransferenciaAutomaticaPorIdDepositoPrincipalIdMovimentoSaida(
                                        transferencia.getDeposito().getIdDeposito(),
                                        transferencia.getIdMovimentoSaida(),
                                        filtros)))
                .collect(Collectors.toList());

        return new Pagina<>(transferenciasVo, paginaTransferencias.getQuantidadeTotal());
    }

    /**
     * Listing variant that uses the automatic-transfer query and attaches child depots to each
     * row. Permissions follow the same rule as carregarTelaListagem: administrators see all,
     * others are narrowed by user id and roles. The conversion runs inside the try block because
     * it needs the connection.
     */
    public TransferenciaAutomaticaFormularioListagem carregarTelaListagemComDepositosFilhos(TransferenciaAutomaticaFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new TransferenciaAutomaticaFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<MovimentoSaidaModel> paginaTransferencias = new MovimentoSaidaDAO(conexao)
                    .listarTransferenciaAutomaticaPaginadoPorIdClienteDataInicioFimIdDepositoPrincipalCentroCustoEPaginaERegistroPorPagina(
                            idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
                            formulario.montarFiltro(), idUsuario, idsPapeis);

            formulario.setPaginaTransferencias(converterPaginaMovimentoSaidaModelParaTransferenciaAutomaticaListagemComDepositosFilhosVo(paginaTransferencias, conexao, formulario.montarFiltro()));
        }

        return formulario;
    }

    /**
     * Renders the separation guide of one transfer as PDF bytes. It checks the transfer belongs to
     * the session client, throwing IllegalArgumentException otherwise, narrows the filter to the
     * child depots to print, loads entry items unified by lot and validity, and resolves
     * classification names for the header. The filter passed in is modified in place.
     */
    private byte[] gerarByteGuiaDeSeparacaoParaTransferencia(TransferenciaAutomaticaListagemVO transferenciaVo, String dataInicio, String dataFim, FiltroBuscaModel filtro) {

        EntradaProdutoTransferenciaAutomaticaVO entradaProdutoVo = null;
        List<EntradaProdutoTransferenciaAutomaticaVO> entradasProdutoVo = new ArrayList<>();
        MovimentoSaidaModel transferencia = null;
        List<DepositoModel> depositos = null;
        BrasaoModel brasaoModel = null;
        String grupoNome = null;
        String subGrupoNome = null;
        String classeNome = null;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            // A client without a stored crest gets an empty BrasaoModel so rendering still
            // receives an object.
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
            transferencia = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(transferenciaVo.getId());
            if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
                throw new IllegalArgumentException("Transferência não encontrada.");
            }
            // The child id list is cleared and then set from listaIdsDepositosFilhosParaPesquisa,
            // so a list left by an earlier call on the same filter does not carry over.
            filtro.setIdsDepositosFilhos(null);
            filtro.setIdsDepositosFilhos(listaIdsDepositosFilhosParaPesquisa(transferenciaVo, filtro));
            depositos = new DepositoDAO(conexao)
                    .buscarDepositosFilhosEmTransferenciaAutomaticaPorIdDepositoPrincipalIdMovimentoSaidaIdsDepositosFilhos(
                            transferencia.getDeposito().getIdDeposito(), transferencia.getIdMovimentoSaida(), filtro);
            List<EntradaProdutoModel> entradasProduto = new MovimentoEntradaDAO(conexao)
                    .buscarEntradaProdutoPorIdMovimentoEntradaUnificadosPorLoteEValidade(transferenciaVo.getId(), filtro);
            for (EntradaProdutoModel e : entradasProduto) {
                entradaProdutoVo = new EntradaProdutoTransferenciaAutomaticaVO(e);
                entradasProdutoVo.add(entradaProdutoVo);
            }

            UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

            // Names are resolved only down a complete path: the subgroup only with a group,
            // classes only with a subgroup.
            if (filtro.getIdGrupo() != null) {
                grupoNome = nomeClassificacaoEmFiltros(idClienteClassificacaoProduto, new ArrayList<>(Arrays.asList(filtro.getIdGrupo())), conexao);
                if (filtro.getIdSubgrupo() != null) {
                    subGrupoNome = nomeClassificacaoEmFiltros(idClienteClassificacaoProduto, new ArrayList<>(Arrays.asList(filtro.getIdSubgrupo())), conexao);
                    if (filtro.getClasses() != null && filtro.getClasses().size() > 0) {
                        classeNome = nomeClassificacaoEmFiltros(idClienteClassificacaoProduto, new ArrayList<>(filtro.getClasses()), conexao);
                    }
                }
            }

        }
        HashMap<String, Object> parameters = new HashMap<>();
        if (transferencia.getDeposito() != null) {
            parameters.put("NOME_DEPOSITO_PRINCIPAL", transferencia.getDeposito().getNome());
        }
        String dataHora = new SimpleDateFormat("dd/MM/yyyy").format(transferencia.getData());
        StringBuilder strBuilder = new StringBuilder();
        // One header line per child depot in the form code - name | date, with the transfer date
        // formatted dd/MM/yyyy.
        depositos.forEach(d -> strBuilder.append(d.getCodigo()).append(" - ").append(d.getNome()).append(" | ").append(dataHora).append("\n"));
        parameters.put("DEPOSITOS_DESTINO", strBuilder.toString());
        if (dataInicio != null) {
            parameters.put("INICIO", dataInicio);
        }
        if (dataFim != null) {
            parameters.put("FIM", dataFim);
        }
        // The year and timestamp shown on the report are taken at print time, not from the
        // transfer.
        java.sql.Timestamp dataImpressao = new Timestamp(new Date().getTime());
        parameters.put("GRUPO", grupoNome);
        parameters.put("SUBGRUPO", subGrupoNome);
        parameters.put("CLASSE", classeNome);
        parameters.put("ANO", new SimpleDateFormat("yyyy").format(dataImpressao));
        parameters.put("DIA_MES_ANO_HORA", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(dataImpressao));
        // TODO: get versao
        parameters.put("VERSAO_SISTEMA", "0.0");
        // TODO: get Usuario
        parameters.put("USUARIO", "Usuário teste");

        // Rendering is delegated to RelatorioControlador with the report folder, the compiled
        // report file name, the item VOs as rows and the crest.
        return new RelatorioControlador().gerarBytePDF(
                parameters,
                "/relatorio/movimento/guiaseparacao/separacao",
                "GuiaSeparacaoParaTransferencia.jasper",
                entradasProdutoVo,
                brasaoModel
        );
    }

    /**
     * Chooses which child depots a guide covers and stores the choice in the filter. A single
     * child id in the filter wins; otherwise every child listed in the VO is used; with neither
     * the result is an empty list, which the caller then stores in the filter.
     */
    private List<UUID> listaIdsDepositosFilhosParaPesquisa(TransferenciaAutomaticaListagemVO transferenciaVo, FiltroBuscaModel filtro) {
        List<UUID> idsDepositosFilhos = new ArrayList<>();
        if (filtro.getIdDepositoFilho() == null) {
            if (transferenciaVo.getDepositosFilhos() != null && transferenciaVo.getDepositosFilhos().size() > 0) {
                for (DepositoFilhoImpressaoVO d : transferenciaVo.getDepositosFilhos()) {
                    idsDepositosFilhos.add(d.getIdDepositoFilho());
                }
                filtro.setIdsDepositosFilhos(idsDepositosFilhos);
            }
        } else {
            idsDepositosFilhos.add(filtro.getIdDepositoFilho());
            filtro.setIdsDepositosFilhos(idsDepositosFilhos);
        }
        return idsDepositosFilhos;
    }

    /**
     * Joins the names of the given classifications with a line break before each name, so two
     * names give a text starting with a line break and no match gives an empty text.
     */
    private String nomeClassificacaoEmFiltros(UUID idCliente, List<UUID> idsClassificacao, Conexao conexao) {
        StringBuilder nomes = new StringBuilder();
        List<ClassificacaoProdutoModel> listaClassificacaoProduto = new ClassificacaoProdutoDAO(conexao)
                .listarClassificacaoPorIdClienteEIdsClassificacao(idCliente, idsClassificacao);

            if (listaClassificacaoProduto.size() > 0) {
                for (ClassificacaoProdutoModel c : listaClassificacaoProduto) {
                    nomes.append("\n");
                    nomes.append(c.getNome());
                }
            }

         return nomes.toString();
    }

    /**
     * Renders the conference guide of one transfer as PDF bytes. It shares the lookups of the
     * separation guide, but for each unified entry item it fetches the detailed items with the
     * same product code, validity and lot, builds one GuiaConferenciaParaTransferenciaVO per group
     * from its first item, and sets its product rows and total.
     */
    private byte[] gerarByteGuiaDeConferenciaParatransferencia(TransferenciaAutomaticaListagemVO transferenciaVo, String dataInicio, String dataFim, FiltroBuscaModel filtro) {

        EntradaProdutoTransferenciaAutomaticaVO entradaProdutoVo = null;
        List<EntradaProdutoTransferenciaAutomaticaVO> entradasProdutoVo = null;
        List<GuiaConferenciaParaTransferenciaVO> guiaVO = null;
        GuiaConferenciaParaTransferenciaVO guia = null;
        MovimentoSaidaModel transferencia = null;
        List<DepositoModel> depositos = null;
        BrasaoModel brasaoModel = null;
        String grupoNome = null;
        String subGrupoNome = null;
        String classeNome = null;
        Boolean imprimirAssinaturaRecebimento = false;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
            transferencia = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(transferenciaVo.getId());
            if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
                throw new IllegalArgumentException("Transferência não encontrada.");
            }
            filtro.setIdsDepositosFilhos(null);
            filtro.setIdsDepositosFilhos(listaIdsDepositosFilhosParaPesquisa(transferenciaVo, filtro));
            depositos = new DepositoDAO(conexao)
                    .buscarDepositosFilhosEmTransferenciaAutomaticaPorIdDepositoPrincipalIdMovimentoSaidaIdsDepositosFilhos(
                            transferencia.getDeposito().getIdDeposito(), transferencia.getIdMovimentoSaida(), filtro);
            List<EntradaProdutoModel> entradasProduto = new MovimentoEntradaDAO(conexao)
                    .buscarEntradaProdutoPorIdMovimentoEntradaUnificadosPorLoteEValidade(transferenciaVo.getId(), filtro);
            BigDecimal total = new BigDecimal("0");
            guiaVO = new ArrayList<>();
            // Each pass starts a fresh row list and the total is reset at the end, so totals never
            // mix groups.
            for(EntradaProdutoModel e: entradasProduto){
               List<EntradaProdutoModel> entradasProdutoAgrupadas = new MovimentoEntradaDAO(conexao)
                        .buscarEntradaProdutoPorIdMovimentoEntradaUnificadosPorLoteEValidadeComQuantidade(transferenciaVo.getId(), e.getProduto().getCodigo(), e.getValidade(), e.getLoteProduto(), filtro);
                entradasProdutoVo = new ArrayList<>();
                for(EntradaProdutoModel epa: entradasProdutoAgrupadas){
                    // The guide VO is created from the first item of the group only; all items of
                    // the group become rows.
                    if(entradasProdutoVo.size() == 0){
                        guia = new GuiaConferenciaParaTransferenciaVO(epa);
                    }
                    entradaProdutoVo = new EntradaProdutoTransferenciaAutomaticaVO(epa);
                    total = total.add(epa.getQuantidade());
                    entradasProdutoVo.add(entradaProdutoVo);
                }
                guia.setProdutos(entradasProdutoVo);
                // The total is truncated to an int: 12.5 and 3 give 15.5, stored as 15.
                guia.setTotal(total.intValue());
                guiaVO.add(guia);
               total = new BigDecimal("0");
            }
            UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

            if (filtro.getIdGrupo() != null) {
                grupoNome = nomeClassificacaoEmFiltros(idClienteClassificacaoProduto, new ArrayList<>(Arrays.asList(filtro.getIdGrupo())), conexao);
                if (filtro.getIdSubgrupo() != null) {
                    subGrupoNome = nomeClassificacaoEmFiltros(idClienteClassificacaoProduto, new ArrayList<>(Arrays.asList(filtro.getIdSubgrupo())), conexao);
                    if (filtro.getClasses() != null && filtro.getClasses().size() > 0) {
                        classeNome = nomeClassificacaoEmFiltros(idClienteClassificacaoProduto, new ArrayList<>(filtro.getClasses()), conexao);
                    }
                }
            }
        }
        HashMap<String, Object> parameters = new HashMap<>();
        if (transferencia.getDeposito() != null) {
            parameters.put("NOME_DEPOSITO_PRINCIPAL", transferencia.getDeposito().getNome());
        }
        String dataHora = new SimpleDateFormat("dd/MM/yyyy").format(transferencia.getData());
        StringBuilder strBuilder = new StringBuilder();
        depositos.forEach(d -> strBuilder.append(d.getCodigo()).append(" - ").append(d.getNome()).append(" | ").append(dataHora).append("\n"));
        parameters.put("DEPOSITOS_DESTINO", strBuilder.toString());
        // The receipt signature block is printed only when the guide covers exactly one child
        // depot.
        imprimirAssinaturaRecebimento = depositos.size() == 1;
        if (dataInicio != null) {
            parameters.put("INICIO", dataInicio);
        }
        if (dataFim != null) {
            parameters.put("FIM", dataFim);
        }
        java.sql.Timestamp dataImpressao = new Timestamp(new Date().getTime());
        parameters.put("GRUPO", grupoNome);
        parameters.put("SUBGRUPO", subGrupoNome);
        parameters.put("CLASSE", classeNome);
        parameters.put("ANO", new SimpleDateFormat("yyyy").format(dataImpressao));
        parameters.put("DIA_MES_ANO_HORA", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(dataImpressao));
        // TODO: get versao
        parameters.put("VERSAO_SISTEMA", "0.0");
        // TODO: get Usuario
        parameters.put("USUARIO", "Usuário teste");
        parameters.put("IMPRIMIR_ASSINATURA_RECEBIMENTO", imprimirAssinaturaRecebimento);
        return new RelatorioControlador().gerarBytePDF(
                parameters,
                "/relatorio/movimento/guiaseparacao/conferencia",
                "GuiaConferenciaParaTransferencia.jasper",
                guiaVO,
                brasaoModel
        );
    }

    /**
     * Prints separation guides for the chosen transfers as one PDF sent to the response. A single
     * filter built from the request is shared by every render. A transfer with listed children
     * yields one PDF per child: the filter's child id is set for that render and cleared
     * afterwards. A transfer without children yields one PDF using the filter as it stands.
     */
    public void gerarJasperGuiaDeSeparacaoParatransferencia(TransferenciaAutomaticaImpressaoVO transferencias, HttpServletResponse response) {
        List<byte[]> pdfs = new ArrayList<>();
        FiltroBuscaModel filtros = new FiltroBuscaModel();
        filtros.setIdGrupo(transferencias.getIdGrupo());
        filtros.setIdSubgrupo(transferencias.getIdSubgrupo());
        filtros.setClasses(transferencias.getClasses());
        filtros.setIdDepositoFilho(transferencias.getDepositoFilho());
        for(TransferenciaAutomaticaListagemVO transferenciaVo: transferencias.getTransferencias()){
            if(transferenciaVo.getDepositosFilhos() != null && transferenciaVo.getDepositosFilhos().size() > 0) {
                List<DepositoFilhoImpressaoVO> depositosFilhos = transferenciaVo.getDepositosFilhos();
                // The VO's children list is removed before the per-child renders;
                // listaIdsDepositosFilhosParaPesquisa then takes the child from the filter.
                transferenciaVo.setDepositosFilhos(null);
                for (int indiceDepositoFilho = 0; indiceDepositoFilho < depositosFilhos.size(); indiceDepositoFilho++) {
                    filtros.setIdDepositoFilho(depositosFilhos.get(indiceDepositoFilho).getIdDepositoFilho());
                    pdfs.add(gerarByteGuiaDeSeparacaoParaTransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
                    filtros.setIdDepositoFilho(null);
                }
            }else{
                pdfs.add(gerarByteGuiaDeSeparacaoParaTransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
            }
        }
        // The individual PDFs are concatenated in the order produced and written out in one
        // response.
        byte[] pdfsConcatenados = new ConcatenarPdfs().concatenarPdfs(pdfs);
        new RelatorioControlador().gerarJasperPorListaDeBytesPDF(pdfsConcatenados, response);
    }

    /**
     * Same loop as the separation variant, producing conference guides.
     */
    public void gerarJasperGuiaDeConferenciaParatransferencia(TransferenciaAutomaticaImpressaoVO transferencias, HttpServletResponse response) {
        List<byte[]> pdfs = new ArrayList<>();
        FiltroBuscaModel filtros = new FiltroBuscaModel();
        filtros.setIdGrupo(transferencias.getIdGrupo());
        filtros.setIdSubgrupo(transferencias.getIdSubgrupo());
        filtros.setClasses(transferencias.getClasses());
        filtros.setIdDepositoFilho(transferencias.getDepositoFilho());
        for(TransferenciaAutomaticaListagemVO transferenciaVo: transferencias.getTransferencias()){
            if(transferenciaVo.getDepositosFilhos() != null && transferenciaVo.getDepositosFilhos().size() > 0) {
                List<DepositoFilhoImpressaoVO> depositosFilhos = transferenciaVo.getDepositosFilhos();
                transferenciaVo.setDepositosFilhos(null);
                for (int indiceDepositoFilho = 0; indiceDepositoFilho < depositosFilhos.size(); indiceDepositoFilho++) {
                    filtros.setIdDepositoFilho(depositosFilhos.get(indiceDepositoFilho).getIdDepositoFilho());
                    pdfs.add(gerarByteGuiaDeConferenciaParatransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
                    filtros.setIdDepositoFilho(null);
                }
            }else{
                pdfs.add(gerarByteGuiaDeConferenciaParatransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
            }
        }
        byte[] pdfsConcatenados = new ConcatenarPdfs().concatenarPdfs(pdfs);
        new RelatorioControlador().gerarJasperPorListaDeBytesPDF(pdfsConcatenados, response);
    }

    /**
     * Same loop again, but each child or transfer yields a separation guide followed by its
     * conference guide, so the concatenated PDF alternates the two.
     */
    public void gerarJasperGuiaDeSeparacaoEhConferenciaParatransferencia(TransferenciaAutomaticaImpressaoVO transferencias, HttpServletResponse response) {
        List<byte[]> pdfs = new ArrayList<>();
        FiltroBuscaModel filtros = new FiltroBuscaModel();
        filtros.setIdGrupo(transferencias.getIdGrupo());
        filtros.setIdSubgrupo(transferencias.getIdSubgrupo());
        filtros.setClasses(transferencias.getClasses());
        filtros.setIdDepositoFilho(transferencias.getDepositoFilho());
        for(TransferenciaAutomaticaListagemVO transferenciaVo: transferencias.getTransferencias()){
            if(transferenciaVo.getDepositosFilhos() != null && transferenciaVo.getDepositosFilhos().size() > 0) {
                List<DepositoFilhoImpressaoVO> depositosFilhos = transferenciaVo.getDepositosFilhos();
                transferenciaVo.setDepositosFilhos(null);
                for (int indiceDepositoFilho = 0; indiceDepositoFilho < depositosFilhos.size(); indiceDepositoFilho++) {
                    filtros.setIdDepositoFilho(depositosFilhos.get(indiceDepositoFilho).getIdDepositoFilho());
                    pdfs.add(gerarByteGuiaDeSeparacaoParaTransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
                    pdfs.add(gerarByteGuiaDeConferenciaParatransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
                    filtros.setIdDepositoFilho(null);
                }
            }else{
                pdfs.add(gerarByteGuiaDeSeparacaoParaTransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
                pdfs.add(gerarByteGuiaDeConferenciaParatransferencia(transferenciaVo, transferencias.getDataInicio(), transferencias.getDataFim(), filtros));
            }
        }
        byte[] pdfsConcatenados = new ConcatenarPdfs().concatenarPdfs(pdfs);
        new RelatorioControlador().gerarJasperPorListaDeBytesPDF(pdfsConcatenados, response);
    }

    /**
     * Orders entries with transfer quantities so that, within each validity date, the packs that
     * divide the gap most evenly come first. Validity dates keep the order in which they first
     * appear; entries without validity go last in their original order. With no validity at all
     * the input list is returned unchanged.
     */
    private List<EntradaProdutoModel> ordenarSaldoDisponivelPorQuantidadeTransferenciaMultipla(BigDecimal diferenca, List<EntradaProdutoModel> entradasComSaldo ){
        List<EntradaProdutoModel> entradasComSaldoOrdenadas = new ArrayList<>();
        List<EntradaProdutoTransferenciaComparable> entradasOrdenadas = null;
        List<Timestamp> datas = new ArrayList<>();
        for(EntradaProdutoModel e : entradasComSaldo){
            if(e.getValidade() != null){
                if(!datas.contains(e.getValidade())) {
                    datas.add(e.getValidade());
                }
            }
        }
        EntradaProdutoTransferenciaComparable entradaAOrdenar = null;
        // Sorts ascending by the remainder; List.sort is stable, so equal remainders keep their
        // input order.
        Comparator<EntradaProdutoTransferenciaComparable> comparator = (e1, e2) -> e1.getMod().compareTo(e2.getMod());
        int totalEntradas = entradasComSaldo.size();
        int contador = 0;
        if(datas.size() == 0){
            return entradasComSaldo;
        }
        for(Timestamp d: datas){
            entradasOrdenadas = new ArrayList<>();
            for(contador = 0; contador < totalEntradas; contador++){
                if (!d.equals(entradasComSaldo.get(contador).getValidade())) {
                    continue;
                }
                int quantidadeTransferencia  = entradasComSaldo.get(contador).getQuantidadeTransferencia().intValue();
                // Remainder of the gap divided by the pack size, both as ints: a gap of 50 with
                // packs of 12 gives 2, with packs of 10 gives 0, so the 10-pack entry comes first.
                // A pack size whose int value is 0 makes this throw ArithmeticException.
                int mod = diferenca.intValue() % quantidadeTransferencia;
                entradaAOrdenar = new EntradaProdutoTransferenciaComparable();
                entradaAOrdenar.setEntrada(entradasComSaldo.get(contador));
                entradaAOrdenar.setMod(mod);
                entradasOrdenadas.add(entradaAOrdenar);
            }
            entradasOrdenadas.sort(comparator);
            entradasOrdenadas.forEach(e -> entradasComSaldoOrdenadas.add(e.getEntrada()));
        }
        entradasComSaldo.stream().filter(e -> e.getValidade() == null).forEach(entradasComSaldoOrdenadas::add);
        return entradasComSaldoOrdenadas;
    }

    /**
     * Splits the gap into outputs made of whole transfer packs, taking entries in the order from
     * ordenarSaldoDisponivelPorQuantidadeTransferenciaMultipla until the packs taken reach the
     * gap. A gap of zero or less yields an empty list. Each output names its source entry item,
     * validity and lot.
     */
    private List<SaidaProdutoModel> separarSaldoDisponivelPorQuantidadeParaTransferencia( BigDecimal diferenca, List<EntradaProdutoModel> entradasComSaldo){

        List<SaidaProdutoModel> saidasPorQuantidadeParaTransferencia = new ArrayList<>();
        SaidaProdutoModel saida = null;
        BigDecimal somaTotalSaida = new BigDecimal("0");

        entradasComSaldo = ordenarSaldoDisponivelPorQuantidadeTransferenciaMultipla(diferenca, entradasComSaldo);
        if(diferenca.doubleValue() > 0){
            for(EntradaProdutoModel e: entradasComSaldo){
                // Entries are used while the running sum is below the gap; the first entry reached
                // after that ends the method.
                if(somaTotalSaida.doubleValue() < diferenca.doubleValue()){
                    // Number of whole packs in the entry, rounded down: 40 units in packs of 12
                    // allow 3.
                    int limite = e.getQuantidade().divide(e.getQuantidadeTransferencia(), 0, RoundingMode.DOWN).intValue();
                    BigDecimal quantidadeTotalPorEntrada = e.getQuantidade();
                    int quantidadeTransferenciaUsada = 0;
                    BigDecimal quantidadeTransferencia = e.getQuantidadeTransferencia();
                    // Packs are added one at a time until the entry runs out or the gap is
                    // reached. With a gap of 50: 40 units in packs of 12 give 3 packs (36), then
                    // 30 units in packs of 10 give 2 more (56), so the total may exceed the gap by
                    // up to one pack. An entry holding less than one pack gives an output of
                    // quantity 0.
                    for( int i = 0; i < limite; i++){
                       quantidadeTransferenciaUsada += 1;
                       somaTotalSaida = somaTotalSaida.add(quantidadeTransferencia);
                       quantidadeTotalPorEntrada = quantidadeTotalPorEntrada.subtract(e.getQuantidade().divide(e.getQuantidadeTransferencia(), 4, RoundingMode.HALF_UP));
                       if(somaTotalSaida.doubleValue() >= diferenca.doubleValue()){
                           break;
                       }
                    }

                    saida = new SaidaProdutoModel();
                    saida.setProduto(e.getProduto());
                    // Output quantity is pack size times packs used, e.g. 12 times 3 gives 36.
                    saida.setQuantidade(quantidadeTransferencia.multiply(new BigDecimal(quantidadeTransferenciaUsada)));
                    saida.setMultiplicador(null);
                    saida.setQuantidadeMultiplicador(quantidadeTransferencia.multiply(new BigDecimal(quantidadeTransferenciaUsada)));
                    saida.setValidade(e.getValidade());
                    saida.setLote(e.getLoteProduto());
                    saida.setIdEntradaProduto(e.getIdEntradaProduto());
                    saidasPorQuantidadeParaTransferencia.add(saida);
                }else{
                    return saidasPorQuantidadeParaTransferencia;
                }
            }
        }

        return saidasPorQuantidadeParaTransferencia;
    }

    /**
     * Creates an automatic transfer. After validation it stores the output movement with the next
     * number and, for each child depot, an entry movement; then for every product below its
     * maximum in that child it computes the gap and writes output and entry items, either in whole
     * transfer packs or capped by the origin's balance. Everything runs in one transaction that
     * commits only if at least one product needing transfer did not fail.
     */
    public TransferenciaAutomaticaFormulario cadastrar(TransferenciaAutomaticaFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new TransferenciaAutomaticaFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        int totalErros = 0;
        int totalItensATransferir = 0;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        MovimentoSaidaModel transferencia = new MovimentoSaidaModel();
        transferencia.setIdCliente(idCliente);
        // Child depots are validated before the connection below is opened; that check opens its
        // own connections.
        esMensagens.adicionar(validarDepositosFilhos(
                formulario.getDepositos(), formulario.getTransAuto().getIdDepositoPai(), formulario.getTransAuto().getIdCentroCusto()));
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarTransferencia(formulario.getTransAuto(), conexao, request));
            MovimentoSaidaDAO transferenciaDao = new MovimentoSaidaDAO(conexao);
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            // The model passed in already has the session client id; the form VO fills it and
            // returns the model used from here on.
            transferencia = formulario.getTransAuto().popularMovimentosaidaModelAtravesDoFormulario(transferencia);
            DepositoDAO depositoDao = new DepositoDAO(conexao);
            MovimentoEntradaControlador movimentoEntradaControlador = new MovimentoEntradaControlador(sessaoJwt);
            MovimentoEntradaDAO movimentoEntradaDao = new MovimentoEntradaDAO(conexao);
            conexao.beginTransaction();
            try {
                // The number is one above the client's last TRANSF_AUTOMATICA output, e.g. 17
                // becomes 18.
                Integer numero = transferenciaDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente, OrigemSaida.TRANSF_AUTOMATICA);
                transferencia.setNumero(numero + 1);
                transferencia = transferenciaDao.gravar(transferencia);
                // saída na origem e entradas no destino
                for (DepositoFilhoVO deposito : formulario.getDepositos()) {
                    // The entry movement is stored before its products are known; it may be
                    // removed further down if it stays empty after a failure.
                    MovimentoEntradaModel entrada = montarMovimentoEntrada(transferencia, deposito, movimentoEntradaDao);
                    boolean excluirEntrada = false;
                    List<EstoqueDepositoModel> produtos =
                            depositoDao.listarEstoqueDepositoPorIdDeposito(deposito.getId(), formulario.getFiltro());
                    for (EstoqueDepositoModel produto : produtos) {
                        boolean temQuantidadeTransferencia = false;
                        // Whether the client has entries of this product carrying a transfer
                        // quantity decides between the pack-based split and the plain capped
                        // output.
                        temQuantidadeTransferencia = new MovimentoEntradaDAO(conexao).temEntradasComQuantidadeParaTransferencia(idCliente, produto.getProduto().getIdProduto());
                        // Verificar se o produto possui estoque na origem
                        BigDecimal disponivel =
                                movimentoEntradaControlador
                                        .quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(
                                                transferencia.getDeposito().getIdDeposito(),
                                                formulario.getTransAuto().getIdCentroCusto(),
                                                produto.getProduto().getIdProduto(), "0",
                                                conexao);
                        // Products with no balance at the origin are skipped without counting as
                        // items to transfer.
                        if (disponivel.doubleValue() > 0) {
                            // Verificar se o produto possui quantidades disponíveis no destino
                            BigDecimal disponivelDestino =
                                    movimentoEntradaControlador
                                            .quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(
                                                    deposito.getId(), formulario.getTransAuto().getIdCentroCusto(),
                                                    produto.getProduto().getIdProduto(), "0",
                                                    conexao);
                            // Only products below maximum in the child are counted and
                            // transferred; the gap is maximum minus current, so a maximum of 100
                            // with 35 on hand gives 65.
                            if (disponivelDestino.doubleValue() < produto.getEstoqueMaximo().doubleValue()) {

                                totalItensATransferir++;
                                //Verifica quantos precisa transferir
                                BigDecimal diferenca = produto.getEstoqueMaximo().subtract(disponivelDestino);
                                if (temQuantidadeTransferencia) {
                                    List<EntradaProdutoModel> entradasComQuantidadeTransferencia = movimentoEntradaControlador
                                            .entradasProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(transferencia.getDeposito().getIdDeposito(),
                                                    formulario.getTransAuto().getIdCentroCusto(),
                                                    produto.getProduto().getIdProduto(), "0",
                                                    conexao);
                                    if (entradasComQuantidadeTransferencia != null && entradasComQuantidadeTransferencia.size() > 0) {
                                        List<SaidaProdutoModel> saidasComQuantidadeTransferencia =
                                                separarSaldoDisponivelPorQuantidadeParaTransferencia(diferenca, entradasComQuantidadeTransferencia);
                                        esMensagens.adicionar(montarSaidaProdutoPorQuantidadeParaTransferencia(transferencia, produto, saidasComQuantidadeTransferencia,
                                            transferenciaDao, conexao, entrada, movimentoEntradaDao, diferenca));
                                    } else {
                                        // No origin entries with balance left for packs: the
                                        // product counts as failed and the child's entry movement
                                        // is marked for removal if it stays empty.
                                        totalErros++;
                                        excluirEntrada = true;
                                        // The error names the product and the depot of the stock
                                        // record being topped up.
                                        esMensagens.adicionarNovoErro("Não foi possível transferir o " + produto.getProduto().getNome() + " para o depósito " + produto.getDeposito().getNome() + ", pois o saldo já foi totalmente distribuído para outros depósitos. ");
                                    }
                                }else{
                                    esMensagens.adicionar(montarSaidaProduto(transferencia, produto,
                                            transferenciaDao.buscarProximaSequenciaSaidaProdutoPorIdMovimentoSaida(transferencia.getIdMovimentoSaida()),
                                            disponivel, diferenca, transferenciaDao, conexao, entrada, movimentoEntradaDao));
                                }
                            }
                        }
                    }
                    // The empty check runs only after a failure, and an entry movement that holds
                    // any item is kept.
                    if (excluirEntrada && excluirMovimentoEntradaTransferenciaAutomatica(entrada, movimentoEntradaDao)) {
                        movimentoEntradaDao.excluir(entrada);
                    }
                }
                // Rolls back when every counted product failed. With no product needing transfer
                // both counters are 0, so nothing is committed and no success message is added.
                if (totalErros == totalItensATransferir) {
                    conexao.rollbackTransaction();
                } else {
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                }
                // The form is refreshed from the stored output model whether the transaction was
                // committed or rolled back.
                formulario.setTransAuto(new TransferenciaAutomaticaVO(transferencia));
                formulario.setEsMensagens(esMensagens);
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
                formulario.setEsMensagens(esMensagens);
            }
        }
        return formulario;
    }

    /**
     * Lists products for a select box one page at a time, keeping only rows whose entry item still
     * has free balance. The classification filter is filled only along a complete path: a subgroup
     * needs a group and classes need a subgroup. Each DAO row is an Object array: index 0 holds
     * the product id, 1 the option text, 4 the entry quantity, 5 the entry item id, and 2 and 3
     * the values combined into the option flag.
     */
    public Pagina<OpcaoParaSelect> listarProdutosComEstoqueDepositoPaiPorIdDepositoEIdCentroCustoELikeNomeEhClassificacaoPaginado(
            UUID idDeposito, UUID idCentroCusto, BuscaComboFormulario formulario) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Set<String> idProdutos = new HashSet<>();
        List<OpcaoParaSelect> listaRetorno = new ArrayList<>();
        FiltroBuscaModel filtros = new FiltroBuscaModel();
        if (formulario.getIdGrupo() != null) {
            filtros.setIdGrupo(formulario.getIdGrupo());
            if (formulario.getIdSubgrupo() != null) {
                filtros.setIdSubgrupo(formulario.getIdSubgrupo());
                if (formulario.getClasses() != null) {
                    filtros.setClasses(formulario.getClasses());
                }
            }
        }
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<Object[]> produtos = new MovimentoEntradaDAO(conexao)
                    .listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNomeEhClassificacao(
                            idCliente, idDeposito, idCentroCusto, formulario.getNome(), filtros, formulario.getNumeroPaginaAtual());
            if (produtos.getRegistros().size() <= 0) {
                // No rows: an empty page with total 0 is returned.
                return new Pagina<>(listaRetorno, 0);
            }
            for (Object[] result : produtos.getRegistros()) {
                // Used quantity is looked up per entry item, so a product qualifies when any of
                // its rows on this page has more received than used.
                BigDecimal quantidadeUtilizada = new SaidaProdutoEntradaDAO(conexao)
                        .quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(
                                UUID.fromString(result[5].toString()));
                {
                    if (((BigDecimal) result[4]).compareTo(quantidadeUtilizada) > 0) {
                        String idProduto = result[0].toString();
                        // A set of product ids keeps the first qualifying row of each product;
                        // later rows of the same product are dropped.
                        if (!idProdutos.contains(idProduto)) {
                            // The flag is true when index 2 reads true or index 3 equals S.
                            OpcaoParaSelect opcao = new OpcaoParaSelect(idProduto, result[1].toString(), result[2].toString().equals("true") || result[3].toString().equals(SimNao.S.name()));
                            listaRetorno.add(opcao);
                            idProdutos.add(idProduto);
                        }
                    }
                }
            }
            // The page total comes from the DAO's row count, not from the filtered, deduplicated
            // list.
            return new Pagina<>(listaRetorno, produtos.getQuantidadeTotal());
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure: the transfer exists for the client,
     * the origin depot is accessible when set, the cost center is accessible when set, the month
     * is open, and no product is under inventory. Deletion of whole transfers and of single
     * products both rely on it.
     */
    private EsMensagens validarExclusao(UUID idCliente, UUID idTransferencia, HttpServletRequest request, Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
        MovimentoSaidaModel movimentoSaida = saidaDao.buscarSaidaPorIdMovimentoSaida(idTransferencia);
        if (movimentoSaida == null || !movimentoSaida.getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Transferência não encontrada.");
        } else if (movimentoSaida.getDeposito() != null && !new DepositoControlador(sessaoJwt)
                .possuoAcessoAoDeposito(movimentoSaida.getDeposito().getIdDeposito(), request)) {
            esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
        } else if (movimentoSaida.getCentroCusto() != null && !new CentroCustoControlador(sessaoJwt)
                .possuoAcessoAoCentroDeCusto(movimentoSaida.getCentroCusto().getIdCentroCusto(), request)) {
            esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
        } else if (new FechamentoDAO(conexao).verificarMesFechado(movimentoSaida.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
            String mes = TrataData.getMonthName(movimentoSaida.getData());
            esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
        } else {
            boolean inventario = saidaDao
                    .verificarMovimentoSaidaTemProdutoSendoInventariado(movimentoSaida.getIdCliente(),
                            idTransferencia);
            if (inventario) {
                esMensagens.adicionarNovoErro("Transferência contem produto(s) sendo inventariado(s). Exclusão não permitida.");
            }
        }

        return esMensagens;
    }

    /**
     * True when the entry movement has no items left, queried on the same connection after the
     * deletions.
     */
    private Boolean excluirMovimentoEntradaTransferenciaAutomatica(MovimentoEntradaModel movimentoEntrada, MovimentoEntradaDAO entradaDao) {
        Integer totalEntradasProdutos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(movimentoEntrada.getIdMovimentoEntrada()).size();
        return totalEntradasProdutos == 0;
    }

    /**
     * True when exactly one entry movement is linked to the transfer, meaning the one just emptied
     * is the last.
     */
    private Boolean excluirTransferenciaAutomaticaPorCompleto(UUID idTransferencia, MovimentoEntradaDAO entradaDao) {
        Integer totalMovimentosEntrada = entradaDao.buscarEntradasVinculadasTransferencia(idTransferencia).size();
        return totalMovimentosEntrada == 1;
    }

    /**
     * Removes one product from one child depot of a transfer. Links, output items and entry items
     * of that product are deleted, with their addresses and validity messages. If the child's
     * entry movement becomes empty, the whole output movement is deleted when it was the only
     * child, otherwise just that entry movement. An inventory error rolls back; any exception
     * rolls back and is rethrown as RuntimeException.
     */
    public EsMensagens excluirProdutoTransferencia(UUID idTransferencia, UUID idMovimentoEntrada, UUID idProduto, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            EsMensagens validacao = validarExclusao(idCliente, idTransferencia, request, conexao);
            if (validacao.contemErro()) {
                esMensagens.adicionar(validacao);
                return esMensagens;
            }
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            MovimentoSaidaModel movimentoSaida = saidaDao.buscarSaidaPorIdMovimentoSaida(idTransferencia);
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            MovimentoEntradaModel movimentoEntrada = entradaDao.buscarEntradaVinculadaTransferencia(idTransferencia, idMovimentoEntrada);
            List<SaidaProdutoModel> saidasProdutos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaidaEIdProduto(idTransferencia, movimentoEntrada.getIdMovimentoEntrada(), idProduto);
            SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
            ConfiguracaoMensagemValidadeDAO mensagensDao = new ConfiguracaoMensagemValidadeDAO(conexao);
            conexao.beginTransaction();
            try {
                // Links for this transfer, child and product are removed first because they
                // reference the output and entry items deleted next.
                saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaidaIdMovimentoEntradaIdProduto(idTransferencia, movimentoEntrada.getIdMovimentoEntrada(), idProduto);
                for (SaidaProdutoModel saidaProduto : saidasProdutos) {
                    saidaDao.excluirSaidaProduto(saidaProduto);
                }
                List<EntradaProdutoModel> entradasProdutos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntradaEIdProduto(movimentoEntrada.getIdMovimentoEntrada(), idProduto);
                for (EntradaProdutoModel entradaProduto : entradasProdutos) {
                    EnderecoEntradaProdutoModel enderecoEntrada = enderecoEntradaDao.buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(movimentoEntrada.getIdCliente(), entradaProduto.getIdEntradaProduto());
                    if (enderecoEntrada != null) {
                        enderecoEntradaDao.excluir(enderecoEntrada);
                    }
                    boolean inventario = entradaDao
                            .verificarMovimentoEntradaTemProdutoSendoInventariado(movimentoEntrada.getIdCliente(),
                                    movimentoEntrada.getIdMovimentoEntrada());
                    if (inventario) {
                        esMensagens.adicionarNovoErro("Transferência contem produto(s) sendo inventariado(s). Exclusão não permitida.");
                    }
                    mensagensDao.apagarMensagensEntradaProduto(entradaProduto.getIdEntradaProduto());
                    entradaDao.excluirEntradaProduto(entradaProduto);
                }
                // Deletion of the parent movements depends on counts read after the item
                // deletions.
                if (excluirMovimentoEntradaTransferenciaAutomatica(movimentoEntrada, entradaDao)) {
                    if (excluirTransferenciaAutomaticaPorCompleto(idTransferencia, entradaDao)) {
                        saidaDao.excluir(movimentoSaida);
                    } else {
                        entradaDao.excluir(movimentoEntrada);
                    }
                }
                if (esMensagens.contemErro()) {
                    conexao.rollbackTransaction();
                } else {
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoExclusao();
                }
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
                // After the rollback the exception is rethrown, so the messages gathered here do
                // not reach the caller.
                throw new RuntimeException(e);
            }

        }
        return esMensagens;
    }
}
