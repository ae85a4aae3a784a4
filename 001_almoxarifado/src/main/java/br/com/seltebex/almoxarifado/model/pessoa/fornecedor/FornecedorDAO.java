/*
 * Data access for suppliers (FornecedorModel): saving, deleting and loading by id, plus queries
 * that always filter by a client id. The paged queries follow one pattern: build the shared
 * FROM/WHERE text and its parameters once, prefix it with a COUNT(DISTINCT fornecedor) for the
 * total, prefix it with a SELECT plus ORDER BY for the page, and wrap both in a Pagina. The
 * stock-based queries find suppliers with at least one product entry in a given deposit whose
 * quantity has not yet been fully used by outputs. Every database call goes through the single
 * Conexao given to the constructor.
 */
package br.com.seltebex.almoxarifado.model.pessoa.fornecedor;

import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class FornecedorDAO {

    /**
     * One sort item is a dotted identifier such as fornecedor.codigo, optionally followed by
     * whitespace and ASC or DESC in any letter case.
     */
    private static final String ITEM_ORDENACAO = "[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*(\\s+(?i:ASC|DESC))?";

    /**
     * The whole sort text must be one or more items separated by commas, with optional surrounding
     * spaces. For example, "fornecedor.codigo desc, fornecedor.nomeFantasia" matches, but
     * "codigo;x" and an empty string do not.
     */
    private static final Pattern PADRAO_ORDENACAO = Pattern.compile("\\s*" + ITEM_ORDENACAO + "(\\s*,\\s*" + ITEM_ORDENACAO + ")*\\s*");

    private Conexao conexao;

    public FornecedorDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * The free-text search is upper-cased and wrapped in %...% before it is used. For example,
     * busca "ab" becomes "%AB%", which matches nomeFantasia or the supplier person's nome without
     * regard to case, or codigo read as text. A null or blank busca leaves only the client filter.
     * The ordenacao text is validated before the page query runs, but only after the count query
     * has already executed.
     */
    public Pagina<FornecedorModel> listarFornecedorPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM FornecedorModel fornecedor ");
        consulta.concatenar(" WHERE fornecedor.idCliente = :idCliente ");
        if(busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(fornecedor.nomeFantasia) LIKE :busca ");
            consulta.concatenar(" OR str(fornecedor.codigo) LIKE :busca ");
            consulta.concatenar(" OR UPPER(fornecedor.pessoaFornecedor.nome) LIKE :busca )");
            consulta.adicionarParametro("busca","%"+busca.toUpperCase()+"%");
        }
        consulta.adicionarParametro("idCliente",idCliente);

        // The count reuses the filter text, so the total covers every match and not only the rows
        // on the requested page.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT fornecedor) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT fornecedor ");
        consultaPaginada.concatenar(consulta);
        // ORDER BY cannot be bound as a parameter, so the text is concatenated into the query.
        // Only text that fits PADRAO_ORDENACAO gets through.
        consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));

        List<FornecedorModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    /**
     * A null value or any text that does not fully match the pattern throws
     * IllegalArgumentException. Valid text is returned unchanged.
     */
    private static String validarOrdenacao(String ordenacao) {
        if (ordenacao == null || !PADRAO_ORDENACAO.matcher(ordenacao).matches()) {
            throw new IllegalArgumentException("Ordenação inválida: " + ordenacao);
        }
        return ordenacao;
    }

    public FornecedorModel buscarFornecedorPorIdFornecedor(UUID idFornecedor) {
        return conexao.buscar(FornecedorModel.class, idFornecedor);
    }

    /**
     * A null idFornecedor means the entity is new and is inserted, and the id is then filled by
     * the entity's UUID generator. Otherwise the entity is updated. The method returns whatever
     * Conexao returns, not necessarily the same instance that was passed in.
     */
    public FornecedorModel gravar(FornecedorModel fornecedor) {
        if (fornecedor.getIdFornecedor() == null) {
            return (FornecedorModel) conexao.inserir(fornecedor);
        }

        return (FornecedorModel) conexao.atualizar(fornecedor);
    }

    public void excluir(FornecedorModel model) {
        conexao.excluir(model);
    }

    /**
     * This is the unpaged variant. Its filter checks only nomeFantasia and codigo, not the
     * person's name, and no ORDER BY is applied.
     */
    public List<FornecedorModel> listarFornecedoresPorIdCliente(UUID idCliente, String nomeFantasia) { 
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT fornecedor ");
        consulta.concatenar(" FROM FornecedorModel fornecedor ");
        consulta.concatenar(" WHERE fornecedor.idCliente = :idCliente ");
        if (nomeFantasia != null && !nomeFantasia.isBlank()) {
            consulta.concatenar("AND (UPPER(fornecedor.nomeFantasia) LIKE :nomeFantasia ");
            consulta.concatenar("OR str(fornecedor.codigo) LIKE :nomeFantasia ) ");
            consulta.adicionarParametro("nomeFantasia", "%" + nomeFantasia.toUpperCase() + "%");
        }
        consulta.adicionarParametro("idCliente", idCliente);
        return conexao.buscar(consulta);
    }

    /**
     * DISTINCT is needed because one supplier can have many product entries that qualify. Three
     * client ids are matched separately: the supplier's, the entry movement's and the deposit's.
     */
    public List<FornecedorModel> listarFornecedoresQueTenhaProdutoEmEstoquePorIdClienteEIdDeposito(UUID idClienteFornecedor, UUID idDeposito, UUID idClienteDeposito, String nomeFantasia, UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT fornecedor ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entradaProduto.fornecedor fornecedor ");
        consulta.concatenar("WHERE fornecedor.idCliente = :idClienteFornecedor ");
        consulta.concatenar("AND entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.deposito.idCliente = :idClienteDeposito ");
        // An entry still has stock while its quantity exceeds the sum of quantidadeUtilizada over
        // its outputs. COALESCE turns "no outputs" into 0. For example, quantity 10 with outputs 4
        // and 6 sums to 10 and is excluded, while outputs totalling 4 leave it included.
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

        if (nomeFantasia != null && !nomeFantasia.isBlank()) {
            consulta.concatenar("AND (UPPER(fornecedor.nomeFantasia) LIKE :nomeFantasia ");
            consulta.concatenar("OR str(fornecedor.codigo) LIKE :nomeFantasia ) ");
            consulta.adicionarParametro("nomeFantasia", "%" + nomeFantasia.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idClienteFornecedor", idClienteFornecedor);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        consulta.adicionarParametro("idDeposito", idDeposito);
        return conexao.buscar(consulta);
    }

    /**
     * Returns the highest codigo for the client, or 0 when the client has no suppliers. For
     * example, codes 3 and 7 give 7. The numeric type depends on the query result, so it is
     * returned as Number.
     */
    public Number buscarUltimoCodigoPorIdCliente(UUID idCliente){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(MAX(fornecedor.codigo),0) ");
        consulta.concatenar("FROM FornecedorModel fornecedor ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        return (Number) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Looks up a supplier by the pair of client and codigo and returns the single result cast to
     * FornecedorModel.
     */
    public FornecedorModel buscarFornecedorPorIdClienteECodigo(UUID idCliente, Integer codigo) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT fornecedor ");
        consulta.concatenar(" FROM FornecedorModel fornecedor ");
        consulta.concatenar(" WHERE fornecedor.idCliente = :idCliente ");
        consulta.concatenar(" AND fornecedor.codigo = :codigo ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigo", codigo);
        return (FornecedorModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * This paged variant matches the search text against nomeFantasia and codigo only, and always
     * sorts by codigo ascending, so ordering is fixed and not chosen by the caller.
     */
    public Pagina<FornecedorModel> listarFornecedoresPorIdCliente(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM FornecedorModel fornecedor ");
        consulta.concatenar(" WHERE fornecedor.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(fornecedor.nomeFantasia) LIKE :nomeFantasia ");
            consulta.concatenar("OR str(fornecedor.codigo) LIKE :nomeFantasia ) ");
            consulta.adicionarParametro("nomeFantasia", "%" + nome.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT fornecedor) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT fornecedor ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY fornecedor.codigo ASC ");
        List<FornecedorModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    /**
     * This is the paged form of the stock query. The count uses COUNT(DISTINCT fornecedor) and the
     * page uses SELECT DISTINCT, so a supplier with several open entries is counted and listed
     * once.
     */
    public Pagina<FornecedorModel> listarFornecedoresQueTenhaProdutoEmEstoquePorIdClienteEIdDeposito(UUID idClienteFornecedor, UUID idDeposito, UUID idClienteDeposito, String nome, UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entradaProduto.fornecedor fornecedor ");
        consulta.concatenar("WHERE fornecedor.idCliente = :idClienteFornecedor ");
        consulta.concatenar("AND entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(fornecedor.nomeFantasia) LIKE :nomeFantasia ");
            consulta.concatenar("OR str(fornecedor.codigo) LIKE :nomeFantasia ) ");
            consulta.adicionarParametro("nomeFantasia", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idClienteFornecedor", idClienteFornecedor);
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        consulta.adicionarParametro("idDeposito", idDeposito);

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT fornecedor) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT fornecedor ");
        consultaPaginada.concatenar(consulta);
        // Sorting by codigo keeps page boundaries stable between the count and page calls.
        consultaPaginada.concatenar(" ORDER BY fornecedor.codigo ");

        List<FornecedorModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    /**
     * Pending suppliers are those of the client with no transmission record whose nome equals the
     * given system. The page is always the first one, with 10 rows, highest codigo first, while
     * numeroRegistros counts every pending supplier.
     */
    public Pagina<FornecedorModel> listarPendenciasFornecedoresIntegracaoEsus(UUID idCliente, Integracoes sistema){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM FornecedorModel fornecedor ");
        consulta.concatenar(" WHERE fornecedor.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        // The subquery is correlated on idFornecedor, so it yields that supplier's id only if a
        // record for this system exists, and NOT IN then drops it.
        consulta.concatenar(" AND fornecedor.idFornecedor NOT IN ( ");
        consulta.concatenar(" \tSELECT fornecedor2.idFornecedor FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar(" \tJOIN registroTransmissao.fornecedor fornecedor2 ");
        consulta.concatenar(" \tWHERE fornecedor2.idFornecedor = fornecedor.idFornecedor ");
        consulta.concatenar(" \tAND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        consulta.concatenar(" ) ");

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT fornecedor) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT fornecedor ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY fornecedor.codigo DESC ");
        List<FornecedorModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, 1, 10);
        return new Pagina<>(listaConsulta, numeroRegistros);
	}

    /**
     * Counts distinct suppliers in the whole table, with no client filter, and returns the number
     * as text.
     */
    public String buscarTotalIntegracao(){
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT fornecedor) ");
        contador.concatenar(" FROM FornecedorModel fornecedor ");

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        return numeroRegistros.toString();
    }
}
