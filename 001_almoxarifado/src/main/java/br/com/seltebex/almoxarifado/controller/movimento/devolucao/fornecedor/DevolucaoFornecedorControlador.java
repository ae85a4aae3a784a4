/*
 * Manages returns of goods to a supplier, stored as outgoing movements with origin
 * DEVOLUCAO_FORNECEDOR: it lists, loads, creates, updates and deletes them, builds combo options
 * of stock entries that can be returned, and exports a PDF report. Each public method reads the
 * client id from the JWT session and opens its own Conexao. Loaded records are compared against
 * that client id before use. cadastrar and atualizar first run validarDevolucaoFornecedor and
 * validarDevolucaoProduto, then the inventory checks, and only then write the header, item rows
 * and item-to-entry links in one transaction that is rolled back on any exception. Results and
 * problems return to the caller in EsMensagens, with tratarErro turning write failures into user
 * text.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoDAO;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Stateless apart from the session, so one instance can serve several calls for the same user.
 */
public class DevolucaoFornecedorControlador {

  /**
   * Unique constraint that guards the return number. tratarErro lowercases the reported constraint
   * name and tests it with endsWith, so a schema-qualified name such as
   * "public.ak_movimentosaida_01" also maps to the duplicate-number message.
   */
  private static final String CONSTRAINT_UNIQUE = "ak_movimentosaida_01";

  /**
   * Supplies both the client id used to scope every query and the credentials for each new
   * Conexao. It is also passed on to DepositoControlador and ComumControlador.
   */
  private AlmoxarifadoSessaoJwt sessaoJwt;

