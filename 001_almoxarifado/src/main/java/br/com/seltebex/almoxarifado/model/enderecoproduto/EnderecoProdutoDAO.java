/*
 * Persists and queries links between a product and an address inside a deposit, always filtered by
 * client. The paginated listing reuses one FROM/WHERE fragment for a count query and a select
 * query, so the page and its total describe the same filter. Saving chooses insert or update by
 * whether the id is still null.
 */
package br.com.seltebex.almoxarifado.model.enderecoproduto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;

public class EnderecoProdutoDAO {

    private Conexao conexao;

    public EnderecoProdutoDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    public Pagina<EnderecoProdutoModel> listarEnderecoProdutoPaginadoPorIdClienteEIdDepositoEPaginaERegistroPorPagina(UUID idCliente, UUID idDeposito, Integer numeroPaginaAtual, Integer registrosPorPagina) {
        var consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM EnderecoProdutoModel enderecoProduto ");
        consulta.concatenar(" WHERE enderecoProduto.idCliente = :idCliente ");
        consulta.concatenar(" AND enderecoProduto.deposito.idDeposito = :idDeposito ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);

        // Prefixes the shared fragment with a count so the page also carries the total of matching
        // rows. For example, 45 matching rows at 20 per page returns up to 20 rows plus the total
        // 45.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT enderecoProduto) ");
        contador.concatenar(consulta);
        Long numeroRegistros = conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT enderecoProduto ");
        consultaPaginada.concatenar(consulta);

        // Page number and page size are passed through unchanged. No default is applied here when
        // they are null.
        List<EnderecoProdutoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    public EnderecoProdutoModel buscarEnderecoProdutoPorIdEnderecoProduto(UUID idEnderecoProduto) {
        return conexao.buscar(EnderecoProdutoModel.class, idEnderecoProduto);
    }

    /**
     * A null id means the entity was never stored, so it is inserted and gets a generated id.
     * Otherwise the existing row is updated. Callers should use the returned instance rather than
     * the argument.
     */
    public EnderecoProdutoModel gravar(EnderecoProdutoModel enderecoProduto) {
        if (enderecoProduto.getIdEnderecoProduto() == null)
            return conexao.inserir(enderecoProduto);
        else
            return conexao.atualizar(enderecoProduto);
    }

    public void excluir(EnderecoProdutoModel model) {
        conexao.excluir(model);
    }

    /**
     * Lists where one product sits in one deposit for a client. Only addresses whose bloqueado
     * flag equals SimNao.N are kept.
     */
    public List<EnderecoProdutoModel> listarEnderecoProdutoPorIdClienteEIdDepositoEIdProduto(UUID idCliente, UUID idDeposito, UUID idProduto) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT enderecoProduto ");
        consulta.concatenar(" FROM EnderecoProdutoModel enderecoProduto ");
        consulta.concatenar(" WHERE enderecoProduto.idCliente = :idCliente ");
        consulta.concatenar(" AND enderecoProduto.deposito.idDeposito = :idDeposito ");
        consulta.concatenar(" AND enderecoProduto.produto.idProduto = :idProduto ");
        consulta.concatenar(" AND enderecoProduto.depositoEndereco.bloqueado = :bloqueado ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idProduto", idProduto);
        consulta.adicionarParametro("bloqueado", SimNao.N);

        return conexao.buscar(consulta);
    }
}
