/*
 * Reads and writes UnidadeModel rows through a shared Conexao, building HQL text piece by piece in
 * ConsultaComParametros objects with named parameters. Each paged listing builds one FROM/WHERE
 * body and reuses it twice. A COUNT prefix gives the total and a SELECT prefix gives the requested
 * page, and both go into a Pagina. Most lookups are scoped to one client by idCliente, and text
 * filters ignore case because both the column and the parameter are uppercased.
 */
package br.com.seltebex.almoxarifado.model.unidade;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class UnidadeDAO {

    private Conexao conexao;

    public UnidadeDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * ordenacao is appended as given after ORDER BY, so it must be a valid HQL expression over the
     * alias unidade, such as unidade.nome DESC. The page number and page size go to buscarPaginada
     * unchanged.
     */
    public Pagina<UnidadeModel> listarUnidadesPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente,
            Integer numeroPaginaAtual,
            Integer registrosPorPagina, String ordenacao, String busca) {

        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM UnidadeModel unidade ");
        consulta.concatenar(" WHERE unidade.idCliente = :idCliente ");

        // A null or blank busca adds no filter. Otherwise busca kg becomes %KG% and matches any
        // unit whose sigla, nome or linked TCE description contains kg in any case.
        if (busca != null && !busca.isBlank()) {
            consulta.concatenar(" AND (UPPER(unidade.sigla) LIKE :busca ");
            consulta.concatenar(" OR UPPER(unidade.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(unidade.unidadeMedida.descricaoUnidadeMedida) LIKE :busca )");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }

        consulta.adicionarParametro("idCliente", idCliente);

        // The count is built on the same body, so the total covers the same client and search
        // filter as the page.
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT unidade) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT unidade ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY " + ordenacao);

        List<UnidadeModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    public UnidadeModel buscarUnidadePorIdUnidade(UUID idUnidade) {
        return (UnidadeModel) conexao.buscar(UnidadeModel.class, idUnidade);
    }

    /**
     * A null idUnidade means the entity has never been stored, so it is inserted and the UUID
     * generator assigns its key. Any non-null id is treated as an existing row and updated.
     */
    public UnidadeModel gravar(UnidadeModel unidade) {
        if (unidade.getIdUnidade() == null) {
            return (UnidadeModel) conexao.inserir(unidade);
        }
        return (UnidadeModel) conexao.atualizar(unidade);
    }

    public void excluir(UnidadeModel model) {
        conexao.excluir(model);
    }

    /**
     * Returns one state's TCE units, sorted by their numeric code, as the choices for a unit's
     * unidadeMedida.
     */
    public List<TceUnidadeMedidaModel> listarUnidadesMedidasTcePorUf(EstadoBrasil estado) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT DISTINCT unidadeTce ");
        consulta.concatenar(" FROM TceUnidadeMedidaModel unidadeTce ");
        consulta.concatenar(" WHERE unidadeTce.ufTce = :ufTce ");
        consulta.concatenar(" ORDER BY unidadeTce.idUnidadeMedida ");

        consulta.adicionarParametro("ufTce", estado);

        return conexao.buscar(consulta);
    }

    /**
     * The unqualified idCliente and nome resolve to the only entity in the FROM clause. Each unit
     * becomes an OpcaoParaSelect of its id and name, in name order. A null or blank nome returns
     * every unit of the client.
     */
    public List<OpcaoParaSelect> listarUnidadesPorIdCliente(UUID idCliente, String nome) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT unidade ");
        consulta.concatenar("FROM UnidadeModel unidade ");
        consulta.concatenar("WHERE idCliente = :idCliente ");

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND UPPER(nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.concatenar("ORDER BY nome ");

        consulta.adicionarParametro("idCliente", idCliente);

        List<UnidadeModel> lista = conexao.buscar(consulta);

        return lista.stream().map(item -> new OpcaoParaSelect(item.getIdUnidade(), item.getNome()))
                .collect(Collectors.toList());
    }

    /**
     * COALESCE turns a client with no units into 0, while a client with codes 1, 2 and 5 gives 5.
     * The value comes back as a Number, so callers convert it themselves.
     */
    public Number buscarUltimoCodigoPorIdCliente(UUID idCliente) {

        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT COALESCE(MAX(unidade.codigo),0) ");
        consulta.concatenar("FROM UnidadeModel unidade ");
        consulta.concatenar("WHERE idCliente = :idCliente ");

        consulta.adicionarParametro("idCliente", idCliente);

        return (Number) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Matches sigla regardless of case, so kg finds a unit stored as KG. sigla must not be null,
     * since toUpperCase is called on it.
     */
    public UnidadeModel buscarUnidadePorIdClienteESigla(UUID idCliente, String sigla) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("SELECT unidade ");
        consulta.concatenar("FROM UnidadeModel unidade ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.concatenar("AND UPPER(sigla) = :sigla ");

        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("sigla", sigla.toUpperCase());

        return (UnidadeModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Paged form of the option list. It applies the same client and name filter, counts with
     * COUNT(DISTINCT), pages in name order, and then maps each page row to OpcaoParaSelect while
     * the total stays the row count.
     */
    public Pagina<OpcaoParaSelect> listarUnidadesPorIdCliente(UUID idCliente, String nome,
            Integer numeroPaginaAtual,
            Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();

        consulta.concatenar("FROM UnidadeModel unidade ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);

        if (nome != null && !nome.isBlank()) {
            consulta.concatenar("AND UPPER(nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT unidade) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT unidade ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY nome"); 

        List<UnidadeModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual,
                registrosPorPagina);

        return new Pagina<>(listaConsulta.stream()
                .map(item -> new OpcaoParaSelect(item.getIdUnidade(), item.getNome())).collect(Collectors.toList()),
                numeroRegistros);

    }


    /**
     * Counts units of all clients, with no idCliente filter, and returns the total as text, for
     * example 42.
     */
    public String buscarTotalIntegracao(){
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT unidade) ");
        contador.concatenar(" FROM UnidadeModel unidade ");

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        return numeroRegistros.toString();
    }

}
