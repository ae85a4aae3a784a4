/*
 * Generates stock alert messages for one client and fans each one out to every configured
 * receiver. gravarMensagemSistemaEstoque loads the client's receiving records once, then runs four
 * checks in fixed order: at or below minimum, below the safety percentage, below average, and
 * above maximum. Each check asks ConfiguracaoMensagemEstoqueDAO for the matching stock rows and
 * builds one message text per row. It then saves the message plus one recipient row per receiver
 * in a transaction of its own. All four checks share one connection, one MensagemDAO and one
 * formatter.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.estoque;

import br.com.seltebex.almoxarifado.model.mensagem.MensagemDAO;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemRecebeModel;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemSistemaModel;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.almoxarifado.model.mensagem.estoque.ConfiguracaoMensagemEstoqueDAO;
import br.com.seltebex.almoxarifado.model.mensagem.estoque.EstoqueMensagemModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

public class MensagemEstoqueGravador {

  public void gravarMensagemSistemaEstoque( UUID idCliente ) {
    // The pattern #0.0000 prints at least one integer digit and exactly four decimals, so 3.5
    // becomes 3.5000 and 12.34567 becomes 12.3457.
    DecimalFormat formatador = new DecimalFormat( "#0.0000" );

    // The connection is opened for the fixed USUARIO_CRIADOR account instead of a session token,
    // and try-with-resources closes it after all four checks.
    try ( Conexao conexao = new Conexao( UsuariosHardcode.USUARIO_CRIADOR ) ) {
      // Receivers are read once and reused for every message. With no receivers, messages are
      // still saved but get no recipient rows.
      List<RecebeMensagemModel> quemRecebe = new ConfiguracaoMensagemEstoqueDAO(
        conexao ).buscarRecebeMensagemPorIdClienteETipo( idCliente );

      MensagemDAO mensagemDao = new MensagemDAO( conexao );
      // This call order is the order in which each kind of message is saved. A product returned by
      // more than one query gets one message for each.
      mensagensQuantidadeMinima( idCliente, quemRecebe, conexao, mensagemDao, formatador );
      mensagensChegandoMinimo( idCliente, quemRecebe, conexao, mensagemDao, formatador );
      mensagensMenorMedio( idCliente, quemRecebe, conexao, mensagemDao, formatador );
      mensagensQuantidadeMaxima( idCliente, quemRecebe, conexao, mensagemDao, formatador );
    }

  }

  /**
   * Below-safety-percentage check: one message per returned stock row, each saved together with
   * its recipients.
   */
  private void mensagensChegandoMinimo(
    UUID idCliente,
    List<RecebeMensagemModel> quemRecebe,
    Conexao conexao,
    MensagemDAO mensagemDao,
    DecimalFormat formatador ) {
    List<EstoqueMensagemModel> estoques = new ConfiguracaoMensagemEstoqueDAO(
      conexao )
      .listarProdutosComQuantidadeMenorQuePercentualSeguranca( idCliente );
    for ( EstoqueMensagemModel estoque : estoques ) {
      MensagemSistemaModel mensagem = montarMensagemEstoqueChegandoMinimo(
        estoque,
        idCliente,
        formatador );

      // One transaction per product. The message is saved first so that its returned, persisted
      // instance can be linked to each recipient row. If any save fails, that product's message
      // and recipients are rolled back together, the stack trace is printed, and the loop moves on
      // to the next product.
      conexao.beginTransaction();
      try {
        mensagem = mensagemDao.gravar( mensagem );
        for ( RecebeMensagemModel quem : quemRecebe ) {
          MensagemRecebeModel paraQuem = montarParaQuem( quem );
          paraQuem.setMensagemSistema( mensagem );
          paraQuem = mensagemDao.gravar( paraQuem );
        }
        conexao.commitTransaction();
      } catch ( Exception e ) {
        conexao.rollbackTransaction();
        e.printStackTrace();
      }

    }

  }

  /**
   * Builds the safety-level text. For example, code P01, name Bolt, quantity 3.5, limit 10 and
   * depot Central give "O produto P01 - Bolt esta com 3.5000 de estoque e a quantidade de
   * segurança no depósito Central é de 10.0000". The timestamp is taken as each message is built,
   * so messages from one run can differ slightly.
   */
  private MensagemSistemaModel montarMensagemEstoqueChegandoMinimo(
    EstoqueMensagemModel estoque,
    UUID idCliente,
    DecimalFormat formatador ) {
    MensagemSistemaModel mensagem = new MensagemSistemaModel();
    mensagem.setDeposito( estoque.getDeposito() );
    mensagem.setProduto( estoque.getProduto() );
    mensagem.setData( TrataData.getAgoraTimestamp() );
    mensagem.setIdCliente( idCliente );
    mensagem.setTipo( TipoMensagem.ESTOQUE );

    StringBuilder msg = new StringBuilder( "O produto " );
    msg.append(
      mensagem.getProduto().getCodigo() + " - " + mensagem.getProduto().getNome() );
    msg.append( " esta com " + formatador.format( estoque.getQuantidade() ) );
    msg.append(
      " de estoque e a quantidade de segurança no depósito " + mensagem.getDeposito().getNome() );
    msg.append( " é de " + formatador.format( estoque.getQuantidadeLimite() ) );

    mensagem.setMensagemSistema( msg.toString() );
    return mensagem;
  }

  /**
   * Below-average check, with the same per-product transaction and fan-out as the safety check.
   */
  public void mensagensMenorMedio(
    UUID idCliente,
    List<RecebeMensagemModel> quemRecebe,
    Conexao conexao,
    MensagemDAO mensagemDao,
    DecimalFormat formatador ) {
    List<EstoqueMensagemModel> estoques = new ConfiguracaoMensagemEstoqueDAO(
      conexao )
      .listarProdutosComQuantidadeMenorQueMedio( idCliente );
    for ( EstoqueMensagemModel estoque : estoques ) {
      MensagemSistemaModel mensagem = montarMensagemEstoqueMenorMedio( estoque,
        idCliente,
        formatador );

      conexao.beginTransaction();
      try {
        mensagem = mensagemDao.gravar( mensagem );
        for ( RecebeMensagemModel quem : quemRecebe ) {
          MensagemRecebeModel paraQuem = montarParaQuem( quem );
          paraQuem.setMensagemSistema( mensagem );
          paraQuem = mensagemDao.gravar( paraQuem );
        }
        conexao.commitTransaction();
      } catch ( Exception e ) {
        conexao.rollbackTransaction();
        e.printStackTrace();
      }

    }

  }

  /**
   * Same layout as the safety text, but the printed limit is labelled as the average quantity.
   */
  private MensagemSistemaModel montarMensagemEstoqueMenorMedio(
    EstoqueMensagemModel estoque,
    UUID idCliente,
    DecimalFormat formatador ) {
    MensagemSistemaModel mensagem = new MensagemSistemaModel();
    mensagem.setDeposito( estoque.getDeposito() );
    mensagem.setProduto( estoque.getProduto() );
    mensagem.setData( TrataData.getAgoraTimestamp() );
    mensagem.setIdCliente( idCliente );
    mensagem.setTipo( TipoMensagem.ESTOQUE );

    StringBuilder msg = new StringBuilder( "O produto " );
    msg.append(
      mensagem.getProduto().getCodigo() + " - " + mensagem.getProduto().getNome() );
    msg.append( " esta com " + formatador.format( estoque.getQuantidade() ) );
    msg.append( " de estoque e a quantidade média no depósito " + mensagem.getDeposito().getNome() );
    msg.append( " é de " + formatador.format( estoque.getQuantidadeLimite() ) );

    mensagem.setMensagemSistema( msg.toString() );
    return mensagem;
  }

  /**
   * Above-maximum check, with the same transaction and fan-out pattern.
   */
  public void mensagensQuantidadeMaxima(
    UUID idCliente,
    List<RecebeMensagemModel> quemRecebe,
    Conexao conexao,
    MensagemDAO mensagemDao,
    DecimalFormat formatador ) {
    List<EstoqueMensagemModel> estoques = new ConfiguracaoMensagemEstoqueDAO(
      conexao )
      .listarProdutosComQuantidadeMaiorQueMaxima( idCliente );
    for ( EstoqueMensagemModel estoque : estoques ) {
      MensagemSistemaModel mensagem = montarMensagemEstoqueMaximoSistema( estoque,
        idCliente,
        formatador );

      conexao.beginTransaction();
      try {
        mensagem = mensagemDao.gravar( mensagem );
        for ( RecebeMensagemModel quem : quemRecebe ) {
          MensagemRecebeModel paraQuem = montarParaQuem( quem );
          paraQuem.setMensagemSistema( mensagem );
          paraQuem = mensagemDao.gravar( paraQuem );
        }
        conexao.commitTransaction();
      } catch ( Exception e ) {
        conexao.rollbackTransaction();
        e.printStackTrace();
      }

    }

  }

  /**
   * Same layout, with the printed limit labelled as the maximum quantity.
   */
  private MensagemSistemaModel montarMensagemEstoqueMaximoSistema(
    EstoqueMensagemModel estoque,
    UUID idCliente,
    DecimalFormat formatador ) {
    MensagemSistemaModel mensagem = new MensagemSistemaModel();
    mensagem.setDeposito( estoque.getDeposito() );
    mensagem.setProduto( estoque.getProduto() );
    mensagem.setData( TrataData.getAgoraTimestamp() );
    mensagem.setIdCliente( idCliente );
    mensagem.setTipo( TipoMensagem.ESTOQUE );

    StringBuilder msg = new StringBuilder( "O produto " );
    msg.append(
      mensagem.getProduto().getCodigo() + " - " + mensagem.getProduto().getNome() );
    msg.append( " esta com " + formatador.format( estoque.getQuantidade() ) );
    msg.append( " de estoque e a quantidade máxima no depósito " + mensagem.getDeposito().getNome() );
    msg.append( " é de " + formatador.format( estoque.getQuantidadeLimite() ) );

    mensagem.setMensagemSistema( msg.toString() );
    return mensagem;
  }

  /**
   * At-or-below-minimum check. It runs first in gravarMensagemSistemaEstoque, so its messages are
   * saved before the other three kinds.
   */
  public void mensagensQuantidadeMinima(
    UUID idCliente,
    List<RecebeMensagemModel> quemRecebe,
    Conexao conexao,
    MensagemDAO mensagemDao,
    DecimalFormat formatador ) {
    List<EstoqueMensagemModel> estoques = new ConfiguracaoMensagemEstoqueDAO(
      conexao )
      .listarProdutosComQuantidadeMinimaOuMenor( idCliente );
    for ( EstoqueMensagemModel estoque : estoques ) {
      MensagemSistemaModel mensagem = montarMensagemEstoqueMinimoSistema( estoque,
        idCliente,
        formatador );

      conexao.beginTransaction();
      try {
        mensagem = mensagemDao.gravar( mensagem );
        for ( RecebeMensagemModel quem : quemRecebe ) {
          MensagemRecebeModel paraQuem = montarParaQuem( quem );
          paraQuem.setMensagemSistema( mensagem );
          paraQuem = mensagemDao.gravar( paraQuem );
        }
        conexao.commitTransaction();
      } catch ( Exception e ) {
        conexao.rollbackTransaction();
        e.printStackTrace();
      }

    }

  }

  /**
   * Same layout, with the printed limit labelled as the minimum quantity.
   */
  private MensagemSistemaModel montarMensagemEstoqueMinimoSistema(
    EstoqueMensagemModel estoque,
    UUID idCliente,
    DecimalFormat formatador ) {
    MensagemSistemaModel mensagem = new MensagemSistemaModel();
    mensagem.setDeposito( estoque.getDeposito() );
    mensagem.setProduto( estoque.getProduto() );
    mensagem.setData( TrataData.getAgoraTimestamp() );
    mensagem.setIdCliente( idCliente );
    mensagem.setTipo( TipoMensagem.ESTOQUE );

    StringBuilder msg = new StringBuilder( "O produto " );
    msg.append(
      mensagem.getProduto().getCodigo() + " - " + mensagem.getProduto().getNome() );
    msg.append( " esta com " + formatador.format( estoque.getQuantidade() ) );
    msg.append( " de estoque e a quantidade mínima no depósito " + mensagem.getDeposito().getNome() );
    msg.append( " é de " + formatador.format( estoque.getQuantidadeLimite() ) );

    mensagem.setMensagemSistema( msg.toString() );
    return mensagem;
  }

  /**
   * Copies the client, role and user ids from a receiving record into a new recipient row. Records
   * created by ConfiguracaoMensagemEstoqueControlador carry only a user or only a role, and the
   * absent one is copied as it is. The caller sets the link to the message.
   */
  private MensagemRecebeModel montarParaQuem( RecebeMensagemModel quemRecebe ) {
    MensagemRecebeModel paraQuem = new MensagemRecebeModel();
    paraQuem.setIdCliente( quemRecebe.getIdCliente() );
    paraQuem.setIdPapel( quemRecebe.getIdPapel() );
    paraQuem.setIdUsuario( quemRecebe.getIdUsuario() );
    return paraQuem;
  }
}