  public DevolucaoFornecedorControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
    this.sessaoJwt = sessaoJwt;
  }

  /**
   * Fills the listing form with one page of returns for the session client. A null form is
   * replaced by a new one, so the caller always gets a form back.
   */
  public DevolucaoFornecedorFormularioListagem carregarTelaListagem(
      DevolucaoFornecedorFormularioListagem formulario) {

    if (formulario == null) {
      formulario = new DevolucaoFornecedorFormularioListagem();
    }

    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    // The DAO accepts a list of origins. Passing only DEVOLUCAO_FORNECEDOR keeps other kinds of
    // outgoing movement out of this page.
    List<OrigemSaida> origens = new ArrayList<>();
    origens.add(OrigemSaida.DEVOLUCAO_FORNECEDOR);
    Pagina<MovimentoSaidaModel> paginaDeVolucoes;
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      paginaDeVolucoes =
          new MovimentoSaidaDAO(conexao)
              .listarMovimentoSaidaPaginadoPorIdClienteEPaginaERegistroPorPagina(
                  idCliente,
                  formulario.getNumeroPaginaAtual(),
                  formulario.getRegistrosPorPagina(),
                  origens,
                  formulario.montarFiltro(),
                  null,
                  new ArrayList<>());
    }
    formulario.setPaginaDevolucoes(
        converterPaginaMovimentoSaidaModelParaDevolucaoFornecedorListagemVo(paginaDeVolucoes));
    return formulario;
  }

  /**
   * Maps each model on the page to a listing VO but keeps the total count from the source page.
   * This lets pagination reflect every matching record, not only the rows on the current page.
   */
  private Pagina<DevolucaoFornecedorListagemVO>
      converterPaginaMovimentoSaidaModelParaDevolucaoFornecedorListagemVo(
          Pagina<MovimentoSaidaModel> paginaDevolucoes) {

    List<DevolucaoFornecedorListagemVO> devolucoesVo =
        paginaDevolucoes.getRegistros().stream()
            .map(devolucao -> new DevolucaoFornecedorListagemVO(devolucao))
            .collect(Collectors.toList());
    return new Pagina<DevolucaoFornecedorListagemVO>(
        devolucoesVo, paginaDevolucoes.getQuantidadeTotal());
  }

  /**
   * Loads one return with its item-to-entry links for display. An unknown id and a return owned by
   * another client both produce the same "not found" error and an otherwise empty form.
   */
  public DevolucaoFornecedorFormulario buscar(UUID idDevolucaoFornecedor) {
    DevolucaoFornecedorFormulario formulario = new DevolucaoFornecedorFormulario();
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    EsMensagens esMensagens = new EsMensagens();
    MovimentoSaidaModel devolucao;
    List<SaidaProdutoEntradaModel> produtos;

    try (Conexao conexao = new Conexao(sessaoJwt)) {
      devolucao =
          new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idDevolucaoFornecedor);

      // Ownership is checked before the items are read, so another client's items are never
      // queried.
      if (devolucao == null || !devolucao.getIdCliente().equals(idCliente)) {
        esMensagens.adicionarNovoErro("Devolução não encontrada.");
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }

      produtos =
          new SaidaProdutoEntradaDAO(conexao)
              .listarSaidaEntradaPorIdMovimentoSaida(idDevolucaoFornecedor);
    }
    List<DevolucaoProdutoFornecedorVO> produtosVo =
        produtos.stream()
            .map(produto -> new DevolucaoProdutoFornecedorVO(produto))
            .collect(Collectors.toList());

    DevolucaoFornecedorVO devolucaoFornecedorVO = new DevolucaoFornecedorVO(devolucao);
    // Creator and updater ids are turned into user names after the connection is closed. Each
    // lookup uses a fresh ContaControlador.
    devolucaoFornecedorVO.setUsuarioCriador(
        new ContaControlador().nomeUsuario(devolucao.getIdUsuarioCriador()));
    devolucaoFornecedorVO.setUsuarioAtualizador(
        new ContaControlador().nomeUsuario(devolucao.getIdUsuarioAtualizador()));
    formulario.setDevolucao(devolucaoFornecedorVO);
    formulario.setProdutos(produtosVo);
    return formulario;
  }

  /**
   * Validates the header and collects every problem instead of stopping at the first. It uses the
   * caller's connection without opening or closing it. The type, deposit and supplier must each
   * belong to the client id that ComumControlador returns for that shared table, not the session
   * client id directly.
   */
  public EsMensagens validarDevolucaoFornecedor(
      DevolucaoFornecedorVO devolucao, Conexao conexao, HttpServletRequest request) {
    EsMensagens esMensagens = new EsMensagens();
    if (devolucao.getData() == null) {
      esMensagens.adicionarNovoErro("Data é obrigatório.");
    } else {
      // Checks whether the month of the new date is already closed for the client. Once a period
      // is closed, no movement may be dated in it, and the message names the month.
      boolean mesFechado =
          new FechamentoDAO(conexao)
              .verificarMesFechado(
                  devolucao.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
      if (mesFechado) {
        String mes = TrataData.getMonthName(devolucao.getData());
        esMensagens.adicionarNovoErro(
            "O período já está fechado, não é possível fazer novas movimentações no mês de "
                + mes
                + ".");
      }
    }

    if (devolucao.getIdTipoMovimentacao() == null) {
      esMensagens.adicionarNovoErro("Tipo movimentação é obrigatório.");
    } else {
      UUID idClienteTipo = new ComumControlador().idClienteTabelas(sessaoJwt,
          TabelasCompartilhadas.TIPO_MOVIMENTACAO);
      TipoMovimentacaoModel tipo =
          new TipoMovimentacaoDAO(conexao)
              .buscarTipoMovimentacaoPorIdTipoMovimentacao(devolucao.getIdTipoMovimentacao());
      // This check and the next one are independent. A type from another client that is also not
      // DEVOLUCAO_FORNECEDOR therefore yields two messages.
      if (tipo == null || !tipo.getIdCliente().equals(idClienteTipo)) {
        esMensagens.adicionarNovoErro("Tipo movimentação não encontrado.");
      }
      if (tipo != null && !tipo.getTipo().equals(TipoMovimentacao.DEVOLUCAO_FORNECEDOR)) {
        esMensagens.adicionarNovoErro(
            "Tipo movimentação não é válido para devolução para fornecedor.");
      }
    }

    if (devolucao.getIdDeposito() == null) {
      esMensagens.adicionarNovoErro("Depósito é obrigatório.");
    } else {
      UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
      DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(devolucao.getIdDeposito());
      if (deposito == null
          || !deposito.getIdCliente().equals(idClienteDeposito)) {
        esMensagens.adicionarNovoErro("Depósito não encontrado.");
      } else {
        // Access is checked only once the deposit is known to exist for the client. It uses the
        // request, so a user can be refused a deposit that does exist.
        if (new DepositoControlador(sessaoJwt)
            .possuoAcessoAoDeposito(devolucao.getIdDeposito(), request) == false) 
        {esMensagens.adicionarNovoErro("Sem acesso ao depósito.");}
      }
    }

    if(devolucao.getIdFornecedor() == null) {
      esMensagens.adicionarNovoErro("Fornecedor é obrigatório.");      
    } else {
      UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
      FornecedorModel fornecedor =
          new FornecedorDAO(conexao).buscarFornecedorPorIdFornecedor(devolucao.getIdFornecedor());
      if (fornecedor == null || !fornecedor.getIdCliente().equals(idClienteFornecedor)) {
        esMensagens.adicionarNovoErro("Fornecedor não encontrado.");
      }
    }

    // A null invoice is rejected, and any value longer than 100 characters is rejected. An empty
    // string passes both checks.
    if (devolucao.getNotaFiscal() == null) {
      esMensagens.adicionarNovoErro("Nota fiscal é obrigatório.");
    } else {
      if (devolucao.getNotaFiscal().length() > 100) {
        esMensagens.adicionarNovoErro("Nota fiscal excede o tamanho máximo (100).");
      }
    }

    // The description is optional: null or blank skips the length check. Otherwise it may hold up
    // to 10000 characters.
    if (devolucao.getDescricao() != null && !devolucao.getDescricao().isBlank()) {
      if (devolucao.getDescricao().length() > 10000) {
        esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (10000).");
      }
    }

    return esMensagens;
  }

  /**
   * Validates every item line and collects all errors. An empty list adds an error, and the loop
   * then simply does nothing. For each line it checks the product, three nonzero amounts, and the
   * chosen stock entry.
   */
  private EsMensagens validarDevolucaoProduto(
      List<DevolucaoProdutoFornecedorVO> produtos, Conexao conexao) {

    EsMensagens esMensagens = new EsMensagens();
    if (produtos.size() == 0) {
      esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
    }
    ProdutoDAO produtoDao = new ProdutoDAO(conexao);
    MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
    for (DevolucaoProdutoFornecedorVO produto : produtos) {
      if (produto.getIdProduto() == null) {
        esMensagens.adicionarNovoErro("Produto é obrigatório.");
      } else {
        // The shared-table client id is looked up again for each line inside the loop.
        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,TabelasCompartilhadas.PRODUTO);
        ProdutoModel prod = produtoDao.buscarProdutoPorIdProduto(produto.getIdProduto());
        if (prod == null || !prod.getIdCliente().equals(idClienteProduto)) {
          esMensagens.adicionarNovoErro("Produto não encontrado.");
        }
      }

      // Comparing doubleValue() with 0 makes 0 and 0.00 both count as missing, which a
      // scale-sensitive BigDecimal equals would not.
      if (produto.getQuantidade() == null || produto.getQuantidade().doubleValue() == 0) {
        esMensagens.adicionarNovoErro("Quantidade é obrigatório.");
      }

      if (produto.getValorUnitario() == null || produto.getValorUnitario().doubleValue() == 0) {
        esMensagens.adicionarNovoErro("Valor unitário é obrigatório.");
      }

      if (produto.getValorTotal() == null || produto.getValorTotal().doubleValue() == 0) {
        esMensagens.adicionarNovoErro("Valor total é obrigatório.");
      }

      if (produto.getIdEntradaProduto() == null) {
        esMensagens.adicionarNovoErro("Entrada de produto é obrigatório.");
      } else {
        EntradaProdutoModel entrada =
            entradaDao.buscarEntradaProdutoPorIdEntradaProduto(produto.getIdEntradaProduto());
        // Entry ownership is taken from its parent entry movement and compared with the session
        // client id itself, not a shared-table id.
        if (entrada == null
            || !entrada
                .getMovimentoEntrada()
                .getIdCliente()
                .equals(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
          esMensagens.adicionarNovoErro("Entrada de produto não encontrada.");
        } else if (!entrada.getProduto().getIdProduto().equals(produto.getIdProduto())) {
          esMensagens.adicionarNovoErro("Produto selecionado não corresponde com a entrada selecionada.");
        } else {

          // The blocked-product and blocked-address checks run only when the entry exists, is
          // owned and matches the product, so each line adds at most one entry-related error.
          if(entrada.getProduto().getBloqueado().equals(SimNao.S)) {
            esMensagens.adicionarNovoErro("Produto '"+entrada.getProduto().getNome()+"' está bloqueado no cadastro de produto.");
          } else {
            EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoDAO(conexao)
            .buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(
              sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), entrada.getIdEntradaProduto());
            // A null address means the entry has no stored location, so there is nothing to check
            // for blocking.
            if(enderecoEntrada != null){
              if(enderecoEntrada.getEnderecoProduto().getDepositoEndereco().getBloqueado().equals(SimNao.S)){
                esMensagens.adicionarNovoErro("Endereço do produto "+entrada.getProduto().getNome()+" esta bloqueado no depósito de origem.");
              }
            }
          }
        }
      }
    }
    return esMensagens;
  }

  /**
   * Creates a return. Steps, in order: build models from the form; validate; warn on a reused
   * invoice; stop on errors; refuse products under inventory; assign the next number; write
   * everything in one transaction.
   */
  public DevolucaoFornecedorFormulario cadastrar(
      DevolucaoFornecedorFormulario formulario, HttpServletRequest request) {

    if (formulario == null) {
      formulario = new DevolucaoFornecedorFormulario();
    }
    EsMensagens esMensagens = new EsMensagens();
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    MovimentoSaidaModel devolucao = new MovimentoSaidaModel();
    devolucao = formulario.getDevolucao().popularMovimentoSaidaModelAtravesDoFormulario(devolucao);
    // The client id is set after the form values are copied, so the form cannot choose it.
    devolucao.setIdCliente(idCliente);
    List<SaidaProdutoEntradaModel> produtos =
        formulario.montarListaSaidaProdutoModelAtravesDoFormulario();
    List<DevolucaoProdutoFornecedorVO> produtosVo = new ArrayList<>();

    try (Conexao conexao = new Conexao(sessaoJwt)) {

      esMensagens.adicionar(validarDevolucaoFornecedor(formulario.getDevolucao(), conexao, request));
      esMensagens.adicionar(validarDevolucaoProduto(formulario.getProdutos(), conexao));
      MovimentoSaidaDAO devolucaoDao = new MovimentoSaidaDAO(conexao);
      // A reused invoice for the same supplier and client is added through adicionarNovoAviso, not
      // as an error, so the contemErro check below does not consult it.
      boolean notaJaCadastrada =
          devolucaoDao.existeMesmaNotaFiscalParaMesmoIdFornecedorEIdCliente(
              idCliente,
              formulario.getDevolucao().getIdFornecedor(),
              formulario.getDevolucao().getNotaFiscal());
      if (notaJaCadastrada) {
        esMensagens.adicionarNovoAviso("Nota fiscal já cadastrada em outra devolução.");
      }

      if (esMensagens.contemErro()) {
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }

      ProdutoDAO produtoDao = new ProdutoDAO(conexao);
      boolean inventario = false;
      int index = 0;
      // Stops at the first product under inventory in the chosen deposit. With three items where
      // the second is inventoried, the third is never queried.
      while (!inventario && index < produtos.size()) {
        SaidaProdutoEntradaModel produto = produtos.get(index);
        inventario =
            produtoDao.verificarProdutoSendoInventariado(
                idCliente,
                devolucao.getDeposito().getIdDeposito(),
                produto.getSaida().getProduto().getIdProduto());
        index++;
      }

      if (inventario) {
        esMensagens.adicionarNovoErro(
            "Devolução contem produto(s) sendo inventariado(s). Inclusão não permitida.");
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }

      // The number is the last one stored for this client and origin plus one, so a last number of
      // 41 gives 42. A number that is already taken is refused by the unique constraint and
      // reported through tratarErro.
      Integer numero = devolucaoDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente, devolucao.getOrigem());
      devolucao.setNumero(numero + 1);
      MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
      SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
      // Header, items and links are written together. Any exception rolls all of them back and is
      // mapped by tratarErro.
      conexao.beginTransaction();
      try {
        // The header is saved first so the saved model can be attached to each item row.
        devolucao = devolucaoDao.gravar(devolucao);
        int sequencia = 1;
        for (SaidaProdutoEntradaModel produtoSaidaEntrada : produtos) {
          SaidaProdutoModel saida = produtoSaidaEntrada.getSaida();
          saida.setMovimentoSaida(devolucao);
          // Items are numbered 1, 2, 3 and so on in the order of the form's list.
          saida.setSequencia(sequencia);
          saida = devolucaoDao.gravarSaidaProduto(saida);
          produtoSaidaEntrada.setSaida(saida);
          // The entry is reloaded by id so the link is saved with the stored entry rather than the
          // object built from the form.
          EntradaProdutoModel entrada =
              entradaDao.buscarEntradaProdutoPorIdEntradaProduto(
                  produtoSaidaEntrada.getEntrada().getIdEntradaProduto());
          produtoSaidaEntrada.setEntrada(entrada);
          produtoSaidaEntrada = saidaEntradaDao.gravar(produtoSaidaEntrada);
          produtosVo.add(new DevolucaoProdutoFornecedorVO(produtoSaidaEntrada));
          sequencia++;
        }
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoInsercao();
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    // On any error the form keeps what the user submitted so it can be corrected. On success it is
    // replaced by the saved header and items.
    if (!esMensagens.contemErro()) {
      formulario.setDevolucao(new DevolucaoFornecedorVO(devolucao));
      formulario.setProdutos(produtosVo);
    }
    formulario.setEsMensagens(esMensagens);
    return formulario;
  }

  /**
   * Only the direct cause is examined. A null cause casts without error and falls to the generic
   * message. A cause of another type makes the cast throw ClassCastException, and the outer catch
   * turns that into the same generic message with the original exception's text.
   */
  private EsMensagens tratarErro(Exception e) {
    EsMensagens esMensagens = new EsMensagens();
    try {
      ConstraintViolationException constraintViolationException =
          (ConstraintViolationException) e.getCause();
      if (constraintViolationException != null) {
        String constraintName = constraintViolationException.getConstraintName();
        if (constraintName != null && !constraintName.isBlank()) {
          if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
            esMensagens.adicionarNovoErro("Já existe uma devolução com o mesmo número.");
          } else {
            esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
          }
        } else {
          esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
        }
      } else {
        esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
      }
    } catch (Exception ex) {
      esMensagens.adicionarNovoErro("Erro ao gravar a devolução. " + e.getMessage());
    }

    return esMensagens;
  }

  /**
   * Updates a return. The submitted header and items are validated first. The stored record must
   * exist for the client, its deposit must be accessible, its stored date must be in an open
   * month, and none of its items may be under inventory. As a result, both the old and the new
   * date must fall in open months.
   */
  public DevolucaoFornecedorFormulario atualizar(
      UUID idDevolucaoFornecedor,
      DevolucaoFornecedorFormulario formulario,
      HttpServletRequest request) {

    if(formulario == null) {
      formulario = new DevolucaoFornecedorFormulario();
    }
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    EsMensagens esMensagens = new EsMensagens();

    MovimentoSaidaModel devolucao;
    List<DevolucaoProdutoFornecedorVO> produtosVo = new ArrayList<>();
    try(Conexao conexao = new Conexao(sessaoJwt)){
      esMensagens.adicionar(validarDevolucaoFornecedor(formulario.getDevolucao(), conexao, request));
      esMensagens.adicionar(validarDevolucaoProduto(formulario.getProdutos(), conexao));
      MovimentoSaidaDAO devolucaoDao = new MovimentoSaidaDAO(conexao);
      devolucao =
          devolucaoDao.buscarSaidaPorIdMovimentoSaida(idDevolucaoFornecedor);
      // Checks are chained so that only the first failing condition about the stored record adds a
      // message.
      if(devolucao == null || !devolucao.getIdCliente().equals(idCliente)){
        esMensagens.adicionarNovoErro("Devolução não encontrada.");
      } else if (devolucao.getDeposito() != null
          && new DepositoControlador(sessaoJwt)
                  .possuoAcessoAoDeposito(devolucao.getDeposito().getIdDeposito(), request)
              == false) {
        esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
      } else if (new FechamentoDAO(conexao).verificarMesFechado(devolucao.getData(), idCliente)) {
        String mes = TrataData.getMonthName(devolucao.getData());
        esMensagens.adicionarNovoErro(
            "O período já está fechado, não é possível fazer novas movimentações no mês de "
                + mes
                + ".");
      } else {
        boolean inventario = devolucaoDao.verificarMovimentoSaidaTemProdutoSendoInventariado(devolucao.getIdCliente(), idDevolucaoFornecedor);
        if(inventario){
          esMensagens.adicionarNovoErro("Devolução contem produto(s) sendo inventariado(s). Alteração não permitida.");
        }
      }

      if(esMensagens.contemErro()){
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }

      // Form values are copied onto the stored model only after every check has passed.
      devolucao =
          formulario.getDevolucao().popularMovimentoSaidaModelAtravesDoFormulario(devolucao);

      SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
      // Stored links are compared with the form lines by link id. With stored links A, B, C and
      // form lines B, D, the method updates B, inserts D, and deletes A and C.
      List<SaidaProdutoEntradaModel> produtos = saidaEntradaDao.listarSaidaEntradaPorIdMovimentoSaida(idDevolucaoFornecedor);
      List<SaidaProdutoEntradaModel> listaProdutosExcluir = montarListaProdutosExclusao(produtos, formulario.getProdutos());
      List<SaidaProdutoEntradaModel> listaProdutosGravar = montarListaProdutosGravar(produtos, formulario.getProdutos());
      ProdutoDAO produtoDao = new ProdutoDAO(conexao);
      // Kept and new lines are checked against the deposit from the updated header, which may
      // differ from the stored one.
      for(SaidaProdutoEntradaModel produto : listaProdutosGravar){
        if(produtoDao.verificarProdutoSendoInventariado(idCliente, devolucao.getDeposito().getIdDeposito(), produto.getSaida().getProduto().getIdProduto())){
          esMensagens.adicionarNovoErro("Devolução contem produto(s) sendo inventariado(s). Alteração não permitida.");
          formulario.setEsMensagens(esMensagens);
          return formulario;
        }
      }
      MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
      conexao.beginTransaction();
      try{
        // All saved lines are renumbered from 1 in form order, so removing lines leaves no gaps in
        // the sequence.
        int index = 1;
        for(SaidaProdutoEntradaModel produto : listaProdutosGravar){
          SaidaProdutoModel prod = produto.getSaida();
          prod.setMovimentoSaida(devolucao);
          prod.setSequencia(index);
          prod = devolucaoDao.gravarSaidaProduto(prod);
          produto.setSaida(prod);
          EntradaProdutoModel entrada = entradaDao.buscarEntradaProdutoPorIdEntradaProduto(produto.getEntrada().getIdEntradaProduto());
          produto.setEntrada(entrada);
          produto = saidaEntradaDao.gravar(produto);
          produtosVo.add(new DevolucaoProdutoFornecedorVO(produto));
          index++;
        }

        // For each removed line, the link row is deleted first and then the item row it points to.
        for(SaidaProdutoEntradaModel produto: listaProdutosExcluir){
          saidaEntradaDao.apagarSaidaEntradaPorIdSaidaProduto(produto.getSaida().getIdSaidaProduto());
          devolucaoDao.excluirSaidaProduto(produto.getSaida());
        }
        // The header is saved last but inside the same transaction, so a failure here also undoes
        // the item changes.
        devolucao = devolucaoDao.gravar(devolucao);
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoAtualizacao();
      }catch(Exception e){
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    if(!esMensagens.contemErro()){
      formulario.setDevolucao(new DevolucaoFornecedorVO(devolucao));
      formulario.setProdutos(produtosVo);
    }
    formulario.setEsMensagens(esMensagens);
    return formulario;
  }

  /**
   * For each form line, finds the stored link with the same id. When there is none, a new model is
   * used, so that line becomes an insert. The VO then copies its values onto the model.
   */
  private List<SaidaProdutoEntradaModel> montarListaProdutosGravar(List<SaidaProdutoEntradaModel> produtos, List<DevolucaoProdutoFornecedorVO> produtosVo){
    List<SaidaProdutoEntradaModel> listaGravar = new ArrayList<>();
    for(DevolucaoProdutoFornecedorVO produtoVo : produtosVo){
      SaidaProdutoEntradaModel produto = produtos.stream().filter(prod -> prod.getIdSaidaProdutoEntrada().equals(produtoVo.getId())).findAny().orElse(null);
      if(produto == null){
        produto = new SaidaProdutoEntradaModel();
      }
      produto = produtoVo.montarListaSaidaProdutoModelAtravesDoFormulario(produto);
      listaGravar.add(produto);
    }
    return listaGravar;
  }

  /**
   * Returns the stored links that have no form line with the same id. These are the lines the user
   * removed.
   */
  private List<SaidaProdutoEntradaModel> montarListaProdutosExclusao(List<SaidaProdutoEntradaModel> produtos, List<DevolucaoProdutoFornecedorVO> produtosVo){
    List<SaidaProdutoEntradaModel> listaExcluir = new ArrayList<>();
    for(SaidaProdutoEntradaModel produto : produtos){
      DevolucaoProdutoFornecedorVO produtoVo = produtosVo.stream().filter(prod -> produto.getIdSaidaProdutoEntrada().equals(prod.getId())).findAny().orElse(null);
      if(produtoVo == null){
        listaExcluir.add(produto);
      }
    }
    return listaExcluir;
  }

  /**
   * Deletes a return after the same stored-record checks as atualizar. The connection is closed in
   * finally instead of try-with-resources. Rows are deleted as links, then items, then header: the
   * reverse of the order in which they were created.
   */
  public EsMensagens excluir(UUID idDevolucaoFornecedor, HttpServletRequest request) {

    EsMensagens esMensagens = new EsMensagens();
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    Conexao conexao = new Conexao(sessaoJwt);
    try {
      MovimentoSaidaDAO devolucaoDao = new MovimentoSaidaDAO(conexao);
      MovimentoSaidaModel devolucao =
          devolucaoDao.buscarSaidaPorIdMovimentoSaida(idDevolucaoFornecedor);
      if (devolucao == null || !devolucao.getIdCliente().equals(idCliente)) {
        esMensagens.adicionarNovoErro("Devolução não encontrada.");
      } else if (devolucao.getDeposito() != null
          && new DepositoControlador(sessaoJwt)
                  .possuoAcessoAoDeposito(devolucao.getDeposito().getIdDeposito(), request)
              == false) 
      {esMensagens.adicionarNovoErro("Sem acesso ao depósito.");} 
      else
      {
        boolean fechado =
            new FechamentoDAO(conexao)
                .verificarMesFechado(
                    devolucao.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
        if (fechado) {
          String mes = TrataData.getMonthName(devolucao.getData());
          esMensagens.adicionarNovoErro(
              "O período já está fechado, não é possível fazer novas movimentações no mês de "
                  + mes
                  + ".");
        } else {
          boolean inventario = devolucaoDao.verificarMovimentoSaidaTemProdutoSendoInventariado(devolucao.getIdCliente(), idDevolucaoFornecedor);
          if(inventario) {
            esMensagens.adicionarNovoErro("Devolução contem produto(s) sendo inventariado(s). Exclusão não permitida.");
          }
        }
      }
      if (!esMensagens.contemErro()) {
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        conexao.beginTransaction();
        try {
          // All three deletes share one transaction, so a failure leaves the return whole. Unlike
          // the save paths, the error text is built here rather than by tratarErro.
          saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaida(devolucao.getIdMovimentoSaida());
          devolucaoDao.apagarSaidaProdutoPorIdMovimentoSaida(devolucao.getIdMovimentoSaida());
          devolucaoDao.excluir(devolucao);
          conexao.commitTransaction();
          esMensagens.adicionarNovoSucessoExclusao();
        } catch (Exception e) {
          conexao.rollbackTransaction();
          esMensagens.adicionarNovoErro("Erro ao excluir a devolução. " + e.getMessage());
        }
      }
    }finally {
      conexao.close();
    }
    return esMensagens;
  }

  /**
   * Builds one page of combo options for stock entries of a deposit and supplier that still have
   * quantity available, filtered by the typed name. Each option is labelled "code - name",
   * followed by " Lote: x" when a lot exists, then either the expiry date or the entry date as
   * dd/MM/yyyy.
   */
  public Pagina<OpcaoParaSelect>
      listarEntradasComQuantidadesDisponivelProIdDepositoEIdFornecedorPaginada(
          UUID idDeposito, UUID idFornecedor, BuscaComboFormulario formulario) {

    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    List<OpcaoParaSelect> retorno = new ArrayList<>();
    Pagina<EntradaProdutoModel> entradas;
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      entradas =
          new MovimentoEntradaDAO(conexao)
              .listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdFornecedor(
                  idCliente,
                  idDeposito,
                  idFornecedor,
                  formulario.getNome(),
                  formulario.getNumeroPaginaAtual(),
                  formulario.getRegistrosPorPagina());
      ProdutoDAO produtoDao = new ProdutoDAO(conexao);
      // The formatter is created per call, because SimpleDateFormat is not thread-safe and is not
      // shared between calls.
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
      for (EntradaProdutoModel entrada : entradas.getRegistros()) {
        String texto = entrada.getProduto().getCodigo() + " - " + entrada.getProduto().getNome();
        if (entrada.getLoteProduto() != null) {
          texto += " Lote: " + entrada.getLoteProduto();
        }
        if (entrada.getValidade() != null) {
          texto += " Validade: " + sdf.format(entrada.getValidade());
        } else {
          texto += " Entrada: " + sdf.format(entrada.getMovimentoEntrada().getData());
        }
        // An option is disabled when its product is under inventory in this deposit or is blocked
        // in the product register.
        boolean inventario = produtoDao.verificarProdutoSendoInventariado(
          idCliente, idDeposito, entrada.getProduto().getIdProduto());
        OpcaoParaSelect opcao =
            new OpcaoParaSelect(entrada.getIdEntradaProduto(), texto, inventario || entrada.getProduto().getBloqueado().equals(SimNao.S));
        retorno.add(opcao);
      }
    }
    Pagina<OpcaoParaSelect> opcoes = new Pagina<OpcaoParaSelect>(retorno, entradas.getQuantidadeTotal());

    // On page 1, if the combo already holds an entry id that is not among the options, that entry
    // is appended so the current value can still be shown.
    if (formulario.idAuxiliarComoUUID() != null  && formulario.getNumeroPaginaAtual().equals(1) && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
      opcoes
          .getRegistros()
          .addAll(listarEntradasDisponiveisDefault(formulario.idAuxiliarComoUUID()));
    }
    return opcoes;
  }

  /**
   * Returns the available quantity of one entry, scoped to the session client.
   */
  public BigDecimal quantidadeDisponivelParaIdEntradaProduto(UUID idEntradaProduto) {
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      return new MovimentoEntradaDAO(conexao).quantidadeDisponivelPorIdEntradaProduto(
          idCliente, idEntradaProduto);
    }
  }

  /**
   * Returns the product id of one entry, scoped to the session client.
   */
  public UUID retornarIdProdutoDaEntradaProdutoPorIdEntradaProduto(UUID idEntradaProduto) {
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      return new MovimentoEntradaDAO(conexao)
          .retornarIdProdutoDaEntradaProdutoPorIdEntradaProduto(idCliente, idEntradaProduto);
    }
  }

  /**
   * Lets the screen ask whether a stored return has any item under inventory, for example before
   * offering an edit.
   */
  public boolean verificarDevolucaoFornecedorTemProdutoSendoInventariado(UUID idDevolucaoFornecedor) {
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      return new MovimentoSaidaDAO(conexao).verificarMovimentoSaidaTemProdutoSendoInventariado(
          idCliente, idDevolucaoFornecedor);
    }
  }

  /**
   * Builds at most one option, for the given entry, and only when it belongs to the session
   * client; otherwise it returns an empty list. The deposit comes from the entry's own movement.
   * Only the inventory state disables the option, not the blocked-product flag used by the paged
   * listing.
   */
  public List<OpcaoParaSelect> listarEntradasDisponiveisDefault(UUID idEntradaProduto) {
    EntradaProdutoModel produto = new EntradaProdutoModel();
    List<OpcaoParaSelect> retorno = new ArrayList<>();
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
      produto = entradaDao.buscarEntradaProdutoPorIdEntradaProduto(idEntradaProduto);
      if (produto != null && produto.getMovimentoEntrada().getIdCliente().equals(idCliente)) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String texto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
        if (produto.getLoteProduto() != null) {
          texto += " Lote: " + produto.getLoteProduto();
        }
        if (produto.getValidade() != null) {
          texto += " Validade: " + sdf.format(produto.getValidade());
        } else {
          texto += " Entrada: " + sdf.format(produto.getMovimentoEntrada().getData());
        }
        UUID idDeposito = produto.getMovimentoEntrada().getDeposito().getIdDeposito();
        boolean inventario = new ProdutoDAO(conexao).verificarProdutoSendoInventariado(
          idCliente, idDeposito, produto.getProduto().getIdProduto());
        OpcaoParaSelect opcao =
            new OpcaoParaSelect(produto.getIdEntradaProduto(), texto, inventario);
        retorno.add(opcao);
      }
    }
    return retorno;
  }

  /**
   * Writes the return as a PDF to the response. The return and its items are loaded before the
   * ownership check, and nothing is written when the return is missing or owned by another client.
   * A missing coat of arms is replaced by an empty BrasaoModel so the report always receives one.
   */
  public void gerarJasperPDF(UUID idDevolucaoFornecedor, HttpServletResponse response) {
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    List<SaidaProdutoEntradaModel> produtos = new ArrayList<>();
    MovimentoSaidaModel devolucao;
    BrasaoModel brasaoModel = null;
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      devolucao = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idDevolucaoFornecedor);
      if(devolucao != null){
        produtos = new SaidaProdutoEntradaDAO(conexao).listarSaidaEntradaPorIdMovimentoSaida(idDevolucaoFornecedor);
      }
      brasaoModel =
          new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
          if (brasaoModel == null) {
            brasaoModel = new BrasaoModel();
        }
    }

    if (devolucao != null && devolucao.getIdCliente().equals(idCliente)) {
      MovimentoDevolucaoFornecedorRelatorioVO devolucaoVo =
          new MovimentoDevolucaoFornecedorRelatorioVO(devolucao, produtos);
      List<MovimentoDevolucaoFornecedorRelatorioVO> devolucoes = new ArrayList<>();
      devolucoes.add(devolucaoVo);
      // The report receives the return number as NUMERO_MOVIMENTO and a one-element list as its
      // data source.
      HashMap<String, Object> parameters = new HashMap<>();
      parameters.put("NUMERO_MOVIMENTO", devolucao.getNumero());
      new RelatorioControlador()
          .exportJasper(
              parameters,
              "/relatorio/movimento/devolucao/fornecedor",
              "MovimentoDevolucaoFornecedor.jasper",
              devolucoes,
              response,
              brasaoModel,
              TipoRelatorio.PDF);
    }
  }
}
