/*
 * Builds and runs JPQL-style queries over separation orders (OrdemSeparacaoModel) and the product
 * requests (SolicitacaoProdutoModel) attached to them, all through the single Conexao given at
 * construction. The three paginated listings share one pattern. Each validates the caller's
 * ordering text and grows a ConsultaComParametros fragment, starting at FROM, with optional
 * filters and named parameters. It then prefixes that fragment once with SELECT COUNT(DISTINCT
 * ordem) for the total and once with SELECT ordem plus ORDER BY for the page, and wraps both in a
 * Pagina. The remaining methods save, load or delete one order, read the highest order number, or
 * list names and ids gathered from an order's product requests.
 */
package br.com.seltebex.almoxarifado.model.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Holds no state besides the connection, so an instance can run these calls in any sequence; no
 * method has to be called before another.
 */
public class OrdemSeparacaoDAO {
  
  /**
   * Every query, insert, update and delete in this class is delegated to this connection; it is
   * set only by the constructor.
   */
  private Conexao conexao;
  
  public OrdemSeparacaoDAO(Conexao conexao) {
    this.conexao = conexao;
  }
  
  /**
   * One ordering term is a letter or underscore followed by letters, digits or underscores,
   * optionally continued by more dot-separated segments, then an optional case-insensitive ASC or
   * DESC after whitespace. For example "ordem.data desc" and "numero" each match one term, while
   * "ordem.data desc nulls last" does not, because nothing may follow the direction.
   */
  private static final String CAMPO_ORDENACAO = "[\\p{L}_][\\p{L}\\p{N}_]*(\\.[\\p{L}_][\\p{L}\\p{N}_]*)*(\\s+(?i:asc|desc))?";
  
  /**
   * Matches a whole ordering clause: one or more terms separated by commas, with optional spaces
   * around the commas and the clause. So " ordem.data DESC , ordem.numero " matches, but any
   * parenthesis, quote, semicolon or function call makes matches() fail.
   */
  private static final Pattern PADRAO_ORDENACAO = Pattern.compile(
      "\\s*" + CAMPO_ORDENACAO + "(\\s*,\\s*" + CAMPO_ORDENACAO + ")*\\s*");
  
  /**
   * Checks the ORDER BY text that the paginated listings append verbatim to their query. A null
   * value passes without checking. Any non-null value that does not match PADRAO_ORDENACAO as a
   * whole throws IllegalArgumentException before a query is built or run.
   */
  private static void validarOrdenacao(String ordenacao) {
    if(ordenacao != null && !PADRAO_ORDENACAO.matcher(ordenacao).matches()) {
      throw new IllegalArgumentException("Ordenação inválida: " + ordenacao);
    }
  }
    
