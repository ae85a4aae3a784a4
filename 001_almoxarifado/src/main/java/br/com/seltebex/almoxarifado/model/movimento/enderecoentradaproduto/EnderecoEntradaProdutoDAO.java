/*
 * Data access for the records that tie a product entry to a storage address, each query scoped by
 * client id. The paged listing builds one shared FROM/WHERE body. It prefixes that body once with
 * a COUNT for the total and once with SELECT plus ORDER BY for the page, then wraps both in a
 * Pagina. The other methods load a record by id, insert or update depending on whether the id is
 * set, delete a record, find the record of one entry, or delete every record of one entry
 * movement.
 */
package br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;

public class EnderecoEntradaProdutoDAO
{
    /**
     * Every query and write goes through this connection, which the constructor supplies and no
     * method here replaces.
     */
    private Conexao conexao;

    public EnderecoEntradaProdutoDAO(Conexao conexao)
    {
        this.conexao = conexao;
    }

    /**
     * Lists the addresses of one client and depot whose entry still has stock left. filtro must
     * not be null; its search text and each of its date bounds add a condition only when set.
     */
    public Pagina < EnderecoEntradaProdutoModel > listarEnderecoEntradaProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(
        final UUID idCliente,
        final UUID idDeposito,
        final Integer numeroPaginaAtual,
        final Integer registrosPorPagina,
        final FiltroBuscaModel filtro
    ) {
        final var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM EnderecoEntradaProdutoModel endereco ");

        consulta.concatenar(" WHERE endereco.idCliente = :idCliente ");
        consulta.concatenar(" AND endereco.entradaProduto.movimentoEntrada.deposito.idDeposito = :idDeposito ");
        // Keeps only entries that are not yet used up: with quantidade 10 and exits summing 7 the
        // row stays, and with exits summing 10 it drops. COALESCE turns an entry with no exits
        // into 0, so that entry stays whenever quantidade is above 0.
        consulta.concatenar(" AND endereco.entradaProduto.quantidade > ( ");
        consulta.concatenar(" SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
        consulta.concatenar(" WHERE saidaProdutoEntrada.entrada.idEntradaProduto = endereco.entradaProduto.idEntradaProduto ");
        consulta.concatenar(" ) ");

        // Configuração do filtro de busca
        if (filtro.getBusca() != null && !filtro.getBusca().isBlank())
        {
            // The search ignores case and matches anywhere in the name: 'abc' becomes the pattern
            // '%ABC%', compared against the upper-cased product name.
            consulta.concatenar(" AND UPPER(endereco.entradaProduto.produto.nome) LIKE :busca ");
            consulta.adicionarParametro("busca", "%" + filtro.getBusca().toUpperCase() + "%");
        }

        if (filtro.getDataInicio() != null)
        {
            // Both date bounds are inclusive and apply to the movement's date, not to this
            // record's dataCriacao.
            consulta.concatenar(" AND endereco.entradaProduto.movimentoEntrada.data >= :dataInicio ");
            consulta.adicionarParametro("dataInicio", filtro.getDataInicio());
        }

        if (filtro.getDataFim() != null)
        {
            consulta.concatenar(" AND endereco.entradaProduto.movimentoEntrada.data <= :dataFim ");
            consulta.adicionarParametro("dataFim", filtro.getDataFim());
        }

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);

        final var contador = new ConsultaComParametros();
        // Counts distinct rows over the same body, so the total matches the filtered set that the
        // page is cut from.
        contador.concatenar(" SELECT COUNT(DISTINCT endereco) ");
        contador.concatenar(consulta);
        final var numeroRegistros = (Long) this.conexao.buscarResultadoUnico(contador);

        final var consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT endereco ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY " + filtro.getOrdenacao());

        final List < EnderecoEntradaProdutoModel > listaConsulta = this.conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina <>(listaConsulta, numeroRegistros);
    }

    public EnderecoEntradaProdutoModel buscarEnderecoEntradaProdutoPorIdEnderecoEntradaProduto(UUID idEnderecoEntradaProduto)
    {
        return (EnderecoEntradaProdutoModel) this.conexao.buscar(EnderecoEntradaProdutoModel.class, idEnderecoEntradaProduto);
    }

    /**
     * A null id means a new record whose id the entity's generator fills in, so it is inserted;
     * any other id is updated.
     */
    public EnderecoEntradaProdutoModel gravar(EnderecoEntradaProdutoModel endereco)
    {
        if (endereco.getIdEnderecoEntradaProduto() == null)
        {
            return (EnderecoEntradaProdutoModel) this.conexao.inserir(endereco);
        }
        return (EnderecoEntradaProdutoModel) this.conexao.atualizar(endereco);
    }

    public void excluir(EnderecoEntradaProdutoModel model)
    {
        this.conexao.excluir(model);
    }

    /**
     * Expects at most one address record per entry and client; DISTINCT collapses repeated rows
     * before buscarResultadoUnico.
     */
    public EnderecoEntradaProdutoModel buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(final UUID idCliente, final UUID idEntradaProduto)
    {
        final var consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT DISTINCT enderecoEntradaProduto ");
        consulta.concatenar(" FROM EnderecoEntradaProdutoModel enderecoEntradaProduto ");
        consulta.concatenar(" WHERE enderecoEntradaProduto.idCliente = :idCliente ");
        consulta.concatenar(" AND enderecoEntradaProduto.entradaProduto.idEntradaProduto = :idEntradaProduto ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);

        return (EnderecoEntradaProdutoModel) this.conexao.buscarResultadoUnico(consulta);
    }

    public void excluirEnderecoEntradaProdutoPorIdClienteEIdMovimentoEntrada(final UUID idCliente, final UUID idMovimentoEntrada)
    {
        final var consulta = new ConsultaComParametros();

        consulta.concatenar(" SELECT DISTINCT enderecoEntradaProduto ");
        consulta.concatenar(" FROM EnderecoEntradaProdutoModel enderecoEntradaProduto ");
        consulta.concatenar(" WHERE enderecoEntradaProduto.idCliente = :idCliente ");
        consulta.concatenar(" AND enderecoEntradaProduto.entradaProduto.movimentoEntrada.idMovimentoEntrada = :idMovimentoEntrada ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idMovimentoEntrada", idMovimentoEntrada);

        // Loads every record of the movement first, then deletes each one separately through
        // excluir.
        final List < EnderecoEntradaProdutoModel > lista = this.conexao.buscar(consulta);

        for (final var item : lista)
        {
            this.excluir(item);
        }
    }
}
