/*
 * Maintains warehouse deposits for the client of the current session. It covers creating, editing,
 * activating and deleting deposits, and granting access to single users or to roles. It also keeps
 * per-product stock limits for each deposit and manages a one-level principal/child hierarchy in
 * which children receive stock rows from their principal. Nearly every public method resolves the
 * client id of the relevant shared table through ComumControlador and opens its own Conexao in
 * try-with-resources. It rejects records of another client with a not-found message, writes
 * between beginTransaction and commitTransaction, and rolls back on any exception. Outcomes are
 * reported through EsMensagens instead of thrown exceptions, so callers must inspect the returned
 * messages.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeDAO;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoPapelModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoUsuarioModel;
import br.com.seltebex.almoxarifado.model.deposito.EstoqueDepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.ValidadorDeDocumento;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.mail.ValidadorDeEmail;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class DepositoControlador {
  
  /**
   * Suffixes of foreign-key names that tratarErroAoExcluir looks for. Each one tells which kind of
   * record still references the deposit, so the delete can be refused with a specific message
   * instead of a generic one.
   */
  private static final String FK_MOVIMENTOSAIDA = "fk_movimentosaida_deposito";
  private static final String FK_MOVIMENTOENTRADA = "fk_movimentoentrada_deposito";
  private static final String FK_DEPOSITOENDERECO = "fk_depositoendereco_deposito";
  private static final String FK_DEPOSITOESTRUTURA = "fk_depositoestrutura_deposito";
  /**
   * Suffixes of unique keys that tratarErro looks for. A violation of ak_deposito_01 is reported
   * as a duplicate name and one of ak_deposito_03 as a duplicate sigla; any other constraint falls
   * back to the generic save message.
   */
  private static final String CONSTRAINT_UNIQUE = "ak_deposito_01";
  private static final String CONSTRAINT_UNIQUE_03 = "ak_deposito_03";
  /**
   * The only state the controller holds. Every Conexao, ComumControlador lookup and
   * PermissaoControlador check made by one instance runs for this same user and client.
   */
  private AlmoxarifadoSessaoJwt sessaoJwt;
  
  public DepositoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
    this.sessaoJwt = sessaoJwt;
  }
  
  /**
   * Fills the main list screen. A null form is replaced by a new one, so the DAO receives that
   * form's default page, page size, order, search text and active filter. The client id for the
   * DEPOSITO table restricts rows to the session's client.
   */
  public DepositoFormularioListagem carregarTelaListagem(
      DepositoFormularioListagem formulario) {
    
    if (formulario == null) {
      formulario = new DepositoFormularioListagem();
    }
    
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    
    Pagina<DepositoModel> paginaDepositos;
    // The connection closes at the end of this block, before the mapping below, so the conversion
    // works only on models that are already loaded.
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      paginaDepositos = new DepositoDAO(conexao)
          .listarDepositoPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteDeposito,
              formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
              formulario.getOrdenacao(), formulario.getBusca(), formulario.getDepositoAtivo());
    }
    
    formulario
        .setPaginaDepositos(converterPaginaDepositoModelParaDepositoListagemVo(paginaDepositos));
    return formulario;
  }
  
  /**
   * Builds a page of VOs but copies the total from the source page rather than counting the mapped
   * list. Paging controls therefore reflect the whole result; for example, 10 rows shown out of 57
   * keeps 57 as the total.
   */
  private Pagina<DepositoListagemVO> converterPaginaDepositoModelParaDepositoListagemVo(
      Pagina<DepositoModel> paginaDepositos) {
    
    List<DepositoListagemVO> depositosVo = paginaDepositos.getRegistros().stream()
        .map(deposito -> new DepositoListagemVO(deposito)).collect(Collectors.toList());
    
    return new Pagina<DepositoListagemVO>(depositosVo, paginaDepositos.getQuantidadeTotal());
  }
  
  /**
   * Loads one deposit for the edit screen. A deposit that is missing and one that belongs to
   * another client produce the same "not found" error, so the caller cannot tell the two cases
   * apart. In both cases the returned form has no deposit VO.
   */
  public DepositoFormulario buscar(UUID idDeposito) {
    
    DepositoFormulario formulario = new DepositoFormulario();
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    
    EsMensagens esMensagens = new EsMensagens();
    DepositoModel deposito;
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
    }
    
    if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
      esMensagens.adicionarNovoErro("Depósito não encontrado.");
      formulario.setEsMensagens(esMensagens);
      return formulario;
    }
    
    DepositoVO depositoVO = new DepositoVO(deposito);
    
    // Creator and updater ids are turned into display names through ContaControlador after the
    // connection is closed. These names are shown only and are never written back.
    depositoVO.setUsuarioCriador(
        new ContaControlador().nomeUsuario(deposito.getIdUsuarioCriador()));
    depositoVO.setUsuarioAtualizador(
        new ContaControlador().nomeUsuario(deposito.getIdUsuarioAtualizador()));
    
    formulario.setDeposito(depositoVO);
    
    return formulario;
  }
  
  /**
   * Checks a deposit VO against the current client. Every failing rule adds its own message, and
   * nothing stops at the first error, so the user sees all problems at once. The address, contact
   * and responsible-person fields are checked only when virtual is N. A null virtual reports
   * "required" and skips that whole block. Callers pass DAOs that are bound to their open
   * connection, so the lookups run on the same connection as the write that follows.
   */
  public EsMensagens validarDeposito(DepositoVO deposito, CidadeIbgeDAO cidadeDao,
      DepositoDAO depositoDao) {
    
    EsMensagens esMensagens = new EsMensagens();
    
    if (deposito.getNome() == null || deposito.getNome().isBlank()) {
      esMensagens.adicionarNovoErro("Nome é obrigatório.");
    } else if (deposito.getNome().length() > 250) {
      esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (250).");
    }
    
    if (deposito.getVirtual() == null) {
      esMensagens.adicionarNovoErro("Virtual é obrigatório.");
    }
    
    // Calling equals on the constant handles a null virtual without an exception; in that case the
    // block is skipped rather than failing.
    if (SimNao.N.equals(deposito.getVirtual())) {
      
      if (deposito.getRua() == null || deposito.getRua().isBlank()) {
        esMensagens.adicionarNovoErro("Rua é obrigatório.");
      } else if (deposito.getRua().length() > 100) {
        esMensagens.adicionarNovoErro("Rua excede o tamanho máximo (100).");
      }
      
      if (deposito.getNumero() == null || deposito.getNumero().isBlank()) {
        esMensagens.adicionarNovoErro("número é obrigatório.");
      } else if (deposito.getNumero().length() > 10) {
        esMensagens.adicionarNovoErro("Número excede o tamanho máximo (10).");
      }
      
      if (deposito.getComplemento() != null && deposito.getComplemento().length() > 50) {
        esMensagens.adicionarNovoErro("Complemento excede o tamanho máximo (50).");
      }
      
      if (deposito.getBairro() == null || deposito.getBairro().isBlank()) {
        esMensagens.adicionarNovoErro("Bairro é obrigatório.");
      } else if (deposito.getBairro().length() > 50) {
        esMensagens.adicionarNovoErro("Bairro excede o tamanho máximo (50).");
      }
      
      if (deposito.getEstado() == null) {
        esMensagens.adicionarNovoErro("Estado é obrigatório.");
      }
      
      // The city is looked up by its IBGE code, and the city's UF must equal the selected state.
      // For example, a city with UF SP and an estado of RJ is rejected. When estado is null, this
      // comparison also fails, so both "required" and "does not belong" are reported.
      if (deposito.getCidade() == null) {
        esMensagens.adicionarNovoErro("Cidade é obrigatório.");
      } else {
        CidadeIbgeModel cidade = cidadeDao
            .buscarCidadesPorCodigoIbge(Integer.valueOf(deposito.getCidade()));
        if (cidade == null) {
          esMensagens.adicionarNovoErro("Cidade não encontrada.");
        } else if (!cidade.getUf().equals(deposito.getEstado())) {
          esMensagens.adicionarNovoErro("Cidade não pertence ao estada selecionado.");
        }
      }
      
      if (deposito.getCep() == null || deposito.getCep().isBlank()) {
        esMensagens.adicionarNovoErro("CEP é obrigatório.");
      } else if (deposito.getCep().length() > 8) {
        esMensagens.adicionarNovoErro("CEP excede o tamanho máximo (8).");
      }
      
      if (deposito.getTelefone() != null && deposito.getTelefone().length() > 11) {
        esMensagens.adicionarNovoErro("Telefone excede o tamanho máximo (11).");
      }
      
      if (deposito.getCelular() != null && deposito.getCelular().length() > 11) {
        esMensagens.adicionarNovoErro("Celular excede o tamanho máximo (11).");
      }
      
      // The length check comes first, and the format check runs only when the value is neither too
      // long nor blank. A 60-character e-mail therefore gets one message rather than two, and an
      // empty string is accepted as "not given".
      if (deposito.getEmail() != null && deposito.getEmail().length() > 50) {
        esMensagens.adicionarNovoErro("e-mail excede o tamanho máximo (50).");
      } else if (deposito.getEmail() != null && !deposito.getEmail().isBlank()
          && !ValidadorDeEmail.ehValido(deposito.getEmail())) {
        esMensagens.adicionarNovoErro("e-mail informado não é valido.");
      }
      
      // Follows the same pattern as the e-mail field: a CPF longer than 11 characters gets only
      // the length message, and the digit validation runs only on a non-blank value of acceptable
      // length.
      if (deposito.getCpfResponsavel() != null && deposito.getCpfResponsavel().length() > 11) {
        esMensagens.adicionarNovoErro("CPF do responsável excede o tamanho máximo (11).");
      } else if (deposito.getCpfResponsavel() != null && !deposito.getCpfResponsavel().isBlank()
          && !ValidadorDeDocumento.ehCpfValido(deposito.getCpfResponsavel())) {
        esMensagens.adicionarNovoErro("CPF do responsável informado não é valido.");
      }
      
      if (deposito.getNomeResponsavel() != null && deposito.getNomeResponsavel().length() > 250) {
        esMensagens.adicionarNovoErro("Nome do responsável excede o tamanho máximo (250).");
      }
      
      if (deposito.getCargoResponsavel() != null && deposito.getCargoResponsavel().length() > 50) {
        esMensagens.adicionarNovoErro("Cargo do responsável excede o tamanho máximo (50).");
      }
    }
    
    if (deposito.getAtivo() == null) {
      esMensagens.adicionarNovoErro("Ativo é obrigatório.");
    }
    
    if (deposito.getSigla() == null || deposito.getSigla().isBlank()) {
      esMensagens.adicionarNovoErro("Sigla é obrigatório.");
    } else if (deposito.getSigla().length() > 10) {
      esMensagens.adicionarNovoErro("Sigla excede o tamanho máximo (10).");
    }
    
    // Rules for the parent deposit. It must exist, belong to the client, not be the deposit
    // itself, and not have a parent of its own. The branch below also refuses a deposit that
    // already has children. Together these keep the hierarchy at one level: a deposit is either a
    // principal or a child, never both.
    if (deposito.getIdDepositoPai() != null) {
      UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
          TabelasCompartilhadas.DEPOSITO);
      DepositoModel depositoPai = depositoDao
          .buscarDepositoPorIdDeposito(deposito.getIdDepositoPai());
      if (depositoPai == null || !depositoPai.getIdCliente().equals(idClienteDeposito)
          || depositoPai.getIdDeposito().equals(deposito.getId())
          || depositoPai.getDepositoPai() != null) {
        esMensagens.adicionarNovoErro("Depósito principal não encontrado.");
      } else {
        // This asks whether the deposit being validated already has children. If it does, it is a
        // principal and cannot also take a parent.
        boolean jaHePai = depositoDao.depositoJaHePai(deposito.getId());
        if (jaHePai) {
          esMensagens
              .adicionarNovoErro("Depósito atual já é principal, não pode ter depósito principal.");
        }
      }
    }
    return esMensagens;
  }
  
  /**
   * Creates a deposit. The client id comes from the session, not from the form, so a submitted
   * form cannot place a record under another client. Validation runs on the form's VO before any
   * transaction starts. The model was filled from the form beforehand, but it is not written
   * unless validation passes.
   */
  public DepositoFormulario cadastrar(DepositoFormulario formulario) {
    
    if (formulario == null) {
      formulario = new DepositoFormulario();
    }
    
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    DepositoModel deposito = new DepositoModel();
    deposito = formulario.popularDepositoModelAtravesDoFormulario(deposito);
    deposito.setIdCliente(idClienteDeposito);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      
      esMensagens.adicionar(validarDeposito(formulario.getDeposito(), new CidadeIbgeDAO(conexao), depositoDao));
      if (esMensagens.contemErro()) {
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }
      
      conexao.beginTransaction();
      try {
        
        // The code is the client's current highest code plus one, read inside the same transaction
        // as the insert. For example, if the last code is 41, the new deposit gets 42.
        Number codigo = depositoDao.buscarUltimoCodigoPorIdCliente(idClienteDeposito);
        deposito.setCodigo(codigo.intValue() + 1);
        
        deposito = depositoDao.gravar(deposito);
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoInsercao();
        
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    
    // The VO is replaced by the saved model only on success. On failure the form keeps what the
    // user typed, so it can be shown again with the errors.
    if (!esMensagens.contemErro()) {
      formulario.setDeposito(new DepositoVO(deposito));
    }
    
    formulario.setEsMensagens(esMensagens);
    return formulario;
  }
  
  /**
   * Updates a deposit. Validation of the submitted VO runs before the stored row is loaded.
   * Besides a missing row or one from another client, a stored codigo of -1 is also answered with
   * "not found", so such a deposit cannot be edited here.
   */
  public DepositoFormulario atualizar(UUID idDeposito, DepositoFormulario formulario) {
    
    if (formulario == null) {
      formulario = new DepositoFormulario();
    }
    
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    
    EsMensagens esMensagens = new EsMensagens();
    DepositoModel deposito;
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      
      esMensagens.adicionar(validarDeposito(formulario.getDeposito(), new CidadeIbgeDAO(conexao), depositoDao));
      if (esMensagens.contemErro()) {
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }
      
      deposito = depositoDao.buscarDepositoPorIdDeposito(idDeposito);
      
      // The previous parent is captured before popularDepositoModelAtravesDoFormulario overwrites
      // it with the form's value. Without it, the check further down could not tell that the
      // parent was removed.
      DepositoModel depositoPai = deposito != null ? deposito.getDepositoPai() : null;
      if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)
          || deposito.getCodigo().equals(-1)) {
        esMensagens.adicionarNovoErro("Depósito não encontrado.");
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }
      
      deposito = formulario.popularDepositoModelAtravesDoFormulario(deposito);
      
      conexao.beginTransaction();
      
      try {
        
        // When the deposit is marked as not principal, its children are detached and their
        // inherited stock rows are deleted first. This happens in this same transaction, so a
        // later failure undoes these changes too.
        if (deposito.getPrincipal().equals(SimNao.N)) {
          // desvincula os depositos filhos e exclui seus estoques
          excluirDepositosFilhosEhEstoquesDepositos(deposito.getIdDeposito(), conexao);
        }
        
        // If the form cleared the parent while one was stored, the stock rows this deposit
        // received from that former principal are deleted. For example, child A of principal P
        // saved without a parent loses the rows that are keyed by P and A.
        if (deposito.getDepositoPai() == null && depositoPai != null) {
          // excluir estoques herdados do deposito principal anterior
          List<EstoqueDepositoModel> estoquesDepositoFilho = depositoDao
              .buscarEstoqueDepositoPorIdDepositoPrincipalIdDepositoFilho(
                  depositoPai.getIdDeposito(), deposito.getIdDeposito());
          
          estoquesDepositoFilho.forEach((e) -> {
            depositoDao.excluirEstoqueDeposito(e);
          });
        }
        
        // The save comes after the cleanup and inside the same transaction. A constraint error
        // here rolls back the deletions above as well.
        deposito = depositoDao.gravar(deposito);
        
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoAtualizacao();
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    
    if (!esMensagens.contemErro()) {
      formulario.setDeposito(new DepositoVO(deposito));
    }
    
    formulario.setEsMensagens(esMensagens);
    
    return formulario;
  }
  
  /**
   * Turns a save exception into a message. The exception's cause is cast to Hibernate's
   * ConstraintViolationException. If the cause is some other type, the cast throws and the outer
   * catch gives the generic message. The constraint name is lowercased and matched by suffix, so a
   * schema-qualified or upper-case name still matches. This helper is also used by the
   * access-grant and stock methods, so their failures are worded as deposit-save errors.
   */
  private EsMensagens tratarErro(Exception e) {
    
    EsMensagens esMensagens = new EsMensagens();
    
    try {
      ConstraintViolationException constraintViolationException = (ConstraintViolationException) e
          .getCause();
      if (constraintViolationException != null) {
        String constraintName = constraintViolationException.getConstraintName();
        if (constraintName != null && !constraintName.isBlank()) {
          if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
            esMensagens.adicionarNovoErro("Já existe um depósito com o mesmo nome.");
          } else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE_03)) {
            esMensagens.adicionarNovoErro("Já existe um depósito com a mesma sigla.");
          } else {
            esMensagens.adicionarNovoErro("Erro ao gravar o depósito. " + e.getMessage());
          }
        } else {
          esMensagens.adicionarNovoErro("Erro ao gravar o depósito. " + e.getMessage());
        }
      } else {
        esMensagens.adicionarNovoErro("Erro ao gravar o depósito. " + e.getMessage());
      }
    } catch (Exception ex) {
      esMensagens.adicionarNovoErro("Erro ao gravar o depósito. " + e.getMessage());
    }
    
    return esMensagens;
  }
  
  /**
   * Deletes a deposit after the same ownership check and codigo -1 check as atualizar. References
   * from other tables are not checked beforehand; the database rejects the delete and
   * tratarErroAoExcluir explains which table blocked it.
   */
  public EsMensagens excluir(UUID idDeposito) {
    
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      DepositoModel deposito = depositoDao.buscarDepositoPorIdDeposito(idDeposito);
      
      if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)
          || deposito.getCodigo().equals(-1)) {
        esMensagens.adicionarNovoErro("Depósito não encontrado.");
        return esMensagens;
      }
      
      conexao.beginTransaction();
      
      try {
        
        depositoDao.excluir(deposito);
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoExclusao();
        
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErroAoExcluir(e));
      }
    }
    
    return esMensagens;
  }
  
  /**
   * Does the same as tratarErro, but maps the four foreign-key suffixes to "in use" messages.
   * Unknown constraints, a blank name, a missing cause or a cause of another type all produce the
   * generic delete message with the exception text.
   */
  private EsMensagens tratarErroAoExcluir(Exception e) {
    
    EsMensagens esMensagens = new EsMensagens();
    
    try {
      ConstraintViolationException constraintViolationException = (ConstraintViolationException) e
          .getCause();
      if (constraintViolationException != null) {
        String constraintName = constraintViolationException.getConstraintName();
        if (constraintName != null && !constraintName.isBlank()) {
          if (constraintName.toLowerCase().endsWith(FK_DEPOSITOESTRUTURA)) {
            esMensagens.adicionarNovoErro(
                "Depósito está sendo utilizado no cadastro de estrutura de depósito. Exclusão não permitida.");
          } else if (constraintName.toLowerCase().endsWith(FK_DEPOSITOENDERECO)) {
            esMensagens.adicionarNovoErro(
                "Depósito está sendo utilizado no cadastro de endereço de depósito. Exclusão não permitida.");
          } else if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOENTRADA)) {
            esMensagens.adicionarNovoErro(
                "Depósito está sendo utilizado no movimento de entrada. Exclusão não permitida.");
          } else if (constraintName.toLowerCase().endsWith(FK_MOVIMENTOSAIDA)) {
            esMensagens.adicionarNovoErro(
                "Depósito está sendo utilizado no movimento de saída. Exclusão não permitida.");
          } else {
            esMensagens.adicionarNovoErro("Erro ao excluir o depósito. " + e.getMessage());
          }
        } else {
          esMensagens.adicionarNovoErro("Erro ao excluir o depósito. " + e.getMessage());
        }
      } else {
        esMensagens.adicionarNovoErro("Erro ao excluir o depósito. " + e.getMessage());
      }
    } catch (Exception ex) {
      esMensagens.adicionarNovoErro("Erro ao excluir o depósito. " + e.getMessage());
    }
    return esMensagens;
  }
  
  /**
   * Options for a deposit select box. Administrators get idUsuario null and an empty role list.
   * Other users pass their own id and role ids, together with the client ids of the user-grant and
   * role-grant tables, so that the DAO can filter by access. The virtual filter and the idDeposito
   * argument are handed to the DAO unchanged.
   */
  public Pagina<OpcaoParaSelect> opcoesComboDepositosPaginado(UUID idDeposito,
      BuscaComboFormulario formulario, SimNao virtual, HttpServletRequest request) {
    
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_USUARIO);
    UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_PAPEL);
    boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
    UUID idUsuario = null;
    List<UUID> idsPapeis = new ArrayList<>();
    if (!admin) {
      idUsuario = sessaoJwt.getIdUsuario();
      idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
    }
    
    Pagina<DepositoModel> depositos;
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      depositos = new DepositoDAO(conexao).listarDepositosPorIdClienteESemIdDeposito(
          idClienteDeposito, idDeposito, idUsuario, idsPapeis, formulario.getNome(), virtual,
          idClienteDepositoUsuario, idClienteDepositoPapel, formulario.getNumeroPaginaAtual(),
          formulario.getRegistrosPorPagina());
    }
    
    // The third OpcaoParaSelect argument is true exactly when the deposit's ativo is N, so
    // inactive deposits carry that flag into the select.
    Pagina<OpcaoParaSelect> opcoes = new Pagina<>(
        depositos.getRegistros().stream().map(deposito -> new OpcaoParaSelect(
            deposito.getIdDeposito(), deposito.getNome(), deposito.getAtivo().equals(SimNao.N)))
            .collect(Collectors.toList()),
        depositos.getQuantidadeTotal());
    
    // Keeps the current value selectable. An auxiliary id is appended only when it is set, the
    // request is for page 1, the page came back full, and the id is not among the returned
    // options. For example, with a page size of 10, ten results and a selected deposit outside
    // them, the list grows to 11. If the page is not full, nothing is appended.
    if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
        && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
      opcoes.getRegistros().addAll(buscarListaDepositoDefault(formulario.idAuxiliarComoUUID()));
    }
    
    return opcoes;
  }
  
  /**
   * Options limited to deposits with withdrawal requests available, filtered by access in the same
   * way as the other combo methods. The DAO returns options directly, and no current-value option
   * is appended here.
   */
  public Pagina<OpcaoParaSelect> opcoesComboDepositosComSolicitacaoRetiradaPaginado(
      BuscaComboFormulario formulario, HttpServletRequest request) {
    
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_USUARIO);
    UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_PAPEL);
    boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
    UUID idUsuario = null;
    List<UUID> idsPapeis = new ArrayList<>();
    if (!admin) {
      idUsuario = sessaoJwt.getIdUsuario();
      idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
    }
    
    Pagina<OpcaoParaSelect> opcoes;
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      opcoes = new DepositoDAO(conexao).listarDepositosComSolicitacaoRetiradaDisponivel(
          idClienteDeposito, idUsuario, idsPapeis, formulario.getNome(), idClienteDepositoUsuario,
          idClienteDepositoPapel, formulario.getNumeroPaginaAtual(),
          formulario.getRegistrosPorPagina());
    }
    
    return opcoes;
  }
  
  /**
   * Does the same as carregarTelaListagem, but uses the DAO query with addresses and applies the
   * same administrator/user/role access filtering as the select-box methods.
   */
  public DepositoFormularioListagem carregarTelaListagemDepositoComEndereços(
      DepositoFormularioListagem formulario, HttpServletRequest request) {
    
    if (formulario == null) {
      formulario = new DepositoFormularioListagem();
    }
    
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_USUARIO);
    UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_PAPEL);
    boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
    UUID idUsuario = null;
    List<UUID> idsPapeis = new ArrayList<>();
    if (!admin) {
      idUsuario = sessaoJwt.getIdUsuario();
      idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
    }
    
    Pagina<DepositoModel> paginaDepositos;
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      paginaDepositos = new DepositoDAO(conexao)
          .listarDepositoComEnderecosPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteDeposito,
              idUsuario, idsPapeis, formulario.getNumeroPaginaAtual(),
              formulario.getRegistrosPorPagina(), formulario.getOrdenacao(), formulario.getBusca(),
              idClienteDepositoUsuario, idClienteDepositoPapel);
    }
    
    formulario
        .setPaginaDepositos(converterPaginaDepositoModelParaDepositoListagemVo(paginaDepositos));
    
    return formulario;
  }
  
  /**
   * Returns either a list with one option for the given deposit or an empty list when the deposit
   * is missing or belongs to another client. The option is built without the inactive flag.
   * Callers append the result with addAll, so the empty case simply adds nothing.
   */
  public List<OpcaoParaSelect> buscarListaDepositoDefault(UUID idDeposito) {
    
    DepositoModel deposito = new DepositoModel();
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      deposito = depositoDao.buscarDepositoPorIdDeposito(idDeposito);
    }
    
    List<OpcaoParaSelect> retorno = new ArrayList<>();
    if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
      retorno.add(new OpcaoParaSelect(deposito.getIdDeposito(), deposito.getNome()));
    }
    
    return retorno;
  }
  
  /**
   * For each user in the form, reports whether that user already has a grant on the deposit. A
   * found grant builds the VO from the stored record plus the option's display text. Otherwise the
   * VO is built from the option alone. A null deposit id or no registros returns an empty list
   * without opening a connection. Each item issues one lookup.
   */
  public List<DepositoUsuarioVO> acessoDoUsuarioAoDeposito(
      OpcaoPermissaoFormularioVO formulario, UUID idDeposito) {
    
    if (formulario == null) {
      formulario = new OpcaoPermissaoFormularioVO();
    }
    
    UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_USUARIO);
    
    List<DepositoUsuarioVO> depositoUsuarios = new ArrayList<>();
    
    if (idDeposito == null || formulario.getRegistros() == null 
    		|| formulario.getRegistros().size() <= 0) {
      return depositoUsuarios;
    }
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      
      for (OpcaoPermissaoVO item : formulario.getRegistros()) {
        UUID idUsuario = item.getValor();
        DepositoUsuarioModel depositoUsuario = depositoDao
            .buscarDepositoUsuarioPorIdUsuarioEIdDepositoEIdCliente(idUsuario, idDeposito,
                idClienteDepositoUsuario);
        
        if (depositoUsuario == null) {
          depositoUsuarios.add(new DepositoUsuarioVO(item));
        } else {
          depositoUsuarios.add(new DepositoUsuarioVO(depositoUsuario, item.getTexto()));
        }
      }
    }
    
    return depositoUsuarios;
  }
  
  /**
   * Mirrors acessoDoUsuarioAoDeposito for roles. Each role id in the form is looked up against the
   * DEPOSITO_PAPEL table of the current client, and the VO is built either from the stored grant
   * or from the option alone.
   */
  public List<DepositoPapelVO> acessoDePapelAoDeposito(OpcaoPermissaoFormularioVO formulario,
      UUID idDeposito) {
    
    if (formulario == null) {
      formulario = new OpcaoPermissaoFormularioVO();
    }
    
    UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_PAPEL);
    
    List<DepositoPapelVO> depositoPapeis = new ArrayList<>();
    
    if (idDeposito == null || formulario.getRegistros() == null 
    		|| formulario.getRegistros().size() <= 0) {
      return depositoPapeis;
    }
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      
      for (OpcaoPermissaoVO item : formulario.getRegistros()) {
        UUID idPapel = item.getValor();
        DepositoPapelModel depositoPapel = depositoDao
            .buscarDepositoPapelPorIdPapelEIdDepositoEIdCliente(idPapel, idDeposito,
                idClienteDepositoPapel);
        
        if (depositoPapel == null) {
          depositoPapeis.add(new DepositoPapelVO(item));
        } else {
          depositoPapeis.add(new DepositoPapelVO(depositoPapel, item.getTexto()));
        }
      }
    }
    
    return depositoPapeis;
  }
  
  /**
   * Grants a user access to a deposit. An existing grant is left as it is and no success message
   * is added, so repeating the call does not create duplicates. The deposit must belong to the
   * client of the DEPOSITO table. The new grant is stamped with the client id of the
   * DEPOSITO_USUARIO table, which is resolved separately and need not be the same value.
   */
  public EsMensagens cadastrarDepositoUsuario(UUID idDeposito, UUID idUsuario) {
    
    EsMensagens esMensagens = new EsMensagens();
    
    if (idDeposito == null) {
      esMensagens.adicionarNovoErro("Depósito é obrigatório.");
    }
    
    if (idUsuario == null) {
      esMensagens.adicionarNovoErro("Usuário é obrigatório.");
    }
    
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_USUARIO);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      DepositoUsuarioModel depositoUsuario = depositoDao
          .buscarDepositoUsuarioPorIdUsuarioEIdDepositoEIdCliente(idUsuario, idDeposito,
              idClienteDepositoUsuario);
      
      if (depositoUsuario == null) {
        
        DepositoModel deposito = depositoDao.buscarDepositoPorIdDeposito(idDeposito);
        
        if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
          
          depositoUsuario = new DepositoUsuarioModel();
          depositoUsuario.setIdCliente(idClienteDepositoUsuario);
          depositoUsuario.setIdUsuario(idUsuario);
          depositoUsuario.setDeposito(deposito);
          
          conexao.beginTransaction();
          try {
            depositoUsuario = depositoDao.gravarDepositoUsuario(depositoUsuario);
            conexao.commitTransaction();
            esMensagens.adicionarNovoSucessoInsercao();
            
          } catch (Exception e) {
            conexao.rollbackTransaction();
            esMensagens.adicionar(tratarErro(e));
          }
        }
      }
    }
    
    return esMensagens;
  }
  
  /**
   * Works like cadastrarDepositoUsuario but for roles. An existing role grant is left untouched.
   * Otherwise a new grant is stored under the DEPOSITO_PAPEL client id, pointing at a deposit of
   * the current client.
   */
  public EsMensagens cadastrarDepositoPapel(UUID idDeposito, UUID idPapel) {
    
    EsMensagens esMensagens = new EsMensagens();
    
    if (idDeposito == null) {
      esMensagens.adicionarNovoErro("Depósito é obrigatório.");
    }
    
    if (idPapel == null) {
      esMensagens.adicionarNovoErro("Papel é obrigatório.");
    }
    
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO);
    UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_PAPEL);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      DepositoPapelModel depositoPapel = depositoDao
          .buscarDepositoPapelPorIdPapelEIdDepositoEIdCliente(idPapel, idDeposito,
              idClienteDepositoPapel);
      
      if (depositoPapel == null) {
        
        DepositoModel deposito = depositoDao.buscarDepositoPorIdDeposito(idDeposito);
        
        if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
          
          depositoPapel = new DepositoPapelModel();
          depositoPapel.setIdCliente(idClienteDepositoPapel);
          depositoPapel.setIdPapel(idPapel);
          depositoPapel.setDeposito(deposito);
          
          conexao.beginTransaction();
          try {
            depositoPapel = depositoDao.gravarDepositoPapel(depositoPapel);
            conexao.commitTransaction();
            esMensagens.adicionarNovoSucessoInsercao();
            
          } catch (Exception e) {
            conexao.rollbackTransaction();
            esMensagens.adicionar(tratarErro(e));
          }
        }
      }
    }
    
    return esMensagens;
  }
  
  /**
   * Removes one user grant by its own id. Ownership is checked against the DEPOSITO_USUARIO client
   * id, not the deposit's client. A missing or foreign grant returns an error without opening a
   * transaction.
   */
  public EsMensagens excluirDepositoUsuario(UUID idDepositoUsuario) {
    
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_USUARIO);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      DepositoUsuarioModel depositoUsuario = depositoDao
          .buscarDepositoUsuarioPorIdDepositoUsuario(idDepositoUsuario);
      
      if (depositoUsuario == null
          || !depositoUsuario.getIdCliente().equals(idClienteDepositoUsuario)) {
        esMensagens.adicionarNovoErro("Acesso do usuário não encontrado.");
        return esMensagens;
      }
      
      conexao.beginTransaction();
      
      try {
        
        depositoDao.excluirDepositoUsuario(depositoUsuario);
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoExclusao();
        
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    
    return esMensagens;
  }
  
  /**
   * Works like excluirDepositoUsuario for a role grant, checked against the DEPOSITO_PAPEL client
   * id.
   */
  public EsMensagens excluirDepositoPapel(UUID idDepositoPapel) {
    
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.DEPOSITO_PAPEL);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      DepositoPapelModel depositoPapel = depositoDao
          .buscarDepositoPapelPorIdDepositoPapel(idDepositoPapel);
      
      if (depositoPapel == null
          || !depositoPapel.getIdCliente().equals(idClienteDepositoPapel)) {
        esMensagens.adicionarNovoErro("Acesso do papel não encontrado.");
        return esMensagens;
      }
      
      conexao.beginTransaction();
      try {
        depositoDao.excluirDepositoPapel(depositoPapel);
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoExclusao();
        
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    
    return esMensagens;
  }
  
  /**
   * Tells whether the session user may use the deposit. Administrators are accepted at once
   * without touching the database. Otherwise a direct user grant is tried first, then each of the
   * user's roles in turn.
   */
  public boolean possuoAcessoAoDeposito(UUID idDeposito, HttpServletRequest request) {
    
    boolean acesso = new PermissaoControlador(sessaoJwt)
        .verificarSeEhAdministrador(request);
    
    if (!acesso) {
      UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
          TabelasCompartilhadas.DEPOSITO_USUARIO);
      UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
          TabelasCompartilhadas.DEPOSITO_PAPEL);
      List<UUID> idsPapeis = new ArrayList<>();
      idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
      
      try (Conexao conexao = new Conexao(sessaoJwt)) {
        
        acesso = new DepositoDAO(conexao).buscarDepositoUsuarioPorIdUsuarioEIdDepositoEIdCliente(
            sessaoJwt.getIdUsuario(), idDeposito, idClienteDepositoUsuario) != null;
        
        if (!acesso && idsPapeis != null) {
          
          int index = 0;
          // Stops at the first role that has a grant. For example, with roles r1, r2 and r3 where
          // only r2 is granted, the loop makes two lookups and returns true. A null role list
          // skips the loop.
          while (index < idsPapeis.size() && !acesso) {
            acesso = new DepositoDAO(conexao).buscarDepositoPapelPorIdPapelEIdDepositoEIdCliente(
                idsPapeis.get(index), idDeposito, idClienteDepositoPapel) != null;
            index++;
          }
        }
      }
    }
    
    return acesso;
  }
  
  /**
   * Lists the stock settings of one deposit, taken from the form's deposit id, using the
   * ESTOQUE_DEPOSITO client id. It maps the page to VOs and keeps the DAO's total count for
   * paging.
   */
  public EstoqueDepositoFormularioListagem listaPaginadaEstoqueDeposito(
      EstoqueDepositoFormularioListagem formulario) {
    
    if (formulario == null) {
      formulario = new EstoqueDepositoFormularioListagem();
    }
    
    UUID idClienteEstoqueDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.ESTOQUE_DEPOSITO);
    
    Pagina<EstoqueDepositoModel> paginaEstoqueDepositos;
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      paginaEstoqueDepositos = new DepositoDAO(conexao)
          .listarEstoqueDepositoPaginadoPorIdDepositoEPaginaERegistroPorPagina(
              idClienteEstoqueDeposito, formulario.idDepositoComoUUID(),
              formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
              formulario.getOrdenacao(), formulario.getBusca());
    }
    
    List<EstoqueDepositoVO> estoqueDepositosVo = paginaEstoqueDepositos.getRegistros().stream()
        .map(estoque -> new EstoqueDepositoVO(estoque)).collect(Collectors.toList());
    
    formulario.setPaginaEstoqueDepositos(
        new Pagina<EstoqueDepositoVO>(estoqueDepositosVo, paginaEstoqueDepositos.getQuantidadeTotal()));
    
    return formulario;
  }
  
  /**
   * Validates one stock setting. It uses the caller's connection, so its lookups share that
   * connection with the write that follows. The deposit and the product must each belong to the
   * current client. Each of the four quantities must be present and strictly positive, so zero
   * counts as missing; for example, estoqueMinimo 0 gives "Estoque mínimo é obrigatório".
   */
  public EsMensagens validarEstoqueDeposito(EstoqueDepositoVO estoque, Conexao conexao) {
    
    EsMensagens esMensagens = new EsMensagens();
    
    if (estoque.getIdDeposito() == null) {
      esMensagens.adicionarNovoErro("Depósito é obrigatório.");
    } else {
      UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
          TabelasCompartilhadas.DEPOSITO);
      DepositoModel deposito = new DepositoDAO(conexao)
          .buscarDepositoPorIdDeposito(estoque.getIdDeposito());
      if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
        esMensagens.adicionarNovoErro("Depósito não encontrado.");
      }
    }
    
    if (estoque.getIdProduto() == null) {
      esMensagens.adicionarNovoErro("Produto é obrigatório.");
    } else {
      UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
          TabelasCompartilhadas.PRODUTO);
      ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(estoque.getIdProduto());
      if (produto == null || !produto.getIdCliente().equals(idClienteProduto)) {
        esMensagens.adicionarNovoErro("Produto não encontrado.");
      }
    }
    
    if (estoque.getEstoqueMaximo() == null || estoque.getEstoqueMaximo().doubleValue() <= 0.0) {
      esMensagens.adicionarNovoErro("Estoque máximo é obrigatório.");
    }
    
    if (estoque.getEstoqueMedio() == null || estoque.getEstoqueMedio().doubleValue() <= 0.0) {
      esMensagens.adicionarNovoErro("Estoque médio é obrigatório.");
    }
    
    if (estoque.getEstoqueMinimo() == null || estoque.getEstoqueMinimo().doubleValue() <= 0.0) {
      esMensagens.adicionarNovoErro("Estoque mínimo é obrigatório.");
    }
    
    if (estoque.getPercentualSeguranca() == null
        || estoque.getPercentualSeguranca().doubleValue() <= 0.0) {
      esMensagens.adicionarNovoErro("Percentual de segurança é obrigatório.");
    }
    
    return esMensagens;
  }
  
  /**
   * Creates a stock setting. The model is filled from the form and stamped with the
   * ESTOQUE_DEPOSITO client id before validation. Validation itself reads the form's VO, so
   * nothing is written unless it passes.
   */
  public EstoqueDepositoFormulario cadastrarEstoqueDeposito(
      EstoqueDepositoFormulario formulario) {
    
    if (formulario == null) {
      formulario = new EstoqueDepositoFormulario();
    }
    
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteEstoqueDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.ESTOQUE_DEPOSITO);
    EstoqueDepositoModel estoque = new EstoqueDepositoModel();
    estoque = formulario.popularEstoqueDepositoModelAtravesDoFormulario(estoque);
    estoque.setIdCliente(idClienteEstoqueDeposito);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
    	
    	esMensagens.adicionar(validarEstoqueDeposito(formulario.getEstoque(), conexao));
      if (esMensagens.contemErro()) {
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }
    	
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      
      conexao.beginTransaction();
      try {
        
        estoque = depositoDao.gravarEstoqueDeposito(estoque);
        
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoInsercao();
        
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    
    if (!esMensagens.contemErro()) {
      formulario.setEstoque(new EstoqueDepositoVO(estoque));
    }
    
    formulario.setEsMensagens(esMensagens);
    return formulario;
  }
  
  /**
   * Updates a stock setting. It validates the submitted VO first, then loads the stored row and
   * rejects a missing row or one from another client. Only after that are the form values copied
   * onto the row.
   */
  public EstoqueDepositoFormulario atualizarEstoqueDeposito(UUID idEstoqueDeposito,
      EstoqueDepositoFormulario formulario) {
    
    if (formulario == null) {
      formulario = new EstoqueDepositoFormulario();
    }
    
    UUID idClienteEstoqueDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.ESTOQUE_DEPOSITO);
    
    EsMensagens esMensagens = new EsMensagens();
    EstoqueDepositoModel estoque;
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
    	
    	esMensagens.adicionar(validarEstoqueDeposito(formulario.getEstoque(), conexao));
      if (esMensagens.contemErro()) {
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      
      estoque = depositoDao.buscarEstoqueDepositoPorIdEstoqueDeposito(idEstoqueDeposito);
      
      if (estoque == null || !estoque.getIdCliente().equals(idClienteEstoqueDeposito)) {
        esMensagens.adicionarNovoErro("Estoque do depósito não encontrado.");
        formulario.setEsMensagens(esMensagens);
        return formulario;
      }
      
      estoque = formulario.popularEstoqueDepositoModelAtravesDoFormulario(estoque);
      
      conexao.beginTransaction();
      
      try {
        // Clearing idDepositoPai on every manual edit removes the row's link to a principal
        // deposit. After this it is no longer one of the rows copied from a principal.
        estoque.setIdDepositoPai(null);
        estoque = depositoDao.gravarEstoqueDeposito(estoque);
        
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoAtualizacao();
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErro(e));
      }
    }
    
    if (!esMensagens.contemErro()) {
      formulario.setEstoque(new EstoqueDepositoVO(estoque));
    }
    
    formulario.setEsMensagens(esMensagens);
    return formulario;
  }
  
  /**
   * Deletes one stock setting after the ownership check. A failure goes through
   * tratarErroAoExcluir, so any constraint that does not match the deposit foreign keys gets the
   * generic delete message.
   */
  public EsMensagens excluirEstoqueDeposito(UUID idEstoqueDeposito) {
    
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteEstoqueDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
        TabelasCompartilhadas.ESTOQUE_DEPOSITO);
    
    try (Conexao conexao = new Conexao(sessaoJwt)) {
      
      DepositoDAO depositoDao = new DepositoDAO(conexao);
      EstoqueDepositoModel estoque = depositoDao
          .buscarEstoqueDepositoPorIdEstoqueDeposito(idEstoqueDeposito);
      
      if (estoque == null || !estoque.getIdCliente().equals(idClienteEstoqueDeposito)) {
        esMensagens.adicionarNovoErro("Estoque do depósito não encontrado.");
        return esMensagens;
      }
      
      conexao.beginTransaction();
      
      try {
        
        depositoDao.excluirEstoqueDeposito(estoque);
        conexao.commitTransaction();
        esMensagens.adicionarNovoSucessoExclusao();
        
      } catch (Exception e) {
        conexao.rollbackTransaction();
        esMensagens.adicionar(tratarErroAoExcluir(e));
      }
    }
    
    return esMensagens;
  }
  
	/**
	 * Options for choosing a parent deposit: deposits without a principal of their own, filtered
	 * by access the same way as the other combos. The form's second auxiliary id is passed to the
	 * DAO. The current-value append follows the same four conditions as in
	 * opcoesComboDepositosPaginado.
	 */
	public Pagina<OpcaoParaSelect> buscarDepositosPai(BuscaComboFormulario formulario,
			HttpServletRequest request) {
	
		UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, 
				TabelasCompartilhadas.DEPOSITO);
	  UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
	      TabelasCompartilhadas.DEPOSITO_USUARIO);
	  UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
	      TabelasCompartilhadas.DEPOSITO_PAPEL);
	  boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
	  UUID idUsuario = null;
	  List<UUID> idsPapeis = new ArrayList<>();
	  if (!admin) {
	    idUsuario = sessaoJwt.getIdUsuario();
	    idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
	  }
	  
	  Pagina<OpcaoParaSelect> opcoes;
	  try (Conexao conexao = new Conexao(sessaoJwt)) {
	    opcoes = new DepositoDAO(conexao).listarDepositosSemDepositoPrincipal(idClienteDeposito, 
	    		idUsuario, idsPapeis, formulario.idAuxiliarSegundoComoUUID(), formulario.getNome(), 
	    		idClienteDepositoUsuario, idClienteDepositoPapel, formulario.getNumeroPaginaAtual(), 
	    		formulario.getRegistrosPorPagina());
	  }
	  
	  if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
	      && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
	    opcoes.getRegistros().addAll(buscarListaDepositoDefault(formulario.idAuxiliarComoUUID()));
	  }
	  
	  return opcoes;
  }

	/**
	 * Sets ativo to S or N according to the text argument. Any other value, including null, saves
	 * the deposit with its flag unchanged but still reports a successful update. A failure adds
	 * its message and then rolls back.
	 */
	public EsMensagens ativar(UUID idDeposito, String ativar) {
	
		EsMensagens esMensagens = new EsMensagens();
		UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, 
				TabelasCompartilhadas.DEPOSITO);
		
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			
			DepositoDAO depositoDao = new DepositoDAO(conexao);
			DepositoModel deposito = depositoDao.buscarDepositoPorIdDeposito(idDeposito);
			
			if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
				esMensagens.adicionarNovoErro("Depósito não encontrado.");
			}
			
			if (esMensagens.contemErro()) {
				return esMensagens;
			}
			
			conexao.beginTransaction();
			try {
				
				if (ativar != null && ativar.equals("S")) {
					deposito.setAtivo(SimNao.S);
				}
				
				if (ativar != null && ativar.equals("N")) {
					deposito.setAtivo(SimNao.N);
				}
				
				depositoDao.gravar(deposito);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoAtualizacao();
			} catch (Exception e) {
				esMensagens.adicionarNovoErro("Erro ao atualizar o depósito. " + e.getMessage());
				conexao.rollbackTransaction();
			}
		}
		return esMensagens;
  }

	/**
	 * Lists deposits without a principal for the current client. Unlike the combo methods, it
	 * applies no user or role filtering.
	 */
	public DepositoFormularioListagem carregarTelaListagemDepositoSemPrincipal(
			DepositoFormularioListagem formulario) {
  
		if (formulario == null) {
	      formulario = new DepositoFormularioListagem();
	    }
	    
 
		UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.DEPOSITO);
	    
		Pagina<DepositoModel> paginaDepositos;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaDepositos = new DepositoDAO(conexao)
					.listarDepositoSemPrincipalPaginadoPorIdClienteEPaginaERegistroPorPagina(
							idClienteDeposito, formulario.getNumeroPaginaAtual(),
							formulario.getRegistrosPorPagina(), formulario.getOrdenacao(), 
							formulario.getBusca());
		}
	    
		formulario
				.setPaginaDepositos(converterPaginaDepositoModelParaDepositoListagemVo(paginaDepositos));
		return formulario;
  }

	/**
	 * Lists the children of the given principal, with the form's paging, order and search. The
	 * page assigned last is the one shown.
	 */
	public DepositoFormularioListagem carregarTelaListagemDepositoPorIdDepositoPrincipal(
			UUID idDeposito,
			DepositoFormularioListagem formulario) {
  
		if (formulario == null) {
	      formulario = new DepositoFormularioListagem();
	    }
	    
 
		UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.DEPOSITO);
	    
		Pagina<DepositoModel> paginaDepositos;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			paginaDepositos = new DepositoDAO(conexao)
					.listarDepositoPorIdDepositoPrincipalPaginadoPorIdClienteEPaginaERegistroPorPagina(
							idClienteDeposito, idDeposito,
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), 
							formulario.getOrdenacao(), formulario.getBusca());
	    
			paginaDepositos = new DepositoDAO(conexao)
					.listarDepositoPorIdDepositoPrincipalPaginadoPorIdClienteEPaginaERegistroPorPagina(
							idClienteDeposito, idDeposito,
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), 
							formulario.getOrdenacao(), formulario.getBusca());
		}
		
		formulario
				.setPaginaDepositos(converterPaginaDepositoModelParaDepositoListagemVo(paginaDepositos));
		return formulario;
  }
	
	/**
	 * Replaces the whole child set of a principal. Every current child is detached. Those missing
	 * from the new list also lose the stock rows they received from this principal. Then every
	 * listed id is attached. For example, with current children A and B and a new list of B and C,
	 * A's inherited rows are deleted, A and B are detached, and B and C are attached; B keeps its
	 * rows.
	 */
	public DepositoFilhoListagemVO adicionarOuRemoverListaDepositosFilhos(UUID idDepositoPrincipal,
			DepositoFilhoListagemVO depositosFilhos) {
		
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, 
    		TabelasCompartilhadas.DEPOSITO);

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			
			DepositoDAO depositoDao = new DepositoDAO(conexao);
			DepositoModel depositoPrincipal = depositoDao.
					buscarDepositoPorIdDeposito(idDepositoPrincipal);
	    
			if (depositoPrincipal == null || !depositoPrincipal.getIdCliente()
					.equals(idClienteDeposito)) {
				esMensagens.adicionarNovoErro("Depósito principal não encontrado.");
				depositosFilhos.setEsMensagens(esMensagens);
			}
	    
			if (esMensagens.contemErro()) {
				return depositosFilhos;
			}
			
			List<DepositoModel> depositosFilhosAtuais = depositoDao.
					depositosFilhos(idDepositoPrincipal);
	    
			conexao.beginTransaction();
			try {
				
				depositosFilhosAtuais.forEach((dp) -> {
					// Only children that are dropped from the list lose their inherited stock.
					// Children kept in the list are detached here and attached again in the loop
					// below, so their rows survive.
					if (!depositosFilhos.getDepositosFilhos().contains(dp.getIdDeposito())) {
						depositoDao.buscarEstoqueDepositoPorIdDepositoPrincipalIdDepositoFilho(
								idDepositoPrincipal, dp.getIdDeposito()).forEach((e) -> {
							depositoDao.excluirEstoqueDeposito(e);
						});
					}
					dp.setDepositoPai(null);
					depositoDao.gravar(dp);
				});
				
				for (UUID idDepositoFilho: depositosFilhos.getDepositosFilhos()) {
					DepositoModel depositoFilho = depositoDao.buscarDepositoPorIdDeposito(idDepositoFilho);
			    
					if (depositoFilho == null || !depositoFilho.getIdCliente()
							.equals(idClienteDeposito)) {
						// A bad child id records an error and moves on, so the remaining ids are
						// still processed. The error then blocks the commit below.
						esMensagens.adicionarNovoErro("Depósito filho não encontrado.");
						depositosFilhos.setEsMensagens(esMensagens);
						continue;
					}
					
					depositoFilho.setDepositoPai(depositoPrincipal);
					depositoDao.gravar(depositoFilho);
				}
				
				// The commit and the success message happen only when every listed child was
				// found. Otherwise neither is added, and the form carries the error.
				if (!esMensagens.contemErro()) {
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucesso("Lista de depósitos filhos atualizada.");
					depositosFilhos.setEsMensagens(esMensagens);
				}
			} catch (Exception e) {
				esMensagens.adicionarNovoErro("Erro ao adicionar depósitos filhos. " + e.getMessage());
				depositosFilhos.setEsMensagens(esMensagens);
				conexao.rollbackTransaction();
			}
		}
		return depositosFilhos;
	}	
	
	/**
	 * Toggles one child. Any existing parent on the child is treated as "remove", whether or not
	 * it is this principal. In that case the rows received from that parent are deleted and the
	 * link is cleared. Otherwise the child is attached to the principal and the principal's stock
	 * rows are applied to it. Both branches save the child in the same transaction, and the
	 * message text records which branch ran.
	 */
	public DepositoFilhoVO adicionarOuRemoverDepositoFilho(UUID idDepositoPrincipal,
			DepositoFilhoVO depositoFilhoVO) {
		
    EsMensagens esMensagens = new EsMensagens();
    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, 
    		TabelasCompartilhadas.DEPOSITO);

		try (Conexao conexao = new Conexao(sessaoJwt)) {
			
			DepositoDAO depositoDao = new DepositoDAO(conexao);
			DepositoModel depositoPrincipal = depositoDao.
					buscarDepositoPorIdDeposito(idDepositoPrincipal);
	    
			if (depositoPrincipal == null || !depositoPrincipal.getIdCliente()
					.equals(idClienteDeposito)) {
				esMensagens.adicionarNovoErro("Depósito principal não encontrado.");
				depositoFilhoVO.setEsMensagens(esMensagens);
			}
			
			if (esMensagens.contemErro()) {
				return depositoFilhoVO;
			}

			conexao.beginTransaction();
			try {
				
				DepositoModel depositoFilhoModel = depositoDao.buscarDepositoPorIdDeposito(depositoFilhoVO.getIdDepositoFilho());
		    
				// A bad child is rejected inside the already open transaction, so it is rolled
				// back explicitly before returning.
				if (depositoFilhoModel == null || !depositoFilhoModel.getIdCliente()
						.equals(idClienteDeposito)) {
					esMensagens.adicionarNovoErro("Depósito filho não encontrado.");
					depositoFilhoVO.setEsMensagens(esMensagens);
					conexao.rollbackTransaction();
					return depositoFilhoVO;
				}
				
				String mensagem = "";
				
				if (depositoFilhoModel.getDepositoPai() != null) {
					
					List<EstoqueDepositoModel> estoquesDepositoFilho = depositoDao.
							buscarEstoqueDepositoPorIdDepositoPrincipalIdDepositoFilho(
									depositoFilhoModel.getDepositoPai().getIdDeposito(), 
									depositoFilhoModel.getIdDeposito());
					
					estoquesDepositoFilho.forEach((e) -> {
						depositoDao.excluirEstoqueDeposito(e);
					});
					
					depositoFilhoModel.setDepositoPai(null);
					mensagem = "Registro excluído com sucesso.";
				} else {
					depositoFilhoModel.setDepositoPai(depositoPrincipal);
					List<EstoqueDepositoModel> estoques = new ArrayList<>();
					
					estoques = depositoDao.buscarEstoqueDepositoPorIdDepositoPrincipal(idDepositoPrincipal);
											
					// The fresh model is discarded at once: estoque becomes the loaded row e, so
					// the loaded object itself is modified. It is pointed at the child, marked
					// with the principal's id as idDepositoPai, and passed to
					// gravarEstoqueDeposito.
					estoques.forEach((e) -> {
						EstoqueDepositoModel estoque = new EstoqueDepositoModel();
						estoque = e;
						estoque.setIdCliente(idClienteDeposito);
						estoque.setDeposito(depositoFilhoModel);
						estoque.setIdDepositoPai(idDepositoPrincipal);
						estoque = depositoDao.gravarEstoqueDeposito(estoque);
					});
					mensagem = "Registro inserido com sucesso.";
				}
				
				depositoDao.gravar(depositoFilhoModel);
				
				if (!esMensagens.contemErro()) {
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucesso(mensagem);
					depositoFilhoVO.setEsMensagens(esMensagens);
				}
			} catch (Exception e) {
				esMensagens.adicionarNovoErro("Erro ao inserir ou excluir resgitro. " + e.getMessage());
				depositoFilhoVO.setEsMensagens(esMensagens);
				conexao.rollbackTransaction();
			}
		}
		return depositoFilhoVO;
	}	
	
	/**
	 * The same product and quantity rules as validarEstoqueDeposito, without the deposit check,
	 * because the deposits come as a list and are validated separately.
	 */
	private EsMensagens validarProdutoEstoqueDepositoParaDepositosFilhos(EstoqueDepositoFilhoVO estoque, 
			Conexao conexao) {
    
		EsMensagens esMensagens = new EsMensagens();
    
		if (estoque.getIdProduto() == null) {
			esMensagens.adicionarNovoErro("Produto é obrigatório.");
		} else {
			UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
					TabelasCompartilhadas.PRODUTO);
			ProdutoModel produto = new ProdutoDAO(conexao)
					.buscarProdutoPorIdProduto(estoque.getIdProduto());
			if (produto == null || !produto.getIdCliente().equals(idClienteProduto)) {
				esMensagens.adicionarNovoErro("Produto não encontrado.");
			}
		}
    
		if (estoque.getEstoqueMaximo() == null || estoque.getEstoqueMaximo().doubleValue() <= 0.0) {
			esMensagens.adicionarNovoErro("Estoque máximo é obrigatório.");
		}
    
		if (estoque.getEstoqueMedio() == null || estoque.getEstoqueMedio().doubleValue() <= 0.0) {
			esMensagens.adicionarNovoErro("Estoque médio é obrigatório.");
		}
    
		if (estoque.getEstoqueMinimo() == null || estoque.getEstoqueMinimo().doubleValue() <= 0.0) {
			esMensagens.adicionarNovoErro("Estoque mínimo é obrigatório.");
		}
    
		if (estoque.getPercentualSeguranca() == null
				|| estoque.getPercentualSeguranca().doubleValue() <= 0.0) {
			esMensagens.adicionarNovoErro("Percentual de segurança é obrigatório.");
		}
    
		return esMensagens;
	}
	
	/**
	 * Checks that the principal exists for this client and that each selected child exists for
	 * this client. It returns at the first problem, so only one child error is reported. Children
	 * are not checked here to actually belong to the principal;
	 * cadastrarEstoqueDepositoParaDepositosFilhos filters them against the principal's real
	 * children, while atualizarEstoqueDepositoParaDepositosFilhos only looks for existing rows
	 * keyed by the principal.
	 */
	private EsMensagens validarDepositoPaiFilhoEstoqueDepositoParaDepositosFilhos(UUID idDepositoPrincipal, 
			List<DepositoFilhoVO> depositos, Conexao conexao) {
    
		EsMensagens esMensagens = new EsMensagens();
		UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.DEPOSITO);
		
		DepositoModel depositoPai = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDepositoPrincipal);
		
		if (depositoPai == null || !depositoPai.getIdCliente().equals(idClienteDeposito)) {
			esMensagens.adicionarNovoErro("O depósito principal (pai) não foi encontrado.");
		}
		
		if (!esMensagens.contemErro()) {
			
			if (depositos == null) {
				esMensagens.adicionarNovoErro("Nenhum depósito filho selecionado.");
				return esMensagens;
			}
			
			for (DepositoFilhoVO dfVO : depositos) {
			
				if (dfVO == null) {
					esMensagens.adicionarNovoErro("Depósito é obrigatório.");
					return esMensagens;
				}
				
				DepositoModel depositoFilho = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(dfVO.getIdDepositoFilho());
				
				if (depositoFilho == null || !depositoFilho.getIdCliente().equals(idClienteDeposito)) {
					esMensagens.adicionarNovoErro("O depósito filho " + dfVO.getNome() + " não foi encontrado.");
					return esMensagens;
				}
			}
		}
		
		return esMensagens;
	}
	
	/**
	 * Creates the same stock setting for several children of a principal. Only selected deposits
	 * that really are children of the principal receive a row. A child that already has a row for
	 * the product gets a warning and is skipped, and warnings do not block the commit. For
	 * example, with children A and B, a selection of A, B and C, and A already stocked: B is
	 * inserted, A is warned about, and C is ignored.
	 */
	public EstoqueDepositoFilhoFormulario cadastrarEstoqueDepositoParaDepositosFilhos(UUID idDepositoPrincipal, 
			EstoqueDepositoFilhoFormulario formulario) {
    
		if (formulario == null) {
			formulario = new EstoqueDepositoFilhoFormulario();
		}
    
		EsMensagens esMensagens = new EsMensagens();
		UUID idClienteEstoqueDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.ESTOQUE_DEPOSITO);
		EstoqueDepositoModel estoque = new EstoqueDepositoModel();
		estoque = formulario.popularEstoqueDepositoModelAtravesDoFormulario(estoque);
		estoque.setIdCliente(idClienteEstoqueDeposito);
    
		try (Conexao conexao = new Conexao(sessaoJwt)) {
    	
			esMensagens.adicionar(validarProdutoEstoqueDepositoParaDepositosFilhos(formulario.getEstoque(), conexao));
			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}
			
			esMensagens.adicionar(validarDepositoPaiFilhoEstoqueDepositoParaDepositosFilhos(
					idDepositoPrincipal, formulario.getEstoque().getDepositos(), conexao));
			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}
    	
			DepositoDAO depositoDao = new DepositoDAO(conexao);
			// The DAO result is copied into a new ArrayList so that removeIf works on a list this
			// method owns.
			List<DepositoModel> depositosFilhos = new ArrayList<>(depositoDao.depositosFilhos(idDepositoPrincipal));
			List<DepositoFilhoVO> depositosSelecionados = formulario.getEstoque().getDepositos();
			// Keeps a child only if some selected VO carries its id, which intersects the
			// principal's real children with the selection.
			depositosFilhos.removeIf((df) -> depositosSelecionados.stream()
					.noneMatch((dfVO) -> df.getIdDeposito().equals(dfVO.getIdDepositoFilho())));
			
			int registrosInseridos = 0;
    
			conexao.beginTransaction();
			try {
				
				for (DepositoModel df : depositosFilhos) {
					estoque.setDeposito(df);
					
					EstoqueDepositoModel estoqueDepositoAtual = depositoDao.
							buscarEstoqueDepositoPorIdClienteIdDepositoIdProduto(idClienteEstoqueDeposito, 
									df.getIdDeposito(), estoque.getProduto().getIdProduto());
					
					if (estoqueDepositoAtual != null) {
						esMensagens.
							adicionarNovoAviso("O depósito " + df.getNome() + " já tem estoque definido para o produto " 
									+ estoqueDepositoAtual.getProduto().getNome() + ".");
					} else {
						
						estoque.setIdDepositoPai(idDepositoPrincipal);
						estoque = depositoDao.gravarEstoqueDeposito(estoque);
						registrosInseridos++;
					}
					
					// A fresh model is rebuilt from the form after every child, so the next child
					// starts from the submitted values and not from the object returned by the
					// previous save.
					estoque = new EstoqueDepositoModel();
					estoque = formulario.popularEstoqueDepositoModelAtravesDoFormulario(estoque);
					estoque.setIdCliente(idClienteEstoqueDeposito);
				}
    		
				conexao.commitTransaction();
				
				// A success message is added only if at least one row was inserted. A run where
				// every child was already stocked commits with warnings only.
				if (registrosInseridos > 0) {
					esMensagens.adicionarNovoSucessoInsercao();
				}
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}

		// At this point estoque is always a model rebuilt from the form rather than one returned
		// by gravarEstoqueDeposito, so the form echoes the submitted values.
		if (!esMensagens.contemErro()) {
			formulario.setEstoque(new EstoqueDepositoFilhoVO(estoque));
		}
		
		formulario.setEsMensagens(esMensagens);
		return formulario;
	}
	
	/**
	 * Applies edited stock values to the selected children. For each child, the existing row for
	 * principal, child and product is looked up. If found, it is overwritten with the form values
	 * while keeping its own id. Children without such a row are skipped and get no message. Unlike
	 * the create method, the selection is not filtered against the principal's current children.
	 */
	public EstoqueDepositoFilhoFormulario atualizarEstoqueDepositoParaDepositosFilhos(UUID idDepositoPrincipal,
			EstoqueDepositoFilhoFormulario formulario) {
    
		if (formulario == null) {
			formulario = new EstoqueDepositoFilhoFormulario();
		}

		EsMensagens esMensagens = new EsMensagens();
		UUID idClienteEstoqueDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.ESTOQUE_DEPOSITO);
    
		EstoqueDepositoModel estoque = new EstoqueDepositoModel();
		estoque = formulario.popularEstoqueDepositoModelAtravesDoFormulario(estoque);
		estoque.setIdCliente(idClienteEstoqueDeposito);
    
		try (Conexao conexao = new Conexao(sessaoJwt)) {
    	
			esMensagens.adicionar(validarProdutoEstoqueDepositoParaDepositosFilhos(formulario.getEstoque(), conexao));
			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}
			
			esMensagens.adicionar(validarDepositoPaiFilhoEstoqueDepositoParaDepositosFilhos(
					idDepositoPrincipal, formulario.getEstoque().getDepositos(), conexao));
			if (esMensagens.contemErro()) {
				formulario.setEsMensagens(esMensagens);				
				return formulario;
			}
    		
			DepositoDAO depositoDao = new DepositoDAO(conexao);
			List<DepositoModel> depositosFilhos = new ArrayList<DepositoModel>();
			
			for (DepositoFilhoVO dfVO : formulario.getEstoque().getDepositos()) {
				
				DepositoModel depositoModel = new DepositoModel();
				depositoModel = depositoDao.buscarDepositoPorIdDeposito(dfVO.getIdDepositoFilho());
				depositosFilhos.add(depositoModel);
				depositoModel = new DepositoModel();
			}
			
			conexao.beginTransaction();
			try {
				
				for (DepositoModel df : depositosFilhos) {
					
					EstoqueDepositoModel estoqueDeposito = depositoDao.
							buscarEstoqueDepositoPorIdDepositoPrincipalIdDepositoFilhoIdProduto(
									idDepositoPrincipal, df.getIdDeposito(), estoque.getProduto().getIdProduto());
					
					if (estoqueDeposito != null) {
						
						estoque.setIdEstoqueDeposito(estoqueDeposito.getIdEstoqueDeposito());
						estoque.setDeposito(df);
						// The parent id is taken from the child's current record. A child with no
						// parent throws here, and the catch turns that into a rollback and a
						// generic save error.
						estoque.setIdDepositoPai(df.getDepositoPai().getIdDeposito());
						estoque = depositoDao.gravarEstoqueDeposito(estoque);
						
					}
					
					estoque = new EstoqueDepositoModel();
					estoque = formulario.popularEstoqueDepositoModelAtravesDoFormulario(estoque);
					estoque.setIdCliente(idClienteEstoqueDeposito);
				}
				if (!esMensagens.contemErro()) {
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucessoAtualizacao();
					
				} else {
					conexao.rollbackTransaction();
				}
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}

		if (!esMensagens.contemErro()) {
			formulario.setEstoque(new EstoqueDepositoFilhoVO(estoque));
		}
		
		formulario.setEsMensagens(esMensagens);
		return formulario;
	}
	
	/**
	 * Prepares the form for editing a stock setting shared by a principal's children. It returns
	 * the children that have stock for the product and the quantities of one of those rows. The id
	 * is cleared so the VO is not tied to that single child's row. If no row exists, an empty VO
	 * is returned with the children list.
	 */
	public EstoqueDepositoFilhoFormulario buscarEstoqueDepositoFilhos(UUID idDepositoPrincipal,
			UUID idProduto) {
    
		EstoqueDepositoFilhoFormulario formulario = new EstoqueDepositoFilhoFormulario();
		EsMensagens esMensagens = new EsMensagens();
		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.DEPOSITO);
		UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.PRODUTO);
		EstoqueDepositoModel estoque = new EstoqueDepositoModel();
		
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			
			DepositoDAO depositoDao = new DepositoDAO(conexao);
			DepositoModel depositoPrincipal = depositoDao.
					buscarDepositoPorIdDeposito(idDepositoPrincipal);
	    
			if (depositoPrincipal == null || !depositoPrincipal.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Depósito principal não encontrado.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}
			
			ProdutoModel produtoModel = new ProdutoDAO(conexao)
					.buscarProdutoPorIdProduto(idProduto);
			if (produtoModel == null || !produtoModel.getIdCliente().equals(idClienteProduto)) {
				esMensagens.adicionarNovoErro("Produto não encontrado.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}
	    
			List<DepositoModel> depositosFilhos = depositoDao.buscarDepositosFilhosComEstoqueProdutoPorIdProdutoIdDepositoPrincipal(
					idDepositoPrincipal, idProduto);
			
			List<DepositoFilhoVO> depositosFilhosVO = new ArrayList<DepositoFilhoVO>();
			
			for (DepositoModel df : depositosFilhos) {
				DepositoFilhoVO depositoFilhoVO = new DepositoFilhoVO();
				depositoFilhoVO.setNome(df.getNome());
				depositoFilhoVO.setIdDepositoFilho(df.getIdDeposito());
				depositosFilhosVO.add(depositoFilhoVO);
				depositoFilhoVO = new DepositoFilhoVO();
			}
			
			estoque = depositoDao.
					buscarUmaOcorrenciaDeEstoqueDepositoPorIdDepositoPrincipalIdProduto(
							idDepositoPrincipal, idProduto);
			
			if (!esMensagens.contemErro()) {
				EstoqueDepositoFilhoVO estoqueDepositoFilhoVO = estoque != null ? new EstoqueDepositoFilhoVO(estoque) : new EstoqueDepositoFilhoVO();
				estoqueDepositoFilhoVO.setId(null);
				estoqueDepositoFilhoVO.setDepositos(depositosFilhosVO);
				formulario.setEstoque(estoqueDepositoFilhoVO);
			} else {
				formulario.setEsMensagens(esMensagens);
			}
		}
		return formulario;
	}
	
	/**
	 * Runs inside the caller's transaction and never commits. The first pass deletes each child's
	 * inherited rows, using the parent id that is still set on the child. Only the second pass
	 * clears that link, so swapping the two passes would break the lookup.
	 */
	private void excluirDepositosFilhosEhEstoquesDepositos(UUID idDepositoPrincipal, Conexao conexao) {
		
		DepositoDAO depositoDao = new DepositoDAO(conexao);
		
		List<DepositoModel> depositos = depositoDao.depositosFilhos(idDepositoPrincipal);
		
		depositos.forEach((dp) -> {
			
			List<EstoqueDepositoModel> estoques = depositoDao.buscarEstoqueDepositoPorIdDepositoPrincipalIdDepositoFilho(
					dp.getDepositoPai().getIdDeposito(), dp.getIdDeposito());
			
			estoques.forEach((e) -> {
				depositoDao.excluirEstoqueDeposito(e);
			});
		});
		
		depositos.forEach((dp) -> {
			DepositoModel deposito = new DepositoModel();
			deposito = dp;
			deposito.setDepositoPai(null);
			deposito = depositoDao.gravar(deposito);
		});
	}
	
	/**
	 * Deletes every stock row of the product that is keyed to the principal, in one transaction. A
	 * codigo of -1 on either the deposit or the product is answered with "not found". When no rows
	 * match, the call still commits and reports success.
	 */
	public EsMensagens excluirEstoqueDepositoFilho(UUID idDepositoPrincipal, UUID idProduto) {
		
		EsMensagens esMensagens = new EsMensagens();
		UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.DEPOSITO);
		UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.PRODUTO);
		
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			
			DepositoDAO depositoDao = new DepositoDAO(conexao);
			DepositoModel deposito = depositoDao.
					buscarDepositoPorIdDeposito(idDepositoPrincipal);
			
			if (deposito == null || !deposito.getIdCliente()
					.equals(idCliente) || deposito.getCodigo().equals(-1)) {
				esMensagens.adicionarNovoErro("Depósito principal não encontrado.");
				return esMensagens;
			}
			
			ProdutoModel produto = new ProdutoDAO(conexao).
					buscarProdutoPorIdProduto(idProduto);
			
			if (produto == null || !produto.getIdCliente()
					.equals(idClienteProduto) || produto.getCodigo().equals(-1)) {
				esMensagens.adicionarNovoErro("Produto não encontrado.");
				return esMensagens;
			}
			
			List<EstoqueDepositoModel> estoque = depositoDao
					.buscarEstoqueDepositoPorIdDepositoPrincipalIdProduto(idDepositoPrincipal, 
							idProduto);
			
			conexao.beginTransaction();

			try {
			    
			  estoque.forEach((e) -> {
			    depositoDao.excluirEstoqueDeposito(e);
			  });
			  
			  conexao.commitTransaction();
			  esMensagens.adicionarNovoSucessoExclusao();
			  
			} catch (Exception e) {
			  conexao.rollbackTransaction();
			  esMensagens.adicionar(tratarErroAoExcluir(e));
			}
			
		}
		
		return esMensagens;
	}

	/**
	 * Options listing the children of the given parent, filtered by access like the other combo
	 * methods, with the form's second auxiliary id passed to the DAO. The current-value option is
	 * appended under the same four conditions as the other combos.
	 */
	public Pagina<OpcaoParaSelect> buscarDepositosFilhos(UUID idDepositoPai, 
			BuscaComboFormulario formulario,
			HttpServletRequest request) {
  
		UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
				TabelasCompartilhadas.DEPOSITO);
	    UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt,
	      TabelasCompartilhadas.DEPOSITO_USUARIO);
	    UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt,
	      TabelasCompartilhadas.DEPOSITO_PAPEL);
	    boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
	    UUID idUsuario = null;
	    List<UUID> idsPapeis = new ArrayList<>();
	    if (!admin) {
	      idUsuario = sessaoJwt.getIdUsuario();
	      idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
	    }
	    
	    Pagina<OpcaoParaSelect> opcoes;
	    try (Conexao conexao = new Conexao(sessaoJwt)) {
	      opcoes = new DepositoDAO(conexao).listarDepositosFilhos(idClienteDeposito, 
	    		  idUsuario, idsPapeis, idDepositoPai, formulario.idAuxiliarSegundoComoUUID(), 
	    		  formulario.getNome(), idClienteDepositoUsuario, 
	    		  idClienteDepositoPapel, formulario.getNumeroPaginaAtual(), 
	    		  formulario.getRegistrosPorPagina());
	    }
	    
	    if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
	        && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
	      opcoes.getRegistros().addAll(buscarListaDepositoDefault(formulario.idAuxiliarComoUUID()));
	    }
	    
	    return opcoes;
  }
  
}
