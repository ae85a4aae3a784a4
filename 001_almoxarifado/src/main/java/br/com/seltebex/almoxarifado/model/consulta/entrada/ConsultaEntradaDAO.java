/*
 * Lists the product lines of stock entries for one client, with results paged or complete, read
 * either from the live entry entities or from the movement history rows typed 'ENTRADA'. Each
 * public method starts from the client filter, then adds an AND clause and a named parameter for
 * each optional filter that is set. A parent cost-centre filter is handed to
 * filtrarCentroCustoPai. The paged variants run a COUNT over the same FROM/WHERE text before
 * fetching one page ordered by date, and return both in a Pagina. History rows are copied into new
 * EntradaProdutoModel graphs, so every variant returns the same element type.
 */
package br.com.seltebex.almoxarifado.model.consulta.entrada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.MovimentoHistoricoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDescricaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps no state besides the connection, and every method creates its own ConsultaComParametros,
 * so no query builder is shared between calls.
 */
public class ConsultaEntradaDAO {

    private Conexao conexao;

    /**
     * The connection is stored as given and used by every query method; nothing here checks it for
     * null, so a null connection fails only at the first query.
     */
    public ConsultaEntradaDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Builds the FROM/WHERE text once and reuses it for a count query and a page query, so the
     * page and the total always use the same filters. A null argument skips its filter, and
     * notaFiscal is also skipped when blank; a paired idCliente* argument is read only when its
     * own id is set.
     */
    public Pagina<EntradaProdutoModel> listarEntradaProdutosGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim( UUID idCliente,
                                                                                                                                 UUID idProduto, UUID idClienteProduto,
                                                                                                                                 UUID idDeposito, UUID idClienteDeposito,
                                                                                                                                 UUID idCentroCusto, UUID idCentroCustoPai, UUID idClienteCentroCusto,
                                                                                                                                 UUID idFornecedor,
                                                                                                                                 Timestamp dataInicio, Timestamp dataFim, String notaFiscal,
                                                                                                                                 Integer numeroEntrada, Integer exercicio, Integer numeroPaginaAtual,
                                                                                                                                 Integer registrosPorPagina) {

        // Holds only FROM, joins and WHERE, with no SELECT, so both the COUNT and the page SELECT
        // below can be put in front of the same text and parameters.
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar( " FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar( " JOIN entradaProduto.produto produto ");
        consulta.concatenar( " JOIN entradaProduto.movimentoEntrada entrada ");
        // The client filter is always applied, so one call never mixes rows of different clients.
        consulta.concatenar( " WHERE entrada.idCliente = :idCliente " );
        consulta.adicionarParametro( "idCliente", idCliente );

        // Both the id and the product's own client id are compared, so a line matches only when
        // its product has that id and belongs to idClienteProduto.
        if(idProduto != null){
            consulta.concatenar( "AND entradaProduto.produto.idProduto = :idProduto " );
            consulta.concatenar( "AND entradaProduto.produto.idCliente = :idClienteProduto " );
            consulta.adicionarParametro( "idProduto", idProduto );
            consulta.adicionarParametro( "idClienteProduto", idClienteProduto );
        }

        // The deposit is matched the same way, by id plus the deposit's client id, and it is read
        // from the movement, not from the line.
        if(idDeposito != null){
            consulta.concatenar( "AND entrada.deposito.idDeposito = :idDeposito " );
            consulta.concatenar( "AND entrada.deposito.idCliente = :idClienteDeposito " );
            consulta.adicionarParametro( "idDeposito" , idDeposito );
            consulta.adicionarParametro( "idClienteDeposito", idClienteDeposito );
        }

        // This exact cost-centre match can be combined with the parent filter below; both must
        // then hold for a row to be kept.
        if(idCentroCusto != null){
            consulta.concatenar( "AND entrada.centroCusto.idCentroCusto = :idCentroCusto " );
            consulta.concatenar( "AND entrada.centroCusto.idCliente = :idClienteCentroCusto " );
            consulta.adicionarParametro( "idCentroCusto" , idCentroCusto );
            consulta.adicionarParametro( "idClienteCentroCusto", idClienteCentroCusto );
        }

        // Widens the match to cost centres under a parent group or subgroup; the helper appends a
        // single parenthesised AND term.
        if(idCentroCustoPai != null){
            filtrarCentroCustoPai(consulta, "entrada.centroCusto.idCentroCusto", idCentroCustoPai);
        }

        // The supplier is read from the entry line itself, not from the movement.
        if(idFornecedor != null){
            consulta.concatenar( "AND entradaProduto.fornecedor.idFornecedor = :idFornecedor " );
            consulta.adicionarParametro( "idFornecedor", idFornecedor );
        }

        // Both date bounds are inclusive, because the clauses use >= and <=; an end bound at
        // midnight keeps nothing from later in that day.
        if(dataInicio != null) {
            consulta.concatenar( "AND entrada.data >= :dataInicio " );
            consulta.adicionarParametro( "dataInicio", dataInicio );
        }

        if(dataFim != null) {
            consulta.concatenar( "AND entrada.data <= :dataFim " );
            consulta.adicionarParametro( "dataFim", dataFim );
        }
        // Blank text counts as no filter; any other value is compared for exact equality, without
        // trimming.
        if(notaFiscal != null && !notaFiscal.isBlank()){
            consulta.concatenar( "AND entrada.notaFiscal = :notaFiscal " );
            consulta.adicionarParametro( "notaFiscal", notaFiscal );
        }

        if(numeroEntrada != null){
            consulta.concatenar( "AND entrada.numero = :numero " );
            consulta.adicionarParametro( "numero", numeroEntrada );
        }

        // Compares the calendar year of the entry date with exercicio. The parameter is named
        // data, which does not clash with dataInicio or dataFim.
        if(exercicio != null){
            consulta.concatenar("and extract(year from entrada.data) = :data" );
            consulta.adicionarParametro("data", exercicio);
        }

        // COUNT(DISTINCT entradaProduto) counts each entry line once, matching the DISTINCT rows
        // that the page query returns.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar( " SELECT COUNT(DISTINCT entradaProduto) " );
        contador.concatenar( consulta );
        // The cast relies on the count query returning a Long.
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico( contador );

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        // entrada.data is selected next to the entity because the query sorts by it under
        // DISTINCT, and SQL requires sorted columns in the select list there. Each line has one
        // movement, so the extra column adds no rows.
        consultaPaginada.concatenar( " SELECT DISTINCT entradaProduto, entrada.data " );
        consultaPaginada.concatenar( consulta );
        // Ascending order, so the oldest entries come first.
        consultaPaginada.concatenar(" ORDER BY entrada.data ");

        List<EntradaProdutoModel> listaConsulta = new ArrayList<>();
        // Two expressions are selected, so each row is an Object[] holding the entity and the
        // date. The page number and page size are passed to the connection as given.
        List<Object[]> lista = conexao.buscarPaginada( consultaPaginada, numeroPaginaAtual, registrosPorPagina );
        for(Object[] item : lista){
            // Only the entity at index 0 is kept; the date at index 1 was needed only for sorting.
            EntradaProdutoModel entrada = (EntradaProdutoModel) item[0];
            listaConsulta.add( entrada );
        }
        // The total counts every match, not just this page, so callers can work out the number of
        // pages.
        return new Pagina( listaConsulta, numeroRegistros );
    }

    /**
     * Applies the same filters as the paged entry query but returns every match in one list, with
     * no count; the SELECT goes straight into the text because the text is run only once.
     */
    public List<EntradaProdutoModel> listarEntradaProdutosPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim( UUID idCliente,
                                                                                                                           UUID idProduto, UUID idClienteProduto,
                                                                                                                           UUID idDeposito, UUID idClienteDeposito,
                                                                                                                           UUID idCentroCusto, UUID idCentroCustoPai, UUID idClienteCentroCusto,
                                                                                                                           UUID idFornecedor,
                                                                                                                           Timestamp dataInicio, Timestamp dataFim, String notaFiscal,
                                                                                                                           Integer numeroEntrada, Integer exercicio ) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        // As in the paged variant, the date is selected so that DISTINCT and ORDER BY agree, and
        // rows come back as Object[].
        consulta.concatenar( " SELECT DISTINCT entradaProduto, entrada.data " );
        consulta.concatenar( " FROM EntradaProdutoModel entradaProduto " );
        consulta.concatenar( " JOIN entradaProduto.produto produto " );
        consulta.concatenar( " JOIN entradaProduto.movimentoEntrada entrada " );
        consulta.concatenar( " WHERE entrada.idCliente = :idCliente " );
        consulta.adicionarParametro( "idCliente", idCliente );

        if(idProduto != null){
            consulta.concatenar( "AND entradaProduto.produto.idProduto = :idProduto " );
            consulta.concatenar( "AND entradaProduto.produto.idCliente = :idClienteProduto " );
            consulta.adicionarParametro( "idProduto", idProduto );
            consulta.adicionarParametro( "idClienteProduto", idClienteProduto );
        }

        if(idDeposito != null){
            consulta.concatenar( "AND entrada.deposito.idDeposito = :idDeposito " );
            consulta.concatenar( "AND entrada.deposito.idCliente = :idClienteDeposito " );
            consulta.adicionarParametro( "idDeposito" , idDeposito );
            consulta.adicionarParametro( "idClienteDeposito", idClienteDeposito );
        }

        if(idCentroCusto != null){
            consulta.concatenar( "AND entrada.centroCusto.idCentroCusto = :idCentroCusto " );
            consulta.concatenar( "AND entrada.centroCusto.idCliente = :idClienteCentroCusto " );
            consulta.adicionarParametro( "idCentroCusto" , idCentroCusto );
            consulta.adicionarParametro( "idClienteCentroCusto", idClienteCentroCusto );
        }

        if(idCentroCustoPai != null){
            filtrarCentroCustoPai(consulta, "entrada.centroCusto.idCentroCusto", idCentroCustoPai);
        }

        if(dataInicio != null) {
            consulta.concatenar( "AND entrada.data >= :dataInicio " );
            consulta.adicionarParametro( "dataInicio", dataInicio );
        }

        if(dataFim != null) {
            consulta.concatenar( "AND entrada.data <= :dataFim " );
            consulta.adicionarParametro( "dataFim", dataFim );
        }
        if(notaFiscal != null && !notaFiscal.isBlank()){
            consulta.concatenar( "AND entrada.notaFiscal = :notaFiscal " );
            consulta.adicionarParametro( "notaFiscal", notaFiscal );
        }

        // The filters are added in a different order than in the paged method, but all clauses are
        // joined with AND, so the result is the same.
        if(idFornecedor != null){
            consulta.concatenar( "AND entradaProduto.fornecedor.idFornecedor = :idFornecedor " );
            consulta.adicionarParametro( "idFornecedor", idFornecedor );
        }

        if(numeroEntrada != null){
            consulta.concatenar( "AND entrada.numero = :numero " );
            consulta.adicionarParametro( "numero", numeroEntrada );
        }

        if(exercicio != null){
            consulta.concatenar("and extract(year from entrada.data) = :data " );
            consulta.adicionarParametro("data", exercicio);
        }
        consulta.concatenar(" ORDER BY entrada.data ");

        List<EntradaProdutoModel> listaConsulta = new ArrayList<>();
        // No paging, so every match for the client is loaded at once when few filters are set.
        List<Object[]> lista = conexao.buscar( consulta );
        for(Object[] item : lista){
            // Only the entity is kept from each {entity, date} row.
            EntradaProdutoModel entrada = (EntradaProdutoModel) item[0];
            listaConsulta.add( entrada );
        }
        return listaConsulta;
    }

