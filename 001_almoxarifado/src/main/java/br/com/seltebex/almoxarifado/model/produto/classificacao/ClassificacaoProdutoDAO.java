/*
 * Reads and writes ClassificacaoProdutoModel rows through the Conexao given to the constructor,
 * building query text and named parameters in ConsultaComParametros objects. Classifications form
 * a tree through classificacaoPai, and the queries address its levels: roots with no parent,
 * children of a root, and entries two levels below a root. Each paginated method builds one shared
 * FROM/WHERE fragment. It prefixes that fragment once with a COUNT for the total and once with a
 * SELECT and ORDER BY for the requested page, then wraps both in a Pagina. Name filters are
 * case-insensitive substring matches, and lists are mostly reduced to id/name OpcaoParaSelect
 * pairs.
 */
package br.com.seltebex.almoxarifado.model.produto.classificacao;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ClassificacaoProdutoDAO {

    /**
     * Connection behind every query and write in this class; set only by the constructor.
     */
    private Conexao conexao;

    public ClassificacaoProdutoDAO(Conexao conexao) {
        this.conexao = conexao;
    }


    /**
     * Returns one page of a client's classifications plus the total match count. busca filters on
     * nome or tipo, and ordenacao is applied only when it passes the pattern check below.
     */
    public Pagina<ClassificacaoProdutoModel> listarClassificacaoProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.idCliente = :idCliente ");

        // Null or blank busca adds no filter; otherwise it is uppercased and wrapped in wildcards,
        // so "cab" becomes "%CAB%" and matches a nome of "Cabo" once UPPER is applied to the
        // column.
        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(classificacao.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(classificacao.tipo) LIKE :busca )");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idCliente);

        // The count is built on the same fragment, so it applies exactly the page query's filters
        // and gives the total across all pages, not the size of the current page.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT classificacao) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);


        // When ordenacao is null or rejected the page query has no ORDER BY, so row order across
        // pages is left to the database.
        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT classificacao ");
        consultaPaginada.concatenar(consulta);
        // A ordenação é concatenada na consulta, então só aceita nomes de campos, vírgulas e direção
        if (ordenacao != null && ordenacao.matches("[\\w.,\\s]+")) {
            consultaPaginada.concatenar(" ORDER BY " + ordenacao);
        }
        List<ClassificacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina(listaConsulta, numeroRegistros);
    }

    public ClassificacaoProdutoModel buscarClassificacaoProdutoPorIdClassificacaoProduto(UUID idClassificacaoProduto) {
        return this.conexao.buscar(ClassificacaoProdutoModel.class, idClassificacaoProduto);
    }

    /**
     * A null id marks a record not yet persisted and goes to inserir; any other id goes to
     * atualizar. The instance returned by that Conexao call is what this method returns.
     */
    public ClassificacaoProdutoModel gravar(ClassificacaoProdutoModel classificacao) {
        if (classificacao.getIdClassificacaoProduto() == null) {
            return this.conexao.inserir(classificacao);
        } else {
            return this.conexao.atualizar(classificacao);
        }
    }

    public void excluir(ClassificacaoProdutoModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Unpaginated list of one client's classifications with the given tipo and categoria,
     * optionally narrowed by nome and ordered by codigo.
     */
    public List<OpcaoParaSelect> listarClassificacoesProdutosPorTipoECategoriaEIdClienteELikeNome(TipoClassificacao tipo, CategoriaClassificacao categoria, UUID idCliente, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT classificacao ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.tipo = :tipo ");
        consulta.concatenar(" AND classificacao.categoria = :categoria ");
        consulta.concatenar(" AND classificacao.idCliente = :idCliente ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(classificacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }


        consulta.concatenar(" ORDER BY classificacao.codigo ");
        consulta.adicionarParametro("tipo", tipo);
        consulta.adicionarParametro("categoria", categoria);
        consulta.adicionarParametro("idCliente", idCliente);
        List<ClassificacaoProdutoModel> lista = this.conexao.buscar(consulta);
        // Each entity becomes an option holding its id and nome, keeping the codigo order from the
        // query.
        return lista.stream().map(item -> new OpcaoParaSelect(item.getIdClassificacaoProduto(), item.getNome())).collect(Collectors.toList());
    }

    /**
     * Returns the highest codigo among a client's classifications under the given parent, or among
     * roots when the parent is null. COALESCE turns an empty set into 0, so siblings coded 1, 2
     * and 5 give 5, and no siblings give 0.
     */
    public Number buscarUltimoCodigoPorIdClienteEPai(UUID idCliente, UUID idClassificacaoProdutoPai) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(MAX(classificacao.codigo),0) ");
        consulta.concatenar("FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        if (idClassificacaoProdutoPai != null) {
            consulta.concatenar("AND classificacao.classificacaoPai.idClassificacaoProduto = :idClassificacaoProdutoPai ");
            consulta.adicionarParametro("idClassificacaoProdutoPai", idClassificacaoProdutoPai);
        } else {
            consulta.concatenar("AND idClassificacaoProdutoPai IS NULL ");
        }
        consulta.adicionarParametro("idCliente", idCliente);
        // The MAX result comes back as a single untyped value and is cast only to Number, leaving
        // the numeric conversion to the caller.
        return (Number) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Lists one client's children of the given parent, or its root classifications when the parent
     * id is null, optionally narrowed by nome and ordered by codigo.
     */
    public List<OpcaoParaSelect> listarClassificacoesProdutosPorIdClassificacaoProdutoPaiEIdCliente(UUID idClassificacaoProdutoPai, UUID idCliente, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT classificacao ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.idCliente = :idCliente ");

        if (idClassificacaoProdutoPai != null) {
            consulta.concatenar(" AND classificacao.classificacaoPai.idClassificacaoProduto = :idClassificacaoProdutoPai ");
            consulta.adicionarParametro("idClassificacaoProdutoPai", idClassificacaoProdutoPai);
        } else {
            consulta.concatenar(" AND classificacao.classificacaoPai IS NULL");
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(classificacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.concatenar(" ORDER BY classificacao.codigo ");
        consulta.adicionarParametro("idCliente", idCliente);

        List<ClassificacaoProdutoModel> lista = this.conexao.buscar(consulta);
        return lista.stream().map(item -> new OpcaoParaSelect(item.getIdClassificacaoProduto(), item.getNome())).collect(Collectors.toList());
    }

    /**
     * Selects classifications that are the grandparent of at least one other entry by joining neto
     * to filho to pai. A classification with fewer than two levels beneath it never appears.
     */
    public List<OpcaoParaSelect> listarClassificacoesProdutosPorIdCliente(UUID idCliente, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // DISTINCT is needed because the joins yield one row per grandchild; a pai with four
        // grandchildren would otherwise be returned four times.
        consulta.concatenar(" SELECT DISTINCT pai ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel neto ");
        consulta.concatenar(" JOIN neto.classificacaoPai filho ");
        consulta.concatenar(" JOIN filho.classificacaoPai pai ");
        // The client and nome filters apply to pai only, not to the intermediate or lowest
        // entries.
        consulta.concatenar(" WHERE pai.idCliente = :idCliente ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(pai.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.concatenar(" ORDER BY pai.codigo ");
        consulta.adicionarParametro("idCliente", idCliente);

        List<ClassificacaoProdutoModel> lista = this.conexao.buscar(consulta);
        return lista.stream().map(item -> new OpcaoParaSelect(item.getIdClassificacaoProduto(), item.getNome())).collect(Collectors.toList());
    }

    /**
     * Finds a client's classification by its own codigo and its ancestors' codigos. With codigoPai
     * null it must be a root. With only codigoPai it must sit directly under a root coded
     * codigoPai. With both, e.g. (3, 2, 1), it must be coded 3 under a parent coded 2 whose parent
     * is coded 1. codigoAvo is ignored when codigoPai is null.
     */
    public ClassificacaoProdutoModel buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(UUID idCliente, Integer codigo, Integer codigoPai, Integer codigoAvo) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT classificacao ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.idCliente = :idCliente ");
        consulta.concatenar(" AND classificacao.codigo = :codigo");
        if (codigoPai != null) {
            consulta.concatenar(" AND classificacao.classificacaoPai.codigo = :codigoPai ");
            consulta.adicionarParametro("codigoPai", codigoPai);
            if (codigoAvo != null) {
                consulta.concatenar(" AND classificacao.classificacaoPai.classificacaoPai.codigo = :codigoAvo ");
                consulta.adicionarParametro("codigoAvo", codigoAvo);
            } else {
                // Requiring the parent to be a root keeps a two-level lookup from also matching a
                // deeper entry whose parent happens to share codigoPai.
                consulta.concatenar(" AND classificacao.classificacaoPai.classificacaoPai IS NULL ");
            }
        } else {
            consulta.concatenar(" AND classificacao.classificacaoPai IS NULL ");
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigo", codigo);

        ClassificacaoProdutoModel classificacao = (ClassificacaoProdutoModel) this.conexao.buscarResultadoUnico(consulta);
        return classificacao;
    }

    /**
     * Paginated form of the tipo/categoria listing. The count and the page come from the same
     * fragment, and the page is ordered by codigo before pagination is applied.
     */
    public Pagina<OpcaoParaSelect> listarClassificacoesProdutosPaginadoPorTipoECategoriaEIdClienteELikeNome(TipoClassificacao tipo, CategoriaClassificacao categoria, UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.tipo = :tipo ");
        consulta.concatenar(" AND classificacao.categoria = :categoria ");
        consulta.concatenar(" AND classificacao.idCliente = :idCliente ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(classificacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("tipo", tipo);
        consulta.adicionarParametro("categoria", categoria);
        consulta.adicionarParametro("idCliente", idCliente);

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT classificacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT classificacao ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY classificacao.codigo ");

        List<ClassificacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina(listaConsulta.stream().map(item -> new OpcaoParaSelect(item.getIdClassificacaoProduto(), item.getNome())).collect(Collectors.toList()), numeroRegistros);
    }

    /**
     * Paginated form of the grandparent listing. COUNT(DISTINCT pai) matches the SELECT DISTINCT
     * pai page query, so the total counts each grandparent once however many grandchildren it has.
     */
    public Pagina<OpcaoParaSelect> listarClassificacoesProdutosPorIdCliente(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ClassificacaoProdutoModel neto ");
        consulta.concatenar(" JOIN neto.classificacaoPai filho ");
        consulta.concatenar(" JOIN filho.classificacaoPai pai ");
        consulta.concatenar(" WHERE pai.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(pai.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT pai) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT pai ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY pai.codigo ");
        List<ClassificacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina(listaConsulta.stream().map(item -> new OpcaoParaSelect(item.getIdClassificacaoProduto(), item.getNome())).collect(Collectors.toList()), numeroRegistros);
    }

    /**
     * Paginated form of the children-or-roots listing. The count uses distinct classifications,
     * matching the DISTINCT page query.
     */
    public Pagina<OpcaoParaSelect> listarClassificacoesProdutosPorIdClassificacaoProdutoPaiEIdCliente(UUID idClassificacaoProdutoPai, UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        if (idClassificacaoProdutoPai != null) {
            consulta.concatenar(" AND classificacao.classificacaoPai.idClassificacaoProduto = :idClassificacaoProdutoPai ");
            consulta.adicionarParametro("idClassificacaoProdutoPai", idClassificacaoProdutoPai);
        } else {
            consulta.concatenar(" AND classificacao.classificacaoPai IS NULL");
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(classificacao.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT classificacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT classificacao ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY classificacao.codigo ");
        List<ClassificacaoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina(listaConsulta.stream().map(item -> new OpcaoParaSelect(item.getIdClassificacaoProduto(), item.getNome())).collect(Collectors.toList()), numeroRegistros);
    }

    /**
     * Counts third-level classifications, those whose parent's parent has no parent, across every
     * client since no idCliente condition is added, and returns the number as text.
     */
    public String buscarTotalClasseIntegracao() {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.classificacaoPai IN( ");
        consulta.concatenar(" SELECT idClassificacaoProduto ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel subGrupo ");
        consulta.concatenar(" WHERE subGrupo.classificacaoPai IN(  ");
        consulta.concatenar(" SELECT idClassificacaoProduto ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel grupo ");
        consulta.concatenar(" WHERE grupo.classificacaoPai IS NULL ))  ");

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT classificacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        return numeroRegistros.toString();
    }

    /**
     * Counts root classifications, those with no parent, across every client, and returns the
     * number as text.
     */
    public String buscarTotalGrupoIntegracao() {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.classificacaoPai IS NULL ");

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT classificacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        return numeroRegistros.toString();
    }

    /**
     * Counts second-level classifications, those whose parent is a root, across every client, and
     * returns the number as text.
     */
    public String buscarTotalSubGrupoIntegracao() {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.classificacaoPai IN( ");
        consulta.concatenar(" SELECT idClassificacaoProduto ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel grupo ");
        consulta.concatenar(" WHERE grupo.classificacaoPai IS NULL) ");

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT classificacao) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        return numeroRegistros.toString();
    }

    /**
     * Loads a client's classifications whose ids are in the given list; the idCliente condition
     * leaves out listed ids that belong to another client.
     */
    public List<ClassificacaoProdutoModel> listarClassificacaoPorIdClienteEIdsClassificacao(UUID idCliente, List<UUID> idsClassificacao){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT classificacao ");
        consulta.concatenar(" FROM ClassificacaoProdutoModel classificacao ");
        consulta.concatenar(" WHERE classificacao.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND idClassificacaoProduto IN (:idsClassificacao) ");
        consulta.adicionarParametro("idsClassificacao", idsClassificacao);
        return this.conexao.buscar(consulta);
    }
}
