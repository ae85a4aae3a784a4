/*
 * Builds two grouped entity queries (JPQL/HQL style) that total stock entry values and stock exit
 * values for one client within a date range, and turns each grouped row into a Balancete. Each
 * method adds query text and its named parameters to a ConsultaComParametros, then passes it to
 * the shared Conexao to run. Optional filters for product, depot, cost centre and product group,
 * subgroup and class are added only when their id is non-null. Entry rows carry a zero exit value
 * and exit rows carry a zero entry value.
 */
package br.com.seltebex.almoxarifado.model.consulta.balancete;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultaBalanceteDAO {

    /**
     * Set once by the constructor and used by both query methods to run the built query.
     */
    private Conexao conexao;

    public ConsultaBalanceteDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Sums entradaProduto.valorTotal for each product, depot and cost-centre combination whose
     * entry movement falls in the inclusive range dataInicio..dataFim for idCliente. Each non-null
     * optional id also requires the related entity's idCliente to equal its paired client id. For
     * example, three entries of 10, 20 and 5 for the same product and depot with no cost centre
     * give one Balancete with entry 35 and exit 0.
     */
    public List<Balancete> listarBalanceteEntradaPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idCliente,
            UUID idProduto,
            UUID idClienteProduto,
            UUID idDeposito,
            UUID idClienteDeposito,
            UUID idCentroCusto,
            UUID idClienteCentroCusto,
            Timestamp dataInicio,
            Timestamp dataFim,
            UUID idClienteClassificacaoProduto,
            UUID idGrupo,
            UUID idSubgrupo,
            UUID idClasse) {
        // Each concatenated fragment that names a :parameter is followed by the adicionarParametro
        // call that binds it.
        ConsultaComParametros consulta = new ConsultaComParametros();

        // Grouping is by ids, so MAX selects the single product, depot or cost-centre entity
        // shared by every row in a group. COALESCE turns a null sum into 0.
        consulta.concatenar(" SELECT MAX(produto), MAX(deposito), MAX(centroCusto), COALESCE(SUM(entradaProduto.valorTotal), 0) AS valorEntrada ");
        consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
        consulta.concatenar(" JOIN entradaProduto.produto produto ");
        consulta.concatenar(" JOIN entradaProduto.movimentoEntrada movimentoEntrada ");
        consulta.concatenar(" JOIN movimentoEntrada.deposito deposito ");
        // LEFT JOIN keeps entries whose movement has no cost centre; they are grouped under a null
        // cost centre.
        consulta.concatenar(" LEFT JOIN movimentoEntrada.centroCusto centroCusto ");
        // Both bounds are inclusive, so a dataFim at midnight excludes movements later that same
        // day.
        consulta.concatenar(" WHERE movimentoEntrada.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar(" AND movimentoEntrada.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        consulta.concatenar(" AND movimentoEntrada.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        // In SQL an equality with a null idClienteProduto is never true, so this filter returns no
        // rows unless both ids are given.
        if (idProduto != null) {
            consulta.concatenar(" AND produto.idProduto = :idProduto ");
            consulta.concatenar(" AND produto.idCliente = :idClienteProduto ");
            consulta.adicionarParametro("idProduto", idProduto);
            consulta.adicionarParametro("idClienteProduto", idClienteProduto);
        }

        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.concatenar(" AND deposito.idCliente = :idClienteDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
            consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        }

        // This compares columns of the left-joined cost centre, so when the filter is active,
        // entries without a cost centre drop out.
        if (idCentroCusto != null) {
            consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar(" AND centroCusto.idCliente = :idClienteCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
            consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
        }
        
         // These fragments have no leading space and rely on the previous fragment ending with
         // one. The path through produto.grupo adds an implicit join on the product's group.
         if (idGrupo != null) {
            consulta.concatenar("AND entradaProduto.produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.concatenar("AND entradaProduto.produto.grupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idGrupo", idGrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }

        // Group, subgroup and class all bind the same idClienteClassificacaoProduto value, so one
        // client id applies to every classification filter used.
        if (idSubgrupo != null) {
            consulta.concatenar("AND entradaProduto.produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
            consulta.concatenar("AND entradaProduto.produto.subGrupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idSubgrupo", idSubgrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }

        if (idClasse != null) {
            consulta.concatenar("AND entradaProduto.produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.concatenar("AND entradaProduto.produto.classe.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idClasse", idClasse);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
       
      

        // A null cost centre forms its own group, so the same product and depot can appear twice:
        // once with a cost centre and once without.
        consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito, centroCusto.idCentroCusto ");

        List<Balancete> listaConsulta = new ArrayList<>();
        List<Object[]> lista = conexao.buscar(consulta);
        ProdutoModel produto;
        DepositoModel deposito;
        CentroCustoModel centroCusto;
        BigDecimal entrada;
        // Column positions follow the SELECT order: product, depot, cost centre and summed value.
        for (Object[] item : lista) {
            produto = (ProdutoModel) item[0];
            deposito = (DepositoModel) item[1];
            // A null cost centre stays null in the Balancete.
            centroCusto = item[2] != null ? centroCusto = (CentroCustoModel) item[2] : null;
            entrada = (BigDecimal) item[3];
            Balancete balancete = new Balancete(produto, deposito, centroCusto, entrada, new BigDecimal(0));
            listaConsulta.add(balancete);
        }
        return listaConsulta;
    }

    /**
     * Sums saidaProduto.valorTotal per product, depot, cost centre and linked cost-centre name
     * over the same inclusive date range and optional filters as the entry query. The linked name
     * is part of the grouping, so one product, depot and cost-centre combination yields one row
     * for each distinct linked name.
     */
    public List<Balancete> listarBalanceteSaidaPorIdClienteEIdProdutoEIdDepositoEIdCentroCustoEDataInicioEFim(
            UUID idCliente,
            UUID idProduto,
            UUID idClienteProduto,
            UUID idDeposito,
            UUID idClienteDeposito,
            UUID idCentroCusto,
            UUID idClienteCentroCusto,
            Timestamp dataInicio,
            Timestamp dataFim,
            UUID idClienteClassificacaoProduto,
            UUID idGrupo,
            UUID idSubgrupo,
            UUID idClasse) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        // The three id columns are used only for grouping. The entities are fetched at positions 3
        // to 5 through correlated subqueries on those ids.
        consulta.concatenar(" SELECT produto.idProduto, deposito.idDeposito, centroCusto.idCentroCusto, ");
        consulta.concatenar(" (SELECT produto2 FROM ProdutoModel produto2 WHERE produto2.idProduto = produto.idProduto) AS produto2, ");
        consulta.concatenar(" (SELECT deposito2 FROM DepositoModel deposito2 WHERE deposito2.idDeposito = deposito.idDeposito) AS deposito2, ");
        consulta.concatenar(" (SELECT centroCusto2 FROM CentroCustoModel centroCusto2 WHERE centroCusto2.idCentroCusto = centroCusto.idCentroCusto) AS centroCusto2, ");
        consulta.concatenar(" COALESCE(SUM(saidaProduto.valorTotal), 0) AS valorSaida, ");
        consulta.concatenar(" centroCustoVinvulado.nome ");
        consulta.concatenar(" FROM SaidaProdutoModel  saidaProduto ");
        consulta.concatenar(" JOIN saidaProduto.produto produto ");
        consulta.concatenar(" JOIN saidaProduto.movimentoSaida movimentoSaida ");
        consulta.concatenar(" JOIN movimentoSaida.deposito deposito ");
        consulta.concatenar(" LEFT JOIN movimentoSaida.centroCusto centroCusto ");
        // An ad-hoc ON join on the movement's idCentroCustoVinculado. A movement with no linked
        // cost centre keeps its row, with a null name.
        consulta.concatenar(" LEFT JOIN CentroCustoModel centroCustoVinvulado ON centroCustoVinvulado.idCentroCusto = movimentoSaida.idCentroCustoVinculado ");
        consulta.concatenar(" WHERE movimentoSaida.data >= :dataInicio ");
        consulta.adicionarParametro("dataInicio", dataInicio);
        consulta.concatenar(" AND movimentoSaida.data <= :dataFim ");
        consulta.adicionarParametro("dataFim", dataFim);
        consulta.concatenar(" AND movimentoSaida.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (idProduto != null) {
            consulta.concatenar(" AND produto.idProduto = :idProduto ");
            consulta.concatenar(" AND produto.idCliente = :idClienteProduto ");
            consulta.adicionarParametro("idProduto", idProduto);
            consulta.adicionarParametro("idClienteProduto", idClienteProduto);
        }

        if (idDeposito != null) {
            consulta.concatenar(" AND deposito.idDeposito = :idDeposito ");
            consulta.concatenar(" AND deposito.idCliente = :idClienteDeposito ");
            consulta.adicionarParametro("idDeposito", idDeposito);
            consulta.adicionarParametro("idClienteDeposito", idClienteDeposito);
        }

        if (idCentroCusto != null) {
            consulta.concatenar(" AND centroCusto.idCentroCusto = :idCentroCusto ");
            consulta.concatenar(" AND centroCusto.idCliente = :idClienteCentroCusto ");
            consulta.adicionarParametro("idCentroCusto", idCentroCusto);
            consulta.adicionarParametro("idClienteCentroCusto", idClienteCentroCusto);
        }
        
        if (idGrupo != null) {
            consulta.concatenar("AND produto.grupo.idClassificacaoProduto = :idGrupo ");
            consulta.concatenar("AND produto.grupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idGrupo", idGrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }

        if (idSubgrupo != null) {
            consulta.concatenar("AND produto.subGrupo.idClassificacaoProduto = :idSubgrupo ");
            consulta.concatenar("AND produto.subGrupo.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idSubgrupo", idSubgrupo);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }

        if (idClasse != null) {
            consulta.concatenar("AND produto.classe.idClassificacaoProduto = :idClasse ");
            consulta.concatenar("AND produto.classe.idCliente = :idClienteClassificacaoProduto ");
            consulta.adicionarParametro("idClasse", idClasse);
            consulta.adicionarParametro("idClienteClassificacaoProduto", idClienteClassificacaoProduto);
        }
       

        // Every non-aggregated column that is selected must appear here. That is why the linked
        // name is grouped, alongside the ids that the subqueries depend on.
        consulta.concatenar(" GROUP BY produto.idProduto, deposito.idDeposito, centroCusto.idCentroCusto, centroCustoVinvulado.nome ");

        List<Balancete> listaConsulta = new ArrayList<>();
        List<Object[]> lista = conexao.buscar(consulta);
        ProdutoModel produto;
        DepositoModel deposito;
        CentroCustoModel centroCusto;
        BigDecimal saida;
        String nomeCentroCustoVinculado;
        // Positions 0 to 2 hold the raw ids and are skipped. The entities are at 3 to 5, the sum
        // is at 6 and the linked name is at 7.
        for (Object[] item : lista) {
            produto = (ProdutoModel) item[3];
            deposito = (DepositoModel) item[4];
            centroCusto = item[5] != null ? centroCusto = (CentroCustoModel) item[5] : null;
            saida = (BigDecimal) item[6];
            nomeCentroCustoVinculado = item[7] != null ? item[7].toString() : null;
            // The six-argument constructor also carries the linked cost-centre name, which entry
            // rows do not have.
            Balancete balancete = new Balancete(produto, deposito, centroCusto, new BigDecimal(0), saida, nomeCentroCustoVinculado);
            listaConsulta.add(balancete);
        }
        return listaConsulta;
    }

}