  /**
   * Lists one page of the client's orders of the given origin, applying the optional filters in
   * filtro. When idUsuario or idsPapeis is present, it also applies the cost center and deposit
   * access check. Archived orders are excluded only when arquivada is null. The returned Pagina
   * carries the page rows together with the total count of matching orders.
   */
  public Pagina<OrdemSeparacaoModel> listarOrdemSeparacaoPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, 
      Integer registrosPorPagina, FiltroBuscaModel filtro, UUID idUsuario, List<UUID> idsPapeis, OrigemOrdemSeparacao origem, SimNao arquivada) {
    // Validation comes first, so an unacceptable ordering is rejected before any database access,
    // including the count query.
    validarOrdenacao(filtro.getOrdenacao());
    
    ConsultaComParametros consulta = new ConsultaComParametros();
    // The fragment starts at FROM so that the same conditions can be reused below behind both the
    // COUNT head and the SELECT head.
    consulta.concatenar(" FROM OrdemSeparacaoModel ordem ");
    consulta.concatenar(" WHERE ordem.idCliente = :idCliente ");
    consulta.concatenar(" AND ordem.origem = :origem ");
    consulta.adicionarParametro("origem", origem);
    
    // The search text matches either the order number rendered as text or the cost center name on
    // any product request of the order belonging to the same client. A null or blank text adds no
    // condition.
    if(filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
      consulta.concatenar(" AND (str(ordem.numero) LIKE :busca ");
      consulta.concatenar(" OR ordem.idOrdemSeparacao IN (SELECT solicitacao.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacao  ");
      consulta.concatenar("  \t\t\t\t\tWHERE UPPER(solicitacao.solicitacaoRetirada.centroCusto.nome) LIKE :busca ");
      consulta.concatenar("  \t\t\t\t\tAND solicitacao.solicitacaoRetirada.idCliente = :idCliente ) ");
      consulta.concatenar("   )");
      // The text is upper-cased and wrapped in wildcards, so "man" becomes "%MAN%" and matches a
      // cost center name such as one containing "Manutenção", because the name side is compared
      // through UPPER. For digits such as "12", the number side matches 12, 112 or 1203.
      consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() +"%");      
    }
    
    // Both date bounds are inclusive and independent: giving only dataInicio keeps every order
    // from that instant onward.
    if(filtro.getDataInicio() != null) {
      consulta.concatenar(" AND ordem.data >= :dataInicio ");
      consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
    }
    
    if(filtro.getDataFim() != null) {
      consulta.concatenar(" AND ordem.data <= :dataFim ");
      consulta.adicionarParametro("dataFim", filtro.getDataFim());
    }
    
    // The situation arrives as a name string and is turned into a SituacaoOrdemSeparacao by
    // getSituacaoPorName before binding, so the comparison is against the enum value rather than
    // the raw text.
    if(filtro.getSituacao() != null && !filtro.getSituacao().isBlank()) {
      consulta.concatenar(" AND ordem.situacao = :situacao ");
      consulta.adicionarParametro("situacao", SituacaoOrdemSeparacao.getSituacaoPorName(filtro.getSituacao()));
    }   
    
    // Keeps orders that have at least one product request drawn from the chosen deposit; other
    // product requests of the same order may use different deposits.
    if(filtro.getIdDeposito() != null) {
      consulta.concatenar(" AND ordem.idOrdemSeparacao IN (");
      consulta.concatenar(" SELECT produto.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel produto ");
      consulta.concatenar(" WHERE produto.deposito.idDeposito = :idDeposito ");
      consulta.concatenar(" ) ");
      consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
    }
    
    //somente ordens não arquivadas
    if(arquivada == null) {
      // Only a null arquivada adds this condition. Any non-null value, S or N, leaves the archive
      // flag unchecked, so archived and unarchived orders both come back.
      consulta.concatenar(" AND ordem.arquivada = 'N' ");
    }
    
    // This access restriction applies only when a user id or a non-empty role list is given; with
    // neither, every order of the client passes. An order passes when at least one of its product
    // requests meets two tests. Its cost center must be absent or linked to the user or a role,
    // and its deposit must be absent or linked to the user or a role.
    if(idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0) ) {
      // With both user and roles, the text expands to IN (SELECT ... WHERE (centroCusto IS NULL OR
      // (userCentros OR papelCentros)) AND (deposito IS NULL OR (userDepositos OR
      // papelDepositos))). With only one of them, the inner OR and the other branch are left out,
      // and the parentheses still balance.
      consulta.concatenar(" AND ordem.idOrdemSeparacao IN ( SELECT solicitacao.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacao ");
      consulta.concatenar("WHERE (solicitacao.solicitacaoRetirada.centroCusto IS NULL  ");
      consulta.concatenar("OR ( ");
      if(idUsuario != null) {
        consulta.concatenar(" solicitacao.solicitacaoRetirada.centroCusto.idCentroCusto IN ( " );
        consulta.concatenar("\tSELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
        consulta.concatenar("\tWHERE centroUsuario.idUsuario = :idUsuario ");
        consulta.concatenar("\tAND centroUsuario.idCliente = :idClienteCentroUsuario ");
        consulta.concatenar(") " );
        // The OR is written only when the role branch will follow; otherwise the group would end
        // with a dangling OR.
        if(idsPapeis != null && idsPapeis.size() > 0) {
          consulta.concatenar(" OR ");
        }
        consulta.adicionarParametro("idUsuario", idUsuario);
        // The client id compared against this link table is whatever
        // ComumControlador.idClienteTabelas returns for that shared table, not necessarily
        // idCliente itself. Each of the four link tables asks for its own id.
        UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
        consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
      }
      
      if(idsPapeis != null && idsPapeis.size() > 0) {
        consulta.concatenar(" solicitacao.solicitacaoRetirada.centroCusto.idCentroCusto IN ( " );    
        consulta.concatenar("\tSELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
        // The whole role list is bound to one parameter and expanded by the IN clause, so a list
        // of three role ids is tested against all three.
        consulta.concatenar("\tWHERE centroPapel.idPapel IN ( :idPapel ) ");
        consulta.concatenar("\tAND centroPapel.idCliente = :idClienteCentroPapel ");
        consulta.concatenar(") " );
        consulta.adicionarParametro("idPapel", idsPapeis);
        UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
        consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
      }
      // Closes the inner OR group and then the cost center group opened by WHERE (.
      consulta.concatenar( ")) " );
      
      // The deposit check is ANDed onto the same product request as the cost center check, so a
      // single request must satisfy both. One request passing the center test and another passing
      // the deposit test is not enough.
      consulta.concatenar("AND (solicitacao.deposito IS NULL  ");
      consulta.concatenar("OR ( ");
      if(idUsuario != null) {
        consulta.concatenar(" solicitacao.deposito.idDeposito IN ( " );
        consulta.concatenar("\tSELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
        consulta.concatenar("\tWHERE depositoUsuario.idUsuario = :idUsuario ");
        consulta.concatenar("\tAND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
        consulta.concatenar(") " );
        if(idsPapeis != null && idsPapeis.size() > 0) {
          consulta.concatenar(" OR ");
        }
        consulta.adicionarParametro("idUsuario", idUsuario);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
        consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
      }
      
      if(idsPapeis != null && idsPapeis.size() > 0) {
        consulta.concatenar(" solicitacao.deposito.idDeposito IN ( " );    
        consulta.concatenar("\tSELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
        consulta.concatenar("\tWHERE depositoPapel.idPapel IN ( :idPapel ) ");
        consulta.concatenar("\tAND depositoPapel.idCliente = :idClienteDepositoPapel ");
        consulta.concatenar(") " );
        consulta.adicionarParametro("idPapel", idsPapeis);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
        consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
      }
      // Closes the inner OR group, the deposit group and finally the IN subquery opened above.
      consulta.concatenar( "))) ");
    }
    
    // Bound after all conditions because :idCliente is used both by the main WHERE and by the
    // search subquery. It is added before the fragment is appended to the count and page queries
    // below.
    consulta.adicionarParametro("idCliente", idCliente);
    
    ConsultaComParametros contador = new ConsultaComParametros();
    // Counting distinct orders keeps the total equal to the number of orders rather than joined
    // rows. The count is taken without ORDER BY or paging.
    contador.concatenar(" SELECT COUNT(DISTINCT ordem) ");
    contador.concatenar(consulta);
    // The cast to Long matches the type that COUNT yields in this query language.
    Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
    
    ConsultaComParametros consultaPaginada = new ConsultaComParametros();
    consultaPaginada.concatenar(" SELECT ordem ");
    consultaPaginada.concatenar(consulta);
    // The validated ordering is appended as raw text because it names properties, which named
    // parameters cannot supply. The only alias in scope is ordem, for example "ordem.numero desc".
    consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());
    
    // The page number and page size go to Conexao.buscarPaginada unchanged; that call decides how
    // they become an offset.
    List<OrdemSeparacaoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
    
    // The Pagina pairs this page's rows with the total from the count query, so callers can
    // compute the number of pages without another query.
    return new Pagina<OrdemSeparacaoModel>(listaConsulta, numeroRegistros);
  }

  /**
   * Loads one order by primary key through Conexao.buscar with the entity class; that call decides
   * what comes back for an unknown id.
   */
  public OrdemSeparacaoModel buscarOrdemSeparacaoPorIdOrdemSeparacao(UUID idOrdemSeparacao) {
    return (OrdemSeparacaoModel) conexao.buscar(OrdemSeparacaoModel.class, idOrdemSeparacao);
    
  }

  /**
   * A null id means the order was never stored, so it is inserted; any other id is treated as
   * existing and updated. Callers should keep the returned instance, which is whatever Conexao
   * hands back.
   */
  public OrdemSeparacaoModel gravar(OrdemSeparacaoModel ordem) {
    if(ordem.getIdOrdemSeparacao() == null) {
      return (OrdemSeparacaoModel) conexao.inserir(ordem);
    }
    
    return (OrdemSeparacaoModel) conexao.atualizar(ordem);
  }

  public void excluir(OrdemSeparacaoModel model) {
    conexao.excluir(model);
  }

  /**
   * Returns the highest order number among all of the client's orders, whatever their origin, or 0
   * through COALESCE when the client has none. For numbers 1, 2 and 5 it returns 5.
   */
  public Integer retornaUltimoNumeroPorIdClienteEOrigem(UUID idCliente) {
    ConsultaComParametros consulta = new ConsultaComParametros();
    
    consulta.concatenar(" SELECT COALESCE(MAX(ordem.numero), 0) ");
    consulta.concatenar(" FROM OrdemSeparacaoModel ordem ");
    consulta.concatenar(" WHERE ordem.idCliente = :idCliente ");
    consulta.adicionarParametro("idCliente", idCliente);

    // The cast to Integer relies on MAX keeping the type of the mapped numero property.
    return (Integer) conexao.buscarResultadoUnico(consulta);
  }

  /**
   * Lists the distinct cost center names reached through the order's product requests and their
   * withdrawal requests. Inner joins drop requests without a cost center, and with no ORDER BY the
   * sequence of names is up to the database.
   */
  public List<String> listarCentroCustoOrdemSeparacao(UUID idOrdemSeparacao) {
    ConsultaComParametros consulta = new ConsultaComParametros();
    
    consulta.concatenar(" SELECT DISTINCT centro.nome ");
    consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
    consulta.concatenar(" JOIN produto.ordemSeparacao ordem ");
    consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
    consulta.concatenar(" JOIN solicitacao.centroCusto centro ");
    consulta.concatenar(" WHERE ordem.idOrdemSeparacao = :idOrdemSeparacao ");
    consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);

    return conexao.buscar(consulta);
  }
  
  /**
   * Returns the distinct ids of the product requests attached to the order, in no particular
   * order.
   */
  public List<UUID> listarIdSolicitacaoProdutoPorIdOrdemSeparacao(UUID idOrdemSeparacao){
    ConsultaComParametros consulta = new ConsultaComParametros();
    
    consulta.concatenar(" SELECT DISTINCT produto.idSolicitacaoProduto ");
    consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
    consulta.concatenar(" JOIN produto.ordemSeparacao ordem ");
    consulta.concatenar(" WHERE ordem.idOrdemSeparacao = :idOrdemSeparacao ");
    consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);

    return conexao.buscar(consulta);
    
  }

  /**
   * Same selection as the id listing above, but returns the product request entities themselves.
   */
  public List<SolicitacaoProdutoModel> listarSolicitacaoProdutoPorIdOrdemSeparacao(UUID idOrdemSeparacao) {
    ConsultaComParametros consulta = new ConsultaComParametros();
    
    consulta.concatenar(" SELECT DISTINCT produto ");
    consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
    consulta.concatenar(" JOIN produto.ordemSeparacao ordem ");
    consulta.concatenar(" WHERE ordem.idOrdemSeparacao = :idOrdemSeparacao ");
    consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);

    return conexao.buscar(consulta);
  }

  /**
   * Lists the solicitant names of the order's withdrawal requests, ordered by request number. The
   * number is selected next to the name so that the DISTINCT query can be sorted by it, and only
   * the name is kept. As a result, the same person appears once per distinct request number, for
   * example twice for requests 3 and 7.
   */
  public List<String> listarNomeSolicitanteOrdemSeparacaoOrdenadoPorNumeroSeparacao(UUID idOrdemSeparacao) {
    ConsultaComParametros consulta = new ConsultaComParametros();
    
    consulta.concatenar(" SELECT DISTINCT pessoa.nome, solicitacao.numero");
    consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
    consulta.concatenar(" JOIN produto.ordemSeparacao ordem ");
    consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
    consulta.concatenar(" JOIN solicitacao.pessoaSolicitante pessoa ");
    consulta.concatenar(" WHERE ordem.idOrdemSeparacao = :idOrdemSeparacao ");
    consulta.concatenar(" ORDER BY solicitacao.numero ");
    consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);

    List<Object[]> solicitantesArray = conexao.buscar(consulta);
    List<String> solicitantes = new ArrayList<String>();
    
    // Each row is an Object[] of name and number; only index 0 is copied, keeping the database
    // order.
    for(Object[] s : solicitantesArray) {
      solicitantes.add(s[0].toString());
    }
    return solicitantes;
  }
  
  /**
   * Same approach as the solicitant listing, applied to cost center names. A center used by
   * requests 4 and 9 shows up twice, in request number order, and the inner join drops requests
   * without a cost center.
   */
  public List<String> listarNomeCentroCustoOrdemSeparacaoOrdenadoPorNumeroSeparacao(UUID idOrdemSeparacao) {
    ConsultaComParametros consulta = new ConsultaComParametros();
    consulta.concatenar(" SELECT DISTINCT centro.nome, solicitacao.numero ");
    consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
    consulta.concatenar(" JOIN produto.ordemSeparacao ordem ");
    consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
    consulta.concatenar(" JOIN solicitacao.centroCusto centro ");
    consulta.concatenar(" WHERE ordem.idOrdemSeparacao = :idOrdemSeparacao ");
    consulta.concatenar(" ORDER BY solicitacao.numero ");
    consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);

    List<Object[]> centrosArray =  conexao.buscar(consulta);
    List<String> centros = new ArrayList<String>();
    
    for(Object[] c : centrosArray) {
      centros.add(c[0].toString());
    }
    
    return centros;
  }

  /**
   * Returns, without paging and oldest first, all of the client's orders that match the optional
   * cost center, date range, situation and archive options. Unlike the paginated listings, it has
   * no origin filter and no user or role access check.
   */
  public List<OrdemSeparacaoModel> listarAsSolicitacoesParaImpressaoTelaOrdemSeparacao(UUID idCliente, 
      UUID idCentroCusto, UUID idClienteCentroCusto, Timestamp dataInicio, Timestamp dataFim, String situacao, SimNao arquivadas, SimNao todasSituacoes) {
    ConsultaComParametros consulta = new ConsultaComParametros();
    consulta.concatenar(" FROM OrdemSeparacaoModel ordem ");
    consulta.concatenar(" WHERE ordem.idCliente = :idCliente ");
    consulta.adicionarParametro("idCliente", idCliente);
    
    // When a cost center is given, the order needs at least one product request whose withdrawal
    // request uses that center. That center must also belong to idClienteCentroCusto, which the
    // caller supplies separately from idCliente.
    if(idCentroCusto != null) {
      consulta.concatenar("AND ordem.idOrdemSeparacao IN ( SELECT solicitacao.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacao ");
      consulta.concatenar("WHERE solicitacao.solicitacaoRetirada.centroCusto.idCentroCusto = :idCentroCusto ");
      consulta.concatenar("AND solicitacao.solicitacaoRetirada.centroCusto.idCliente = :idClienteCentroCusto ");
      consulta.concatenar(") ");
      consulta.adicionarParametro("idCentroCusto", idCentroCusto);
      consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
    }   
    
    // As in the paginated listings, both date limits are inclusive.
    if(dataInicio != null) {
      consulta.concatenar("AND ordem.data >= :dataInicio ");
      consulta.adicionarParametro("dataInicio", dataInicio);
    }
    
    if(dataFim != null) {
      consulta.concatenar("AND ordem.data <= :dataFim ");
      consulta.adicionarParametro("dataFim", dataFim);
    }
    
    // A null or blank situation adds no condition; otherwise the name is converted with
    // getSituacaoPorName before binding.
    if(situacao != null && !situacao.isBlank() ) {
      consulta.concatenar("AND ordem.situacao = :situacao ");
      consulta.adicionarParametro("situacao", SituacaoOrdemSeparacao.getSituacaoPorName(situacao));
    }
    
    // Only an arquivadas whose text is "S" restricts the result to archived orders, binding the
    // SimNao value itself. Null or any other value adds no archive condition here.
    if(arquivadas != null && "S".equals(arquivadas.toString())) {
      consulta.concatenar("AND ordem.arquivada = :arquivada ");
      consulta.adicionarParametro("arquivada", arquivadas);
    }   
    
    // With todasSituacoes as "S", the flag must be N or S. Combined with arquivadas "S", both
    // conditions hold, so only archived orders remain.
    if(todasSituacoes != null && "S".equals(todasSituacoes.toString())) {
      consulta.concatenar(" AND (ordem.arquivada = 'N' OR  ordem.arquivada = 'S') ");
    }   
    
    // Sorted ascending by order date. This listing takes no ordering from the caller, so there is
    // nothing to validate.
    consulta.concatenar(" ORDER BY ordem.data ");
    
    return conexao.buscar(consulta);
  }

  /**
   * Paginated listing with the same filters and access check as the origin-based listing, but with
   * no origin condition and with the archive flag always constrained. N gives only unarchived
   * orders, while null or S gives only archived ones.
   */
  public Pagina<OrdemSeparacaoModel> listarOrdensPaginadoPorIdClienteEPaginaERegistroPorPaginaEApenasArquivadas(
      UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro,
      UUID idUsuario, List<UUID> idsPapeis, SimNao arquivada) {
    validarOrdenacao(filtro.getOrdenacao());

    ConsultaComParametros consulta = new ConsultaComParametros();
    consulta.concatenar(" FROM OrdemSeparacaoModel ordem ");
    consulta.concatenar(" WHERE ordem.idCliente = :idCliente ");
    
    if(filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
      consulta.concatenar(" AND (str(ordem.numero) LIKE :busca ");
      consulta.concatenar(" OR ordem.idOrdemSeparacao IN (SELECT solicitacao.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacao  ");
      consulta.concatenar("  \t\t\t\t\tWHERE UPPER(solicitacao.solicitacaoRetirada.centroCusto.nome) LIKE :busca ");
      consulta.concatenar("  \t\t\t\t\tAND solicitacao.solicitacaoRetirada.idCliente = :idCliente ) ");
      consulta.concatenar("   )");
      consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() +"%");      
    }
    
    if(filtro.getDataInicio() != null) {
      consulta.concatenar(" AND ordem.data >= :dataInicio ");
      consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
    }
    
    if(filtro.getDataFim() != null) {
      consulta.concatenar(" AND ordem.data <= :dataFim ");
      consulta.adicionarParametro("dataFim", filtro.getDataFim());
    }
    
    if(filtro.getSituacao() != null && !filtro.getSituacao().isBlank()) {
      consulta.concatenar(" AND ordem.situacao = :situacao ");
      consulta.adicionarParametro("situacao", SituacaoOrdemSeparacao.getSituacaoPorName(filtro.getSituacao()));
    }   
    
    if(filtro.getIdDeposito() != null) {
      consulta.concatenar(" AND ordem.idOrdemSeparacao IN (");
      consulta.concatenar(" SELECT produto.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel produto ");
      consulta.concatenar(" WHERE produto.deposito.idDeposito = :idDeposito ");
      consulta.concatenar(" ) ");
      consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
    }
    
    //somente ordens não arquivadas quando pedido 'N'; nos demais casos, somente arquivadas
    if(arquivada != null && "N".equals(arquivada.toString())) {  
      consulta.concatenar(" AND ordem.arquivada = 'N' ");
      
    }else {
      // Both a null arquivada and S lead here. Calling this method without an archive choice
      // therefore lists archived orders, the reverse of the origin-based listing, where null hides
      // them.
      consulta.concatenar(" AND ordem.arquivada = 'S' ");
    }
    
    // Same access rule as in the origin-based listing: at least one product request must pass both
    // the cost center test and the deposit test for this user or these roles.
    if(idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0) ) {
      consulta.concatenar(" AND ordem.idOrdemSeparacao IN ( SELECT solicitacao.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacao ");
      consulta.concatenar("WHERE (solicitacao.solicitacaoRetirada.centroCusto IS NULL  ");
      consulta.concatenar("OR ( ");
      if(idUsuario != null) {
        consulta.concatenar(" solicitacao.solicitacaoRetirada.centroCusto.idCentroCusto IN ( " );
        consulta.concatenar("\tSELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
        consulta.concatenar("\tWHERE centroUsuario.idUsuario = :idUsuario ");
        consulta.concatenar("\tAND centroUsuario.idCliente = :idClienteCentroUsuario ");
        consulta.concatenar(") " );
        if(idsPapeis != null && idsPapeis.size() > 0) {
          consulta.concatenar(" OR ");
        }
        consulta.adicionarParametro("idUsuario", idUsuario);
        UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
        consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
      }
      
      if(idsPapeis != null && idsPapeis.size() > 0) {
        consulta.concatenar(" solicitacao.solicitacaoRetirada.centroCusto.idCentroCusto IN ( " );    
        consulta.concatenar("\tSELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
        consulta.concatenar("\tWHERE centroPapel.idPapel IN ( :idPapel ) ");
        consulta.concatenar("\tAND centroPapel.idCliente = :idClienteCentroPapel ");
        consulta.concatenar(") " );
        consulta.adicionarParametro("idPapel", idsPapeis);
        UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
        consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
      }
      consulta.concatenar( ")) " );
      
      consulta.concatenar("AND (solicitacao.deposito IS NULL  ");
      consulta.concatenar("OR ( ");
      if(idUsuario != null) {
        consulta.concatenar(" solicitacao.deposito.idDeposito IN ( " );
        consulta.concatenar("\tSELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
        consulta.concatenar("\tWHERE depositoUsuario.idUsuario = :idUsuario ");
        consulta.concatenar("\tAND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
        consulta.concatenar(") " );
        if(idsPapeis != null && idsPapeis.size() > 0) {
          consulta.concatenar(" OR ");
        }
        consulta.adicionarParametro("idUsuario", idUsuario);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
        consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
      }
      
      if(idsPapeis != null && idsPapeis.size() > 0) {
        consulta.concatenar(" solicitacao.deposito.idDeposito IN ( " );    
        consulta.concatenar("\tSELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
        consulta.concatenar("\tWHERE depositoPapel.idPapel IN ( :idPapel ) ");
        consulta.concatenar("\tAND depositoPapel.idCliente = :idClienteDepositoPapel ");
        consulta.concatenar(") " );
        consulta.adicionarParametro("idPapel", idsPapeis);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
        consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
      }
      consulta.concatenar( "))) ");
    }
    
    // Bound last for the same reason as in the first listing, before the fragment is copied into
    // the count and page queries.
    consulta.adicionarParametro("idCliente", idCliente);
    
    ConsultaComParametros contador = new ConsultaComParametros();
    contador.concatenar(" SELECT COUNT(DISTINCT ordem) ");
    contador.concatenar(consulta);
    Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
    
    ConsultaComParametros consultaPaginada = new ConsultaComParametros();
    consultaPaginada.concatenar(" SELECT ordem ");
    consultaPaginada.concatenar(consulta);
    consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());
    
    List<OrdemSeparacaoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
    
    return new Pagina<OrdemSeparacaoModel>(listaConsulta, numeroRegistros);
  }

  /**
   * Paginated listing like the archived one, but with no origin condition and, by default, no
   * archive condition at all. It returns pages of OrdemSeparacaoModel.
   */
  public Pagina<OrdemSeparacaoModel> listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPaginaETodasOrdens(
      UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro, UUID idUsuario,
      List<UUID> idsPapeis, SimNao todasSolicitacoes) {
    validarOrdenacao(filtro.getOrdenacao());
    ConsultaComParametros consulta = new ConsultaComParametros();
    consulta.concatenar(" FROM OrdemSeparacaoModel ordem ");
    consulta.concatenar(" WHERE ordem.idCliente = :idCliente ");
    
    if(filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
      consulta.concatenar(" AND (str(ordem.numero) LIKE :busca ");
      consulta.concatenar(" OR ordem.idOrdemSeparacao IN (SELECT solicitacao.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacao  ");
      consulta.concatenar("  \t\t\t\t\tWHERE UPPER(solicitacao.solicitacaoRetirada.centroCusto.nome) LIKE :busca ");
      consulta.concatenar("  \t\t\t\t\tAND solicitacao.solicitacaoRetirada.idCliente = :idCliente ) ");
      consulta.concatenar("   )");
      consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() +"%");      
    }
    
    if(filtro.getDataInicio() != null) {
      consulta.concatenar(" AND ordem.data >= :dataInicio ");
      consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
    }
    
    if(filtro.getDataFim() != null) {
      consulta.concatenar(" AND ordem.data <= :dataFim ");
      consulta.adicionarParametro("dataFim", filtro.getDataFim());
    }
    
    if(filtro.getSituacao() != null && !filtro.getSituacao().isBlank()) {
      consulta.concatenar(" AND ordem.situacao = :situacao ");
      consulta.adicionarParametro("situacao", SituacaoOrdemSeparacao.getSituacaoPorName(filtro.getSituacao()));
    }   
    
    if(filtro.getIdDeposito() != null) {
      consulta.concatenar(" AND ordem.idOrdemSeparacao IN (");
      consulta.concatenar(" SELECT produto.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel produto ");
      consulta.concatenar(" WHERE produto.deposito.idDeposito = :idDeposito ");
      consulta.concatenar(" ) ");
      consulta.adicionarParametro("idDeposito", filtro.getIdDeposito());
    }
    
    // Only a todasSolicitacoes of "S" adds a condition, admitting flags N and S; null or any other
    // value leaves the archive flag unchecked.
    if(todasSolicitacoes != null && "S".equals(todasSolicitacoes.toString())) {
      consulta.concatenar(" AND (ordem.arquivada = 'N' OR ordem.arquivada = 'S') ");
    }
    
    // Same access rule as in the two listings above. Keep the three copies in step when changing
    // it, since the parentheses and the placement of OR depend on which of idUsuario and idsPapeis
    // are present.
    if(idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0) ) {
      consulta.concatenar(" AND ordem.idOrdemSeparacao IN ( SELECT solicitacao.ordemSeparacao.idOrdemSeparacao FROM SolicitacaoProdutoModel solicitacao ");
      consulta.concatenar("WHERE (solicitacao.solicitacaoRetirada.centroCusto IS NULL  ");
      consulta.concatenar("OR ( ");
      if(idUsuario != null) {
        consulta.concatenar(" solicitacao.solicitacaoRetirada.centroCusto.idCentroCusto IN ( " );
        consulta.concatenar("\tSELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
        consulta.concatenar("\tWHERE centroUsuario.idUsuario = :idUsuario ");
        consulta.concatenar("\tAND centroUsuario.idCliente = :idClienteCentroUsuario ");
        consulta.concatenar(") " );
        if(idsPapeis != null && idsPapeis.size() > 0) {
          consulta.concatenar(" OR ");
        }
        consulta.adicionarParametro("idUsuario", idUsuario);
        UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
        consulta.adicionarParametro("idClienteCentroUsuario", idClienteCentroUsuario);
      }
      
      if(idsPapeis != null && idsPapeis.size() > 0) {
        consulta.concatenar(" solicitacao.solicitacaoRetirada.centroCusto.idCentroCusto IN ( " );    
        consulta.concatenar("\tSELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
        consulta.concatenar("\tWHERE centroPapel.idPapel IN ( :idPapel ) ");
        consulta.concatenar("\tAND centroPapel.idCliente = :idClienteCentroPapel ");
        consulta.concatenar(") " );
        consulta.adicionarParametro("idPapel", idsPapeis);
        UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
        consulta.adicionarParametro("idClienteCentroPapel", idClienteCentroPapel);
      }
      consulta.concatenar( ")) " );
      
      consulta.concatenar("AND (solicitacao.deposito IS NULL  ");
      consulta.concatenar("OR ( ");
      if(idUsuario != null) {
        consulta.concatenar(" solicitacao.deposito.idDeposito IN ( " );
        consulta.concatenar("\tSELECT depositoUsuario.deposito.idDeposito FROM DepositoUsuarioModel depositoUsuario ");
        consulta.concatenar("\tWHERE depositoUsuario.idUsuario = :idUsuario ");
        consulta.concatenar("\tAND depositoUsuario.idCliente = :idClienteDepositoUsuario ");
        consulta.concatenar(") " );
        if(idsPapeis != null && idsPapeis.size() > 0) {
          consulta.concatenar(" OR ");
        }
        consulta.adicionarParametro("idUsuario", idUsuario);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_USUARIO);
        consulta.adicionarParametro("idClienteDepositoUsuario", idClienteDepositoUsuario);
      }
      
      if(idsPapeis != null && idsPapeis.size() > 0) {
        consulta.concatenar(" solicitacao.deposito.idDeposito IN ( " );    
        consulta.concatenar("\tSELECT depositoPapel.deposito.idDeposito FROM DepositoPapelModel depositoPapel ");
        consulta.concatenar("\tWHERE depositoPapel.idPapel IN ( :idPapel ) ");
        consulta.concatenar("\tAND depositoPapel.idCliente = :idClienteDepositoPapel ");
        consulta.concatenar(") " );
        consulta.adicionarParametro("idPapel", idsPapeis);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO_PAPEL);
        consulta.adicionarParametro("idClienteDepositoPapel", idClienteDepositoPapel);
      }
      consulta.concatenar( "))) ");
    }
    
    consulta.adicionarParametro("idCliente", idCliente);
    
    ConsultaComParametros contador = new ConsultaComParametros();
    contador.concatenar(" SELECT COUNT(DISTINCT ordem) ");
    contador.concatenar(consulta);
    Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
    
    ConsultaComParametros consultaPaginada = new ConsultaComParametros();
    consultaPaginada.concatenar(" SELECT ordem ");
    consultaPaginada.concatenar(consulta);
    // validarOrdenacao checked this ordering at the top of the method; only ordem is in scope as
    // an alias here.
    consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());
    
    List<OrdemSeparacaoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
    
    return new Pagina<OrdemSeparacaoModel>(listaConsulta, numeroRegistros);
    
  }

  /**
   * Returns the linked cost center ids (idCentroCustoVinculado) of the order's withdrawal
   * requests, ordered by request number and skipping requests without one. As in the name
   * listings, the number is selected only to allow ordering, so one id can appear once per
   * distinct request number.
   */
  public List<UUID> listarNomeCentroCustoVinculadoOrdemSeparacaoOrdenadoPorNumeroSeparacao(UUID idOrdemSeparacao) {
    ConsultaComParametros consulta = new ConsultaComParametros();
    consulta.concatenar(" SELECT DISTINCT solicitacao.idCentroCustoVinculado, solicitacao.numero ");
    consulta.concatenar(" FROM SolicitacaoProdutoModel produto ");
    consulta.concatenar(" JOIN produto.ordemSeparacao ordem ");
    consulta.concatenar(" JOIN produto.solicitacaoRetirada solicitacao ");
    consulta.concatenar(" WHERE solicitacao.idCentroCustoVinculado IS NOT NULL ");
    consulta.concatenar(" AND ordem.idOrdemSeparacao = :idOrdemSeparacao ");
    consulta.concatenar(" ORDER BY solicitacao.numero ");
    consulta.adicionarParametro("idOrdemSeparacao", idOrdemSeparacao);

    List<Object[]> centrosArray =  conexao.buscar(consulta);
    List<UUID> c_vinculados = new ArrayList<UUID>();
    
    for(Object[] c : centrosArray) {
      if(c[0] != null) {
        // The id is rebuilt from its text with UUID.fromString, so this works whether the mapped
        // property holds a UUID or its string form. Text that is not a valid UUID makes fromString
        // throw IllegalArgumentException.
        c_vinculados.add(UUID.fromString( c[0].toString()));
      }
    }
    
    return c_vinculados;
  }
  
}
