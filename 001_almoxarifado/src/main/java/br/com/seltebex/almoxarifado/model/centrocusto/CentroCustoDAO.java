/*
 * Builds and runs query-language queries over cost centers (CentroCustoModel) and the records tied
 * to them: per-user and per-role grants, parent/child relationships, principal/linked links
 * between centers, stock entries and exits, and withdrawal requests. Each query is assembled piece
 * by piece in a ConsultaComParametros, with named parameters registered next to the text, and is
 * executed through the single Conexao given to the constructor. Most paged listings follow one
 * pattern. A filter body starting at FROM is built once, then prefixed with SELECT COUNT(DISTINCT
 * …) for the total and with SELECT … plus ORDER BY for the current page, and both results are put
 * into a Pagina. Many listings append the fragment from montarFiltroPermissao, which refers to the
 * cost center through the alias centro. Each save method chooses between insert and update by
 * whether the entity's id is null.
 */
package br.com.seltebex.almoxarifado.model.centrocusto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SituacaoSolicitacaoRetirada;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Holds no state besides the connection, so the same instance serves every call that is made in
 * sequence on it.
 */
public class CentroCustoDAO {

    /**
     * Every read and write below goes through this connection. It is assigned only in the
     * constructor and never replaced afterwards.
     */
    private Conexao conexao;