    /**
     * Returns a page of entry lines read from the movement history, not from the live entry
     * tables. History rows carry plain ids and names, so each filter compares one id column
     * directly, without the client-id pairs used by the entry queries.
     */
    public Pagina<EntradaProdutoModel> listarMovimentoHistoricoEntradaGeralPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(UUID idCliente,
                                                                                                                                         UUID idProduto, UUID idClienteProduto,
                                                                                                                                         UUID idDeposito, UUID idClienteDeposito,
                                                                                                                                         UUID idCentroCusto, UUID idCentroCustoPai, UUID idClienteCentroCusto,
                                                                                                                                         UUID idFornecedor,
                                                                                                                                         Timestamp dataInicio, Timestamp dataFim, String notaFiscal,
                                                                                                                                         Integer numero, Integer exercicio, Integer numeroPaginaAtual,
                                                                                                                                         Integer registrosPorPagina){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar( " FROM MovimentoHistoricoModel movimentoHistorico ");
        // Only history rows typed 'ENTRADA' are read; the type is written into the query text, not
        // bound as a parameter.
        consulta.concatenar( " WHERE movimentoHistorico.tipoMovimentoHistorico = 'ENTRADA' ");

        consulta.concatenar( " AND movimentoHistorico.idCliente = :idCliente " );
        consulta.adicionarParametro("idCliente", idCliente);

        if(idProduto != null) {
            consulta.concatenar( "AND movimentoHistorico.idProduto = :idProduto " );
            consulta.adicionarParametro( "idProduto", idProduto );
        }

        if(idDeposito != null) {
            consulta.concatenar( "AND movimentoHistorico.idDeposito = :idDeposito " );
            consulta.adicionarParametro( "idDeposito", idDeposito );
        }

        if(idCentroCusto != null) {
            consulta.concatenar( "AND movimentoHistorico.idCentroCusto = :idCentroCusto " );
            consulta.adicionarParametro( "idCentroCusto", idCentroCusto );
        }

        if(idFornecedor != null) {
            consulta.concatenar("AND movimentoHistorico.idFornecedor = :idFornecedor ");
            consulta.adicionarParametro("idFornecedor", idFornecedor);
        }

        if(dataInicio != null) {
            consulta.concatenar( "AND movimentoHistorico.data >= :dataInicio " );
            consulta.adicionarParametro( "dataInicio", dataInicio );
        }

        if(dataFim != null) {
            consulta.concatenar( "AND movimentoHistorico.data <= :dataFim " );
            consulta.adicionarParametro( "dataFim", dataFim );
        }

        if(notaFiscal != null && !notaFiscal.isBlank()) {
            consulta.concatenar( "AND movimentoHistorico.notaFiscal = :notaFiscal " );
            consulta.adicionarParametro( "notaFiscal", notaFiscal);
        }
    
        if(numero != null) {
            consulta.concatenar( "AND movimentoHistorico.numero = :numero " );
            consulta.adicionarParametro( "numero", numero);
        }
        
         // Here the year parameter is named exercicio, not data as in the entry queries.
         if(exercicio != null){
            consulta.concatenar("AND extract(year from movimentoHistorico.data) = :exercicio" );
            consulta.adicionarParametro("exercicio", exercicio);
         } 

        // Added last here, but its position does not change the result: every clause is joined
        // with AND, and the helper wraps its OR branches in parentheses.
        if(idCentroCustoPai != null){
            filtrarCentroCustoPai(consulta, "movimentoHistorico.idCentroCusto", idCentroCustoPai);
        }

        // The count and the page reuse the same text, as in the entry query; here DISTINCT applies
        // to the single history entity.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT movimentoHistorico) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        // Only the entity is selected, so rows come back as single objects, not arrays; the date
        // used for sorting belongs to that entity.
        consultaPaginada.concatenar(" SELECT DISTINCT movimentoHistorico ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY movimentoHistorico.data ");

        List<EntradaProdutoModel> listaRetorno = new ArrayList<>();
        List<Object> lista = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        for(Object item : lista) {
            // Each result is one history entity, cast directly because only one expression was
            // selected.
            MovimentoHistoricoModel movimentoHistorico = (MovimentoHistoricoModel) item;

            // The history row is flat, so a new movement is built from its copied fields,
            // including the deletion reason, deletion date and deleting user.
            MovimentoEntradaModel movimentoEntrada = new MovimentoEntradaModel();
            movimentoEntrada.setIdMovimentoEntrada(movimentoHistorico.getIdMovimento());
            movimentoEntrada.setIdCliente(movimentoHistorico.getIdCliente());
            movimentoEntrada.setNumero(movimentoHistorico.getNumero());
            movimentoEntrada.setData(movimentoHistorico.getData());
            movimentoEntrada.setNotaFiscal(movimentoHistorico.getNotaFiscal());
            movimentoEntrada.setMotivoExclusao(movimentoHistorico.getMotivoExclusao());
            movimentoEntrada.setDataExclusao(movimentoHistorico.getDataExclusao());
            movimentoEntrada.setIdUsuarioExcluidor(movimentoHistorico.getIdUsuarioExcluidor());

            // The deposit and the cost centre get only an id and a name; these are new objects,
            // not loaded entities, so all their other fields keep their defaults.
            DepositoModel deposito = new DepositoModel();
            deposito.setIdDeposito(movimentoHistorico.getIdDeposito());
            deposito.setNome(movimentoHistorico.getNomeDeposito());
            movimentoEntrada.setDeposito(deposito);

            CentroCustoModel centroCusto = new CentroCustoModel();
            centroCusto.setIdCentroCusto(movimentoHistorico.getIdCentroCusto());
            centroCusto.setNome(movimentoHistorico.getNomeCentroCusto());
            movimentoEntrada.setCentroCusto(centroCusto);

            // The entry line is linked to the movement built above, so callers read the date,
            // number and invoice through it, just as with entities from the entry queries.
            EntradaProdutoModel entradaProduto = new EntradaProdutoModel();
            entradaProduto.setMovimentoEntrada(movimentoEntrada);

            FornecedorModel fornecedor = new FornecedorModel();
            fornecedor.setIdFornecedor(movimentoHistorico.getIdFornecedor());
            fornecedor.setNomeFantasia(movimentoHistorico.getNomeFornecedor());
            entradaProduto.setFornecedor(fornecedor);

            // The product gets a code, a name, a description and a unit name, but no id is set on
            // it.
            ProdutoModel produto = new ProdutoModel();
            produto.setCodigo(movimentoHistorico.getCodigoProduto());
            produto.setNome(movimentoHistorico.getNomeProduto());

            ProdutoDescricaoModel produtoDescricao = new ProdutoDescricaoModel();
            produtoDescricao.setDescricao(movimentoHistorico.getDescricaoProduto());
            produto.setDescricao(produtoDescricao);

            UnidadeModel unidade = new UnidadeModel();
            unidade.setNome(movimentoHistorico.getUnidadeMedida());
            produto.setUnidade(unidade);
            entradaProduto.setProduto(produto);

            // Quantities and values are copied as the history stores them; nothing here recomputes
            // valorTotal from quantity and unit value.
            entradaProduto.setValidade(movimentoHistorico.getValidade());
            entradaProduto.setLoteProduto(movimentoHistorico.getLote());
            entradaProduto.setValorUnitario(movimentoHistorico.getValorUnitario());
            entradaProduto.setQuantidade(movimentoHistorico.getQuantidade());
            entradaProduto.setValorTotal(movimentoHistorico.getValorTotal());

            listaRetorno.add(entradaProduto);
        }

        // The total comes from the count query; each history row counted there becomes one
        // returned entry line.
        return new Pagina(listaRetorno, numeroRegistros);

    }

