/*
 * Data access for movement types and the state TCE fuel entry and exit type tables, built as HQL
 * text plus named parameters in ConsultaComParametros and run through the one Conexao handed to
 * the constructor. The paginated listings build a shared FROM/WHERE body once and then prefix it
 * twice: with a COUNT for the total and with a SELECT for the requested page. Both go into a
 * Pagina. Every query fragment carries its own leading or trailing space, because the fragments
 * are joined without separators. Only criarTipoMovInventario opens and closes its own transaction.
 */
package br.com.seltebex.almoxarifado.model.tipomovimentacao;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class TipoMovimentacaoDAO {

  /**
   * One sort term is an identifier or dotted path, optionally followed by ASC or DESC in any case.
   * For example, "tipoMovimentacao.nome desc" is one term.
   */
  private static final String TERMO_ORDENACAO =
      "[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*(\\s+(?i:ASC|DESC))?";

  /**
   * A whole sort clause is one or more terms separated by commas, with optional surrounding
   * whitespace. Because matches() must cover the entire string, "nome ASC, codigo" passes, while
   * anything holding parentheses, quotes or semicolons fails.
   */
  private static final Pattern ORDENACAO_VALIDA =
      Pattern.compile("\\s*" + TERMO_ORDENACAO + "(\\s*,\\s*" + TERMO_ORDENACAO + ")*\\s*");

  /**
   * The single connection shared by every method here. Commit and rollback are left to the caller,
   * except in criarTipoMovInventario.
   */
  private Conexao conexao;

  public TipoMovimentacaoDAO(Conexao conexao) {
    this.conexao = conexao;
  }
  
  /**
   * Lists one page of a client's visible movement types, with an optional text search and an
   * optional caller-supplied sort clause. The total comes from a separate count over the same
   * filters, so it is the count across all pages, not the size of the returned page.
   */
  public Pagina<TipoMovimentacaoModel> listarTipoMovimentacaoPaginadoPorIdClienteEPaginaERegistroPorPagina(
      UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
    ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" FROM TipoMovimentacaoModel tipoMovimentacao ");
    consulta.concatenar(" WHERE tipoMovimentacao.idCliente = :idCliente ");

    // A null or blank search adds no filter. Otherwise the term is upper-cased and wrapped in
    // wildcards, so "ent" becomes "%ENT%" and is compared against nome, categoria and tipo. All
    // three share the one :busca parameter.
    if (busca != null && !busca.isBlank()) {
      consulta.concatenar(" AND (UPPER(tipoMovimentacao.nome) LIKE :busca ");
      consulta.concatenar(" OR UPPER(tipoMovimentacao.categoria) LIKE :busca ");
      consulta.concatenar(" OR UPPER(tipoMovimentacao.tipo) LIKE :busca )");
      consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
    }

    consulta.adicionarParametro("idCliente", idCliente);

    // Only rows whose visivel is 'S' are listed, so rows with any other value or null are hidden
    // here.
    consulta.concatenar(" AND tipoMovimentacao.visivel = 'S' ");

    // The count is built before ORDER BY is added, so the sort never reaches the COUNT query. It
    // runs before the page query.
    ConsultaComParametros contador = new ConsultaComParametros();
    contador.concatenar(" SELECT COUNT(DISTINCT tipoMovimentacao) ");
    contador.concatenar(consulta);

    Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

    ConsultaComParametros consultaPaginada = new ConsultaComParametros();
    consultaPaginada.concatenar(" SELECT tipoMovimentacao ");
    consultaPaginada.concatenar(consulta);

    // A null sort clause, or one that fails the pattern, is silently dropped, and the page then
    // comes back in whatever order the database returns.
    if (ordenacao != null && ORDENACAO_VALIDA.matcher(ordenacao).matches()) {
      consultaPaginada.concatenar(" ORDER BY " + ordenacao);
    }

    List<TipoMovimentacaoModel> listaConsulta =
        conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

    return new Pagina<>(listaConsulta, numeroRegistros);
  }

  /**
   * Primary-key lookup through the connection.
   */
  public TipoMovimentacaoModel buscarTipoMovimentacaoPorIdTipoMovimentacao(UUID idTipoMovimentacao) {
    return (TipoMovimentacaoModel) conexao.buscar(TipoMovimentacaoModel.class, idTipoMovimentacao);
  }

  /**
   * A null id marks a new record to insert. Otherwise the record is updated. The id is filled by
   * the entity's UUID generator on insert, so callers should not set it for new records.
   */
  public TipoMovimentacaoModel gravar(TipoMovimentacaoModel tipoMovimentacao) {
    if (tipoMovimentacao.getIdTipoMovimentacao() == null) {
      return (TipoMovimentacaoModel) this.conexao.inserir(tipoMovimentacao);
    }

    return (TipoMovimentacaoModel) this.conexao.atualizar(tipoMovimentacao);
  }

  public void excluir(TipoMovimentacaoModel model) {
    this.conexao.excluir(model);
  }

  /**
   * Returns the entry types registered for one state, ordered by their numeric code.
   */
  public List<TceTipoEntradaCombustivelModel> listarTceTipoEntradaCombustivelPorUf(EstadoBrasil estado) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT DISTINCT tipoEntradaCombustivelTce ");
    consulta.concatenar(" FROM TceTipoEntradaCombustivelModel tipoEntradaCombustivelTce ");
    consulta.concatenar(" WHERE tipoEntradaCombustivelTce.ufTce = :ufTce ");
    consulta.concatenar(" ORDER BY tipoEntradaCombustivelTce.idTipoEntradaCombustivel ");

    consulta.adicionarParametro("ufTce", estado);

    return this.conexao.buscar(consulta);
  }

  /**
   * The exit-type counterpart of the entry listing, with the same filter and the same ordering by
   * code.
   */
  public List<TceTipoSaidaCombustivelModel> listarTceTipoSaidaCombustivelPorUf(EstadoBrasil estado) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT DISTINCT tipoSaidaCombustivelTce ");
    consulta.concatenar(" FROM TceTipoSaidaCombustivelModel tipoSaidaCombustivelTce ");
    consulta.concatenar(" WHERE tipoSaidaCombustivelTce.ufTce = :ufTce ");
    consulta.concatenar(" ORDER BY tipoSaidaCombustivelTce.idTipoSaidaCombustivel ");

    consulta.adicionarParametro("ufTce", estado);

    return this.conexao.buscar(consulta);
  }

  /**
   * Lists a client's types of one movement kind, with an optional name filter. Unlike the
   * paginated listing, it applies no visivel filter and no ordering.
   */
  public List<TipoMovimentacaoModel> listarTipoMovimentacaoIdCliente(UUID idCliente,
      TipoMovimentacao tipoMovimentacao, String nome) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT tipoMovimentacao ");
    consulta.concatenar(" FROM TipoMovimentacaoModel tipoMovimentacao ");
    consulta.concatenar(" WHERE tipoMovimentacao.idCliente = :idCliente ");
    consulta.concatenar(" AND tipoMovimentacao.tipo = :tipo ");

    if (nome != null && !nome.isBlank()) {
      // This fragment has no leading space and relies on the previous fragment ending with one.
      consulta.concatenar("AND UPPER(tipoMovimentacao.nome) LIKE :nome ");
      consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
    }

    consulta.adicionarParametro("idCliente", idCliente);
    consulta.adicionarParametro("tipo", tipoMovimentacao);

    return this.conexao.buscar(consulta);
  }

  /**
   * Highest codigo among all of a client's types, hidden ones included. COALESCE turns an empty
   * set into 0, so a client with no types yields 0, and one with codes 3 and 7 yields 7. The
   * result is typed as Number because the numeric type comes from the query result.
   */
  public Number buscarUltimoCodigoPorIdCliente(UUID idCliente) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar("SELECT COALESCE(MAX(tipo.codigo),0) ");
    consulta.concatenar("FROM TipoMovimentacaoModel tipo ");
    consulta.concatenar("WHERE idCliente = :idCliente ");

    consulta.adicionarParametro("idCliente", idCliente);

    return (Number) this.conexao.buscarResultadoUnico(consulta);
  }

  /**
   * Finds a client's type by its numeric code, through a single-result query.
   */
  public TipoMovimentacaoModel buscarTipoMovimentacaoPorIdClienteECodigo(UUID idCliente, Integer codigo) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar("SELECT tipo ");
    consulta.concatenar("FROM TipoMovimentacaoModel tipo ");
    consulta.concatenar("WHERE idCliente = :idCliente ");
    consulta.concatenar("AND codigo = :codigo ");

    consulta.adicionarParametro("idCliente", idCliente);
    consulta.adicionarParametro("codigo", codigo);

    return (TipoMovimentacaoModel) this.conexao.buscarResultadoUnico(consulta);
  }

  /**
   * Finds one entry type by state and numeric code.
   */
  public TceTipoEntradaCombustivelModel listarTceTipoEntradaCombustivelPorUfECodigo(EstadoBrasil estado,
      Integer tipoEntrada) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT DISTINCT tipoEntradaCombustivelTce ");
    consulta.concatenar(" FROM TceTipoEntradaCombustivelModel tipoEntradaCombustivelTce ");
    consulta.concatenar(" WHERE tipoEntradaCombustivelTce.ufTce = :ufTce ");
    consulta.concatenar(" AND tipoEntradaCombustivelTce.idTipoEntradaCombustivel = :tipoEntrada ");

    consulta.adicionarParametro("ufTce", estado);
    consulta.adicionarParametro("tipoEntrada", tipoEntrada);

    return (TceTipoEntradaCombustivelModel) this.conexao.buscarResultadoUnico(consulta);
  }

  /**
   * Finds one exit type by state and numeric code.
   */
  public TceTipoSaidaCombustivelModel listarTceTipoSaidaCombustivelPorUfECodigo(EstadoBrasil estado,
      Integer tipoSaida) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT DISTINCT tipoSaidaCombustivelTce ");
    consulta.concatenar(" FROM TceTipoSaidaCombustivelModel tipoSaidaCombustivelTce ");
    consulta.concatenar(" WHERE tipoSaidaCombustivelTce.ufTce = :ufTce ");
    consulta.concatenar(" AND tipoSaidaCombustivelTce.idTipoSaidaCombustivel = :tipoSaida ");

    consulta.adicionarParametro("ufTce", estado);
    consulta.adicionarParametro("tipoSaida", tipoSaida);

    return (TceTipoSaidaCombustivelModel) this.conexao.buscarResultadoUnico(consulta);
  }

  /**
   * Finds an entry type by its UUID.
   */
  public TceTipoEntradaCombustivelModel listarTceTipoEntradaCombustivelPorIdTceTipoEntradaCombustivel(
      UUID idTceTipoEntradaCombustivel) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT DISTINCT tipoEntradaCombustivelTce ");
    consulta.concatenar(" FROM TceTipoEntradaCombustivelModel tipoEntradaCombustivelTce ");
    consulta.concatenar(" WHERE tipoEntradaCombustivelTce.idTceTipoEntradaCombustivel = " +
        ":idTceTipoEntradaCombustivel ");

    consulta.adicionarParametro("idTceTipoEntradaCombustivel", idTceTipoEntradaCombustivel);

    return (TceTipoEntradaCombustivelModel) this.conexao.buscarResultadoUnico(consulta);
  }

  /**
   * Finds an exit type by its UUID.
   */
  public TceTipoSaidaCombustivelModel listarTceTipoSaidaCombustivelPorIdTceTipoSaidaCombustivel(
      UUID idTceTipoSaidaCombustivel) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT DISTINCT tipoSaidaCombustivelTce ");
    consulta.concatenar(" FROM TceTipoSaidaCombustivelModel tipoSaidaCombustivelTce ");
    consulta.concatenar(" WHERE tipoSaidaCombustivelTce.idTceTipoSaidaCombustivel = " +
        ":idTceTipoSaidaCombustivel ");

    consulta.adicionarParametro("idTceTipoSaidaCombustivel", idTceTipoSaidaCombustivel);

    return (TceTipoSaidaCombustivelModel) this.conexao.buscarResultadoUnico(consulta);
  }

  /**
   * Paginated overload that accepts several movement kinds, bound as a collection into IN. It has
   * no visivel filter and no ORDER BY, and the count query shares the same filters.
   */
  public Pagina<TipoMovimentacaoModel> listarTipoMovimentacaoIdCliente(UUID idCliente,
      List<TipoMovimentacao> tiposMovimentacoes, String nome, Integer numeroPaginaAtual,
      Integer registrosPorPagina) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" FROM TipoMovimentacaoModel tipoMovimentacao ");
    consulta.concatenar(" WHERE tipoMovimentacao.idCliente = :idCliente ");
    consulta.adicionarParametro("idCliente", idCliente);

    consulta.concatenar(" AND tipoMovimentacao.tipo IN ( :tipo ) ");
    consulta.adicionarParametro("tipo", tiposMovimentacoes);

    if (nome != null && !nome.isBlank()) {
      consulta.concatenar("AND UPPER(tipoMovimentacao.nome) LIKE :nome ");
      consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
    }

    ConsultaComParametros contador = new ConsultaComParametros();
    contador.concatenar(" SELECT COUNT(DISTINCT tipoMovimentacao) ");
    contador.concatenar(consulta);

    Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
    
    final ConsultaComParametros consultaPaginada = new ConsultaComParametros();
    consultaPaginada.concatenar(" SELECT tipoMovimentacao ");
    consultaPaginada.concatenar(consulta);
    
    List<TipoMovimentacaoModel> listaConsulta =
        conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

    return new Pagina<>(listaConsulta, numeroRegistros);
  }

  /**
   * Counts every movement type of every client, with no filter, and returns the total as text.
   */
  public String buscarTotalIntegracao() {
    ConsultaComParametros contador = new ConsultaComParametros();
    contador.concatenar(" SELECT COUNT(DISTINCT tipoMovimentacao) ");
    contador.concatenar(" FROM TipoMovimentacaoModel tipoMovimentacao ");

    Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

    return numeroRegistros.toString();
  }
  
  /**
   * Integration listing for one client. It applies an optional name filter, keeps only visible
   * rows, and always sorts by nome.
   */
  public Pagina<TipoMovimentacaoModel> listarTipoMovimentacaoPorIdClienteIntegracao(
      UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String nome, String ordenacao) {
    final ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" FROM TipoMovimentacaoModel tipoMovimentacao ");
    consulta.concatenar(" WHERE tipoMovimentacao.idCliente = :idCliente ");
    consulta.adicionarParametro("idCliente", idCliente);

    if (nome != null && !nome.isBlank()) {
      consulta.concatenar(" AND (UPPER(tipoMovimentacao.nome) LIKE :nome )");
      consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
    }

    consulta.concatenar(" AND tipoMovimentacao.visivel = 'S' ");

    ConsultaComParametros contador = new ConsultaComParametros();
    contador.concatenar(" SELECT COUNT(DISTINCT tipoMovimentacao) ");
    contador.concatenar(consulta);

    Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
    
    final ConsultaComParametros consultaPaginada = new ConsultaComParametros();
    consultaPaginada.concatenar(" SELECT tipoMovimentacao ");
    consultaPaginada.concatenar(consulta);

    // only a sort direction is accepted, so nothing else reaches the query text
    if (ordenacao != null && ("ASC".equalsIgnoreCase(ordenacao.trim()) || "DESC".equalsIgnoreCase(ordenacao.trim()))) {
      consultaPaginada.concatenar(" ORDER BY tipoMovimentacao.nome " + ordenacao.trim());
    } else {
      consultaPaginada.concatenar(" ORDER BY tipoMovimentacao.nome ");
    }

    List<TipoMovimentacaoModel> listaConsulta =
        conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

    return new Pagina<>(listaConsulta, numeroRegistros);
  }
  
  /**
   * Looks up a type id by exact name, so the match is case-sensitive, unlike the LIKE filters. It
   * returns the first id found, or null when none matches.
   */
  public UUID buscarTipoMovInventario(UUID idCliente, String nome) {
    ConsultaComParametros consulta = new ConsultaComParametros();

    consulta.concatenar(" SELECT tipoMov.idTipoMovimentacao ");
    consulta.concatenar(" FROM TipoMovimentacaoModel tipoMov ");
    consulta.concatenar(" WHERE tipoMov.idCliente = :idCliente ");
    consulta.concatenar("   AND tipoMov.nome = :nome ");

    consulta.adicionarParametro("idCliente", idCliente);
    consulta.adicionarParametro("nome", nome);

    List<UUID> resultado = this.conexao.buscar(consulta);

    return resultado.isEmpty() ? null : resultado.get(0);
  }
  
  /**
   * Inserts the given type in its own transaction. On success it returns the generated id. Any
   * exception during insert or commit is rolled back and reported as null instead of being thrown.
   */
  public UUID criarTipoMovInventario(TipoMovimentacaoModel tipoMovimentacao) {
    this.conexao.beginTransaction();

    try {
      this.conexao.inserir(tipoMovimentacao);

      this.conexao.commitTransaction();

      // The id is read from the instance after insert, because the generator fills it there.
      return tipoMovimentacao.getIdTipoMovimentacao();
    } catch (Exception e) {
      this.conexao.rollbackTransaction();
      return null;
    }
  }
}
