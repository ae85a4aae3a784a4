/*
 * Reads and writes deposit addresses through a shared Conexao. Each JPQL query is built piece by
 * piece in a ConsultaComParametros, and its named parameters are bound before it runs. Addresses
 * form a tree through enderecoPai. Several queries keep only leaf addresses, meaning no other
 * address names them as parent. They then split those leaves by whether an EnderecoProdutoModel
 * row references them: none gives the available list, at least one gives the occupied list. The
 * paginated variants run a COUNT over the same FROM/WHERE fragment, then fetch one page and wrap
 * each row as a select option.
 */
package br.com.seltebex.almoxarifado.model.deposito.endereco;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class DepositoEnderecoDAO {

    /**
     * Supplied by the constructor. It is used for every query and write, and it is the only state
     * this class holds.
     */
    private Conexao conexao;

    public DepositoEnderecoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * True when at least one address of the deposit belongs to the given client. Only the first
     * row is fetched, so the ORDER BY just decides which row that is and never changes the
     * boolean.
     */
    public boolean existeEnderecoDepositoProIdDeposito(UUID idCliente, UUID idDeposito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT endereco ");
        consulta.concatenar("FROM DepositoEnderecoModel endereco ");
        consulta.concatenar("JOIN endereco.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND endereco.idCliente = :idCliente ");
        consulta.concatenar("ORDER BY endereco.endereco ");

        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idCliente", idCliente);

        return conexao.buscarPrimeiroResultado(consulta) != null;
    }

    public DepositoEnderecoModel buscarDepositoEnderecoPorIdDepositoEndereco(UUID idDepositoEndereco) {
        return conexao.buscar(DepositoEnderecoModel.class, idDepositoEndereco);
    }

    /**
     * A null id marks a new record, which goes to inserir. Any non-null id goes to atualizar. The
     * method returns whatever Conexao returns in each case, not necessarily the argument.
     */
    public DepositoEnderecoModel gravar(DepositoEnderecoModel endereco) {
        if (endereco.getIdDepositoEndereco() == null) {
            return conexao.inserir(endereco);
        } else {
            return conexao.atualizar(endereco);
        }
    }

    public void excluir(DepositoEnderecoModel model) {
        conexao.excluir(model);
    }

    /**
     * True when some address names this one as its enderecoPai, so a caller can tell that it has
     * children. This check applies no client filter.
     */
    public boolean existeFilhoParaIdDepositoEndereco(UUID idDepositoEndereco) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT endereco ");
        consulta.concatenar("FROM DepositoEnderecoModel endereco ");
        consulta.concatenar("JOIN endereco.enderecoPai enderecoPai ");
        consulta.concatenar("WHERE enderecoPai.idDepositoEndereco = :idDepositoEndereco ");

        consulta.adicionarParametro("idDepositoEndereco", idDepositoEndereco);

        return conexao.buscarPrimeiroResultado(consulta) != null;
    }

    /**
     * With a parent id, returns the direct children of that address. With null, returns the
     * top-level addresses of the deposit. The client check here is on the deposit, not on the
     * address itself.
     */
    public List<DepositoEnderecoModel> listarEnderecosPorIdDepositoEIdEnderecoPai(UUID idCliente,
                                                                                  UUID idDeposito,
                                                                                  UUID idEnderecoPai) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT endereco ");
        consulta.concatenar("FROM DepositoEnderecoModel endereco ");

        // The inner join on enderecoPai is added only when filtering by a parent. Joined
        // unconditionally, it would drop root addresses, which have no parent, before the IS NULL
        // test below could match them.
        if (idEnderecoPai != null) {
            consulta.concatenar("JOIN endereco.enderecoPai enderecoPai ");
        }
        consulta.concatenar("JOIN endereco.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND deposito.idCliente = :idCliente ");

        // The parameter is bound only in this branch, because the null branch's query text has no
        // :idEnderecoPai placeholder to bind it to.
        if (idEnderecoPai != null) {
            consulta.concatenar("AND enderecoPai.idDepositoEndereco = :idEnderecoPai ");
            consulta.adicionarParametro("idEnderecoPai", idEnderecoPai);
        } else {
            consulta.concatenar("AND endereco.enderecoPai IS NULL ");
        }

        consulta.concatenar("ORDER BY endereco.descricao " );

        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idCliente", idCliente);

        return conexao.buscar(consulta);
    }

    /**
     * Any product link to the address makes this true. Unlike the other existence checks, it loads
     * the whole result list rather than just the first row.
     */
    public boolean enderecoJaTemProdutoVinculado(UUID idDepositoEndereco) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT endereco ");
        consulta.concatenar("FROM EnderecoProdutoModel enderecoProduto ");
        consulta.concatenar("JOIN enderecoProduto.depositoEndereco endereco ");
        consulta.concatenar("WHERE endereco.idDepositoEndereco = :idDepositoEndereco ");

        consulta.adicionarParametro("idDepositoEndereco", idDepositoEndereco);

        return !conexao.buscar(consulta).isEmpty();
    }

    /**
     * Returns the deposit's leaf addresses that no product link references.
     * idClienteDepositoEndereco binds :idCliente and filters the addresses themselves.
     * idClienteDeposito binds :idClienteDeposito and filters the deposits inside both subqueries.
     * There is no ORDER BY, so row order is left to the database.
     */
    public List<DepositoEnderecoModel> listarEnderecosDisponiveisPorIdDeposito(
        UUID idClienteDepositoEndereco,
        UUID idDeposito,
        String endereco,
        UUID idClienteDeposito
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT enderecoFolha ");
        consulta.concatenar("FROM DepositoEnderecoModel enderecoFolha ");
        consulta.concatenar("JOIN enderecoFolha.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        // Leaf test: drops any address that is the parent of another address in this deposit. The
        // IS NOT NULL filter keeps nulls out of the subquery, since in SQL a NOT IN against a list
        // that contains NULL matches no rows at all.
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco NOT IN ( ");
        consulta.concatenar("	SELECT endereco.enderecoPai.idDepositoEndereco ");
        consulta.concatenar("	FROM DepositoEnderecoModel endereco ");
        consulta.concatenar("	JOIN endereco.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar("	AND endereco.enderecoPai IS NOT NULL ");
        consulta.concatenar(" ) ");
        // Drops addresses already referenced by an EnderecoProdutoModel of this deposit, leaving
        // only free leaves.
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco NOT IN ( ");
        consulta.concatenar("	SELECT enderecoProduto.depositoEndereco.idDepositoEndereco ");
        consulta.concatenar("	FROM EnderecoProdutoModel enderecoProduto ");
        consulta.concatenar("	JOIN enderecoProduto.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar(" ) ");
        consulta.concatenar("AND enderecoFolha.idCliente = :idCliente ");

        // Optional text filter, skipped for null or blank input. It is a case-insensitive
        // substring match on either the endereco code or the description. For example, "a1" is
        // bound as %A1% and matches an endereco of "RUA A10".
        if( endereco != null && !endereco.isBlank()) {
            consulta.concatenar(" AND (UPPER(enderecoFolha.endereco) LIKE :endereco ");
            consulta.concatenar(" OR UPPER(enderecoFolha.descricao) LIKE :endereco ) ");
            consulta.adicionarParametro("endereco", "%" + endereco.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idCliente", idClienteDepositoEndereco);
        consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);

        return conexao.buscar(consulta);
    }

    /**
     * Same leaf query as the available list, with the product test flipped from NOT IN to IN. It
     * returns leaves with at least one product link, again without an ORDER BY.
     */
    public List<DepositoEnderecoModel> listarEnderecosOcupadosPorIdDeposito(
        UUID idClienteDepositoEndereco,
        UUID idDeposito,
        String endereco,
        UUID idClienteDeposito
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT enderecoFolha ");
        consulta.concatenar("FROM DepositoEnderecoModel enderecoFolha ");
        consulta.concatenar("JOIN enderecoFolha.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco NOT IN ( ");
        consulta.concatenar("	SELECT endereco.enderecoPai.idDepositoEndereco ");
        consulta.concatenar("	FROM DepositoEnderecoModel endereco ");
        consulta.concatenar("	JOIN endereco.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar("	AND endereco.enderecoPai IS NOT NULL ");
        consulta.concatenar(" ) ");
        // An address linked by several products still appears once, because an IN subquery filters
        // rows without multiplying them.
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco IN ( ");
        consulta.concatenar("	SELECT enderecoProduto.depositoEndereco.idDepositoEndereco ");
        consulta.concatenar("	FROM EnderecoProdutoModel enderecoProduto ");
        consulta.concatenar("	JOIN enderecoProduto.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar(" ) ");
        consulta.concatenar("AND enderecoFolha.idCliente = :idCliente ");

        if( endereco != null && !endereco.isBlank()) {
            consulta.concatenar(" AND (UPPER(enderecoFolha.endereco) LIKE :endereco ");
            consulta.concatenar(" OR UPPER(enderecoFolha.descricao) LIKE :endereco ) ");
            consulta.adicionarParametro("endereco", "%" + endereco.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idCliente", idClienteDepositoEndereco);
        consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);

        return conexao.buscar(consulta);
    }

    /**
     * Paginated form of the available-leaf query, returning one page of select options together
     * with the total count. The nome argument is the text filter and is bound under the parameter
     * name endereco.
     */
    public Pagina<OpcaoParaSelect> listarEnderecosDisponiveisPaginadoPorIdDeposito(
        UUID idClienteDepositoEndereco,
        UUID idDeposito,
        String nome,
        UUID idClienteDeposito,
        Integer numeroPaginaAtual,
        Integer registrosPorPagina
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The fragment starts at FROM with no SELECT so that it can be prefixed twice below. One
        // copy gets a COUNT for the total, the other gets the entity select for the page.
        consulta.concatenar("FROM DepositoEnderecoModel enderecoFolha ");
        consulta.concatenar("JOIN enderecoFolha.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco NOT IN ( ");
        consulta.concatenar("	SELECT endereco.enderecoPai.idDepositoEndereco ");
        consulta.concatenar("	FROM DepositoEnderecoModel endereco ");
        consulta.concatenar("	JOIN endereco.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar("	AND endereco.enderecoPai IS NOT NULL ");
        consulta.concatenar(" ) ");
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco NOT IN ( ");
        consulta.concatenar("	SELECT enderecoProduto.depositoEndereco.idDepositoEndereco ");
        consulta.concatenar("	FROM EnderecoProdutoModel enderecoProduto ");
        consulta.concatenar("	JOIN enderecoProduto.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar(" ) ");
        consulta.concatenar("AND enderecoFolha.idCliente = :idCliente ");

        if( nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND (UPPER(enderecoFolha.endereco) LIKE :endereco ");
            consulta.concatenar(" OR UPPER(enderecoFolha.descricao) LIKE :endereco ) ");
            consulta.adicionarParametro("endereco", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idCliente", idClienteDepositoEndereco);
        consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);

        // The total is computed over the identical FROM/WHERE fragment, so it agrees with the rows
        // being paged through.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT enderecoFolha) ");
        contador.concatenar( consulta );

        Long numeroRegistros = conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT enderecoFolha ");
        consultaPaginada.concatenar(consulta);
        // Only endereco is used for ordering, so rows that share the same endereco have no fixed
        // order relative to each other.
        consultaPaginada.concatenar(" ORDER BY enderecoFolha.endereco");

        List<DepositoEnderecoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada,
                numeroPaginaAtual,
                registrosPorPagina);

        // Each entity becomes an option holding its id, its endereco text and a flag that is true
        // when bloqueado equals SimNao.S. getBloqueado() must be non-null, or the equals call
        // throws NullPointerException.
        return new Pagina<>(
            listaConsulta.stream().map( item -> new OpcaoParaSelect( item.getIdDepositoEndereco(),
                    item.getEndereco(),
                    item.getBloqueado().equals(SimNao.S)))
                .collect(Collectors.toList()),
            numeroRegistros
        );
    }


    /**
     * Paged overload of the occupied-address query. It applies the same leaf and product-link
     * filters, counts the matches first, then fetches one page and maps it to select options.
     */
    public Pagina<OpcaoParaSelect> listarEnderecosOcupadosPorIdDeposito(
            UUID idClienteDepositoEndereco,
            UUID idDeposito,
            String endereco,
            UUID idClienteDeposito,
            Integer numeroPaginaAtual,
            Integer registrosPorPagina
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM DepositoEnderecoModel enderecoFolha ");
        consulta.concatenar("JOIN enderecoFolha.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco NOT IN ( ");
        consulta.concatenar("	SELECT endereco.enderecoPai.idDepositoEndereco ");
        consulta.concatenar("	FROM DepositoEnderecoModel endereco ");
        consulta.concatenar("	JOIN endereco.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar("	AND endereco.enderecoPai IS NOT NULL ");
        consulta.concatenar(" ) ");
        consulta.concatenar("AND enderecoFolha.idDepositoEndereco IN ( ");
        consulta.concatenar("	SELECT enderecoProduto.depositoEndereco.idDepositoEndereco ");
        consulta.concatenar("	FROM EnderecoProdutoModel enderecoProduto ");
        consulta.concatenar("	JOIN enderecoProduto.deposito deposito ");
        consulta.concatenar("	WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("	AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar(" ) ");
        consulta.concatenar("AND enderecoFolha.idCliente = :idCliente ");

        // Matches case-insensitively on code or description. For example, "b2" becomes %B2% and
        // matches a description of "Bloco B2".
        if( endereco != null && !endereco.isBlank()) {
            consulta.concatenar(" AND (UPPER(enderecoFolha.endereco) LIKE :endereco ");
            consulta.concatenar(" OR UPPER(enderecoFolha.descricao) LIKE :endereco ) ");
            consulta.adicionarParametro("endereco", "%" + endereco.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idCliente", idClienteDepositoEndereco);
        consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT enderecoFolha) ");
        contador.concatenar( consulta );

        // The count is taken before the page fetch, so the Pagina reports the full number of
        // matching occupied leaves, not the size of this page.
        Long numeroRegistros = conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT enderecoFolha ");
        consultaPaginada.concatenar(consulta);
        // The idDepositoEndereco tiebreaker gives rows with equal endereco a fixed order, so
        // consecutive pages neither repeat nor skip them.
        consultaPaginada.concatenar(" ORDER BY enderecoFolha.endereco, enderecoFolha.idDepositoEndereco");

        List<DepositoEnderecoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada,
                numeroPaginaAtual,
                registrosPorPagina);

        // The mapping matches the available variant: id, endereco text, and a blocked flag read
        // from bloqueado, which must not be null.
        return new Pagina<>(
                listaConsulta.stream().map( ender -> new OpcaoParaSelect( ender.getIdDepositoEndereco(),
                                ender.getEndereco(),
                                ender.getBloqueado().equals(SimNao.S)))
                        .collect(Collectors.toList()),
                numeroRegistros
        );
    }

    /**
     * Returns every address of the deposit at all levels, roots and children alike, ordered by
     * descricao. The client check is on the deposit, not on the address.
     */
    public List<DepositoEnderecoModel> listarEnderecosPorIdDeposito(UUID idCliente,
                                                                    UUID idDeposito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT endereco ");
        consulta.concatenar("FROM DepositoEnderecoModel endereco ");
        consulta.concatenar("JOIN endereco.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.concatenar("AND deposito.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("ORDER BY endereco.descricao " );
        return conexao.buscar(consulta);
    }

}