    /**
     * Unpaged history variant: same filters and same mapping as the paged history query, returning
     * every match ordered by date.
     */
    public List<EntradaProdutoModel> listarEntradaProdutoHistoricoPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(UUID idCliente,
                                                                                                                           UUID idProduto, UUID idClienteProduto,
                                                                                                                           UUID idDeposito, UUID idClienteDeposito,
                                                                                                                           UUID idCentroCusto, UUID idCentroCustoPai, UUID idClienteCentroCusto,
                                                                                                                           UUID idFornecedor,
                                                                                                                           Timestamp dataInicio, Timestamp dataFim, String notaFiscal,
                                                                                                                           Integer numero, Integer exercicio) {
        
        ConsultaComParametros consulta = new ConsultaComParametros();
        // Only one entity is selected, so buscar returns single objects to cast below, not the
        // Object[] rows of the entry queries.
        consulta.concatenar( " SELECT DISTINCT movimentoHistorico " );
        consulta.concatenar( " FROM MovimentoHistoricoModel movimentoHistorico " );
        consulta.concatenar( " WHERE movimentoHistorico.tipoMovimentoHistorico = 'ENTRADA' " );

        consulta.concatenar( " AND movimentoHistorico.idCliente = :idCliente " );
        consulta.adicionarParametro("idCliente", idCliente);

        if(idProduto != null) {
            consulta.concatenar( "AND movimentoHistorico.idProduto = :idProduto " );
            consulta.adicionarParametro( "idProduto", idProduto );
        }

        if(idDeposito != null) {
            consulta.concatenar( "AND movimentoHistorico.idDeposito = :idDeposito " );
            consulta.adicionarParametro( "idDeposito", idDeposito );
        }

        if(idCentroCusto != null) {
            consulta.concatenar( "AND movimentoHistorico.idCentroCusto = :idCentroCusto " );
            consulta.adicionarParametro( "idCentroCusto", idCentroCusto );
        }

        if(idFornecedor != null) {
            consulta.concatenar("AND movimentoHistorico.idFornecedor = :idFornecedor ");
            consulta.adicionarParametro("idFornecedor", idFornecedor);
        }

        if(dataInicio != null) {
            consulta.concatenar( "AND movimentoHistorico.data >= :dataInicio " );
            consulta.adicionarParametro( "dataInicio", dataInicio );
        }

        if(dataFim != null) {
            consulta.concatenar( "AND movimentoHistorico.data <= :dataFim " );
            consulta.adicionarParametro( "dataFim", dataFim );
        }

        if(notaFiscal != null && !notaFiscal.isBlank()) {
            consulta.concatenar( "AND movimentoHistorico.notaFiscal = :notaFiscal " );
            consulta.adicionarParametro( "notaFiscal", notaFiscal);
        }

        if(numero != null) {
            consulta.concatenar( "AND movimentoHistorico.numero = :numero " );
            consulta.adicionarParametro( "numero", numero);
        }

        if(exercicio != null){
            consulta.concatenar("AND extract(year from movimentoHistorico.data) = :exercicio " );
            consulta.adicionarParametro("exercicio", exercicio);
        }

        if(idCentroCustoPai != null){
            filtrarCentroCustoPai(consulta, "movimentoHistorico.idCentroCusto", idCentroCustoPai);
        }

        consulta.concatenar(" ORDER BY movimentoHistorico.data ");

        List<Object> lista = conexao.buscar(consulta);

        List<EntradaProdutoModel> listaConsulta = new ArrayList<>();

        for(Object item : lista) {
            // The copy below matches the paged history method field by field; a change to one
            // mapping has to be repeated in the other to keep both result shapes the same.
            MovimentoHistoricoModel movimentoHistorico = (MovimentoHistoricoModel) item;

            MovimentoEntradaModel movimentoEntrada = new MovimentoEntradaModel();
            movimentoEntrada.setIdMovimentoEntrada(movimentoHistorico.getIdMovimento());
            movimentoEntrada.setIdCliente(movimentoHistorico.getIdCliente());
            movimentoEntrada.setNumero(movimentoHistorico.getNumero());
            movimentoEntrada.setData(movimentoHistorico.getData());
            movimentoEntrada.setNotaFiscal(movimentoHistorico.getNotaFiscal());
            movimentoEntrada.setMotivoExclusao(movimentoHistorico.getMotivoExclusao());
            movimentoEntrada.setDataExclusao(movimentoHistorico.getDataExclusao());
            movimentoEntrada.setIdUsuarioExcluidor(movimentoHistorico.getIdUsuarioExcluidor());

            DepositoModel deposito = new DepositoModel();
            deposito.setIdDeposito(movimentoHistorico.getIdDeposito());
            deposito.setNome(movimentoHistorico.getNomeDeposito());
            movimentoEntrada.setDeposito(deposito);

            CentroCustoModel centroCusto = new CentroCustoModel();
            centroCusto.setIdCentroCusto(movimentoHistorico.getIdCentroCusto());
            centroCusto.setNome(movimentoHistorico.getNomeCentroCusto());
            movimentoEntrada.setCentroCusto(centroCusto);

            EntradaProdutoModel entradaProduto = new EntradaProdutoModel();
            entradaProduto.setMovimentoEntrada(movimentoEntrada);

            FornecedorModel fornecedor = new FornecedorModel();
            fornecedor.setIdFornecedor(movimentoHistorico.getIdFornecedor());
            fornecedor.setNomeFantasia(movimentoHistorico.getNomeFornecedor());
            entradaProduto.setFornecedor(fornecedor);

            ProdutoModel produto = new ProdutoModel();
            produto.setCodigo(movimentoHistorico.getCodigoProduto());
            produto.setNome(movimentoHistorico.getNomeProduto());

            ProdutoDescricaoModel produtoDescricao = new ProdutoDescricaoModel();
            produtoDescricao.setDescricao(movimentoHistorico.getDescricaoProduto());
            produto.setDescricao(produtoDescricao);

            UnidadeModel unidade = new UnidadeModel();
            unidade.setNome(movimentoHistorico.getUnidadeMedida());
            produto.setUnidade(unidade);
            entradaProduto.setProduto(produto);

            entradaProduto.setValidade(movimentoHistorico.getValidade());
            entradaProduto.setLoteProduto(movimentoHistorico.getLote());
            entradaProduto.setValorUnitario(movimentoHistorico.getValorUnitario());
            entradaProduto.setQuantidade(movimentoHistorico.getQuantidade());
            entradaProduto.setValorTotal(movimentoHistorico.getValorTotal());

            listaConsulta.add(entradaProduto);
        }

        return listaConsulta;
    }

