/*
 * Reads and writes component derivations through a shared Conexao, building each JPQL query piece
 * by piece with ConsultaComParametros. The paged listings build one FROM/WHERE fragment and reuse
 * it twice: under SELECT COUNT(DISTINCT ...) for the total and under SELECT ... ORDER BY for the
 * rows fetched by buscarPaginada. The two are paired into a Pagina. Rows with no derivacaoPai are
 * the top-level entries, and rows with a parent are its children. Most queries are scoped by
 * idCliente, but the two integration totals count across every client.
 */
package br.com.seltebex.almoxarifado.model.derivacaocomponente;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class DerivacaoComponenteDAO {

    /**
     * One sort term: a dotted identifier such as derivacao.nome, optionally followed by whitespace
     * and ASC or DESC in any letter case.
     */
    private static final String CAMPO_ORDENACAO = "[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*(\\s+(?i:ASC|DESC))?";

    /**
     * Accepts a comma-separated list of sort terms with optional surrounding spaces, for example "
     * derivacao.sigla desc, derivacao.nome ". Input with any other character, such as a semicolon
     * or parentheses, fails to match.
     */
    private static final Pattern FORMATO_ORDENACAO = Pattern.compile(
            "\\s*" + CAMPO_ORDENACAO + "\\s*(,\\s*" + CAMPO_ORDENACAO + "\\s*)*");

    /**
     * Every query and write goes through this connection; the DAO keeps no other state.
     */
    private Conexao conexao;

    public DerivacaoComponenteDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * matches() requires the whole string to fit the pattern, and a null ordering is treated as
     * invalid rather than throwing.
     */
    private static boolean ordenacaoValida(String ordenacao) {
        return ordenacao != null && FORMATO_ORDENACAO.matcher(ordenacao).matches();
    }

    /**
     * Paged listing for one client, optionally filtered by busca against sigla or nome, and sorted
     * by the caller's ordering only when it passes ordenacaoValida.
     */
    public Pagina<DerivacaoComponenteModel> listarDerivacaoComponentePaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.idCliente = :idCliente ");

        // A null or blank busca adds no filter, so every derivation of the client is counted and
        // listed.
        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(derivacao.sigla) LIKE :busca ");
            consulta.concatenar(" OR UPPER(derivacao.nome) LIKE :busca )");
            // The term is upper-cased and wrapped in wildcards, for example "abc" becomes "%ABC%".
            // Because both columns are also upper-cased, the match ignores case and finds the term
            // anywhere in the text.
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idCliente);

        // The total comes from the same fragment as the page, so the count reflects the same
        // client and search filters. DISTINCT keeps the count per derivation.
        var contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT derivacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        var consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT derivacao ");
        consultaPaginada.concatenar(consulta);
        // An ordering that fails the pattern, or a null one, silently falls back to sorting by
        // nome instead of raising an error.
        if (ordenacaoValida(ordenacao)) {
            consultaPaginada.concatenar(" ORDER BY " + ordenacao.trim());
        } else {
            consultaPaginada.concatenar(" ORDER BY derivacao.nome ");
        }

        List<DerivacaoComponenteModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    /**
     * Loads a single derivation by its primary key through Conexao.buscar.
     */
    public DerivacaoComponenteModel buscarDerivacaoComponentePorIdClassificacaoProduto(UUID idDerivacaoComponente) {
        return conexao.buscar(DerivacaoComponenteModel.class, idDerivacaoComponente);
    }

    /**
     * A null id means the entity was never persisted, so it is inserted and the UUID generator on
     * the model assigns the id. Otherwise the existing row is updated. Either way, the returned
     * instance is what Conexao gives back.
     */
    public DerivacaoComponenteModel gravar(DerivacaoComponenteModel derivacao) {
        if (derivacao.getIdDerivacaoComponente() == null) {
            return conexao.inserir(derivacao);
        }

        return conexao.atualizar(derivacao);
    }

    public void excluir(DerivacaoComponenteModel model) {
        conexao.excluir(model);
    }

    /**
     * Unpaged select options: top-level derivations of the client, minus the given id when one is
     * passed, optionally filtered by a case-insensitive fragment of nome and sorted by nome.
     */
    public List<OpcaoParaSelect> listarDerivacaoComponentePorIdClienteEDiferenteDoIdDerivacaoComponenteELikeNome(UUID idCliente, UUID idDerivacaoComponente, String nome) {

        var consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT derivacao ");
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.derivacaoPai IS NULL ");
        consulta.concatenar(" AND derivacao.idCliente = :idCliente ");

        if (idDerivacaoComponente != null) {
            consulta.concatenar(" AND derivacao.idDerivacaoComponente <> :idDerivacaoComponente ");
            consulta.adicionarParametro("idDerivacaoComponente", idDerivacaoComponente);
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(derivacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.concatenar(" ORDER BY derivacao.nome ");

        consulta.adicionarParametro("idCliente", idCliente);
        List<DerivacaoComponenteModel> lista = conexao.buscar(consulta);
        // Each entity is reduced to its id and nome for use as a select option.
        return lista.stream().map(item -> {
            return new OpcaoParaSelect(item.getIdDerivacaoComponente(), item.getNome());
        }).collect(Collectors.toList());

    }

    /**
     * True when at least one product is joined to this derivation. The full list of matching
     * products is fetched only to test whether it is empty.
     */
    public boolean derivacaoEstaSendoUsadaEmProduto(UUID idDerivacaoComponente) {

        var consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT produto ");
        consulta.concatenar(" FROM ProdutoModel produto ");
        consulta.concatenar(" JOIN produto.derivacao derivacao ");
        consulta.concatenar(" WHERE derivacao.idDerivacaoComponente = :idDerivacaoComponente ");

        consulta.adicionarParametro("idDerivacaoComponente", idDerivacaoComponente);

        return !conexao.buscar(consulta).isEmpty();

    }

    /**
     * True when at least one derivation names this one as its derivacaoPai, that is, when it has
     * children.
     */
    public boolean derivacaoEstaSendoUsadaEmDerivacao(UUID idDerivacaoComponente) {

        var consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT filho ");
        consulta.concatenar(" FROM DerivacaoComponenteModel filho ");
        consulta.concatenar(" JOIN filho.derivacaoPai derivacao ");
        consulta.concatenar(" WHERE derivacao.idDerivacaoComponente = :idDerivacaoComponente ");

        consulta.adicionarParametro("idDerivacaoComponente", idDerivacaoComponente);

        return !conexao.buscar(consulta).isEmpty();

    }

    /**
     * Highest codigo among the client's derivations under the given parent, or among top-level
     * ones when the parent is null. COALESCE returns 0 when that scope has no rows yet, so the
     * result is never null.
     */
    public Number buscarUltimoCodigoPorIdClienteEPai(UUID idCliente, UUID idDerivacaoComponentePai) {

        var consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(MAX(derivacao.codigo),0) ");
        consulta.concatenar("FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar("WHERE idCliente = :idCliente ");

        if (idDerivacaoComponentePai != null) {
            consulta.concatenar("AND derivacao.derivacaoPai.idDerivacaoComponente = :idDerivacaoComponentePai ");
            consulta.adicionarParametro("idDerivacaoComponentePai", idDerivacaoComponentePai);
        } else {
            consulta.concatenar("AND idDerivacaoComponentePai IS NULL ");
        }

        consulta.adicionarParametro("idCliente", idCliente);
        // The aggregate is cast to Number rather than a specific boxed type.
        return (Number) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Looks up one derivation by client and codigo within a scope. With codigoPai it matches
     * children whose parent has that codigo (the parent's code, not its id); without it, only
     * top-level derivations are considered.
     */
    public DerivacaoComponenteModel buscarDerivacaoComponentePorIdClienteECodigo(UUID idCliente, Integer codigo, Integer codigoPai) {

        var consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT derivacao ");
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.idCliente = :idCliente ");
        consulta.concatenar(" AND derivacao.codigo = :codigo ");
        if (codigoPai != null) {
            consulta.concatenar(" AND derivacao.derivacaoPai.codigo = :codigoPai ");
            consulta.adicionarParametro("codigoPai", codigoPai);
        } else {
            consulta.concatenar(" AND derivacao.derivacaoPai IS NULL ");
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigo", codigo);

        return (DerivacaoComponenteModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Unpaged select options: children of the given parent within the client, optionally filtered
     * by a case-insensitive fragment of nome and sorted by nome.
     */
    public List<OpcaoParaSelect> listarDerivacaoComponentePorIdClienteEIdDerivacaoComponentePaiELikeNome(UUID idCliente, UUID idDerivacaoComponentePai, String nome) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT derivacao ");
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.idCliente = :idCliente ");
        consulta.concatenar(" AND derivacao.derivacaoPai.idDerivacaoComponente = :idDerivacaoComponentePai ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(derivacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.concatenar(" ORDER BY derivacao.nome ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDerivacaoComponentePai", idDerivacaoComponentePai);

        List<DerivacaoComponenteModel> lista = conexao.buscar(consulta);

        return lista.stream().map(item -> {
            return new OpcaoParaSelect(item.getIdDerivacaoComponente(), item.getNome());
        }).collect(Collectors.toList());
    }

    /**
     * Paged variant of the top-level option listing above. It uses the same filters, but the count
     * and the page are produced by separate queries built from one fragment.
     */
    public Pagina<OpcaoParaSelect> listarDerivacaoComponentePorIdClienteEDiferenteDoIdDerivacaoComponenteELikeNome(
            UUID idCliente,
            UUID idDerivacaoComponente,
            String nome,
            Integer numeroPaginaAtual,
            Integer registrosPorPagina
    ) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.derivacaoPai IS NULL ");
        consulta.concatenar(" AND derivacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idDerivacaoComponente != null) {
            consulta.concatenar(" AND derivacao.idDerivacaoComponente <> :idDerivacaoComponente ");
            consulta.adicionarParametro("idDerivacaoComponente", idDerivacaoComponente);
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(derivacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        var contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT derivacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        var consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT derivacao ");
        consultaPaginada.concatenar(consulta);
        // Ordering is fixed to nome, so there is no caller-controlled sort here.
        consultaPaginada.concatenar(" ORDER BY derivacao.nome");

        List<DerivacaoComponenteModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        // The page holds only id and nome options, while the total still counts full derivations
        // matching the filters.
        return new Pagina<>(listaConsulta.stream().map(item -> {
            return new OpcaoParaSelect(item.getIdDerivacaoComponente(), item.getNome());
        }).collect(Collectors.toList()), numeroRegistros);

    }

    /**
     * Paged variant of the child option listing: children of idDerivacaoComponentePai within the
     * client, filtered by nome when one is given.
     */
    public Pagina<OpcaoParaSelect> listarDerivacaoComponentePorIdClienteEIdDerivacaoComponentePaiELikeNome(
            UUID idCliente,
            UUID idDerivacaoComponentePai,
            String nome,
            Integer numeroPaginaAtual,
            Integer registrosPorPagina
    ) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND derivacao.derivacaoPai.idDerivacaoComponente = :idDerivacaoComponentePai ");
        consulta.adicionarParametro("idDerivacaoComponentePai", idDerivacaoComponentePai);
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(derivacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        var contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT derivacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        var consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT derivacao ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY derivacao.nome");

        List<DerivacaoComponenteModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina<>(listaConsulta.stream().map(item -> {
            return new OpcaoParaSelect(item.getIdDerivacaoComponente(), item.getNome());
        }).collect(Collectors.toList()), numeroRegistros);

    }

    /**
     * Counts every derivation that has a parent, across all clients, and returns the count as
     * text.
     */
    public String buscarTotalDerivacaoIntegracao() {

        var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.derivacaoPai IS NOT NULL ");
        var contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT derivacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        return numeroRegistros.toString();
    }

    /**
     * Counts every top-level derivation, across all clients, and returns the count as text.
     */
    public String buscarTotalComponenteIntegracao() {

        var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.derivacaoPai IS NULL ");

        var contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT derivacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        return numeroRegistros.toString();
    }

    /**
     * Paged integration listing for a client. When idDerivacaoPai is null the parent filter is
     * omitted, so both top-level and child derivations are returned; otherwise only that parent's
     * children are returned.
     */
    public Pagina<DerivacaoComponenteModel> listarDerivacaoComponentePorIdClienteIntegracao(UUID idCliente, UUID idDerivacaoPai, Integer numeroPaginaAtual, Integer registrosPorPagina, String nome, String ordenacao) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM DerivacaoComponenteModel derivacao ");
        consulta.concatenar(" WHERE derivacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND (UPPER(derivacao.nome) LIKE :nome )");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if (idDerivacaoPai != null) {
            consulta.concatenar(" AND derivacao.derivacaoPai.idDerivacaoComponente = :idDerivacaoPai ");
            consulta.adicionarParametro("idDerivacaoPai", idDerivacaoPai);
        }

        var contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT derivacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        var consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT derivacao ");
        consultaPaginada.concatenar(consulta);
        // only a sort direction is appended to the query text
        if (ordenacao != null && (ordenacao.trim().equalsIgnoreCase("ASC") || ordenacao.trim().equalsIgnoreCase("DESC"))) {
            // For example, " desc " becomes " ORDER BY derivacao.nome desc"; any other value keeps
            // the default ascending order by nome.
            consultaPaginada.concatenar(" ORDER BY derivacao.nome " + ordenacao.trim());
        } else {
            consultaPaginada.concatenar(" ORDER BY derivacao.nome ");
        }

        // The page and the total share the same client, name and parent filters through the common
        // fragment.
        List<DerivacaoComponenteModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina<>(listaConsulta, numeroRegistros);
    }

}
