/*
 * Reads and writes inventories and their two child record types, product lines and participants,
 * through a shared Conexao that runs query-language strings built with ConsultaComParametros. The
 * paged listing builds one filtered FROM/WHERE fragment and reuses it twice: once for a row count
 * and once for the ordered, paged select, so both always see the same filters. Each gravar method
 * decides between insert and update by whether the entity's generated id is still null. Child
 * records are looked up by joining to their parent inventory's id.
 */
package br.com.seltebex.almoxarifado.model.movimento.inventario;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;

/**
 * Every query and write goes through the Conexao given at construction; the class holds no other
 * state.
 */
public class InventarioDAO {
    private Conexao conexao;

    public InventarioDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Returns one page plus the total number of matching inventories for the client, so the caller
     * can work out how many pages there are.
     */
    public Pagina<InventarioModel> listarInventarioPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, FiltroBuscaModel filtro) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" FROM InventarioModel inventario ");
        consulta.concatenar(" WHERE inventario.idCliente = :idCliente ");

        // The search text is uppercased and wrapped in wildcards, so "abc" becomes "%ABC%". It
        // matches either the inventory number read as text or the uppercased description. A null
        // or blank search adds no condition.
        if (filtro.getBusca() != null && !filtro.getBusca().isBlank()) {
            consulta.concatenar(" AND (str(inventario.numero) LIKE :busca ");
            consulta.concatenar(" OR UPPER(inventario.descricao) LIKE :busca )");
            consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
        }

        // Both date bounds are inclusive and independent. A filter with only dataFim set limits
        // the upper end alone.
        if (filtro.getDataInicio() != null) {
            consulta.concatenar(" AND inventario.dataAberto >= :dataInicio ");
            consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
        }

        if (filtro.getDataFim() != null) {
            consulta.concatenar(" AND inventario.dataAberto <= :dataFim ");
            consulta.adicionarParametro("dataFim", filtro.getDataFim());
        }

        // Named parameters are bound by name, so this can come after the optional conditions.
        consulta.adicionarParametro("idCliente", idCliente);

        ConsultaComParametros contador = new ConsultaComParametros();
        // The count prefix is put in front of the same fragment the paged query uses, so the total
        // matches the filtered rows.
        contador.concatenar(" SELECT COUNT(DISTINCT inventario) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT inventario ");
        consultaPaginada.concatenar(consulta);
        // Only the paged query is ordered; the count needs no ordering. The sort expression comes
        // from the filter as text.
        consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());

        List<InventarioModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    public InventarioModel buscarInventarioPorIdInventario(UUID idInventario) {
        return (InventarioModel) conexao.buscar(InventarioModel.class, idInventario);
    }

    /**
     * A null id means the inventory has never been saved, so it is inserted; otherwise it is
     * updated. Use the returned instance afterwards, not the argument.
     */
    public InventarioModel gravar(InventarioModel inventario) {
        if (inventario.getIdInventario() == null) {
            return (InventarioModel) conexao.inserir(inventario);
        }

        return (InventarioModel) conexao.atualizar(inventario);
    }

    public void excluir(InventarioModel model) {
        conexao.excluir(model);
    }

    /**
     * COALESCE turns the empty case into 0: a client with no inventories gets 0 rather than null.
     */
    public Integer retornaUltimoNumeroPorIdCliente(UUID idCliente) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT COALESCE(MAX(inventario.numero), 0) ");
        consulta.concatenar(" FROM InventarioModel inventario ");
        consulta.concatenar(" WHERE inventario.idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idCliente);

        return (Integer) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Selects the product lines through their inventario association, filtering on the parent's
     * id.
     */
    public List<InventarioProdutoModel> buscarListaInventarioProdutoPorIdInventario(UUID idInventario) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT inventarioProduto ");
        consulta.concatenar(" FROM InventarioProdutoModel inventarioProduto ");
        consulta.concatenar(" JOIN inventarioProduto.inventario inventario ");
        consulta.concatenar(" WHERE inventario.idInventario = :idInventario ");

        consulta.adicionarParametro("idInventario", idInventario);

        return conexao.buscar(consulta);
    }

    public InventarioProdutoModel buscarInventarioProdutoPorIdInventarioProduto(UUID idInventarioProduto) {
        return (InventarioProdutoModel) conexao.buscar(InventarioProdutoModel.class, idInventarioProduto);
    }

    /**
     * Same rule as gravar: a null idInventarioProduto inserts, anything else updates.
     */
    public InventarioProdutoModel gravarInventarioProduto(InventarioProdutoModel inventarioProduto) {
        if (inventarioProduto.getIdInventarioProduto() == null) {
            return (InventarioProdutoModel) conexao.inserir(inventarioProduto);
        }

        return (InventarioProdutoModel) conexao.atualizar(inventarioProduto);
    }

    public void excluirInventarioProduto(InventarioProdutoModel model) {
        conexao.excluir(model);
    }


    /**
     * Same join pattern as the product-line query, applied to participants.
     */
    public List<InventarioIntegranteModel> buscarListaInventarioIntegrantePorIdInventario(UUID idInventario) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT inventarioIntegrante ");
        consulta.concatenar(" FROM InventarioIntegranteModel inventarioIntegrante ");
        consulta.concatenar(" JOIN inventarioIntegrante.inventario inventario ");
        consulta.concatenar(" WHERE inventario.idInventario = :idInventario ");

        consulta.adicionarParametro("idInventario", idInventario);

        return conexao.buscar(consulta);
    }

    public InventarioIntegranteModel buscarInventarioIntegrantePorIdInventarioIntegrante(UUID idInventarioIntegrante) {
        return (InventarioIntegranteModel) conexao.buscar(InventarioIntegranteModel.class, idInventarioIntegrante);
    }

    /**
     * A null idInventarioIntegrante, which is unset until the generator runs on insert, means
     * insert; otherwise update.
     */
    public InventarioIntegranteModel gravarInventarioIntegrante(InventarioIntegranteModel inventarioIntegrante) {
        if (inventarioIntegrante.getIdInventarioIntegrante() == null) {
            return (InventarioIntegranteModel) conexao.inserir(inventarioIntegrante);
        }

        return (InventarioIntegranteModel) conexao.atualizar(inventarioIntegrante);
    }

    public void excluirInventarioIntegrante(InventarioIntegranteModel model) {
        conexao.excluir(model);
    }
}