    /**
     * Keeps the rows whose cost centre (the given column) is a child of the parent group, a child of a
     * subgroup under that group, or a child of the parent subgroup.
     */
    private void filtrarCentroCustoPai(ConsultaComParametros consulta, String colunaCentroCusto, UUID idCentroCustoPai) {
        // The column expression is pasted into the text, so it must be a path that is valid in the
        // caller's query. The parenthesis opened here keeps the three OR branches together as one
        // AND term.
        consulta.concatenar(" AND (" + colunaCentroCusto + " IN (  ");

        // Branch one returns the direct children of the given centre when that centre is a GRUPO.
        // Example: group G with subgroup S and plain child D yields S and D.
        consulta.concatenar("	SELECT centroFilho.idCentroCusto FROM RelacionamentoCentroCustoModel relacionamento  ");
        consulta.concatenar("	JOIN relacionamento.centroCustoPai centroPai  ");
        consulta.concatenar("	JOIN relacionamento.centroCustoFilho centroFilho  ");
        consulta.concatenar("	WHERE centroPai.idCentroCusto = :idCentroCustoPai   ");
        consulta.concatenar("	AND centroPai.tipo = :tipoPai   ");
        consulta.adicionarParametro("tipoPai", TipoCentroCusto.GRUPO);

        // Closes branch one's IN list and opens a group that holds both branch two and branch
        // three.
        consulta.concatenar(") OR ( ");
        consulta.concatenar("	" + colunaCentroCusto + " IN (  ");

        consulta.concatenar("	SELECT centroFilho.idCentroCusto FROM RelacionamentoCentroCustoModel relacionamento  ");
        consulta.concatenar("	JOIN relacionamento.centroCustoPai centroPai  ");
        consulta.concatenar("	JOIN relacionamento.centroCustoFilho centroFilho  ");
        // Branch two returns the children of every SUBGRUPO that is itself a child of the given
        // GRUPO, one level deeper. With C under S, this yields C; levels below that are not
        // reached.
        consulta.concatenar("	WHERE centroPai.tipo = :tipoPai3   ");
        consulta.adicionarParametro("tipoPai3", TipoCentroCusto.SUBGRUPO);
        consulta.concatenar(" 	AND centroPai.idCentroCusto IN ( ");

        consulta.concatenar(" 		SELECT centroFilho2.idCentroCusto FROM RelacionamentoCentroCustoModel relacionamento2 ");
        consulta.concatenar(" 		JOIN relacionamento2.centroCustoPai centroPai2 ");
        consulta.concatenar(" 		JOIN relacionamento2.centroCustoFilho centroFilho2 ");
        consulta.concatenar(" 		WHERE centroPai2.idCentroCusto = :idCentroCustoPai ");
        consulta.concatenar(" 		AND centroPai2.tipo = :tipoPai2 ) ");
        consulta.adicionarParametro("tipoPai2", TipoCentroCusto.GRUPO);

        // Branch three returns the direct children of the given centre when it is a SUBGRUPO.
        // Called with S, branches one and two find nothing, because S is not a GRUPO, and this
        // branch yields C. A centre of neither type matches nothing.
        consulta.concatenar(") OR ( ");
        consulta.concatenar("	" + colunaCentroCusto + " IN (  ");

        consulta.concatenar("	SELECT centroFilho.idCentroCusto FROM RelacionamentoCentroCustoModel relacionamento  ");
        consulta.concatenar("	JOIN relacionamento.centroCustoPai centroPai  ");
        consulta.concatenar("	JOIN relacionamento.centroCustoFilho centroFilho  ");
        // tipoPai3 was already bound to SUBGRUPO for branch two, and the same binding serves here.
        consulta.concatenar(" 	WHERE centroPai.idCentroCusto = :idCentroCustoPai ");
        consulta.concatenar("	AND centroPai.tipo = :tipoPai3  ) ");
        // Closes branch three's IN list, the group opened at the first OR and the outer
        // parenthesis. The counts balance only as written, so adding a branch means adjusting
        // these closers.
        consulta.concatenar(")))");
        // idCentroCustoPai appears in three subqueries but is bound once, after the text, because
        // named parameters are matched by name wherever they occur.
        consulta.adicionarParametro("idCentroCustoPai", idCentroCustoPai );
    }
}
