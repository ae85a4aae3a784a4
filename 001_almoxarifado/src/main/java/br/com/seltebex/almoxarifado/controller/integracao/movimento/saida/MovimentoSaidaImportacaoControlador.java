/*
 * Receives outbound stock movements (saídas) as JSON from an integration client, records them, and
 * returns one stored saída on request. receberMovimentosSaidas parses the payload, checks the
 * access key, records the reception and checks the license. It then runs validarMovimentoSaida and
 * validarProduto on each saída; these resolve codes into models and store them on the VOs. Only
 * saídas without errors reach gravar, which saves each saída and its products and spreads each
 * product's quantity over available entry items through gravarListaSaidaEntrada. All steps share
 * one Conexao, and problems are collected as RespostaSimplificadaVO items rather than thrown.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.exception.ConstraintViolationException;

public class MovimentoSaidaImportacaoControlador {

  /**
   * Suffix that tratarErro compares, in lower case, against a violated constraint name to report a
   * duplicate saída key.
   */
  private static final String UNIQUE_01 = "ak_movimentosaida_01";

  /**
   * Returns only errors, so an empty list means every saída was stored. A parse failure, no
   * saídas, an unknown key, a failed reception record or an invalid license each return one
   * general error before any saída is validated.
   */
  public List<RespostaSimplificadaVO> receberMovimentosSaidas(HttpServletRequest request, String json, String caminhoKeystore, String senhaKeystore) {

    List<RespostaSimplificadaVO> erros = new ArrayList<>();
    MovimentoSaidaEnvioVO envio = null;
    // Interpreta a meia-noite UTC como meia-noite no fuso -03:00
    json = json.replaceAll("T00:00:00.000Z", "T00:00:00.000-0300");
    try {
      // Any exception while parsing, malformed JSON included, is reduced to one generic message
      // with no detail.
      envio = TratadorJson.tratarJson(json, MovimentoSaidaEnvioVO.class);
    } catch (Exception e) {
      erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
      return erros;
    }
    // A single saída sent in the "saida" field is appended to the "saidas" list, so both payload
    // shapes follow the same path; when both are sent, the single one is handled last.
    if (envio.getSaida() != null) {
      if (envio.getSaidas() == null) {
        envio.setSaidas(new ArrayList<>());
      }
      envio.getSaidas().add(envio.getSaida());
    }
    if (envio.getSaidas() == null || envio.getSaidas().isEmpty()) {
      erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Saída."));
      return erros;
    }
    // Stays false unless gravar and the final commit both finish; registrarFim uses it to mark the
    // outcome of the reception.
    Boolean ok = false;
    try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
      RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
      // The access key selects the client configuration, and every later lookup and record is
      // scoped by its idCliente.
      ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
      if (configuracao == null) {
        erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
        return erros;
      }
      // The reception is recorded before the license check, so a request refused for its license
      // is still recorded as received; only the full path reaches registrarFim.
      RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.MOVIMENTO_SAIDA);
      if (registroRecepcao == null) {
        erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
        return erros;
      }

      if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
        erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
        return erros;
      }
      ComumControlador comum = new ComumControlador();
      // Each shared table can map to its own client id through idClienteTabelas, so type, deposit,
      // cost center, person and product lookups each get a separate id.
      UUID idClienteTipo = comum.idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.TIPO_MOVIMENTACAO);
      UUID idClienteDeposito = comum.idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DEPOSITO);
      UUID idClienteCentro = comum.idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CENTRO_CUSTO);
      UUID idClientePessoa = comum.idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
      UUID idClienteProduto = comum.idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
      TipoMovimentacaoDAO tipodao = new TipoMovimentacaoDAO(conexao);
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
      PessoaDAO pessoaDao = new PessoaDAO(conexao);
      ProdutoDAO produtoDao = new ProdutoDAO(conexao);
      // Holds only saídas that passed validation; a rejected saída is reported with its six
      // identifying keys and skipped while the others continue.
      List<MovimentoSaidaVO> saidas = new ArrayList<MovimentoSaidaVO>();
      for(MovimentoSaidaVO saida : envio.getSaidas()) {
        String erro = validarMovimentoSaida(saida, configuracao.getIdCliente()
          , idClienteTipo, idClienteDeposito, idClienteCentro, idClientePessoa, idClienteProduto, tipodao, depositoDao, centroDao, pessoaDao, produtoDao);
        // The validator returns the concatenation of all messages, which is empty when nothing
        // failed.
        if (erro != null && !erro.isBlank()) {
          erros.add(new RespostaSimplificadaVO(saida.getCodEntidade(), saida.getIdRequisicaoCompra(), saida.getIdEmpenho(), saida.getIdMovimento(), saida.getCodigo(), saida.getOrigem(), erro));
          continue;
        }
        saidas.add(saida);
      }
      // When this is true, existing saídas and products are rewritten; when false, gravar only
      // inserts those not yet stored.
      Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
      // gravar commits each saída itself and begins a new transaction after each one, so this
      // commit closes the last transaction gravar opened; the catch covers failures outside
      // gravar's per-saída handling.
      conexao.beginTransaction();
      try {
        erros.addAll(gravar(saidas, sobrescrever, configuracao, registroRecepcao, conexao, idClienteDeposito, depositoDao));
        conexao.commitTransaction();
        ok = true;
      } catch(Exception e) {
        conexao.rollbackTransaction();
        erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Saídas. " + e.getMessage())); 
      }
      // Runs after the commit or rollback, on the same connection, to close the reception record.
      registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
    }
    return erros;
  }

  /**
   * Collects every problem into one string instead of stopping at the first. Codes for type,
   * deposit, cost center and persons are resolved here and stored on the VO through its setters,
   * so gravar can use the models without looking them up again.
   */
  private String validarMovimentoSaida(MovimentoSaidaVO saida, UUID idCliente
    , UUID idClienteTipo, UUID idClienteDeposito, UUID idClienteCentro, UUID idClientePessoa, UUID idClienteProduto
    , TipoMovimentacaoDAO tipoDao, DepositoDAO depositoDao, CentroCustoDAO centroDao, PessoaDAO pessoaDao, ProdutoDAO produtoDao) {
    String identificacaoSaida = "";
    if (saida.getCodEntidade() == null) {
      identificacaoSaida += "código da entidade é obrigatório. ";
    }
    if (saida.getIdRequisicaoCompra() == null) {
      identificacaoSaida += "id da requisição de compra é obrigatório. ";
    }
    if (saida.getIdEmpenho() == null) {
      identificacaoSaida += "id do empenho é obrigatório. ";
    }
    if (saida.getIdMovimento() == null) {
      identificacaoSaida += "id movimento é obrigatório. ";
    }
    if (saida.getCodigo() == null) {
      identificacaoSaida += "codigo é obrigatório. ";
    }
    if (saida.getOrigem() == null || saida.getOrigem() <= 0) {
      identificacaoSaida += "origem não é válida. ";
    }
    // A code of zero or below counts as absent: no lookup happens and the VO's tipo stays as it
    // was.
    if (saida.getCodigoTipoMovimentacao() != null && saida.getCodigoTipoMovimentacao() > 0) {
      TipoMovimentacaoModel tipo = tipoDao.buscarTipoMovimentacaoPorIdClienteECodigo(idClienteTipo, saida.getCodigoTipoMovimentacao());
      if (tipo == null) {
        identificacaoSaida += "tipo de movimentação não é válida. ";
      }
      saida.setTipo(tipo);
    }
    // Code -1 passes even when no deposit with it exists; gravar then creates a virtual deposit
    // with that code. Other negative codes are looked up and rejected when missing.
    if (saida.getCodigoDeposito() != null && saida.getCodigoDeposito() != 0) {
      DepositoModel deposito = depositoDao.buscarDepositoPorIdClienteECodigo(idClienteDeposito, saida.getCodigoDeposito());
      if (deposito == null && !saida.getCodigoDeposito().equals(-1)) {
        identificacaoSaida += "depósito não é válido. ";
      }
      saida.setDeposito(deposito);
    }
    if (saida.getData() == null) {
      identificacaoSaida += "data é obrigatório. ";
    }
    if (saida.getCodigoCentroCusto() != null && saida.getCodigoCentroCusto() > 0) {
      CentroCustoModel centro = centroDao.buscarCentroCustoPorIdClienteECodigo(idClienteCentro, saida.getCodigoCentroCusto());
      if (centro == null) {
        identificacaoSaida += "centro de custo não é válido. ";
      }
      saida.setCentroCusto(centro);
    }
    if (saida.getCodigoPessoaRecebedora() != null && saida.getCodigoPessoaRecebedora() > 0) {
      PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, saida.getCodigoPessoaRecebedora());
      if (pessoa == null) {
        identificacaoSaida += "pessoa recebedora não é válido. ";
      }
      saida.setPessoaRecebedora(pessoa);
    }
    if (saida.getCodigoPessoaServidor() != null && saida.getCodigoPessoaServidor() > 0) {
      PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, saida.getCodigoPessoaServidor());
      if (pessoa == null) {
        identificacaoSaida += "servidor não é válido. ";
      }
      saida.setPessoaServidor(pessoa);
    }
    if (saida.getLeiAto() != null && !saida.getLeiAto().isBlank() && saida.getLeiAto().length() > 50) {
      identificacaoSaida += "lei/ato excede o tamanho máximo (50). ";
    }
    // Accepts years from 1900 through 2099 inclusive; a null year passes.
    if (saida.getAnoConvenio() != null && (saida.getAnoConvenio() < 1900 || saida.getAnoConvenio() > 2099)) {
      identificacaoSaida += "ano do convênio não é válido. ";
    }
    if (saida.getObjetoConvenio() != null && !saida.getObjetoConvenio().isBlank() && saida.getObjetoConvenio().length() > 500) {
      identificacaoSaida += "objeto do convênio excede o tamanho máximo (500). ";
    }
    if (saida.getNotaExplicativa() != null && !saida.getNotaExplicativa().isBlank() && saida.getNotaExplicativa().length() > 1000) {
      identificacaoSaida += "nota explicativa excede o tamanho máximo (1000). ";
    }
    // Product messages are appended straight after the saída's own, with no sequence prefix, so
    // one error text can mix problems from several products.
    if (saida.getProdutos() != null && !saida.getProdutos().isEmpty()) {
      for (SaidaProdutoVO produto : saida.getProdutos()) {
        // The raw deposit code, not the resolved model, is handed to the inventory check, so a
        // code of -1 is checked as well.
        identificacaoSaida += validarProduto(produto, idClienteProduto, idCliente, saida.getCodigoDeposito(), idClienteDeposito, produtoDao);
      }
    }
    else {
      identificacaoSaida += "movimeto de saída tem que ter pelo menos um produto. ";
    }
    return identificacaoSaida;
  }

  /**
   * Returns an empty string for a valid line. Sequence 0 is accepted because only null or negative
   * values fail.
   */
  private String validarProduto(SaidaProdutoVO produto, UUID idClienteProduto, UUID idCliente, Integer codigoDeposito, UUID idClienteDeposito, ProdutoDAO produtoDao) {
    String identificacaoProduto = "";
    if (produto.getSequencia() == null || produto.getSequencia() < 0) {
      identificacaoProduto += "sequencia é obrigatório. ";
    }
    if (produto.getCodigoProduto() == null || produto.getCodigoProduto() < 1) {
      identificacaoProduto += "código do produto é obrigatório. ";
    }
    else {
      // The product lookup uses the shared product client id, while the inventory check receives
      // both the main client id and the shared ids.
      ProdutoModel produtoSaida = produtoDao.buscarProdutoPorIdClienteECodigo(idClienteProduto, produto.getCodigoProduto());
      if (produtoSaida == null) {
        identificacaoProduto += "produto não é válido. ";
      }
      else {
        // A product reported as being inventoried for this deposit is rejected for the whole
        // saída.
        boolean inventario = produtoDao.verificarProdutoSendoInventariado(idCliente, codigoDeposito, idClienteDeposito, produto.getCodigoProduto(), idClienteProduto);
        if (inventario) {
          identificacaoProduto += "produto está sendo inventariado. ";
        }
      }
      produto.setProduto(produtoSaida);
    }
    // Compares as float, so 0 and negative amounts fail while something like 0.001 passes.
    if (produto.getQuantidade() == null || produto.getQuantidade().floatValue() <= 0.0F) {
      identificacaoProduto += "quantidade é obrigatório. ";
    }
    if (produto.getValorUnitario() == null) {
      identificacaoProduto += "valor unitário é obrigatório. ";
    }
    if (produto.getValorTotal() == null) {
      identificacaoProduto += "valor total é obrigatório. ";
    }
    if (produto.getMarca() != null && !produto.getMarca().isBlank() && produto.getMarca().length() > 250) {
      identificacaoProduto += "marca excede o tamanho máximo (250). ";
    }
    if (produto.getModelo() != null && !produto.getModelo().isBlank() && produto.getModelo().length() > 250) {
      identificacaoProduto += "modelo excede o tamanho máximo (250). ";
    }
    return identificacaoProduto;
  }

  /**
   * For each saída: find it by its keys and origin, number it when new, fill the model, save it
   * when new or when overwriting, then handle each product the same way and allocate its quantity
   * to entries. If allocation fails, the product is removed, and a saída created in this call is
   * deleted. Each saída is committed or rolled back on its own, so one failure never undoes
   * another.
   */
  private List<RespostaSimplificadaVO> gravar(List<MovimentoSaidaVO> saidas, Boolean sobrescrever, ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao, Conexao conexao, UUID idClienteDeposito, DepositoDAO depositoDao) {
    List<RespostaSimplificadaVO> erros = new ArrayList<>();
    MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
    MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
    SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
    
    for(MovimentoSaidaVO saidaVO : saidas) {
      List<RespostaSimplificadaVO> errosSaida = new ArrayList<>();
      try {
        List<OrigemSaida> origem = new ArrayList<>();
        // Maps the integration origin code to OrigemSaida; the lookup is limited to that single
        // origin.
        origem.add(OrigemSaida.obterOrigemPeloCodigoIntegracao(saidaVO.getOrigem()));
        MovimentoSaidaModel saida = saidaDao.buscarMovimentoSaidaPorIdClienteECodigo(
          configuracao.getIdCliente(),
          saidaVO.getCodEntidade(),
          saidaVO.getIdRequisicaoCompra(),
          saidaVO.getIdEmpenho(),
          saidaVO.getIdMovimento(),
          saidaVO.getCodigo(),
          origem
        );
        // Captured before the model is filled, so a saída created in this call can be deleted
        // later if any product fails.
        boolean saidaNova = saida == null;
        Integer numero;
      if (saida == null) {
        // A new saída gets one more than the highest number among the origins from
        // getOpcoesTelaSaida, e.g. highest 41 gives 42; an existing saída keeps its number even
        // when overwritten.
        numero = saidaDao.retornaUltimoNumeroPorIdClienteEOrigem(configuracao.getIdCliente(), OrigemSaida.getOpcoesTelaSaida()).intValue() + 1;
      }
      else {
        numero = saida.getNumero();
      }
        saida = saidaVO.popularMovimentoSaidaModelAtravesDoFormulario(saida, configuracao.getIdCliente());
        saida.setNumero(numero);
        UUID idCentroCusto = null;
        if (saidaVO.getCentroCusto() != null) {
          idCentroCusto = saidaVO.getCentroCusto().getIdCentroCusto();
        }
        // With sobrescrever false, an existing saída header is left untouched, but products whose
        // sequence is new are still added below.
        if (sobrescrever || saida.getIdMovimentoSaida() == null) {
          if (saidaVO.getCodigoDeposito() != null && saidaVO.getCodigoDeposito() != 0) {
            DepositoModel deposito = saidaVO.getDeposito();
            // Código -1 sem depósito cadastrado cria o depósito virtual de integração
            if (deposito == null && saidaVO.getCodigoDeposito().equals(-1)) {
              deposito = new DepositoModel();
              deposito.setAtivo(SimNao.S);
              deposito.setCodigo(-1);
              deposito.setIdCliente(idClienteDeposito);
              deposito.setNome("Depósito de integração");
              deposito.setSigla("D -1");
              deposito.setVirtual(SimNao.S);
              deposito = depositoDao.gravar(deposito);
              saida.setDeposito(deposito);
            }
          }
          saida.setRegistroRecepcao(registroRecepcao);
          saida = saidaDao.gravar(saida);
        }
        if (saidaVO.getProdutos() != null) {
          for (SaidaProdutoVO produtoVO : saidaVO.getProdutos()) {
            // Products are matched by sequence inside the saída; a sequence with no match produces
            // a new product.
            SaidaProdutoModel produto = saidaDao.buscarSaidaProdutoPorIdMovimentoSaidaECodigoSaidaProduto(saida.getIdMovimentoSaida(), produtoVO.getSequencia());
            produto = produtoVO.popularSaidaProdutoModelAtravesDoFormulario(produto, saida.getIdMovimentoSaida());
            if (sobrescrever || produto.getIdSaidaProduto() == null) {
              // Old allocations of an overwritten product are deleted first, so its quantity is
              // allocated from scratch instead of on top of earlier items.
              if (produto.getIdSaidaProduto() != null) {
                saidaEntradaDao.apagarSaidaEntradaPorIdSaidaProduto(produto.getIdSaidaProduto());
              }
              produto.setMovimentoSaida(saida);
              produto.setRegistroRecepcao(registroRecepcao);
              produto = saidaDao.gravarSaidaProduto(produto);
              // Without a deposit the product is saved with no allocation against entries.
              if (saida.getDeposito() != null) {
                // The Parcial listing is tried first, and the Paginada listing is used only when
                // the Parcial one returns nothing.
                List<EntradaProdutoModel> entradas =  entradaDao.listarProdutoEntradaDisponivelParcialPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                  saida.getIdCliente()
                  , saida.getDeposito().getIdDeposito()
                  , idCentroCusto
                  , produto.getProduto().getIdProduto()
                );
                if(entradas.size() == 0)
                  entradas = entradaDao.listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                                  saida.getIdCliente()
                                  , saida.getDeposito().getIdDeposito()
                                  , idCentroCusto
                                  , produto.getProduto().getIdProduto()
                  );
                // Passing null as the remaining quantity makes the allocation start from the
                // product's full quantity.
                errosSaida.addAll(gravarListaSaidaEntrada(entradas, produto, saidaEntradaDao, saida, entradaDao, idCentroCusto, null));
              }
              // errosSaida accumulates across this saída's products, so after one product fails,
              // every later product saved in this loop is also deleted again.
              if (errosSaida.size() > 0 && produto != null && produto.getIdSaidaProduto() != null) {
                saidaEntradaDao.apagarSaidaEntradaPorIdSaidaProduto(produto.getIdSaidaProduto());
                saidaDao.excluirSaidaProduto(produto);
              }
            }
          }
        }
        // Only a saída created in this call is deleted on error; an existing saída that was
        // overwritten keeps its new header values.
        if (saidaNova && errosSaida.size() > 0 && saida != null && saida.getIdMovimentoSaida() != null) {
          saidaDao.excluir(saida);
        }
        // Commits this saída alone; any exception rolls back only its work and is reported with
        // its keys through tratarErro.
        conexao.commitTransaction();
      } catch(Exception e) {
        conexao.rollbackTransaction();
        errosSaida.add(new RespostaSimplificadaVO(saidaVO.getCodEntidade(), saidaVO.getIdRequisicaoCompra(), saidaVO.getIdEmpenho(), saidaVO.getIdMovimento(), saidaVO.getCodigo(), saidaVO.getOrigem(), tratarErro(e)));
      }
      erros.addAll(errosSaida);
      // A new transaction is begun after every saída, the last included, which is the one the
      // caller commits or rolls back.
      conexao.beginTransaction();
    }
    return erros;
  }

  /**
   * Only a ConstraintViolationException cause whose constraint name ends with UNIQUE_01 produces
   * the duplicate-code message; every other case gets the generic text followed by e.getMessage().
   * A cause of another type makes the cast throw, and the outer catch turns that into the generic
   * text as well.
   */
  private String tratarErro(Exception e) {
    String totdosErros;
    try {
      ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
      if (constraintViolationException == null) {
        totdosErros = "Erro ao gravar a saída.";
        totdosErros += e.getMessage();
        return totdosErros;
      }
      String constraintName = constraintViolationException.getConstraintName();
      if (constraintName == null || constraintName.isBlank()) {
        totdosErros = "Erro ao gravar a saída.";
        totdosErros += e.getMessage();
        return totdosErros;
      }
      if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
        totdosErros = "Já existe uma saída com o mesmo código.";
        return totdosErros;
      }
      totdosErros = "Erro ao gravar a saída.";
      totdosErros += e.getMessage();
      return totdosErros;
    }
    catch (Exception ex) {
      totdosErros = "Erro ao gravar a saída.";
      totdosErros += e.getMessage();
      return totdosErros;
    }
  }

  /**
   * Looks up one saída by its keys and origin and returns it with its products. Errors go into
   * esMensagens instead of being thrown, and no reception is recorded for this read.
   */
  public MovimentoSaidaRetornaVO retornarMovimentosSaidas(String chaveDeAcesso, Integer codEntidade, Integer idRequisicaoCompra, Integer idEmpenho, Integer idMovimento, Integer codigo, Integer origem, String caminhoKeystore, String senhaKeystore) {
    MovimentoSaidaRetornaVO retorno = new MovimentoSaidaRetornaVO();
    try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
      ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
      if (configuracao == null) {
        retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
        return retorno;
      }
            
      if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
        retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
        return retorno;
      }
            
      List<OrigemSaida> origens = new ArrayList<>();
      // Uses the same origin mapping as gravar, so a saída is found by the same integration code
      // it was sent with.
      origens.add(OrigemSaida.obterOrigemPeloCodigoIntegracao(origem));
      MovimentoSaidaModel saida = new MovimentoSaidaDAO(conexao).buscarMovimentoSaidaPorIdClienteECodigo(configuracao.getIdCliente(), codEntidade, idRequisicaoCompra, idEmpenho, idMovimento, codigo, origens);
      if (saida != null) {
        // Products are read in a separate query by the saída id and wrapped together with the
        // saída into one VO.
        List<SaidaProdutoModel> produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida());
        retorno.setSaida(new MovimentoSaidaVO(saida, produtos));
      }
      else {
        retorno.getEsMensagens().adicionarNovoErro("Movimento de saída não encontrado.");
      }
    }
    return retorno;
  }

  /**
   * Allocates a quantity over entry items in list order and records one SaidaProdutoEntradaModel
   * per item used. For example, with 10 needed, item A holding 6 with 2 already used gives 4,
   * leaving 6; item B with 8 available brings the total to -2, so B gets -2 + 8 = 6. Any remainder
   * triggers a new search and a recursive call with that remainder.
   */
  private List<RespostaSimplificadaVO> gravarListaSaidaEntrada(List<EntradaProdutoModel> entradas, SaidaProdutoModel produto, SaidaProdutoEntradaDAO saidaEntradaDao, MovimentoSaidaModel saida, MovimentoEntradaDAO entradaDao, UUID idCentroCusto, BigDecimal quantidadeRestante) {
    List<RespostaSimplificadaVO> erros = new ArrayList<>();
    BigDecimal quantidade;
    // A null remainder marks the first call, which starts from the product's full quantity.
    if (quantidadeRestante == null) {
      quantidade = produto.getQuantidade();
    }
    else {
      quantidade = quantidadeRestante;
    }
    int index = 0;
    while (quantidade.doubleValue() > 0 && index < entradas.size()) {
      EntradaProdutoModel entrada = entradas.get(index);
      BigDecimal quantidadeEntrada = entrada.getQuantidade();
      // An item's available amount is its quantity minus what existing allocations already use, as
      // reported by quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto.
      BigDecimal quantidadeSaida = saidaEntradaDao.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());
      quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
      quantidade = quantidade.subtract(quantidadeEntrada);
      SaidaProdutoEntradaModel item;
      // While quantity is still positive the whole available amount of the item is taken;
      // otherwise only the part still needed, which is the negative remainder plus the item's
      // available amount.
      if (quantidade.doubleValue() > 0) {
        item = new SaidaProdutoEntradaModel(produto, entrada, quantidadeEntrada);
      }
      else {
        item = new SaidaProdutoEntradaModel(produto, entrada, quantidade.add(quantidadeEntrada));
      }
      // The product's model is replaced by the entry's product, which is the one used by the
      // follow-up searches below.
      produto.setProduto(entrada.getProduto());
      saidaEntradaDao.gravar(item);
      index++;
    }
    // Ainda falta quantidade: busca novas entradas, sem centro de custo se necessário
    if (quantidade.doubleValue() > 0) {
      // The refill first tries the Paginada listing with the cost center; only when a cost center
      // was set and that list is empty does it try Parcial and then Paginada without it. Each
      // recursive level repeats this order with the original idCentroCusto.
      entradas = entradaDao.listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(saida.getIdCliente(), saida.getDeposito().getIdDeposito(), idCentroCusto, produto.getProduto().getIdProduto());
      if(entradas.size() == 0 && idCentroCusto != null){
        entradas = entradaDao.listarProdutoEntradaDisponivelParcialPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(saida.getIdCliente(), saida.getDeposito().getIdDeposito(), null, produto.getProduto().getIdProduto());
        if(entradas.size() == 0)
          entradas = entradaDao.listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(saida.getIdCliente(), saida.getDeposito().getIdDeposito(), null, produto.getProduto().getIdProduto());
      }
      if (entradas.size() > 0) {
        erros.addAll(gravarListaSaidaEntrada(entradas, produto, saidaEntradaDao, saida, entradaDao, idCentroCusto, quantidade));
      }
      else {
        // The origin is converted back to its integration code, so this error carries the same
        // keys the client sent.
        erros.add(new RespostaSimplificadaVO(saida.getCodEntidade(), saida.getIdRequisicaoCompra(), saida.getIdEmpenho(), saida.getIdMovimento(), saida.getCodigo(),saida.getOrigem().getCodigoIntegracao(), "Quantidade disponível menor que quantidade de saída no produto."));
      }
    }
    return erros;
  }
}
