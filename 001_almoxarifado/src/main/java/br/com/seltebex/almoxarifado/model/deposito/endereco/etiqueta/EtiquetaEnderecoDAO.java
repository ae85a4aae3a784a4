/*
 * Reads and writes address label records through a shared Conexao and builds paged listings of the
 * active ones. Each listing builds one FROM/WHERE fragment and wraps it twice: once with SELECT
 * COUNT for the total and once with SELECT for the requested page, returning both in a Pagina. One
 * listing returns whole entities; the other can filter by description and returns id and
 * description pairs for a select field.
 */
package br.com.seltebex.almoxarifado.model.deposito.endereco.etiqueta;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class EtiquetaEnderecoDAO {

    private Conexao conexao;

    public EtiquetaEnderecoDAO(final Conexao conexao) {
        this.conexao = conexao;
    }

    public EtiquetaEnderecoModel buscarEtiquetaEnderecoPorIdEtiquetaEndereco(final UUID IdEtiquetaEndereco) {
        return conexao.buscar(EtiquetaEnderecoModel.class, IdEtiquetaEndereco);
    }

    public EtiquetaEnderecoModel gravar(final EtiquetaEnderecoModel etiquetaEndereco) {
        // Ids are generated at insert, so a null id means the record was never stored; otherwise
        // the existing row is updated.
        if (etiquetaEndereco.getIdEtiquetaEndereco() == null) {
            return conexao.inserir(etiquetaEndereco);
        }
        return conexao.atualizar(etiquetaEndereco);
    }

    public void excluir(final EtiquetaEnderecoModel etiquetaEndereco) {
        conexao.excluir(etiquetaEndereco);
    }

    public Pagina<EtiquetaEnderecoModel> listarEtiquetasEndereco(final Integer numeroPaginaAtual,
                                                                 final Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        // The fragment carries the ativo parameter, so the count query and the page query that
        // append it filter on the same condition. The total counts every matching row, not only
        // those on this page.
        consulta.concatenar(" FROM EtiquetaEnderecoModel etiquetaEndereco ");
        consulta.concatenar(" WHERE etiquetaEndereco.ativo = :ativo ");
        consulta.adicionarParametro("ativo", SimNao.S);

        //Contador da Paginação
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT  COUNT(etiquetaEndereco) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        //Consulta Paginada
        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT etiquetaEndereco ");
        consultaPaginada.concatenar(consulta);

        //Retorno
        List<EtiquetaEnderecoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        return new Pagina<>(listaConsulta, numeroRegistros);
    }

    public Pagina<OpcaoParaSelect> listarEtiquetasPaginadas(final String nome,
                                                            final Integer numeroPaginaAtual,
                                                            final Integer registrosPorPagina) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" FROM EtiquetaEnderecoModel etiquetaEndereco ");
        consulta.concatenar(" WHERE etiquetaEndereco.ativo = :ativo ");

        // A null or blank name adds no filter. Otherwise the match is case-insensitive and
        // partial, so "abc" becomes "%ABC%" and matches a description such as "Etiqueta Abc".
        if (nome != null && !nome.isBlank()) {
            consulta.concatenar(" AND UPPER(etiquetaEndereco.descricao) LIKE :nome ");
            consulta.adicionarParametro("nome", "%" + nome.toUpperCase() + "%");
        }

        consulta.adicionarParametro("ativo", SimNao.S);

        //Contador da Paginação
        ConsultaComParametros contador = new ConsultaComParametros();
        contador.concatenar(" SELECT  COUNT(etiquetaEndereco) ");
        contador.concatenar(consulta);

        Long numeroRegistros = (Long) conexao.buscarResultadoUnico(contador);

        //Consulta Paginada
        ConsultaComParametros consultaPaginada = new ConsultaComParametros();
        consultaPaginada.concatenar(" SELECT etiquetaEndereco ");
        consultaPaginada.concatenar(consulta);

        //Retorno
        List<EtiquetaEnderecoModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

        // Only the id and description of each entity on the page are kept as select options, while
        // the total still comes from the count query.
        return new Pagina<>(
                listaConsulta
                    .stream()
                    .map(item -> new OpcaoParaSelect(item.getIdEtiquetaEndereco(), item.getDescricao()))
                    .collect(Collectors.toList()),
                numeroRegistros);
    }

}
