/*
 * Reads and writes products and the records hung off them (multipliers, occurrences, attachments,
 * descriptions) through one shared Conexao. Each query is assembled as JPQL text in a
 * ConsultaComParametros, with named parameters bound next to the text that uses them. Paginated
 * listings build one FROM/WHERE fragment, count the matches over it, then select the requested
 * page over the same fragment, and return both results in a Pagina. Save methods choose insert or
 * update by whether the entity id is still null. The stock queries sum the quantities of effected
 * entries and the quantities that exits drew from those entries, filtered by deposit code, cost
 * centre, lot and expiry.
 */
package br.com.seltebex.almoxarifado.model.produto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ProdutoDAO {
    /**
     * Connection that every method in the class runs its queries, loads, inserts, updates and
     * deletes through; it is set once in the constructor and never replaced.
     */
    private Conexao conexao;

    /**
     * The DAO opens and closes nothing itself, so transaction and session scope belong to whoever
     * supplies this Conexao.
     */
    public ProdutoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Convenience overload that lists a client's products ordered by name with no search text, by
     * delegating to the full version with "produto.nome" and a null search.
     */
    public Pagina<ProdutoModel> listarProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(
        UUID idCliente,
        Integer numeroPaginaAtual,
        Integer registrosPorPagina
    ) {
        return this.listarProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(
            idCliente,
            numeroPaginaAtual,
            registrosPorPagina,
            "produto.nome",
            null
        );
    }

    /**
     * Builds one shared FROM/WHERE fragment, runs a COUNT over it for the total and a SELECT over
     * it for the page. Both queries therefore see the same filters, and the total in the returned
     * Pagina matches the rows that can be paged through. The ordenacao text is appended verbatim
     * after ORDER BY, so it must be a valid JPQL ordering that uses the alias produto, such as
     * "produto.nome" or "produto.codigo DESC".
     */
    public Pagina<ProdutoModel> listarProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(
        UUID idCliente,
        Integer numeroPaginaAtual,
        Integer registrosPorPagina,
        String ordenacao,
        String busca
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ProdutoModel produto ");
        consulta.concatenar(" WHERE produto.idCliente = :idCliente ");

        // A null, empty or whitespace-only search skips the filter entirely and the listing covers
        // every product of the client.
        if(busca != null && !busca.isBlank()) {
            // The search matches either the product code rendered as text, exactly, or the
            // upper-cased name, by substring. For busca "42", buscaCodigo is "42" and finds code
            // 42 only, while buscaLike is "%42%" and finds any name containing 42.
            consulta.concatenar(" AND (UPPER(str(produto.codigo)) = :buscaCodigo ");
            consulta.concatenar(" OR UPPER(produto.nome) LIKE :buscaLike )");
            consulta.adicionarParametro("buscaLike", "%" + busca.toUpperCase() + "%");
            consulta.adicionarParametro("buscaCodigo", busca.toUpperCase());
        }

        // The client parameter is bound after the optional search parameters; order does not
        // matter for named parameters, only that each placeholder in the text gets a value.
        consulta.adicionarParametro("idCliente", idCliente);

        // The count query is the fragment prefixed with COUNT(DISTINCT produto); it carries no
        // ORDER BY, which a count does not need.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
        contador.concatenar(consulta);
        // The count comes back as Long and becomes the total in the Pagina, independent of the
        // page size asked for.
        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT produto ");
        consultaPaginada.concatenar(consulta);
        // Ordering is applied only to the page query; without a stable ORDER BY, consecutive pages
        // could repeat or skip rows.
        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<ProdutoModel> listaConsulta = this.conexao.buscarPaginada(
            consultaPaginada,
            numeroPaginaAtual,
            registrosPorPagina
        );

        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    /**
     * Primary-key load with no client check, so the caller must make sure the id belongs to the
     * current client if that matters.
     */
    public ProdutoModel buscarProdutoPorIdProduto(UUID idProduto
    ) {
        return this.conexao.buscar(ProdutoModel.class, idProduto);
    }

    /**
     * Loads all products whose ids are in the collection with a single IN query; no ORDER BY is
     * given and no client filter is applied, so callers should not rely on the result order.
     */
    public List<ProdutoModel> buscarProdutosPorIds(Collection<UUID> idsProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT produto FROM ProdutoModel produto ");
        consulta.concatenar("WHERE produto.idProduto IN (:idsProduto) ");
        consulta.adicionarParametro("idsProduto", idsProduto);
        return this.conexao.buscar(consulta);
    }

    /**
     * A null id marks a new product, which is inserted; any other id is treated as an existing row
     * and updated. The method returns whatever the connection hands back for that operation.
     */
    public ProdutoModel gravar(ProdutoModel produto) {
        if(produto.getIdProduto() == null) {
            return this.conexao.inserir(produto);
        } else {
            return this.conexao.atualizar(produto);
        }
    }

    public void excluir(ProdutoModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Returns the highest product code of the client, and COALESCE makes a client with no products
     * yield 0 instead of null.
     */
    public Number buscarUltimoCodigoPorIdCliente(UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(MAX(produto.codigo),0) ");
        consulta.concatenar("FROM ProdutoModel produto ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        return (Number) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Lists a product's multipliers, keeping only the multiplier rows that carry the given client
     * id; no ORDER BY is applied.
     */
    public List<MultiplicadorProdutoModel> buscarMultiplicadorProdutoPorIdProduto(UUID idCliente, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT multiplicador ");
        consulta.concatenar(" FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar(" JOIN multiplicador.produto produto ");
        consulta.concatenar(" WHERE produto.idProduto = :idProduto ");
        consulta.concatenar(" AND multiplicador.idCliente = :idCliente ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idCliente", idCliente);
        return this.conexao.buscar(consulta);
    }

    /**
     * Same insert-or-update rule as for products, keyed on the multiplier id being null.
     */
    public MultiplicadorProdutoModel gravarMultiplicador(MultiplicadorProdutoModel multiplicador) {
        if(multiplicador.getIdMultiplicadorProduto() == null) {
            return this.conexao.inserir(multiplicador);
        } else {
            return this.conexao.atualizar(multiplicador);
        }
    }

    public void excluirMultiplicador(MultiplicadorProdutoModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Lists the client's occurrences for one product, oldest first by dataHoraOcorrencia.
     */
    public List<ProdutoOcorrenciaModel> buscarProdutoOcorrenciaPorIdProduto(UUID idCliente, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT ocorrencia ");
        consulta.concatenar(" FROM ProdutoOcorrenciaModel ocorrencia ");
        consulta.concatenar(" JOIN ocorrencia.produto produto ");
        consulta.concatenar(" WHERE produto.idProduto = :idProduto ");
        consulta.concatenar(" AND ocorrencia.idCliente = :idCliente ");
        consulta.concatenar(" ORDER BY ocorrencia.dataHoraOcorrencia ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idCliente", idCliente);
        return this.conexao.buscar(consulta);
    }

    /**
     * Inserts when the occurrence id is null, otherwise updates.
     */
    public ProdutoOcorrenciaModel gravarOcorrencia(ProdutoOcorrenciaModel ocorrencia) {
        if(ocorrencia.getIdProdutoOcorrencia() == null) {
            return this.conexao.inserir(ocorrencia);
        } else {
            return this.conexao.atualizar(ocorrencia);
        }
    }

    public void excluirOcorrencia(ProdutoOcorrenciaModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Builds select options for every product of the client. The third value tells whether the
     * option should be flagged, which happens when the product sits in a still-open inventory of
     * the given deposit or is marked blocked.
     */
    public List<OpcaoParaSelect> listarProdutosPorIdCliente(UUID idCliente, UUID idDeposito, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The label joins code and name, so code 7 with name "Parafuso" becomes "7 - Parafuso".
        consulta.concatenar("SELECT produto.idProduto, str(produto.codigo) || ' - ' || produto.nome,  ");
        consulta.concatenar("(  ");
        // The correlated subquery counts inventory lines of this product in the given deposit
        // whose inventory has no close date; a count above zero becomes the boolean third column.
        consulta.concatenar("\tSELECT COUNT(1) FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("\tWHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consulta.concatenar("\tAND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.concatenar("\tAND inventarioProduto.deposito.idDeposito = :idDeposito ");
        consulta.concatenar(") > 0, produto.bloqueado ");
        consulta.concatenar("FROM ProdutoModel produto ");
        consulta.concatenar("WHERE idCliente = :idCliente ");

        // Optional text filter with the same rule as the paged listing: substring on the
        // upper-cased name or exact match on the code text.
        if(nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(nome) LIKE :nomeLike ");
            consulta.concatenar(" OR str(codigo) = :codigo )");
            consulta.adicionarParametro("nomeLike", "%" + nome.toUpperCase() + "%");
            consulta.adicionarParametro("codigo", nome.toUpperCase());
        }

        // Sorting by code first keeps the option order numeric; the name only breaks ties.
        consulta.concatenar("ORDER BY produto.codigo, produto.nome ");
        consulta.adicionarParametro("idCliente", idCliente);
        // idDeposito is bound in every case because the select-clause subquery always references
        // it.
        consulta.adicionarParametro("idDeposito", idDeposito);

        // Each row is an Object[] of id, label, open-inventory flag and blocked value, in the
        // select order.
        List<Object[]> lista = this.conexao.buscar(consulta);
        // The flag is true when the subquery column prints as "true" or the blocked column equals
        // the name of SimNao.S. For example, a product with no open inventory but bloqueado S is
        // flagged, while one with neither condition is not.
        return lista.stream()
            .map(item -> new OpcaoParaSelect(
                    item[0].toString(),
                    item[1].toString(),
                    item[2].toString().equals("true") || item[3].toString().equals(SimNao.S.name())
                )
            )
            .collect(Collectors.toList());
    }

    /**
     * Reports whether the product has at least one line in an inventory of this client and deposit
     * that is still open (dataFechado null). The CASE turns the count into a boolean so the single
     * result can be cast directly.
     */
    public boolean verificarProdutoSendoInventariado(UUID idCliente, UUID idDeposito, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT CASE WHEN COUNT(1) > 0 THEN true ELSE false END ");
        consulta.concatenar("FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("JOIN inventarioProduto.produto produto ");
        consulta.concatenar("JOIN inventarioProduto.deposito deposito ");
        consulta.concatenar("WHERE produto.idProduto = :idProduto ");
        consulta.concatenar("AND deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND inventarioProduto.inventario.idCliente = :idCliente ");
        consulta.concatenar("AND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        // The single result is unboxed into a primitive boolean.
        return (boolean) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Returns the highest occurrence code recorded for the given product, or 0 when it has none.
     * The parameter is a product id and no client filter is applied.
     */
    public Number buscarUltimoCodigoOcorrenciaPorIdCliente(UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(MAX(ocorrencia.codigo),0) ");
        consulta.concatenar("FROM ProdutoOcorrenciaModel ocorrencia ");
        consulta.concatenar("WHERE ocorrencia.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        return (Number) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Returns the highest multiplier code recorded for the given product, or 0 when it has none;
     * as with occurrences, only the product id filters the rows.
     */
    public Number buscarUltimoCodigoMultiplicadorPorIdCliente(UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(MAX(multiplicador.codigo),0) ");
        consulta.concatenar("FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar("WHERE multiplicador.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        return (Number) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Finds the client's product with that exact code, relying on a single match for the
     * single-result call.
     */
    public ProdutoModel buscarProdutoPorIdClienteECodigo(UUID idCliente, Integer codigo) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT produto ");
        consulta.concatenar("FROM ProdutoModel produto ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.concatenar("AND codigo = :codigo ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigo", codigo);
        return (ProdutoModel) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Looks up one occurrence by product, occurrence code and the client id stored on the
     * occurrence row.
     */
    public ProdutoOcorrenciaModel buscarProdutoOcorrenciaPorIdProdutoECodigoOcorrencia(UUID idProduto, Integer codigo, UUID idClienteProdutOcorrencia) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT ocorrencia ");
        consulta.concatenar("FROM ProdutoOcorrenciaModel ocorrencia ");
        consulta.concatenar("WHERE ocorrencia.produto.idProduto = :idProduto ");
        consulta.concatenar("AND ocorrencia.codigo = :codigo ");
        consulta.concatenar("AND ocorrencia.idCliente = :idClienteProdutOcorrencia ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("codigo", codigo);
        consulta.adicionarParametro("idClienteProdutOcorrencia", idClienteProdutOcorrencia);
        return (ProdutoOcorrenciaModel) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Looks up one multiplier by product, multiplier code and the client id stored on the
     * multiplier row.
     */
    public MultiplicadorProdutoModel buscarMultiplicadorProdutoPorIdProdutoECodigoMultiplicador(UUID idProduto, Integer codigo, UUID idClienteMultiplicador) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT multiplicador ");
        consulta.concatenar("FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar("WHERE multiplicador.produto.idProduto = :idProduto ");
        consulta.concatenar("AND multiplicador.codigo = :codigo ");
        consulta.concatenar("AND multiplicador.idCliente = :idClienteMultiplicador ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("codigo", codigo);
        consulta.adicionarParametro("idClienteMultiplicador", idClienteMultiplicador);
        return (MultiplicadorProdutoModel) this.conexao.buscarResultadoUnico(consulta);
    }
    
    /**
     * Same open-inventory check as the id-based overload, but it identifies the product and the
     * deposit by code plus their own client ids, and separately checks that the inventory belongs
     * to idCliente. COUNT(1) > 0 is selected directly as the boolean.
     */
    public boolean verificarProdutoSendoInventariado(UUID idCliente, Integer codigoDeposito, UUID idClienteDeposito, Integer codigoProduto, UUID idClienteProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COUNT(1) > 0 ");
        consulta.concatenar("FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar("JOIN inventarioProduto.produto produto ");
        consulta.concatenar("JOIN inventarioProduto.deposito deposito ");
        consulta.concatenar("WHERE produto.codigo = :codigoProduto ");
        consulta.concatenar("AND produto.idCliente = :idClienteProduto ");
        consulta.concatenar("AND deposito.codigo = :codigoDeposito ");
        consulta.concatenar("AND deposito.idCliente = :idClienteDeposito ");
        consulta.concatenar("AND inventarioProduto.inventario.idCliente = :idCliente ");
        consulta.concatenar("AND inventarioProduto.inventario.dataFechado IS NULL ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigoDeposito", codigoDeposito);
        consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        consulta.adicionarParametro("codigoProduto", codigoProduto  );
        consulta.adicionarParametro("idClienteProduto", idClienteProduto);
        return (boolean) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Despite the name, only the multiplier id filters this query, so it returns the same row as
     * the primary-key load below, through a JPQL query instead.
     */
    public MultiplicadorProdutoModel buscarMultiplicadorProdutoPorIdMultiplicadorProdutoEIdProduto(UUID idMultiplicadorProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT multiplicador ");
        consulta.concatenar("FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar("WHERE multiplicador.idMultiplicadorProduto = :idMultiplicadorProduto ");
        consulta.adicionarParametro("idMultiplicadorProduto", idMultiplicadorProduto);
        return (MultiplicadorProdutoModel) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * The barcode is compared case-insensitively by upper-casing both sides, so "abc123" finds a
     * stored "ABC123". A null barcode throws NullPointerException before any query runs.
     */
    public MultiplicadorProdutoModel buscarMultiplicadorProdutoPorCodigoBarrasEIdCliente(String codigoBarras, UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT multiplicador ");
        consulta.concatenar("FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar("WHERE UPPER(multiplicador.codigoBarras) = :codigoBarras ");
        consulta.concatenar("AND multiplicador.idCliente = :idCliente ");
        consulta.adicionarParametro("codigoBarras", codigoBarras.toUpperCase());
        consulta.adicionarParametro("idCliente", idCliente);
        return (MultiplicadorProdutoModel) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Plain primary-key load of a multiplier with no client check.
     */
    public MultiplicadorProdutoModel buscarMultiplicadorProdutoPorIdMultiplicadorProduto(UUID idMultiplicadorProduto) {
        return this.conexao.buscar(MultiplicadorProdutoModel.class, idMultiplicadorProduto);
    }

    /**
     * Finds the product's multiplier whose padraoSaidaEntrada equals the given enum value,
     * restricted to the multiplier's client; the single-result call expects at most one such
     * default per product.
     */
    public MultiplicadorProdutoModel buscarMultiplicadorProdutoPorIdProdutoEUnidadeEntradaSaidaPadrao(UUID idProduto, UUID idClienteMultiplicador, UnidadeEntradaSaidaPadrao unidadeEntradaSaidaPadrao) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT multiplicador ");
        consulta.concatenar("FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar("WHERE multiplicador.padraoSaidaEntrada = :padraoSaidaEntrada ");
        consulta.concatenar("AND multiplicador.produto.idProduto = :idProduto ");
        consulta.concatenar("AND multiplicador.idCliente = :idClienteMultiplicador ");
        consulta.adicionarParametro("padraoSaidaEntrada", unidadeEntradaSaidaPadrao);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idClienteMultiplicador", idClienteMultiplicador);
        return (MultiplicadorProdutoModel) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Lists a product's attachments, keeping only the attachment rows that carry the given client
     * id; no ORDER BY is applied.
     */
    public List<ProdutoAnexoModel> buscarProdutoAnexoPorIdProduto(UUID idCliente, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT anexo ");
        consulta.concatenar(" FROM ProdutoAnexoModel anexo ");
        consulta.concatenar(" JOIN anexo.produto produto ");
        consulta.concatenar(" WHERE produto.idProduto = :idProduto ");
        consulta.concatenar(" AND anexo.idCliente = :idCliente ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("idCliente", idCliente);
        return this.conexao.buscar(consulta);
    }
    /**
     * Inserts when the attachment id is null, otherwise updates.
     */
    public ProdutoAnexoModel gravarAnexo(ProdutoAnexoModel anexo) {
        if(anexo.getIdProdutoAnexo() == null) {
            return this.conexao.inserir(anexo);
        } else {
            return this.conexao.atualizar(anexo);
        }
    }

    public void excluirAnexo(ProdutoAnexoModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Primary-key load of an attachment with no client check.
     */
    public ProdutoAnexoModel buscarProdutoAnexoPorIdProdutoAnexo(UUID idProdutoAnexo) {
        return this.conexao.buscar(ProdutoAnexoModel.class, idProdutoAnexo);
    }

    /**
     * Options with id and "code - name" label only, with none of the inventory or blocked flags of
     * the deposit-aware overload; the same optional text filter and code-then-name order apply.
     */
    public List<OpcaoParaSelect> listarProdutosPorIdCliente(UUID idCliente, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT produto.idProduto, str(produto.codigo) || ' - ' || produto.nome  ");
        consulta.concatenar("FROM ProdutoModel produto ");
        consulta.concatenar("WHERE idCliente = :idCliente ");

        if(nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(nome) LIKE :nomeLike ");
            consulta.concatenar(" OR str(codigo) = :codigo )");
            consulta.adicionarParametro("nomeLike", "%" + nome.toUpperCase() + "%");
            consulta.adicionarParametro("codigo", nome.toUpperCase());
        }

        consulta.concatenar("ORDER BY produto.codigo, produto.nome ");
        consulta.adicionarParametro("idCliente", idCliente);
        List<Object[]> lista = this.conexao.buscar(consulta);
        return lista.stream()
            .map(item -> new OpcaoParaSelect(item[0].toString(), item[1].toString()))
            .collect(Collectors.toList());
    }
    
    /**
     * Paged version of the deposit-aware option list. The count runs over the plain product
     * fragment, while the page query adds the open-inventory and blocked columns.
     */
    public Pagina<OpcaoParaSelect> listarProdutosPaginadosPorIdCliente(UUID idCliente, UUID idDeposito, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM ProdutoModel produto ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        // idCliente is bound on the fragment, so both the count and the page query that embed it
        // have it.
        consulta.adicionarParametro("idCliente", idCliente);

        if(nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(nome) LIKE :nomeLike ");
            consulta.concatenar(" OR str(codigo) = :codigo )");
            consulta.adicionarParametro("nomeLike", "%" + nome.toUpperCase() + "%");
            consulta.adicionarParametro("codigo", nome.toUpperCase());
        }


        ConsultaComParametros contador = new ConsultaComParametros();
        // Counting DISTINCT idProduto over a single-entity FROM gives the number of matching
        // products, which is also the number of option rows.
        contador.concatenar(" SELECT COUNT(DISTINCT produto.idProduto) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar("SELECT produto.idProduto, str(produto.codigo) || ' - ' || produto.nome,  ");
        // The CASE converts the open-inventory count into an explicit true or false, which the
        // mapping below reads back as text.
        consultaPaginada.concatenar("CASE WHEN  ");
        consultaPaginada.concatenar("(  ");
        consultaPaginada.concatenar("\tSELECT COUNT(1) FROM InventarioProdutoModel inventarioProduto ");
        consultaPaginada.concatenar("\tWHERE inventarioProduto.produto.idProduto = produto.idProduto ");
        consultaPaginada.concatenar("\tAND inventarioProduto.inventario.dataFechado IS NULL ");
        consultaPaginada.concatenar("\tAND inventarioProduto.deposito.idDeposito = :idDeposito ");
        consultaPaginada.concatenar(") > 0 THEN true ELSE false END, produto.bloqueado ");
        // idDeposito is bound only on the page query, because only its select-clause subquery uses
        // it; the count query never mentions it.
        consultaPaginada.adicionarParametro("idDeposito", idDeposito);
        consultaPaginada.concatenar(consulta);
        // Code-then-name order keeps pages stable, so page 2 continues where page 1 stopped.
        consultaPaginada.concatenar("ORDER BY produto.codigo, produto.nome ");

        List<Object[]> listaConsulta = this.conexao.buscarPaginada(
            consultaPaginada,
            numeroPaginaAtual,
            registrosPorPagina
        );

        // Rows are mapped with the same flag rule as the non-paged overload, and the page is
        // returned with the total from the count query.
        return new Pagina<>(
            listaConsulta
                .stream()
                .map(item -> new OpcaoParaSelect(
                    item[0].toString(),
                    item[1].toString(),
                    item[2].toString().equals("true") || item[3].toString().equals(SimNao.S.name())
                ))
                .collect(Collectors.toList()),
            numeroRegistros
        );
    }

    /**
     * Paged version of the plain option list: one fragment with the client and the optional text
     * filter, a DISTINCT-id count and a page of id and "code - name" labels.
     */
    public Pagina<OpcaoParaSelect> listarProdutosPorIdCliente(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM ProdutoModel produto ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        if(nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(nome) LIKE :nomeLike ");
            consulta.concatenar(" OR str(codigo) = :codigo ) ");
            consulta.adicionarParametro("nomeLike", "%" + nome.toUpperCase() + "%");
            consulta.adicionarParametro("codigo", nome.toUpperCase());
        }
        consulta.adicionarParametro("idCliente", idCliente);


        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT produto.idProduto) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar("SELECT produto.idProduto, str(produto.codigo) || ' - ' || produto.nome  ");
        consultaPaginada.concatenar(consulta);
        // The ordering is appended after the fragment, because the page query is the only one of
        // the two that needs it.
        consultaPaginada.concatenar("ORDER BY produto.codigo, produto.nome ");

        List<Object[]> listaConsulta = this.conexao.buscarPaginada(
            consultaPaginada,
            numeroPaginaAtual,
            registrosPorPagina
        );

        return new Pagina<>(
            listaConsulta
                .stream()
                .map(item -> new OpcaoParaSelect(
                    item[0].toString(),
                    item[1].toString()
                ))
                .collect(Collectors.toList()),
            numeroRegistros
        );
    }

    /**
     * Lists the distinct lot codes of a product that appear on effected entries of the client.
     * Null lots are dropped, and so are lots that are empty after trimming, such as "  ".
     */
    public List<OpcaoParaSelect> buscarLotesProdutoPorIdClienteEIdProduto(UUID idCliente, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT entradaProduto.produto.idProduto AS idproduto, entradaProduto.loteProduto AS loteProduto  ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar(" WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar(" AND entradaProduto.produto.idProduto = :idProduto ");
        consulta.concatenar(" AND entrada.efetivado = :efetivado ");
        consulta.concatenar(" AND entradaProduto.loteProduto IS NOT NULL ");
        consulta.concatenar(" AND LENGTH(TRIM(entradaProduto.loteProduto)) > 0 ");
        // Grouping by product and lot returns each lot once, even when several entries carry the
        // same lot.
        consulta.concatenar(" GROUP BY entradaProduto.produto.idProduto, entradaProduto.loteProduto ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        List<Object[]> lista = this.conexao.buscar(consulta);
        // Only the lot (column 1) is used, as both the value and the label of the option; the
        // product id column only takes part in the grouping.
        return lista.stream()
            .map(item -> new OpcaoParaSelect(item[1].toString(), item[1].toString()))
            .collect(Collectors.toList());
    }


    /**
     * Totals how much of a product came in through effected entries of the client at the deposit
     * with the given code. It can be narrowed to one expiry date and one lot, and returns 0 rather
     * than null when nothing matches.
     */
    public BigDecimal quantidadeProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, Integer codigoDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entrada.deposito.codigo = :codigoDeposito ");
        consulta.concatenar("AND entrada.efetivado = true ");
        consulta.adicionarParametro("codigoDeposito", codigoDeposito);

        // With a cost centre, entries that have no cost centre count as well as those of that cost
        // centre; without one, only entries with no cost centre count. For entries of 10 (none), 5
        // (centre A) and 3 (centre B), centre A gives 15 and null gives 10.
        if(idCentroCusto != null) {
            consulta.concatenar("AND (entrada.centroCusto IS NULL ");
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ) ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        } else {
            consulta.concatenar("AND entrada.centroCusto IS NULL ");
        }

        // A null validade leaves the expiry unfiltered, so every expiry date is summed together.
        if(validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }

        // A blank lot is treated like no lot, so every lot of the product is summed.
        if(lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);

        // The SUM is read as the first result and cast to BigDecimal.
        return (BigDecimal) this.conexao.buscarPrimeiroResultado(consulta);
    }

    /**
     * Totals how much of the product's effected entries has already been consumed by exits. It
     * sums quantidadeUtilizada of the links between exits and entries at the exit deposit with the
     * given code, with cost centre, lot and expiry judged on the entry the exit drew from.
     */
    public BigDecimal quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, Integer codigoDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
        consulta.concatenar("JOIN saidaProduto.produto produto ");
        consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
        consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE saida.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND saida.deposito.codigo = :codigoDeposito ");
        consulta.adicionarParametro("codigoDeposito", codigoDeposito);

        // Same cost-centre rule as the entry total, applied to the source entry: with a cost
        // centre, entries without one count too; without one, only entries with no cost centre
        // count.
        if(idCentroCusto != null) {
            consulta.concatenar("AND (entrada.centroCusto.idCentroCusto IS NULL ");
            consulta.concatenar("OR entrada.centroCusto.idCentroCusto = :idCentroCusto ) ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        } else {
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto IS NULL ");
        }

        if(lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }

        if(validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);

        // Only links belonging to effected exit movements are summed; links of exits not yet
        // effected do not reduce the consumed total.
        consulta.concatenar("AND saidaProduto.movimentoSaida.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);

        // COALESCE makes the total 0 when no exit has drawn from matching entries.
        return (BigDecimal) this.conexao.buscarPrimeiroResultado(consulta);
    }

    /**
     * Returns each product that still has stock on at least one entry of the client. The list can
     * be narrowed by deposit id, by a cut-off date, by exact product code and by a name substring,
     * and DISTINCT collapses products with several qualifying entries.
     */
    public List<ProdutoModel> listarProdutosDisponiveisPodendoFiltrarPorDeposito(UUID idCliente, UUID idDeposito, Timestamp dataConsulta, Integer codigoProduto, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT DISTINCT produto ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if(idDeposito != null) {
            consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        // The cut-off date limits entries to those dated on or before it; the same date also
        // limits the exits counted below.
        if(dataConsulta != null) {
            consulta.concatenar(" AND entrada.data <= :dataEntrada ");
            consulta.adicionarParametro("dataEntrada", dataConsulta);
        }

        if (codigoProduto != null) {
            consulta.concatenar(" AND produto.codigo = :codigoProduto ");
            consulta.adicionarParametro("codigoProduto", codigoProduto);
        }

        // The name filter is a plain upper-cased substring match, separate from the exact code
        // filter above; both can apply together.
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(produto.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        // An entry qualifies only while its quantity exceeds what exits have used from it. An
        // entry of 10 with exits using 4 and 6 is exhausted and excluded, while one with only 4
        // used still has 6 and keeps the product in the list.
        consulta.concatenar(" AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");

        // With a cut-off date, only exits on or before it are subtracted, so the list reflects
        // availability as of that date and not today.
        if(dataConsulta != null) {
            consulta.concatenar(" AND saidaEntrada.saida.movimentoSaida.data <= :dataSaida ");
            consulta.adicionarParametro("dataSaida", dataConsulta);
        }
        // Closes the subquery that the optional date condition was inserted into.
        consulta.concatenar(" ) ");

        return this.conexao.buscar(consulta);
    }

    /**
     * Lists the client's products still waiting to be sent to the given integration system. A
     * product waits when no transmission record names that system for it, it has a unit and its
     * codigoMaterial is neither null nor empty.
     */
    public Pagina<ProdutoModel> listarPendenciasProdutosIntegracao(
        UUID idCliente,
        Integracoes sistema
    ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ProdutoModel produto ");
        consulta.concatenar(" WHERE produto.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        // The correlated NOT IN drops every product that already has a RegistroTransmissaoModel
        // whose nome equals the system enum.
        consulta.concatenar(" AND produto.idProduto NOT IN ( ");
        consulta.concatenar(" \tSELECT produto2.idProduto FROM RegistroTransmissaoModel registroTransmissao ");
        consulta.concatenar(" \tJOIN registroTransmissao.produto produto2 ");
        consulta.concatenar(" \tWHERE produto2.idProduto = produto.idProduto ");
        consulta.concatenar(" \tAND registroTransmissao.nome = :sistema ");
        consulta.adicionarParametro("sistema", sistema);
        consulta.concatenar(" ) ");

        // Products without a unit or without a material code are left out of the pending list
        // entirely, not reported as pending.
        consulta.concatenar(" AND produto.unidade IS NOT NULL ");
        consulta.concatenar(" AND produto.codigoMaterial IS NOT NULL ");
        consulta.concatenar(" AND produto.codigoMaterial <> '' ");

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT produto ");
        consultaPaginada.concatenar(consulta);
        // The highest codes come first.
        consultaPaginada.concatenar(" ORDER BY produto.codigo DESC ");

        // Page 1 with 10 rows is fixed, so each call returns at most ten pending products, while
        // the Pagina total still reports how many are pending overall.
        List<ProdutoModel> listaConsulta = this.conexao.buscarPaginada(
            consultaPaginada,
            1,
            10
        );

        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    /**
     * Overload of gravar for descriptions: a null description id inserts, any other id updates.
     */
    public ProdutoDescricaoModel gravar(ProdutoDescricaoModel prodDescricao) {
        if(prodDescricao.getIdProdutoDescricao() == null) {
            return this.conexao.inserir(prodDescricao);
        } else {
            return this.conexao.atualizar(prodDescricao);
        }
    }

    /**
     * Overload of excluir that removes a product description through the connection.
     */
    public void excluir(ProdutoDescricaoModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Counts every product row, with no client or integration filter, and returns the count as
     * decimal text, for example "128".
     */
    public String buscarTotalIntegracao(
    ) {
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
        contador.concatenar(" FROM ProdutoModel produto ");
        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        return numeroRegistros.toString();
    }

    /**
     * Lists the client's products whose linked objeto has the given expense-object id; the inner
     * JOIN means products with no objeto never appear.
     */
    public List<ProdutoModel> listarProdutosQueSaoDoObjetoDespesa(UUID idCliente, UUID idTceObjetoDespesa) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT produto ");
        consulta.concatenar(" FROM ProdutoModel produto ");
        consulta.concatenar(" JOIN produto.objeto objeto ");
        consulta.concatenar(" WHERE produto.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND objeto.idTceObjetoDespesa = :idTceObjetoDespesa ");
        consulta.adicionarParametro("idTceObjetoDespesa", idTceObjetoDespesa);
        return this.conexao.buscar(consulta);
    }

    /**
     * Paged options for products that have stock rows under the given parent deposit. One product
     * can have several EstoqueDepositoModel rows, so both the count and the page use DISTINCT to
     * list and count each product once.
     */
    public Pagina<OpcaoParaSelect> listarProdutosPorIdDepositoPaiIdClientePaginados(UUID idCliente, UUID idDepositoPai, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM EstoqueDepositoModel estoque ");
        consulta.concatenar(" JOIN estoque.produto produto ");
        consulta.concatenar(" WHERE produto.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND estoque.idDepositoPai = :idDepositoPai ");
        consulta.adicionarParametro("idDepositoPai", idDepositoPai);


        // Same optional filter as the other option lists, here qualified with produto because the
        // query root is the stock row.
        if(nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(produto.nome) LIKE :nomeLike ");
            consulta.concatenar(" OR str(produto.codigo) = :codigo )");
            consulta.adicionarParametro("nomeLike", "%" + nome.toUpperCase() + "%");
            consulta.adicionarParametro("codigo", nome.toUpperCase());
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT produto) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        // DISTINCT on the page query matches the DISTINCT count, so the page contents agree with
        // the total.
        consultaPaginada.concatenar(" SELECT DISTINCT produto ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY produto.nome ");

        List<ProdutoModel> listaConsulta = this.conexao.buscarPaginada(
            consultaPaginada,
            numeroPaginaAtual,
            registrosPorPagina
        );

        // Whole entities are loaded and then reduced to options of id and bare name, without the
        // code prefix that the other option lists use.
        return new Pagina<>(
            listaConsulta.stream()
                .map(produto -> new OpcaoParaSelect(produto.getIdProduto(), produto.getNome()))
                .collect(Collectors.toList()),
            numeroRegistros
        );
    }

    /**
     * Returns the product's multipliers of this client whose quantidade equals the given value,
     * possibly several.
     */
    public List<MultiplicadorProdutoModel> buscarMultiplicadorProdutoPorIdClienteEIdProdutoEQuantidade(UUID idCliente, UUID idProduto, BigDecimal quantidade) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT multiplicador ");
        consulta.concatenar("FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar("WHERE multiplicador.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND multiplicador.produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.concatenar("AND multiplicador.quantidade = :quantidade ");
        consulta.adicionarParametro("quantidade", quantidade);
        return this.conexao.buscar(consulta);
    }

    /**
     * Loads one multiplier by id and also requires it to carry the given client id, so a
     * multiplier of another client yields no result instead of being returned.
     */
    public MultiplicadorProdutoModel buscarMultiplicadorProdutoPorIdClienteIdMultiplicador(UUID idCliente, UUID idMultiplicadorProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT multiplicador ");
        consulta.concatenar("FROM MultiplicadorProdutoModel multiplicador ");
        consulta.concatenar("WHERE multiplicador.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND multiplicador.idMultiplicadorProduto = :idMultiplicadorProduto ");
        consulta.adicionarParametro("idMultiplicadorProduto", idMultiplicadorProduto);
        return (MultiplicadorProdutoModel) this.conexao.buscarResultadoUnico(consulta);
    }
}
