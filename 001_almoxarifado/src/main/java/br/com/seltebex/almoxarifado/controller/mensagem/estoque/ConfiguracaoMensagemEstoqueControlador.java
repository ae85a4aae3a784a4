/*
 * Manages which users and roles of the session's client are set to receive stock messages. The two
 * listing methods pair each submitted option with its stored receiving record, and the two
 * registration methods create that record when it is absent. One further method deletes a record
 * by id. Every method takes the client id from the session token for the ALMOXARIFADO system and
 * opens its own Conexao in try-with-resources, which closes the connection on return or exception.
 * Writes run in an explicit transaction and report their outcome through the returned EsMensagens
 * rather than by throwing.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.estoque;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.almoxarifado.model.mensagem.estoque.ConfiguracaoMensagemEstoqueDAO;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConfiguracaoMensagemEstoqueControlador {

  /**
   * Session token shared by every method; it supplies the client id that scopes each lookup,
   * insert and delete check, and it is handed to each Conexao.
   */
  private AlmoxarifadoSessaoJwt sessaoJwt;

  public ConfiguracaoMensagemEstoqueControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
    this.sessaoJwt = sessaoJwt;
  }

  /**
   * Builds one row per submitted user option, in the form's order. A row is selected when the user
   * already has a receiving record for this client and unselected otherwise. Each option costs one
   * lookup on a single shared connection.
   */
  public List<MensagemEstoqueUsuarioVO> acessoDoUsuarioAMensagemDeEstoque(
    OpcaoPermissaoFormularioVO formulario ) {

    // A null form is treated as empty, which yields an empty list.
    if ( formulario == null ) {
      formulario = new OpcaoPermissaoFormularioVO();
    }

    UUID idCliente = sessaoJwt.getIdCliente( SistemaIds.ALMOXARIFADO );
    List<MensagemEstoqueUsuarioVO> mensagensUsuarios = new ArrayList<>();

    // No connection is opened when there are no options to check.
    if ( formulario.getRegistros() != null && formulario.getRegistros().size() > 0 ) {
      try ( Conexao conexao = new Conexao( sessaoJwt ) ) {
        ConfiguracaoMensagemEstoqueDAO configuracaoDao = new ConfiguracaoMensagemEstoqueDAO(
          conexao );
        for ( OpcaoPermissaoVO item : formulario.getRegistros() ) {
          UUID idUsuario = item.getValor();
          RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdUsuario(
            idCliente,
            idUsuario );
          if ( recebe == null ) {
            mensagensUsuarios.add( new MensagemEstoqueUsuarioVO( item ) );
          } else {
            // The display name always comes from the option text, not from the stored record.
            mensagensUsuarios.add( new MensagemEstoqueUsuarioVO( recebe, item.getTexto() ) );
          }
        }
      }
    }

    return mensagensUsuarios;
  }

  /**
   * Registers a user as a stock-message receiver for the session's client, rejecting a null id
   * before any database work. When a record already exists, nothing is written and the returned
   * EsMensagens carries no message, so repeated calls never insert a duplicate.
   */
  public EsMensagens cadastrarRecebMensagemUsuario( UUID idUsuario ) {
    EsMensagens esMensagens = new EsMensagens();
    if ( idUsuario == null ) {
      esMensagens.adicionarNovoErro( "Usuário é obrigatório." );
      return esMensagens;
    }

    UUID idCliente = sessaoJwt.getIdCliente( SistemaIds.ALMOXARIFADO );
    try ( Conexao conexao = new Conexao( sessaoJwt ) ) {
      ConfiguracaoMensagemEstoqueDAO configuracaoDao = new ConfiguracaoMensagemEstoqueDAO(
        conexao );

      RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdUsuario(
        idCliente,
        idUsuario );
      if ( recebe == null ) {
        recebe = new RecebeMensagemModel();
        recebe.setIdCliente( idCliente );
        recebe.setIdUsuario( idUsuario );
        // A new record gets type ESTOQUE and the user id, but no role id.
        recebe.setTipo( TipoMensagem.ESTOQUE );

        // The insert has a transaction of its own; on failure it is rolled back and the exception
        // is added to the messages instead of propagating.
        conexao.beginTransaction();
        try {
          recebe = configuracaoDao.gravarRecebeMensagemModel( recebe );
          conexao.commitTransaction();
          esMensagens.adicionarNovoSucessoInsercao();
        } catch ( Exception e ) {
          conexao.rollbackTransaction();
          esMensagens.adicionarNovoErro( e );
        }
      }
    }

    return esMensagens;
  }

  /**
   * Deletes a receiving record by its id, but only when the record belongs to the session's
   * client. An unknown id and another client's record produce the same not-found error.
   */
  public EsMensagens excluirRecebeMensagem( UUID idRecebeMensagem ) {
    EsMensagens esMensagens = new EsMensagens();

    UUID idCliente = sessaoJwt.getIdCliente( SistemaIds.ALMOXARIFADO );
    try ( Conexao conexao = new Conexao( sessaoJwt ) ) {
      ConfiguracaoMensagemEstoqueDAO configuracaoDao = new ConfiguracaoMensagemEstoqueDAO(
        conexao );

      RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdRecebeMensagem(
        idRecebeMensagem );

      if ( recebe == null || !recebe.getIdCliente().equals( idCliente ) ) {
        esMensagens.adicionarNovoErro( "Não foi possível localizar o registro." );
        return esMensagens;
      }

      conexao.beginTransaction();
      try {
        configuracaoDao.excluirRecebeMensagemModel( recebe );
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoExclusao();
      } catch ( Exception e ) {
        conexao.rollbackTransaction();
        esMensagens.adicionarNovoErro( e );
      }
    }

    return esMensagens;
  }

  /**
   * Role counterpart of the user listing, keyed by role id. It has the same null-form and
   * empty-form handling and makes the same one lookup per option.
   */
  public List<MensagemEstoquePapelVO> acessoDePapelAMensagemDeEstoque(
    OpcaoPermissaoFormularioVO formulario ) {

    if ( formulario == null ) {
      formulario = new OpcaoPermissaoFormularioVO();
    }

    UUID idCliente = sessaoJwt.getIdCliente( SistemaIds.ALMOXARIFADO );
    List<MensagemEstoquePapelVO> mensagensPapeis = new ArrayList<>();

    if ( formulario.getRegistros() != null && formulario.getRegistros().size() > 0 ) {
      try ( Conexao conexao = new Conexao( sessaoJwt ) ) {
        ConfiguracaoMensagemEstoqueDAO configuracaoDao = new ConfiguracaoMensagemEstoqueDAO(
          conexao );
        for ( OpcaoPermissaoVO item : formulario.getRegistros() ) {
          UUID idPapel = item.getValor();
          RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdPapel(
            idCliente,
            idPapel );
          if ( recebe == null ) {
            mensagensPapeis.add( new MensagemEstoquePapelVO( item ) );
          } else {
            mensagensPapeis.add( new MensagemEstoquePapelVO( recebe, item.getTexto() ) );
          }
        }
      }
    }

    return mensagensPapeis;
  }

  /**
   * Role counterpart of user registration. It rejects a null role and inserts an ESTOQUE record
   * carrying the role id only when none exists for this client and role.
   */
  public EsMensagens cadastrarRecebMensagemPapel( UUID idPapel ) {
    EsMensagens esMensagens = new EsMensagens();
    if ( idPapel == null ) {
      esMensagens.adicionarNovoErro( "Papel é obrigatório." );
      return esMensagens;
    }

    UUID idCliente = sessaoJwt.getIdCliente( SistemaIds.ALMOXARIFADO );
    try ( Conexao conexao = new Conexao( sessaoJwt ) ) {
      ConfiguracaoMensagemEstoqueDAO configuracaoDao = new ConfiguracaoMensagemEstoqueDAO(
        conexao );

      RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdPapel(
        idCliente,
        idPapel );
      if ( recebe == null ) {
        recebe = new RecebeMensagemModel();
        recebe.setIdCliente( idCliente );
        recebe.setIdPapel( idPapel );
        recebe.setTipo( TipoMensagem.ESTOQUE );

        conexao.beginTransaction();
        try {
          recebe = configuracaoDao.gravarRecebeMensagemModel( recebe );
          conexao.commitTransaction();
          esMensagens.adicionarNovoSucessoInsercao();
        } catch ( Exception e ) {
          conexao.rollbackTransaction();
          esMensagens.adicionarNovoErro( e );
        }
      }
    }

    return esMensagens;
  }
}