    public CentroCustoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Pages through one client's cost centers of every type, optionally narrowed by a text search
     * and by the active flag. ordenacao is appended verbatim after ORDER BY, so it must be written
     * against the alias centro, for example centro.codigo or centro.nome DESC.
     */
    public Pagina<CentroCustoModel> listarCentroDeCustoPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente,
            Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca, SimNao ativo) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        // The body starts at FROM, with no SELECT, because it is prefixed twice below: once for
        // the count and once for the page. Both prefixed queries therefore apply exactly the same
        // conditions.
        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        // A null or blank busca adds no filter. Otherwise the text is upper-cased and wrapped in
        // %, so "ab" becomes %AB% and matches names containing ab in any case. str() turns the
        // numeric code into text, so a busca of "12" also matches codes 12, 112 or 120.
        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(centro.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(str(centro.codigo)) LIKE :busca ) ");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        // A null ativo lists active and inactive centers alike. S or N keeps only centers with
        // that value.
        if (ativo != null) {
            consulta.concatenar(" AND centro.ativo = :ativo ");
            consulta.adicionarParametro("ativo", ativo);
        }

        consulta.adicionarParametro("idCliente", idCliente);

        ConsultaComParametros contador = new ConsultaComParametros();

        // COUNT(DISTINCT centro) gives the total across all pages. For example, 45 matches shown
        // 10 per page still report 45, and Pagina receives that number alongside the current
        // slice.
        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        // The cast assumes the count comes back as a Long, which is the type a COUNT yields in
        // these JPA/Hibernate-style queries.
        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        // Only the requested page is loaded. The page numbering and offset arithmetic are handled
        // by Conexao.buscarPaginada.
        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);
    }

    /**
     * Primary-key lookup delegated to the connection. No client check is made, so any center id is
     * resolved.
     */
    public CentroCustoModel buscarCentroDeCustoPorIdCentroCusto(UUID idCentroCusto) {
        return this.conexao.buscar(CentroCustoModel.class, idCentroCusto);

    }

    /**
     * Insert or update is chosen by the id. A model whose idCentroCusto is null goes to inserir,
     * and one that already has an id goes to atualizar. The caller should keep the instance
     * returned, which is whatever the connection hands back.
     */
    public CentroCustoModel gravar(CentroCustoModel centro) {
        if (centro.getIdCentroCusto() == null) {
            return this.conexao.inserir(centro);
        } else {
            return this.conexao.atualizar(centro);
        }
    }

    /**
     * Removes the center through the connection. No check for grants, relationships or movements
     * that point to it is made here.
     */
    public void excluir(CentroCustoModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Lists a client's LOCAL cost centers in code order, without paging. The list can be filtered
     * by name or code text and by the grants of a user and/or roles. idClienteCentroCusto scopes
     * the centers, while the two other client ids scope only the grant rows inside the permission
     * subqueries.
     */
    public List<CentroCustoModel> listarCentrosCustoPorIdCliente(UUID idClienteCentroCusto, UUID idUsuario,
            List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        // DISTINCT keeps each center once in the result.
        consulta.concatenar(" SELECT DISTINCT centro ");
        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        // Unlike busca in the paged listing, only the name is upper-cased here. The code is
        // compared as plain text against the same %TEXT% pattern.
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        // The permission fragment is added only when there is something to filter by. With a null
        // user and a null or empty role list, every matching center of the client is listed. The
        // guard also keeps montarFiltroPermissao from producing an empty AND ( ).
        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario,
                    idClienteCentroCustoPapel));
        }

        // Only LOCAL centers are returned here. listarCentrosCustoPorIdClientePai returns the
        // complement by using <> with the same constant.
        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);

        consulta.concatenar(" ORDER BY centro.codigo ");

        // The whole result is loaded in one call, in code order.
        return this.conexao.buscar(consulta);

    }

    /**
     * Same query as listarCentrosCustoPorIdCliente, with the same filters, except that it keeps
     * every type other than LOCAL.
     */
    public List<CentroCustoModel> listarCentrosCustoPorIdClientePai(UUID idClienteCentroCusto, UUID idUsuario,
            List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT DISTINCT centro ");
        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario,
                    idClienteCentroCustoPapel));
        }

        // The inequality selects everything that is not LOCAL, so any other TipoCentroCusto
        // constant passes this condition.
        consulta.concatenar(" AND centro.tipo <> :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);

        consulta.concatenar(" ORDER BY centro.codigo ");

        return this.conexao.buscar(consulta);

    }

    // Restringe aos centros de custo liberados para o usuário ou para algum dos papéis informados
    private ConsultaComParametros montarFiltroPermissao(UUID idUsuario, List<UUID> idsPapeis,
            UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel) {

        // The fragment begins with AND and is appended after the caller's WHERE conditions. Its
        // subqueries compare centro.idCentroCusto, so the caller's query must alias the cost
        // center as centro.
        ConsultaComParametros consulta = new ConsultaComParametros();

        // The outer parentheses group both subqueries so their OR cannot escape into the caller's
        // chain of ANDs. With a user and two roles the fragment reads AND ( centro.idCentroCusto
        // IN (user grants) OR centro.idCentroCusto IN (role grants) ). With roles only, it reads
        // AND ( centro.idCentroCusto IN (role grants) ).
        consulta.concatenar("AND ( ");

        // Every caller shown invokes this only with a user or a non-empty role list, so at least
        // one branch runs and the parentheses never close empty.
        if (idUsuario != null) {
            consulta.concatenar(" centro.idCentroCusto IN ( ");
            consulta.concatenar("\tSELECT centroUsuario.centro.idCentroCusto FROM CentroCustoUsuarioModel centroUsuario ");
            consulta.concatenar("\tWHERE centroUsuario.idUsuario = :idUsuario ");
            // The grant row's own client is checked against a separate parameter, so the grants
            // can be scoped to a different client id than the one the centers belong to.
            consulta.concatenar("\tAND centroUsuario.idCliente = :idClienteCentroCustoUsuario ");
            consulta.concatenar(") ");

            // OR is written only when a role subquery will follow, so a user-only filter does not
            // end with a dangling OR.
            if (idsPapeis != null && idsPapeis.size() > 0) {
                consulta.concatenar(" OR ");
            }

            consulta.adicionarParametro("idUsuario", idUsuario);
            consulta.adicionarParametro("idClienteCentroCustoUsuario", idClienteCentroCustoUsuario);
        }

        if (idsPapeis != null && idsPapeis.size() > 0) {
            consulta.concatenar(" centro.idCentroCusto IN ( ");
            consulta.concatenar("\tSELECT centroPapel.centro.idCentroCusto FROM CentroCustoPapelModel centroPapel ");
            // The whole role list is bound to one parameter and expanded inside IN. The size check
            // above ensures the list is never empty here.
            consulta.concatenar("\tWHERE centroPapel.idPapel IN ( :idPapel ) ");
            consulta.concatenar("\tAND centroPapel.idCliente = :idClienteCentroCustoPapel ");
            consulta.concatenar(") ");

            consulta.adicionarParametro("idPapel", idsPapeis);
            consulta.adicionarParametro("idClienteCentroCustoPapel", idClienteCentroCustoPapel);
        }

        consulta.concatenar(") ");

        return consulta;

    }

    /**
     * Returns, as select options, the client's LOCAL centers that still have withdrawal-request
     * products waiting: the request is EFETIVADA and the product has no separation order yet. The
     * query starts from SolicitacaoProdutoModel, so before DISTINCT a center would appear once for
     * each pending product.
     */
    public List<OpcaoParaSelect> listarCentrosCustoComSolicitacaoRetiradaDisponivel(UUID idClienteCentroCusto, UUID idUsuario,
            List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT DISTINCT centro ");
        consulta.concatenar(" FROM SolicitacaoProdutoModel solicitacaoProduto ");
        consulta.concatenar(" JOIN solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
        consulta.concatenar(" JOIN solicitacaoRetirada.centroCusto centro");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        // ordemSeparacao IS NULL keeps products not yet assigned to a separation order. Once every
        // pending product of a center has one, the center drops out of this list.
        consulta.concatenar(" AND solicitacaoProduto.ordemSeparacao IS NULL ");
        consulta.concatenar(" AND solicitacaoRetirada.situacao = :situacao ");
        consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario,
                    idClienteCentroCustoPapel));
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);

        // Ordered by name rather than code, matching the label shown in the option list.
        consulta.concatenar(" ORDER BY centro.nome ");

        List<CentroCustoModel> centrosCusto = this.conexao.buscar(consulta);

        // Each center becomes an option labelled codigo - nome. For example, code 12 and name Obra
        // give "12 - Obra".
        return centrosCusto.stream().map(
                centro -> new OpcaoParaSelect(centro.getIdCentroCusto(), centro.getCodigo() + " - " + centro.getNome()))
                .collect(Collectors.toList());

    }

    /**
     * Returns the highest code already used by the client, for example 9 when the codes are 3, 5
     * and 9. COALESCE makes it 0 when the client has no centers. The return type is Number because
     * the numeric type of MAX comes from the query engine.
     */
    public Number buscarUltimoCodigoPorIdCliente(UUID idCliente) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT COALESCE(MAX(centro.codigo),0) ");
        consulta.concatenar("FROM CentroCustoModel centro ");
        // The unqualified idCliente resolves against the only entity in FROM.
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        return (Number) this.conexao.buscarResultadoUnico(consulta);

    }

    /**
     * Finds the center with a given code for the client. buscarResultadoUnico is used, so at most
     * one center per client and code is assumed.
     */
    public CentroCustoModel buscarCentroCustoPorIdClienteECodigo(UUID idCliente, Integer codigo) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT centro ");
        consulta.concatenar("FROM CentroCustoModel centro ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.concatenar("AND codigo = :codigo ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigo", codigo);

        return (CentroCustoModel) this.conexao.buscarResultadoUnico(consulta);

    }

    /**
     * Finds the grant that links one user to one center within a client. centro here is the
     * grant's association to its cost center, the same path that montarFiltroPermissao reads as
     * centroUsuario.centro.
     */
    public CentroCustoUsuarioModel buscarCentroCustoUsuarioPorIdUsuarioEIdCentroCustoEIdCliente(UUID idUsuario,
            UUID idCentroCusto, UUID idCliente) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT usuario ");
        consulta.concatenar("FROM CentroCustoUsuarioModel usuario ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.concatenar("AND idUsuario = :idUsuario ");
        consulta.concatenar("AND centro.idCentroCusto = :idCentroCusto ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idUsuario", idUsuario);
        consulta.adicionarParametro("idCentroCusto", idCentroCusto);

        return (CentroCustoUsuarioModel) this.conexao.buscarResultadoUnico(consulta);

    }

    /**
     * A grant with a null idCentroCustoUsuario is inserted, and one that already has an id is
     * updated. The connection's returned instance is passed back to the caller.
     */
    public CentroCustoUsuarioModel gravarCentroCustoUsuario(CentroCustoUsuarioModel centroUsuario) {
        if (centroUsuario.getIdCentroCustoUsuario() == null) {
            return this.conexao.inserir(centroUsuario);
        } else {
            return this.conexao.atualizar(centroUsuario);
        }
    }

    /**
     * Removes a single user grant. The center itself is not touched.
     */
    public void excluirCentroCustoUsuario(CentroCustoUsuarioModel model) {
        this.conexao.excluir(model);
    }

    public CentroCustoUsuarioModel buscarCentroCustoUsuarioPorIdCentroCustoUsuario(UUID idCentroCustoUsuario) {
        return this.conexao.buscar(CentroCustoUsuarioModel.class, idCentroCustoUsuario);
    }

    /**
     * Role counterpart of the user-grant lookup: matches client, role and center through the
     * grant's centro association.
     */
    public CentroCustoPapelModel buscarCentroCustoPapelPorIdPapelEIdCentroCustoEIdCliente(UUID idPapel, UUID idCentroCusto,
            UUID idCliente) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT papel ");
        consulta.concatenar("FROM CentroCustoPapelModel papel ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.concatenar("AND idPapel = :idPapel ");
        consulta.concatenar("AND centro.idCentroCusto = :idCentroCusto ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idPapel", idPapel);
        consulta.adicionarParametro("idCentroCusto", idCentroCusto);

        return (CentroCustoPapelModel) this.conexao.buscarResultadoUnico(consulta);

    }

    /**
     * Insert or update by whether idCentroCustoPapel is null, mirroring gravarCentroCustoUsuario.
     */
    public CentroCustoPapelModel gravarCentroCustoPapel(CentroCustoPapelModel centroPapel) {
        if (centroPapel.getIdCentroCustoPapel() == null) {
            return this.conexao.inserir(centroPapel);
        } else {
            return this.conexao.atualizar(centroPapel);
        }
    }

    public void excluirCentroCustoPapel(CentroCustoPapelModel model) {
        this.conexao.excluir(model);
    }

    public CentroCustoPapelModel buscarCentroCustoPapelPorIdCentroCustoPapel(UUID idCentroCustoPapel) {
        return this.conexao.buscar(CentroCustoPapelModel.class, idCentroCustoPapel);
    }

    /**
     * Overload of buscar that loads a parent/child relationship by its own id. The three-argument
     * buscar below finds a relationship by its two ends instead.
     */
    public RelacionamentoCentroCustoModel buscar(UUID idRelacionamentoCentroCusto) {
        return this.conexao.buscar(RelacionamentoCentroCustoModel.class, idRelacionamentoCentroCusto);
    }

    /**
     * Overload of gravar for relationships. Java picks it by the argument's static type, so
     * passing a CentroCustoModel still reaches the method above. The id is null for insert and set
     * for update.
     */
    public RelacionamentoCentroCustoModel gravar(RelacionamentoCentroCustoModel relacionamento) {
        if (relacionamento.getIdRelacionamentoCentroCusto() == null) {
            return this.conexao.inserir(relacionamento);
        } else {
            return this.conexao.atualizar(relacionamento);
        }
    }

    /**
     * Overload of excluir that deletes only the link. The two centers it joined remain.
     */
    public void excluir(RelacionamentoCentroCustoModel model) {
        this.conexao.excluir(model);
    }

    /**
     * Pages through the children of one parent center that have the given type, read from the
     * RelacionamentoCentroCustoModel link table. ordenacao is appended after centroFilho., so it
     * is a bare property such as nome or codigo DESC. This differs from the first listing, where
     * the alias is part of the argument.
     */
    public Pagina<CentroCustoModel> listarCentroDeCustoFilhosPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente,
            UUID idCentroCustoPai, TipoCentroCusto tipo, Integer numeroPaginaAtual, Integer registrosPorPagina,
            String ordenacao, String busca) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM RelacionamentoCentroCustoModel relacionamento ");
        consulta.concatenar(" JOIN relacionamento.centroCustoPai centroPai ");
        consulta.concatenar(" JOIN relacionamento.centroCustoFilho centroFilho ");
        // Both the parent and the child must belong to idCliente. A single parameter registered
        // once serves both conditions.
        consulta.concatenar(" WHERE centroPai.idCliente = :idCliente ");
        consulta.concatenar(" AND centroFilho.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND centroPai.idCentroCusto = :idCentroCustoPai ");
        consulta.adicionarParametro("idCentroCustoPai", idCentroCustoPai);
        // Only children of the requested type are listed. Children of the same parent with other
        // types are left out.
        consulta.concatenar(" AND centroFilho.tipo = :tipo ");
        consulta.adicionarParametro("tipo", tipo);

        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(centroFilho.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(str(centroFilho.codigo)) LIKE :busca ) ");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();

        // The total counts distinct children matching the same body that the page query uses.
        contador.concatenar(" SELECT COUNT(DISTINCT centroFilho) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centroFilho ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY centroFilho." + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Pages through centers of the given type that are not yet children of the parent, that is,
     * the candidates for a new link. The NOT IN subquery repeats the client and type conditions.
     * The :idCliente and :tipo placeholders appear both in the outer query and in the subquery and
     * are each registered once.
     */
    public Pagina<CentroCustoModel> listarCentroDeCustoDisponiveisPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente,
            UUID idCentroCustoPai, TipoCentroCusto tipo, Integer numeroPaginaAtual, Integer registrosPorPagina,
            String ordenacao, String busca) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");
        consulta.concatenar(" AND centro.tipo = :tipo ");
        // A center already linked to the parent is excluded whether or not it is active, because
        // ativo is not checked anywhere in this query.
        consulta.concatenar(" AND centro.idCentroCusto NOT IN ( ");
        consulta.concatenar(" \tSELECT centroFilho.idCentroCusto ");
        consulta.concatenar(" \tFROM RelacionamentoCentroCustoModel relacionamento ");
        consulta.concatenar(" \tJOIN relacionamento.centroCustoPai centroPai ");
        consulta.concatenar(" \tJOIN relacionamento.centroCustoFilho centroFilho ");
        consulta.concatenar(" \tWHERE centroPai.idCliente = :idCliente ");
        consulta.concatenar(" \tAND centroPai.idCentroCusto = :idCentroCustoPai ");
        consulta.adicionarParametro("idCentroCustoPai", idCentroCustoPai);
        consulta.concatenar(" \tAND centroFilho.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" \tAND centroFilho.tipo = :tipo ) ");
        consulta.adicionarParametro("tipo", tipo);

        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(centro.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(str(centro.codigo)) LIKE :busca ) ");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        // As in the children listing, ordenacao is a bare property prefixed here with centro.
        consultaPaginada.concatenar(" ORDER BY centro." + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Finds the single relationship between a given parent and child. Both ends must belong to the
     * client.
     */
    public RelacionamentoCentroCustoModel buscar(UUID idCentroCustoPai, UUID idCentroCustoFilho, UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT relacionamento ");
        consulta.concatenar(" FROM RelacionamentoCentroCustoModel relacionamento ");
        consulta.concatenar(" WHERE relacionamento.centroCustoPai.idCentroCusto = :idCentroCustoPai ");
        consulta.adicionarParametro("idCentroCustoPai", idCentroCustoPai);

        consulta.concatenar(" AND relacionamento.centroCustoFilho.idCentroCusto = :idCentroCustoFilho ");
        consulta.adicionarParametro("idCentroCustoFilho", idCentroCustoFilho);

        consulta.concatenar(" AND relacionamento.centroCustoPai.idCliente = :idCliente ");
        consulta.concatenar(" AND relacionamento.centroCustoFilho.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        return (RelacionamentoCentroCustoModel) this.conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Lists the distinct cost center, batch and expiry combinations under which a product still
     * has stock in a deposit. Only effective entries count, and an entry line is kept only while
     * its quantity exceeds what exits have already drawn from it. Entries without a cost center
     * are included as a combination with a null id.
     */
    public List<CentroCustoIntegracao> listarCentroCustoDisponivelPorIdClienteEIdDepositoEIdProduto(UUID idCliente,
            UUID idDeposito, UUID idProduto, Timestamp data) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        // Five columns are selected. The product id in position 0 serves only the grouping and is
        // not read back in the loop below.
        consulta.concatenar("SELECT DISTINCT entradaProduto.produto.idProduto, entradaProduto.movimentoEntrada.centroCusto.idCentroCusto,  ");
        consulta.concatenar(" centroCusto.nome, entradaProduto.loteProduto, ");
        consulta.concatenar(" entradaProduto.validade ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        // LEFT JOIN keeps entries that have no cost center, and the OR condition further down lets
        // them through.
        consulta.concatenar("LEFT JOIN entrada.centroCusto centroCusto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND produto.idProduto = :idProduto ");
        // An entry passes when its center is active (S) or when it has no center at all. Entries
        // of an inactive center are left out.
        consulta.concatenar("AND (centroCusto.ativo = :ativo OR entradaProduto.movimentoEntrada.centroCusto.idCentroCusto IS NULL) ");
        // A null data means no cut-off. Otherwise only entries dated up to and including data are
        // considered.
        if (data != null) {
            consulta.concatenar("AND entrada.data <= :data ");
            consulta.adicionarParametro("data", data);
        }
        // Remaining balance per entry line. An entry of 10 with exits using 4 and 6 gives 10 > 10,
        // which is false, so it is dropped; with 4 and 3 used, 10 > 7 keeps it. COALESCE makes an
        // entry with no exits compare against 0.
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("\t\t\t\t\t\t\t\t  WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");
        // Positional GROUP BY over all five selected columns, so each combination is reported
        // once.
        consulta.concatenar("GROUP BY 1, 2, 3, 4, 5 ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("ativo", SimNao.S);

        List<CentroCustoIntegracao> retorno = new ArrayList<>();

        List<Object[]> lista = this.conexao.buscar(consulta);

        for (Object[] item : lista) {

            // The id is rebuilt from its text form with UUID.fromString. A null stays null for
            // entries recorded without a center.
            UUID id = item[1] != null ? UUID.fromString(item[1].toString()) : null;
            // A missing name or batch becomes an empty string, while a missing expiry stays null.
            String nome = item[2] != null ? item[2].toString() : "";
            String lote = item[3] != null ? item[3].toString() : "";
            Timestamp validade = item[4] != null ? (Timestamp) item[4] : null;

            CentroCustoIntegracao centro = new CentroCustoIntegracao(id, nome, lote, validade);

            retorno.add(centro);

        }

        return retorno;

    }

    /**
     * Sums the effective entry quantities of one product in one deposit for an exact combination
     * of cost center, expiry and batch, optionally only up to data. COALESCE makes the result 0
     * when nothing matches.
     */
    public BigDecimal quantidadeProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente, UUID idDeposito,
            UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote, Timestamp data) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT COALESCE(SUM(entradaProduto.quantidade), 0) ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = true ");
        consulta.adicionarParametro("idDeposito", idDeposito);

        // A null idCentroCusto does not mean any center. It matches only entries recorded without
        // a cost center.
        if (idCentroCusto != null) {
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        } else {
            consulta.concatenar("AND entrada.centroCusto IS NULL ");
        }

        // A non-null validade must match the entry's expiry exactly. The following if adds the
        // complementary condition, so exactly one expiry condition is always added.
        if (validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }

        // A null validade matches only entries that have no expiry.
        if (validade == null) {
            consulta.concatenar("AND entradaProduto.validade IS NULL ");
        }

        // A non-blank lote must match the entry's batch exactly.
        if (lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }

        // A null or blank lote is treated as no batch and matches entries whose batch is empty or
        // null. Together with the previous if, exactly one batch condition is added.
        if (lote == null || lote.isBlank()) {
            consulta.concatenar("AND ( entradaProduto.loteProduto = '' ");
            consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);

        // The optional cut-off is inclusive and is applied to the entry movement's date.
        if (data != null) {
            consulta.concatenar("AND entrada.data <= :data ");
            consulta.adicionarParametro("data", data);
        }

        // buscarPrimeiroResultado takes the single aggregate row. The cast assumes SUM over
        // quantidade yields a BigDecimal.
        return (BigDecimal) this.conexao.buscarPrimeiroResultado(consulta);

    }

    /**
     * Exit-side counterpart of the entry sum. It adds up quantidadeUtilizada from the
     * exit-to-entry links of the same product, deposit, center, batch and expiry. The center,
     * batch and expiry are checked on the entry that each exit drew from, while the client,
     * deposit and date come from the exit. For example, a batch with entries of 50 and exits using
     * 20 and 5 gives 50 from the entry sum and 25 from this one.
     */
    public BigDecimal quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(UUID idCliente,
            UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote, Timestamp data) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar("FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar("JOIN saidaEntrada.saida saidaProduto ");
        consulta.concatenar("JOIN saidaProduto.produto produto ");
        consulta.concatenar("JOIN saidaProduto.movimentoSaida saida ");
        // Joining back to the entry line is what allows the batch, expiry and center conditions to
        // be tested on the stock the exit consumed.
        consulta.concatenar("JOIN saidaEntrada.entrada entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("WHERE saida.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND saida.deposito.idDeposito = :idDeposito ");
        consulta.adicionarParametro("idDeposito", idDeposito);

        if (idCentroCusto != null) {
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        } else {
            // A null idCentroCusto matches only exits drawn from entries that have no cost center.
            consulta.concatenar("AND entrada.centroCusto.idCentroCusto IS NULL ");
        }

        if (lote != null && !lote.isBlank()) {
            consulta.concatenar("AND entradaProduto.loteProduto = :lote ");
            consulta.adicionarParametro("lote", lote);
        }

        // As on the entry side, a blank or null lote matches entries whose batch is empty or null.
        if (lote == null || lote.isBlank()) {
            consulta.concatenar("AND ( entradaProduto.loteProduto = '' ");
            consulta.concatenar("OR entradaProduto.loteProduto IS NULL )");
        }

        if (validade != null) {
            consulta.concatenar("AND entradaProduto.validade = :validade ");
            consulta.adicionarParametro("validade", validade);
        }

        if (validade == null) {
            consulta.concatenar("AND entradaProduto.validade IS NULL ");
        }

        consulta.concatenar("AND produto.idProduto = :idProduto ");
        consulta.adicionarParametro("idProduto", idProduto);

        // Only exits whose movement is effective are counted.
        consulta.concatenar("AND saidaProduto.movimentoSaida.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);

        // The optional cut-off applies to the exit's date, not to the date of the entry it drew
        // from.
        if (data != null) {
            consulta.concatenar("AND saida.data <= :data ");
            consulta.adicionarParametro("data", data);
        }

        return (BigDecimal) this.conexao.buscarPrimeiroResultado(consulta);

    }

    /**
     * Pages through a client's active LOCAL centers in code order, with the same name and
     * permission filters as the unpaged listings.
     */
    public Pagina<CentroCustoModel> listarCentrosCustoPorIdClientePaginado(UUID idClienteCentroCusto, UUID idUsuario,
            List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel,
            Integer numeroPaginaAtual, Integer registrosPorPagina, Boolean principais) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario,
                    idClienteCentroCustoPapel));
        }

        // principais is unboxed here, so it must not be null. true keeps only centers with no
        // principal center; false adds no condition, so linked centers are listed as well.
        if (principais) {
            consulta.concatenar(" AND centro.centroCustoPrincipal.idCentroCusto IS NULL ");
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);
        consulta.concatenar(" AND centro.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY centro.codigo ");

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Paged overload of the withdrawal-request listing, distinguished from the list version by its
     * two page arguments. The count uses COUNT(DISTINCT centro) and the page uses SELECT DISTINCT,
     * so a center with several pending products is counted once and appears once.
     */
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoComSolicitacaoRetiradaDisponivel(UUID idClienteCentroCusto,
            UUID idUsuario, List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario,
            UUID idClienteCentroCustoPapel, Integer numeroPaginaAtual, Integer registrosPorPagina) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM SolicitacaoProdutoModel solicitacaoProduto ");
        consulta.concatenar(" JOIN solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
        consulta.concatenar(" JOIN solicitacaoRetirada.centroCusto centro");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        consulta.concatenar(" AND solicitacaoProduto.ordemSeparacao IS NULL ");
        consulta.concatenar(" AND solicitacaoRetirada.situacao = :situacao ");
        consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario,
                    idClienteCentroCustoPapel));
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT DISTINCT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY centro.nome ");

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        // Page items are mapped to options labelled codigo - nome, while the total count is passed
        // through unchanged.
        return new Pagina<OpcaoParaSelectCentroCusto>(
                listaConsulta.stream().map(centro -> new OpcaoParaSelectCentroCusto(centro.getIdCentroCusto(),
                        centro.getCodigo() + " - " + centro.getNome())).collect(Collectors.toList()),
                numeroRegistros);

    }

    /**
     * Paged overload of the non-LOCAL listing. Unlike the paged LOCAL listings, it keeps inactive
     * centers and has no principal filter.
     */
    public Pagina<CentroCustoModel> listarCentrosCustoPorIdClientePai(UUID idClienteCentroCusto, UUID idUsuario,
            List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel,
            Integer numeroPaginaAtual, Integer registrosPorPagina) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario,
                    idClienteCentroCustoPapel));
        }

        consulta.concatenar(" AND centro.tipo <> :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        // DISTINCT on the page matches the COUNT(DISTINCT centro) used for the total.
        consultaPaginada.concatenar(" SELECT DISTINCT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY centro.codigo ");

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Counts every cost center row with no client or other filter and returns the number as text,
     * for example "37".
     */
    public String buscarTotalIntegracao() {

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(" FROM CentroCustoModel centro ");

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        return numeroRegistros.toString();
    }

    /**
     * Pages through a client's active LOCAL centers that have no principal center, with the usual
     * name and permission filters.
     */
    public Pagina<CentroCustoModel> listarCentrosCustoSemCentroCustoPrincipalPorIdClientePaginado(UUID idClienteCentroCusto,
            UUID idUsuario, List<UUID> idsPapeis, UUID idCentroCusto, String nome, UUID idClienteUsuario,
            UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        consulta.concatenar(" AND centro.centroCustoPrincipal IS NULL ");

        // Leaves the given center out of its own result. A null idCentroCusto excludes nothing.
        if (idCentroCusto != null) {
            consulta.concatenar("AND centro.idCentroCusto <> :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            // Here the grant rows are scoped by idClienteUsuario and idClientePapel, which are
            // passed in the same positions as the grant-client ids in the other listings.
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteUsuario, idClientePapel));
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);
        consulta.concatenar(" AND centro.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY centro.codigo ");

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Returns true when at least one center names idCentroCusto as its principal, whatever that
     * center's state or type. The matching centers are loaded only so the list can be tested for
     * emptiness.
     */
    public boolean centroCustoJaEhPrincipal(UUID idCentroCusto) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT DISTINCT centroCusto ");
        consulta.concatenar(" FROM CentroCustoModel centroCusto ");
        consulta.concatenar(" WHERE centroCusto.centroCustoPrincipal.idCentroCusto = :idCentroCusto ");

        consulta.adicionarParametro("idCentroCusto", idCentroCusto);

        List<CentroCustoModel> centrosCusto = this.conexao.buscar(consulta);

        return centrosCusto.size() > 0;

    }

    /**
     * Same test as centroCustoJaEhPrincipal, restricted to linked centers whose ativo is S. The
     * value is written as a literal here instead of a bound SimNao.
     */
    public boolean centroCustoPrincipalTemVinculosAtivos(UUID idCentroCusto) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT DISTINCT centroCusto ");
        consulta.concatenar(" FROM CentroCustoModel centroCusto ");
        consulta.concatenar(" WHERE centroCusto.centroCustoPrincipal.idCentroCusto = :idCentroCusto ");

        consulta.adicionarParametro("idCentroCusto", idCentroCusto);

        consulta.concatenar(" AND centroCusto.ativo = 'S'");

        List<CentroCustoModel> centrosCusto = this.conexao.buscar(consulta);

        return centrosCusto.size() > 0;

    }

    /**
     * Tells whether any entry movement of the center was created at or after the given moment. The
     * query loads every entry movement of the center, and the date test runs in Java on
     * dataCriacao. For example, with a cut-off of 10:00, movements created at 09:59 and 10:00 give
     * one match, so the result is true. The cut-off must not be null, since Timestamp.compareTo
     * would then throw.
     */
    public boolean centroCustoEstaEmMovimentoEntrada(UUID idCentroCusto, Timestamp dataAltualizacaoParaPrincipalOuVinculado) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT movimentoEntrada ");
        consulta.concatenar(" FROM MovimentoEntradaModel movimentoEntrada ");
        // The joined CentroCustoModel is pinned by the ON clause to idCentroCusto. The following
        // condition then keeps only movements whose own center is that one.
        consulta.concatenar(" INNER JOIN CentroCustoModel centroCusto ");
        consulta.concatenar(" ON centroCusto.idCentroCusto = :idCentroCusto ");
        consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        consulta.concatenar(" AND movimentoEntrada.centroCusto.idCentroCusto = centroCusto.idCentroCusto ");

        List<MovimentoEntradaModel> movimentosEntrada = this.conexao.buscar(consulta);

        List<MovimentoEntradaModel> movimentosEntradaApartirDaAtualizacaoCentroPrincipal = movimentosEntrada.stream()
                .filter(m -> m.getDataCriacao().compareTo(dataAltualizacaoParaPrincipalOuVinculado) >= 0)
                .collect(Collectors.toList());

        return movimentosEntradaApartirDaAtualizacaoCentroPrincipal.size() > 0;

    }

    /**
     * Mirror of the entry check for exit movements, with the same inclusive cut-off on dataCriacao
     * and the same requirement that it not be null.
     */
    public boolean centroCustoEstaEmMovimentoSaida(UUID idCentroCusto, Timestamp dataAltualizacaoParaPrincipalOuVinculado) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT movimentoSaida ");
        consulta.concatenar(" FROM MovimentoSaidaModel movimentoSaida ");
        consulta.concatenar(" INNER JOIN CentroCustoModel centroCusto ");
        consulta.concatenar(" ON centroCusto.idCentroCusto = :idCentroCusto ");
        consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        consulta.concatenar(" AND movimentoSaida.centroCusto.idCentroCusto = centroCusto.idCentroCusto ");

        List<MovimentoSaidaModel> movimentosSaida = this.conexao.buscar(consulta);

        List<MovimentoSaidaModel> movimentosSaidaApartirDaAtualizacaoCentroPrincipal = movimentosSaida.stream()
                .filter(m -> m.getDataCriacao().compareTo(dataAltualizacaoParaPrincipalOuVinculado) >= 0)
                .collect(Collectors.toList());

        return movimentosSaidaApartirDaAtualizacaoCentroPrincipal.size() > 0;

    }

    /**
     * Pages through a client's active LOCAL linked centers. When idCentroCustoPrincipal is given,
     * only centers whose principal is that center are kept; when it is null, any center that has a
     * principal is kept.
     */
    public Pagina<CentroCustoModel> listarCentrosCustoVinculadosPorIdCentroCustoPrincipalEidClientePaginado(UUID idClienteCentroCusto, UUID idUsuario,
            List<UUID> idsPapeis, UUID idCentroCustoPrincipal, String nome, UUID idClienteUsuario,
            UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        if (idCentroCustoPrincipal != null) {
            consulta.concatenar(" AND centro.centroCustoPrincipal.idCentroCusto = :idCentroCustoPrincipal ");
            consulta.adicionarParametro("idCentroCustoPrincipal", idCentroCustoPrincipal);
        } else {
            consulta.concatenar(" AND centro.centroCustoPrincipal IS NOT NULL ");
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteUsuario, idClientePapel));
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);
        consulta.concatenar(" AND centro.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY centro.codigo ");

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Returns the principal center of a linked center through a theta join of CentroCustoModel
     * with itself. The first alias is pinned to the given id, and the second must carry that
     * center's principal id. A center without a principal has no matching row.
     */
    public CentroCustoModel centroCustoPrincipalPorIdCentroCustoVinculado(UUID idCentroCustoVinculado) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT centroCustoPrincipal ");
        consulta.concatenar(" FROM CentroCustoModel centroCustoVinculado, CentroCustoModel centroCustoPrincipal ");
        consulta.concatenar(" WHERE centroCustoVinculado.idCentroCusto = :idCentroCustoVinculado ");

        consulta.adicionarParametro("idCentroCustoVinculado", idCentroCustoVinculado);

        consulta.concatenar(
                " AND centroCustoPrincipal.idCentroCusto = centroCustoVinculado.centroCustoPrincipal.idCentroCusto ");

        CentroCustoModel centroCustoPrincipal = (CentroCustoModel) this.conexao.buscarResultadoUnico(consulta);

        return centroCustoPrincipal;

    }

    /**
     * Listar centros de custo principais
     *
     * @param idCliente
     * @param numeroPaginaAtual
     * @param registrosPorPagina
     * @param ordenacao
     * @param busca
     * @param ativo
     * @param centroPrincipal
     * @param centroPrincipalComVinculo
     * @return
     */
    public Pagina<CentroCustoModel> listarCentroDeCustoPrincipaisPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente,
            Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca, SimNao ativo,
            SimNao centroPrincipal, SimNao centroPrincipalComVinculo) {

        // The three SimNao filters are independent, and a null skips each one. centroPrincipal S
        // keeps top-level centers with no principal, and N keeps linked ones.
        // centroPrincipalComVinculo S keeps only centers that at least one other center names as
        // principal, while N adds no condition.
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idCliente);

        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(centro.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(str(centro.codigo)) LIKE :busca ) ");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        if (ativo != null) {
            consulta.concatenar(" AND centro.ativo = :ativo ");
            consulta.adicionarParametro("ativo", ativo);
        }

        if (centroPrincipal != null) {
            if (centroPrincipal == SimNao.S) {
                consulta.concatenar(" AND centro.centroCustoPrincipal IS NULL ");
            } else if (centroPrincipal == SimNao.N) {
                consulta.concatenar(" AND centro.centroCustoPrincipal IS NOT NULL ");
            }
        }

        if (centroPrincipalComVinculo != null) {
            if (centroPrincipalComVinculo == SimNao.S) {
                // The subquery is correlated with the outer centro, so its count is taken
                // separately for each candidate center.
                consulta.concatenar(" AND "
                        + "(SELECT COUNT(centroVinculado.idCentroCusto) FROM CentroCustoModel centroVinculado "
                        + "WHERE centroVinculado.centroCustoPrincipal.idCentroCusto = centro.idCentroCusto) > 0 ");
            }
        }

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        // ordenacao is appended as given, so, as in the first listing, it must name the alias
        // centro.
        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada,
                numeroPaginaAtual, registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Listar centros de custo vinculados
     *
     * @param idCliente
     * @param idCentroCustoPrincipal
     * @param numeroPaginaAtual
     * @param registrosPorPagina
     * @param ordenacao
     * @param busca
     * @param ativo
     * @return
     */
    public Pagina<CentroCustoModel> listarCentroDeCustoVinculadoPaginadoPorIdClienteEIdCentroCustoPrincipalEPaginaERegistroPorPagina(UUID idCliente,
            UUID idCentroCustoPrincipal, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca, SimNao ativo) {

        // Pages through the centers whose principal is idCentroCustoPrincipal, with optional text
        // and active filters and no type or permission filter. Unlike the vinculados listings, the
        // principal condition is always added here and has no null fallback.
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idCliente);

        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(centro.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(str(centro.codigo)) LIKE :busca ) ");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        if (ativo != null) {
            consulta.concatenar(" AND centro.ativo = :ativo ");
            consulta.adicionarParametro("ativo", ativo);
        }

        consulta.concatenar(" AND centro.centroCustoPrincipal.idCentroCusto = :idCentroCustoPrincipal ");
        consulta.adicionarParametro("idCentroCustoPrincipal", idCentroCustoPrincipal);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);
    }

    /**
     * Same filters as listarCentrosCustoPorIdClientePaginado. Ordering comes from ordenacao, which
     * must include the alias centro, and principais again must not be null.
     */
    public Pagina<CentroCustoModel> listarCentrosCustoPorIdClienteOrdenadoPaginado(UUID idClienteCentroCusto, UUID idUsuario, List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario, UUID idClienteCentroCustoPapel,
            Integer numeroPaginaAtual, Integer registrosPorPagina, Boolean principais, String ordenacao) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(
                    montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario, idClienteCentroCustoPapel));
        }

        // true keeps only top-level centers. false leaves linked centers in the result.
        if (principais) {
            consulta.concatenar(" AND centro.centroCustoPrincipal.idCentroCusto IS NULL ");
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);
        consulta.concatenar(" AND centro.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Ordered variant of listarCentrosCustoSemCentroCustoPrincipalPorIdClientePaginado with
     * identical filters. ordenacao must be written against the alias centro.
     */
    public Pagina<CentroCustoModel> listarCentrosCustoSemCentroCustoPrincipalPorIdClienteOrdenadoPaginado(UUID idClienteCentroCusto, UUID idUsuario, List<UUID> idsPapeis, UUID idCentroCusto, String nome, UUID idClienteUsuario,
            UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        consulta.concatenar(" AND centro.centroCustoPrincipal IS NULL ");

        if (idCentroCusto != null) {
            consulta.concatenar("AND centro.idCentroCusto <> :idCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteUsuario, idClientePapel));
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);
        consulta.concatenar(" AND centro.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Ordered variant of listarCentrosCustoVinculadosPorIdCentroCustoPrincipalEidClientePaginado
     * with identical filters, including the null fallback to any center that has a principal.
     */
    public Pagina<CentroCustoModel> listarCentrosCustoVinculadosPorIdCentroCustoPrincipalEidClienteOrdenadoPaginado(UUID idClienteCentroCusto, UUID idUsuario, List<UUID> idsPapeis, UUID idCentroCustoPrincipal, String nome, UUID idClienteUsuario, UUID idClientePapel, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centro ");
        consulta.concatenar(" WHERE centro.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        if (idCentroCustoPrincipal != null) {
            consulta.concatenar(" AND centro.centroCustoPrincipal.idCentroCusto = :idCentroCustoPrincipal ");
            consulta.adicionarParametro("idCentroCustoPrincipal", idCentroCustoPrincipal);
        } else {
            consulta.concatenar(" AND centro.centroCustoPrincipal IS NOT NULL ");
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND (UPPER(centro.nome) LIKE :nome ");
            consulta.concatenar("OR str(centro.codigo) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteUsuario, idClientePapel));
        }

        consulta.concatenar(" AND centro.tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoCentroCusto.LOCAL);
        consulta.concatenar(" AND centro.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centro) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centro ");
        consultaPaginada.concatenar(consulta);

        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Lists, as select options, the active cost centers that have at least one effective entry in
     * the deposit, optionally up to data. Unlike the per-product variant, the inner JOIN drops
     * entries without a center and no remaining-balance check is made. A center whose entries are
     * fully consumed therefore still appears.
     */
    public List<OpcaoParaSelect> listarCentroCustoDisponivelPorIdClienteEIdDeposito(UUID idCliente,
            UUID idDeposito, Timestamp data) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(
                "SELECT DISTINCT entradaProduto.movimentoEntrada.centroCusto.idCentroCusto, centroCusto.nome ,centroCusto.codigo ");
        consulta.concatenar("FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN entrada.centroCusto centroCusto ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.concatenar("AND centroCusto.ativo = :ativo ");
        if (data != null) {
            consulta.concatenar("AND entrada.data <= :data ");
            consulta.adicionarParametro("data", data);
        }

        // Positional grouping over the three selected columns. Ordering by name keeps the options
        // alphabetical.
        consulta.concatenar("GROUP BY 1, 2, 3 ");
        consulta.concatenar("ORDER BY centroCusto.nome ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("efetivado", true);
        consulta.adicionarParametro("ativo", SimNao.S);

        List<OpcaoParaSelect> retorno = new ArrayList<>();

        List<Object[]> lista = this.conexao.buscar(consulta);

        for (Object[] item : lista) {

            UUID id = item[0] != null ? UUID.fromString(item[0].toString()) : null;
            String nome = item[1] != null ? item[1].toString() : "";
            String codigo = item[2] != null ? item[2].toString() : "";

            // The label follows the codigo - nome pattern used elsewhere, with empty strings for
            // missing parts. For example, a null code and the name Obra give " - Obra".
            retorno.add(new OpcaoParaSelect(id, codigo + " - " + nome));

        }

        return retorno;

    }

    /**
     * Paged, ordered variant of the withdrawal-request listing. It filters on the request's
     * client, matches only the name and not the code, and applies no tipo condition. principais
     * must not be null, since it is unboxed below.
     */
    public Pagina<CentroCustoModel> listarCentroCustoComSolicitacaoRetiradaDisponivel(UUID idClienteCentroCusto, UUID idUsuario,
            List<UUID> idsPapeis, String nome, UUID idClienteCentroCustoUsuario,
            UUID idClienteCentroCustoPapel, Integer numeroPaginaAtual, Integer registrosPorPagina,
            Boolean principais, String ordenacao) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM SolicitacaoProdutoModel solicitacaoProduto ");
        consulta.concatenar(" JOIN solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
        consulta.concatenar(" JOIN solicitacaoRetirada.centroCusto centroCusto ");
        // solicitacaoRetirada.centroCusto is joined a second time under the alias centro. The
        // permission fragment from montarFiltroPermissao refers to centro, so this alias lets it
        // resolve against the same center that centroCusto selects.
        consulta.concatenar(" JOIN solicitacaoRetirada.centroCusto centro ");
        consulta.concatenar(" WHERE solicitacaoRetirada.idCliente = :idCliente ");

        consulta.concatenar(" AND solicitacaoProduto.ordemSeparacao IS NULL ");
        consulta.concatenar(" AND solicitacaoRetirada.situacao = :situacao ");

        // true keeps only requests whose center has no principal center.
        if (principais) {
            consulta.concatenar(" AND centroCusto.centroCustoPrincipal.idCentroCusto IS NULL ");
        }

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND UPPER(centroCusto.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        if ((idUsuario != null || (idsPapeis != null && idsPapeis.size() > 0))) {
            consulta.concatenar(montarFiltroPermissao(idUsuario, idsPapeis, idClienteCentroCustoUsuario,
                    idClienteCentroCustoPapel));
        }

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);
        consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);

        ConsultaComParametros contador = new ConsultaComParametros();

        // The count and the page both use DISTINCT centroCusto, so a center with many pending
        // products is counted once and appears once.
        contador.concatenar(" SELECT COUNT(DISTINCT centroCusto) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT DISTINCT centroCusto ");
        consultaPaginada.concatenar(consulta);

        // ordenacao is appended as given and must name one of the query's aliases, for example
        // centroCusto.nome.
        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

    /**
     * Pages through all of a client's centers, optionally filtered by a case-insensitive name
     * match. No type, active or permission filter is applied.
     */
    public Pagina<CentroCustoModel> listarCentroCustoPorIdClienteIntegracao(UUID idClienteCentroCusto,
            Integer numeroPaginaAtual, Integer registrosPorPagina, String nome, String ordenacao) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM CentroCustoModel centroCusto ");
        consulta.concatenar(" WHERE centroCusto.idCliente = :idCliente ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND (UPPER(centroCusto.nome) LIKE :nome ) ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idClienteCentroCusto);

        ConsultaComParametros contador = new ConsultaComParametros();

        contador.concatenar(" SELECT COUNT(DISTINCT centroCusto) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();

        consultaPaginada.concatenar(" SELECT centroCusto ");
        consultaPaginada.concatenar(consulta);

        // ordenacao is only a direction appended after centroCusto.nome. For example, DESC gives
        // ORDER BY centroCusto.nome DESC, and null leaves the default ascending order.
        if (ordenacao != null) {
            consultaPaginada.concatenar(" ORDER BY centroCusto.nome " + ordenacao);
        } else {
            consultaPaginada.concatenar(" ORDER BY centroCusto.nome ");
        }

        List<CentroCustoModel> listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<CentroCustoModel>(listaConsulta, numeroRegistros);

    }

}
