/*
 * Reads and writes PessoaModel records through one Conexao, and most of its queries are scoped to
 * a client id. Most listing methods build a shared FROM/WHERE fragment and use it twice. One copy
 * gets a COUNT(DISTINCT pessoa) select for the total, the other a SELECT plus ORDER BY for the
 * requested page, and the two are packed into a Pagina. Select-box variants map each person to an
 * OpcaoParaSelect of id and name. Caller-supplied sort text must pass validarOrdenacao before it
 * is spliced into the query text. The last two methods run native SQL against tables outside the
 * entity model.
 */
package br.com.seltebex.almoxarifado.model.pessoa;

import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SituacaoSolicitacaoRetirada;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PessoaDAO{

    /**
     * One sort item is an identifier that may contain dots, such as pessoa.nome. It may be
     * followed by asc or desc, then by nulls first or nulls last, with these keywords
     * case-insensitive.
     */
    private static final String ITEM_ORDENACAO = "[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?(\\s+(?i:nulls\\s+(first|last)))?";

    /**
     * A full sort clause is one or more items separated by commas. For example, "pessoa.nome desc,
     * codigo" and "nome desc nulls last" match, while "nome," or "nome; x" do not.
     */
    private static final Pattern PADRAO_ORDENACAO = Pattern.compile(ITEM_ORDENACAO + "(\\s*,\\s*" + ITEM_ORDENACAO + ")*");

    private Conexao conexao;

    public PessoaDAO(Conexao conexao){
        this.conexao = conexao;
    }

    /**
     * Returns one page of the client's persons together with the filtered total. A busca that is
     * not blank is upper-cased and wrapped in %, so "ana" becomes "%ANA%". It then matches
     * anywhere in codigo (turned into text by str), nome or tipo. A null or blank busca leaves
     * only the client filter.
     */
    public Pagina<PessoaModel> listarPessoaPaginadoPorIdClienteEPaginaERegistroPorPagina(UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina, String ordenacao, String busca){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM PessoaModel pessoa ");
        consulta.concatenar(" WHERE pessoa.idCliente = :idCliente ");
        if(busca != null && !busca.isBlank()){
            // The parentheses opened here and closed after the tipo condition keep the three OR
            // alternatives grouped under the AND, so a match on any of them still requires the
            // idCliente condition.
            consulta.concatenar(" AND (UPPER(str(pessoa.codigo)) LIKE :busca ");
            consulta.concatenar(" OR UPPER(pessoa.nome) LIKE :busca ");
            consulta.concatenar(" OR UPPER(pessoa.tipo) LIKE :busca )");
            consulta.adicionarParametro("busca", "%" + busca.toUpperCase() + "%");
        }
        consulta.adicionarParametro("idCliente", idCliente);

        ConsultaComParametros contador = new ConsultaComParametros();
        // The count reuses the same filter fragment, so the total reflects exactly the rows that
        // can be paged through.
        contador.concatenar(" SELECT COUNT(DISTINCT pessoa) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        
        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT pessoa ");
        consultaPaginada.concatenar(consulta);
        // Sort text cannot be bound as a parameter, so it is checked and spliced in directly. A
        // null or non-matching value throws IllegalArgumentException after the count has run but
        // before the page query.
        consultaPaginada.concatenar(" ORDER BY " + validarOrdenacao(ordenacao));
        List<PessoaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina(listaConsulta, numeroRegistros);
    }

    /**
     * Trims the text and accepts it only when the whole trimmed string fits PADRAO_ORDENACAO. The
     * trimmed value is returned, so surrounding spaces never reach the query.
     */
    private static String validarOrdenacao(String ordenacao){
        if(ordenacao == null || !PADRAO_ORDENACAO.matcher(ordenacao.trim()).matches()){
            throw new IllegalArgumentException("Ordenação inválida.");
        }
        return ordenacao.trim();
    }

    public PessoaModel buscarPessoaPorIdPessoa(UUID idPessoa){
        return (PessoaModel) conexao.buscar(PessoaModel.class, idPessoa);
    }

    /**
     * A null idPessoa is what decides between insert and update. Callers receive whatever conexao
     * returns rather than the argument they passed in.
     */
    public PessoaModel gravar(PessoaModel pessoa){
        if(pessoa.getIdPessoa() == null){
            return (PessoaModel) conexao.inserir(pessoa);
        }
        return (PessoaModel) conexao.atualizar(pessoa);
    }

    public void excluir(PessoaModel model){
        conexao.excluir(model);
    }

    /**
     * Gives the highest codigo in use for the client. COALESCE turns the missing MAX into 0 when
     * the client has no persons, so an empty client yields 0 instead of null.
     */
    public Number buscarUltimoCodigoPorIdCliente(UUID idCliente){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT COALESCE(MAX(pessoa.codigo),0) ");
        consulta.concatenar("FROM PessoaModel pessoa ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        return (Number) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Returns paged select options limited to persons of tipo FISICA. A non-blank nome is matched
     * case-insensitively as a fragment, and results are ordered by name. The total is counted with
     * the same filter.
     */
    public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginadaPorIdCliente(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM PessoaModel pessoa ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar("AND tipo = :tipo ");
        consulta.adicionarParametro("tipo", TipoPessoa.FISICA);
        if(nome != null && !nome.isBlank()){
            consulta.concatenar("AND UPPER(nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT pessoa) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT pessoa ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY nome");
        List<PessoaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        // Only id and name from each entity on the page are kept for the option; the total still
        // comes from the count query.
        return new Pagina(listaConsulta.stream().map((PessoaModel item) -> new OpcaoParaSelect(item.getIdPessoa(), item.getNome())).collect(Collectors.toList()), numeroRegistros);
    }

    /**
     * Unpaged variant that returns every matching person of the client as id/name options ordered
     * by name. A null or blank nome returns the client's whole list.
     */
    public List<OpcaoParaSelect> listarPessoaPorIdCliente(UUID idCliente, String nome){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT pessoa ");
        consulta.concatenar("FROM PessoaModel pessoa ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        if(nome != null && !nome.isBlank()){
            consulta.concatenar("AND UPPER(nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }
        consulta.concatenar("ORDER BY nome ");
        consulta.adicionarParametro("idCliente", idCliente);
        List<PessoaModel> lista = conexao.buscar(consulta);
        return lista.stream().map(item -> new OpcaoParaSelect(item.getIdPessoa(), item.getNome())).collect(Collectors.toList());
    }

    /**
     * Unpaged list of persons who requested a withdrawal that still has items to separate.
     * idCliente filters the withdrawal request and idClientePessoa filters the person, so the two
     * may refer to different clients.
     */
    public List<OpcaoParaSelect> listarSolicitantesComSolicitacaoRetiradaDisponivel(UUID idClientePessoa, String nome, UUID idCliente){
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The query starts from request products, so one person can come back once per product.
        // DISTINCT collapses those rows into a single entry.
        consulta.concatenar(" SELECT DISTINCT pessoa ");
        consulta.concatenar(" FROM SolicitacaoProdutoModel solicitacaoProduto ");
        consulta.concatenar(" JOIN solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
        consulta.concatenar(" JOIN solicitacaoRetirada.pessoaSolicitante pessoa");
        consulta.concatenar(" WHERE solicitacaoRetirada.idCliente = :idCliente ");
        consulta.concatenar(" AND pessoa.idCliente = :idClientePessoa ");
        // A person qualifies when at least one product has no ordemSeparacao yet and its request
        // is in situation EFETIVADA.
        consulta.concatenar(" AND solicitacaoProduto.ordemSeparacao IS NULL ");
        consulta.concatenar(" AND solicitacaoRetirada.situacao = :situacao ");
        if(nome != null && !nome.isBlank()){
            consulta.concatenar("AND UPPER(pessoa.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }
        consulta.concatenar(" ORDER BY pessoa.nome ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idClientePessoa", idClientePessoa);
        consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);
        List<PessoaModel> pessoas = conexao.buscar(consulta);
        return pessoas.stream()
            .map(pessoa -> new OpcaoParaSelect(pessoa.getIdPessoa(), pessoa.getNome()))
            .collect(Collectors.toList());
    }

    /**
     * Looks up one person by client and codigo through buscarResultadoUnico, which expects at most
     * a single row.
     */
    public PessoaModel buscarPessoaPorIdClienteECodigo(UUID idCliente, Integer codigo){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT pessoa ");
        consulta.concatenar(" FROM PessoaModel pessoa ");
        consulta.concatenar(" WHERE pessoa.idCliente = :idCliente ");
        consulta.concatenar(" AND pessoa.codigo = :codigo ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigo", codigo);
        return (PessoaModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Same lookup as buscarPessoaPorIdClienteECodigo, but a person whose tipo is not FISICA is not
     * found even when the codigo matches.
     */
    public PessoaModel buscarPessoaFisicaPorIdClienteECodigo(UUID idCliente, Integer codigo){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT pessoa ");
        consulta.concatenar(" FROM PessoaModel pessoa ");
        consulta.concatenar(" WHERE pessoa.idCliente = :idCliente ");
        consulta.concatenar(" AND pessoa.codigo = :codigo ");
        consulta.concatenar(" AND pessoa.tipo = :tipo ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("codigo", codigo);
        consulta.adicionarParametro("tipo", TipoPessoa.FISICA);
        return (PessoaModel) conexao.buscarResultadoUnico(consulta);
    }

    /**
     * Selects the client's persons whose codigoResponsavel is filled in but whose responsavel
     * reference is still empty, meaning the code has not yet been resolved into a link.
     */
    public List<PessoaModel> buscarPessoaParaAjustarResponsavel(UUID idCliente){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT pessoa ");
        consulta.concatenar(" FROM PessoaModel pessoa ");
        consulta.concatenar(" WHERE pessoa.idCliente = :idCliente ");
        consulta.concatenar(" AND pessoa.responsavel IS NULL "); 
        consulta.concatenar(" AND pessoa.codigoResponsavel IS NOT NULL "); 
        consulta.adicionarParametro("idCliente", idCliente);
        return conexao.buscar(consulta);
    }

    /**
     * Paged overload of the name-filtered client list, with no restriction on tipo. It uses the
     * same count-then-page pattern and orders by name.
     */
    public Pagina<OpcaoParaSelect> listarPessoaPorIdCliente(UUID idCliente, String nome, Integer numeroPaginaAtual, Integer registrosPorPagina){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("FROM PessoaModel pessoa ");
        consulta.concatenar("WHERE idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        if(nome != null && !nome.isBlank()){
            consulta.concatenar("AND UPPER(nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT pessoa) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT pessoa ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY nome");
        List<PessoaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina(listaConsulta.stream()
            .map((PessoaModel item) -> new OpcaoParaSelect(item.getIdPessoa(), item.getNome()))
            .collect(Collectors.toList()), numeroRegistros);
    }

    /**
     * Paged version of the withdrawal-requester list. It uses the same joins and filters as the
     * unpaged method, with the count and the page built from one fragment.
     */
    public Pagina<OpcaoParaSelect> listarSolicitantesComSolicitacaoRetiradaDisponivel(UUID idClientePessoa, String nome, UUID idCliente, Integer numeroPaginaAtual, Integer registrosPorPagina){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM SolicitacaoProdutoModel solicitacaoProduto ");
        consulta.concatenar(" JOIN solicitacaoProduto.solicitacaoRetirada solicitacaoRetirada");
        consulta.concatenar(" JOIN solicitacaoRetirada.pessoaSolicitante pessoa");
        consulta.concatenar(" WHERE solicitacaoRetirada.idCliente = :idCliente ");
        consulta.concatenar(" AND pessoa.idCliente = :idClientePessoa ");
        consulta.concatenar(" AND solicitacaoProduto.ordemSeparacao IS NULL ");
        consulta.concatenar(" AND solicitacaoRetirada.situacao = :situacao ");
        if(nome != null && !nome.isBlank()){
            consulta.concatenar("AND UPPER(pessoa.nome) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.adicionarParametro("idClientePessoa", idClientePessoa);
        consulta.adicionarParametro("situacao", SituacaoSolicitacaoRetirada.EFETIVADA);

        ConsultaComParametros contador = new ConsultaComParametros();
        // DISTINCT in both the count and the page select keeps the total equal to the number of
        // different persons, not the number of joined product rows.
        contador.concatenar(" SELECT COUNT(DISTINCT pessoa) ");
        contador.concatenar(consulta);
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT DISTINCT pessoa ");
        consultaPaginada.concatenar(consulta);
        consultaPaginada.concatenar(" ORDER BY pessoa.nome ");
        List<PessoaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);
        return new Pagina(listaConsulta.stream()
            .map((PessoaModel pessoa) -> new OpcaoParaSelect(pessoa.getIdPessoa(), pessoa.getNome()))
            .collect(Collectors.toList()), numeroRegistros);
    }

    /**
     * Uses buscarPrimeiroResultado instead of buscarResultadoUnico, so when several of the
     * client's persons share the same cpfCnpj only the first result is returned.
     */
    public PessoaModel buscarPessoaPorCpfEIdCliente(UUID idCliente, String cpf){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT pessoa ");
        consulta.concatenar(" FROM PessoaModel pessoa ");
        consulta.concatenar(" WHERE pessoa.idCliente = :idCliente ");
        consulta.adicionarParametro("idCliente", idCliente);
        consulta.concatenar(" AND pessoa.cpfCnpj = :cpf ");
        consulta.adicionarParametro("cpf", cpf);
        return (PessoaModel) conexao.buscarPrimeiroResultado(consulta);
    }

    /**
     * Counts persons across all clients with no filter and returns the number as text.
     */
    public String buscarTotalIntegracao(){
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT COUNT(DISTINCT pessoa) ");
        contador.concatenar(" FROM PessoaModel pessoa ");
        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);
        return numeroRegistros.toString();
    }

    /**
     * Native SQL that joins the parameter table to its value table and returns only the valor
     * column for the two parameter ids listed in the IN clause.
     */
    public List<Object> listarParametrosValidacaoSenhaScp(){
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT PV.valor ");
        consulta.concatenar("FROM SCP55_CONFIG_PARAMETRO P ");
        consulta.concatenar("JOIN SCP55_CONFIG_PARAMETROVALOR PV ON ");
        consulta.concatenar(" (PV.IDCONFIG_PARAMETRO=P.IDCONFIG_PARAMETRO) ");
        consulta.concatenar("WHERE P.IDCONFIG_PARAMETRO in (231,177) ");
        return conexao.buscarSqlNativo(consulta);
    }

    /**
     * Native SQL that finds the password validity date of operators allowed to log in (PODELOGAR
     * '1'). The operator must be linked by CODPESSOA to the person with the given CPF and tied to
     * entity idNoSca. The result of buscarSqlNativo is returned typed as Object.
     */
    public Object buscarValidadeSenhaUsuarioScpPorCpfECodEntidade(String cpf, Integer idNoSca) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT O.DATAVALIDADESENHA ");
        consulta.concatenar(" FROM OPERADOR O ");
        consulta.concatenar(" JOIN PESSOAFISICA PF ON PF.CODPESSOA = O.CODPESSOA ");
        consulta.concatenar(" JOIN OPERADORENTIDADE OE ON OE.IDOPERADOR = O.IDOPERADOR ");
        consulta.concatenar(" WHERE PF.CPF = :CPF ");
        consulta.adicionarParametro("CPF", cpf);
        consulta.concatenar(" AND OE.CODENTIDADE = :IDNOSCA ");
        consulta.adicionarParametro("IDNOSCA", idNoSca);
        consulta.concatenar(" AND O.PODELOGAR = '1' ");
        return conexao.buscarSqlNativo(consulta);
    }
}
