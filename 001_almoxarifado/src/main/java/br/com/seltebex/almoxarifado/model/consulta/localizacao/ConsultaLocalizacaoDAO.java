/*
 * Finds where a client's stock still sits: entry items of entries flagged efetivado that exits
 * have not fully used up, reported per product, validity, deposit and deposit address. Both
 * methods build the same query through ConsultaComParametros, adding an AND clause and a named
 * parameter for each non-null filter id. They then run it through the shared Conexao and map each
 * result row into a Localizacao. One overload fetches a single page via buscarPaginada, and the
 * other fetches every match via buscar.
 */
package br.com.seltebex.almoxarifado.model.consulta.localizacao;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultaLocalizacaoDAO {
    /**
     * The connection is given at construction and used for every query; the class keeps no other
     * state.
     */
    private Conexao conexao;

    public ConsultaLocalizacaoDAO(final Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Paged variant: its filters match the unpaged overload line for line, so a change to one has
     * to be copied to the other.
     */
    public Pagina<Localizacao> listarLocalizacaoPorIdClienteEIdDepositoEIdProdutoEIdEndereco(
        final UUID idCliente,
        final UUID idDeposito,
        final UUID idProduto,
        final UUID idEndereco,
        final UUID idGrupo,
        final UUID idSubgrupo,
        final UUID idClasse,
        final Integer numeroPaginaAtual,
        final Integer registrosPorPagina) {

        final ConsultaComParametros consulta = new ConsultaComParametros();

        // The base query starts at FROM so that a SELECT clause can be put in front of it further
        // down.
        consulta.concatenar("FROM EnderecoEntradaProdutoModel endereco ");
        consulta.concatenar("JOIN endereco.entradaProduto entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN endereco.enderecoProduto enderecoProduto ");
        consulta.concatenar("JOIN enderecoProduto.depositoEndereco depositoEndereco ");
        // The client and efetivado conditions always apply; the remaining filters are optional.
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);

        // A null id leaves its condition out, so passing every optional id as null lists every
        // location of the client.
        if (idDeposito != null) {
            consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        if (idProduto != null) {
            consulta.concatenar("AND produto.idProduto = :idProduto ");
            consulta.adicionarParametro("idProduto", idProduto);
        }

        if (idEndereco != null) {
            consulta.concatenar("AND depositoEndereco.idDepositoEndereco = :idEndereco ");
            consulta.adicionarParametro("idEndereco", idEndereco);
        }

        if (idGrupo != null) {
            consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.adicionarParametro("idGrupo", idGrupo);
        }

        if (idSubgrupo != null) {
            consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
            consulta.adicionarParametro("idSubgrupo", idSubgrupo);
        }

        if (idClasse != null) {
            consulta.concatenar("AND produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.adicionarParametro("idClasse", idClasse);
        }

        // Keeps only entry items with stock left: the item quantity must exceed the sum of
        // quantities used by its exits, and COALESCE turns "no exits" into 0. For example, 10
        // received with exits of 4 and 6 sums to 10, which is not greater than 10, so the item is
        // dropped; 10 received with no exits compares 10 > 0 and stays.
        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar(" WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

        final ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        // DISTINCT collapses address-entry rows that share product, validity, deposit and address,
        // so several entries of the same product and validity at one address give one row.
        consultaPaginada.concatenar(" SELECT DISTINCT produto, entradaProduto.validade, entrada.deposito, depositoEndereco ");
        consultaPaginada.concatenar(consulta);

        // The page number and page size go straight to Conexao.buscarPaginada.
        final List<Object[]> lista = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        final List<Localizacao> retorno = new ArrayList<>();

        // Row indexes follow the SELECT order (product, validity, deposit, address); changing the
        // projection breaks these casts.
        for (final Object[] item : lista) {
            final ProdutoModel produto = (ProdutoModel) item[0];
            final Timestamp validade = (Timestamp) item[1];
            final DepositoModel deposito = (DepositoModel) item[2];
            final DepositoEnderecoModel endereco = (DepositoEnderecoModel) item[3];

            retorno.add(new Localizacao(produto, validade, deposito, endereco));
        }

        return new Pagina(retorno, 0);
    }

    /**
     * Unpaged variant that returns every matching location as a plain list.
     */
    public List<Localizacao> listarLocalizacaoPorIdClienteEIdDepositoEIdProdutoEIdEndereco(
        final UUID idCliente,
        final UUID idDeposito,
        final UUID idProduto,
        final UUID idEndereco,
        final UUID idGrupo,
        final UUID idSubgrupo,
        final UUID idClasse) {

        final ConsultaComParametros consulta = new ConsultaComParametros();

        // Here the projection is written directly into the query and matches the paged variant's
        // SELECT.
        consulta.concatenar("SELECT DISTINCT produto, entradaProduto.validade, entrada.deposito, depositoEndereco ");
        consulta.concatenar("FROM EnderecoEntradaProdutoModel endereco ");
        consulta.concatenar("JOIN endereco.entradaProduto entradaProduto ");
        consulta.concatenar("JOIN entradaProduto.produto produto ");
        consulta.concatenar("JOIN entradaProduto.movimentoEntrada entrada ");
        consulta.concatenar("JOIN endereco.enderecoProduto enderecoProduto ");
        consulta.concatenar("JOIN enderecoProduto.depositoEndereco depositoEndereco ");
        consulta.concatenar("WHERE entrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND entrada.efetivado = :efetivado ");
        consulta.adicionarParametro("efetivado", true);

        if (idDeposito != null) {
            consulta.concatenar("AND entrada.deposito.idDeposito = :idDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
        }

        if (idProduto != null) {
            consulta.concatenar("AND produto.idProduto = :idProduto ");
            consulta.adicionarParametro("idProduto", idProduto);
        }

        if (idEndereco != null) {
            consulta.concatenar("AND depositoEndereco.idDepositoEndereco = :idEndereco ");
            consulta.adicionarParametro("idEndereco", idEndereco);
        }

        if (idGrupo != null) {
            consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.adicionarParametro("idGrupo", idGrupo);
        }

        if (idSubgrupo != null) {
            consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
            consulta.adicionarParametro("idSubgrupo", idSubgrupo);
        }

        if (idClasse != null) {
            consulta.concatenar("AND produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.adicionarParametro("idClasse", idClasse);
        }

        consulta.concatenar("AND entradaProduto.quantidade > (SELECT COALESCE(SUM(saidaEntrada.quantidadeUtilizada), 0) ");
        consulta.concatenar(" FROM SaidaProdutoEntradaModel saidaEntrada ");
        consulta.concatenar(" WHERE saidaEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto) ");

        // Rows have the same shape as in the paged query and are mapped with the same casts.
        final List<Object[]> lista = this.conexao.buscar(consulta);
        final List<Localizacao> retorno = new ArrayList<>();

        for (final Object[] item : lista) {
            final ProdutoModel produto = (ProdutoModel) item[0];
            final Timestamp validade = (Timestamp) item[1];
            final DepositoModel deposito = (DepositoModel) item[2];
            final DepositoEnderecoModel endereco = (DepositoEnderecoModel) item[3];

            retorno.add(new Localizacao(produto, validade, deposito, endereco));
        }

        return retorno;
    }
}
