/*
 * Data access for the CIDADEIBGE entity through a shared Conexao. One method loads every row. The
 * others build JPQL text and named parameters in a ConsultaComParametros and hand it to Conexao
 * for a list, a unique result or the first result. Callers get either entities or select options.
 */
package br.com.seltebex.almoxarifado.model.comum.cidadeibge;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.List;
import java.util.stream.Collectors;

public class CidadeIbgeDAO {

    private Conexao conexao;

    public CidadeIbgeDAO(Conexao conexao) {
        this.conexao = conexao;
    }

    public List<CidadeIbgeModel> listarTodasCidades() {
        return conexao.listar(CidadeIbgeModel.class);
    }

    /**
     * Lists cities as select options, with the code as value and the municipality name as label.
     * With null uf the WHERE clause is skipped and every city is returned, so the clause and its
     * parameter must stay together.
     */
    public  List<OpcaoParaSelect> buscarCidadesPorEstadoENomeCidade(EstadoBrasil uf) {

        final ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT cidade ");
        consulta.concatenar(" FROM CidadeIbgeModel cidade ");

        if(uf != null) {
            consulta.concatenar(" WHERE cidade.uf = :uf ");
            consulta.adicionarParametro("uf", uf);
        }

        final List<CidadeIbgeModel> lista = conexao.buscar(consulta);

        return lista.stream()
                .map(cidade -> new OpcaoParaSelect(cidade.getCodigoIbge(), cidade.getNomeMunicipio()))
                .collect(Collectors.toList());
    }

    public CidadeIbgeModel buscarCidadesPorCodigoIbge(Integer codigoIbge) {

        final ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT cidade ");
        consulta.concatenar(" FROM CidadeIbgeModel cidade ");
        consulta.concatenar(" WHERE cidade.codigoIbge = :codigoIbge ");
        consulta.adicionarParametro("codigoIbge", codigoIbge);

        return conexao.buscarResultadoUnico(consulta);
    }

    public CidadeIbgeModel buscarCidadesPorEstadoENomeCidade(EstadoBrasil uf, String nomeCidade) {

        final ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT cidade ");
        consulta.concatenar(" FROM CidadeIbgeModel cidade ");
        consulta.concatenar(" WHERE cidade.uf = :uf ");
        consulta.adicionarParametro("uf", uf);
        // UPPER on both sides makes the name comparison case-insensitive, so "curitiba" matches
        // "Curitiba"; accents still have to match.
        consulta.concatenar(" AND UPPER(cidade.nomeMunicipio) = UPPER( :nomeMunicipio ) ");
        consulta.adicionarParametro("nomeMunicipio", nomeCidade);

        return conexao.buscarPrimeiroResultado(consulta);
    }

}
