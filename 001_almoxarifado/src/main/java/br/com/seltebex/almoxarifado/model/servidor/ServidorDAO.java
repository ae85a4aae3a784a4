/*
 * Runs native SQL lookups through the shared Conexao. One lookup reads a single configuration
 * value, and the others read public-person records matched by CPF. Each method builds a fresh
 * ConsultaComParametros, appends SQL fragments, binds named parameters and passes the query to the
 * connection. The methods therefore share no state besides the connection and can be called in any
 * order. The count methods turn a null single result into zero, while the flag lookup returns null
 * when no value comes back.
 */
package br.com.seltebex.almoxarifado.model.servidor;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.List;

public class ServidorDAO {

    /**
     * Set once by the constructor and used by every query. Nothing in the class replaces or checks
     * it, so a null connection throws NullPointerException at the first query.
     */
    private Conexao conexao;

    public ServidorDAO(final Conexao conexao) {
        this.conexao = conexao;
    }

    /**
     * Verifica se nas preferências do sistema existe a flag para validar operador como servidor ativo
     */
    public Boolean flagValidarOperadorComoServidorAtiva() {

        // Only rows whose codentidade and exercicio are both null match, so the value read is the
        // global setting rather than one tied to an entity or a year.
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT pv.valor ");
        consulta.concatenar(" FROM scp55_config_parametro p ");
        consulta.concatenar(" JOIN scp55_config_parametrovalor pv ON (pv.idconfig_parametro=p.idconfig_parametro) ");
        consulta.concatenar(" WHERE pv.codentidade IS NULL ");
        consulta.concatenar(" AND pv.exercicio IS NULL AND ");
        consulta.concatenar(" p.codparametro = :codparametro ");
        consulta.adicionarParametro("codparametro", "BLOQUEARLOGINSERVDESONERADO");

        Object resultado = conexao.buscarResultadoUnicoNativo(consulta);

        // Gives three outcomes: no result gives null, a value of 1 gives true, and any other
        // integer gives false; for example "0" becomes false. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        return resultado != null ? (Integer.parseInt(resultado.toString()) == 1) : null;
    }

    /**
     * Retorna o total de registros de servidor como pessoa pública de acordo com o CPF informado
     *
     * @param cpf String
     * @return Integer
     */
    public Integer totalRegistrosServidorComoPessoaPublica(final String cpf) {

        // Counts every public-person record linked to the CPF with no filter on tipopessoapublica,
        // so it also includes the rows that servidorPessoaAposentada counts.
        final ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT COUNT(pp.idpessoapublica) ");
        consulta.concatenar(" FROM srh_pessoapublica pp ");
        consulta.concatenar(" JOIN pessoafisica pf ON pf.codpessoa = pp.codpessoafisica ");
        consulta.concatenar(" WHERE pf.cpf = :cpf ");
        consulta.adicionarParametro("cpf", cpf);

        Object resultado = conexao.buscarResultadoUnicoNativo(consulta);

        // Going through toString reads the count whatever numeric class the driver returns, as
        // long as its text is an integer. A null result is mapped to 0.
        final Integer totalPessoaPublica = resultado != null ? Integer.parseInt(resultado.toString()) : 0;

        return totalPessoaPublica;
    }

    /**
     * Retorna os registros de servidor como pessoa pública, exceto aposentados, de acordo com o CPF informado
     *
     * @param cpf String
     * @return List
     */
    public List<Object> servidorPessoaPublica(final String cpf) {
        // The inner joins to pessoafisica and operador drop records whose person has no operador
        // row. The LEFT JOIN keeps records without a rescisao, leaving dtrescisao null, and
        // repeats a record once per matching rescisao.
        final ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT pb.codpessoafisica, ");
        consulta.concatenar(" pb.tipopessoapublica,");
        consulta.concatenar(" CAST(pb.datainicio AS TIMESTAMP) AS datainicio, ");
        consulta.concatenar(" CAST(r.dtrescisao AS TIMESTAMP) AS dtrescisao, ");
        consulta.concatenar(" o.login, ");
        consulta.concatenar(" o.codpessoa ");
        consulta.concatenar(" FROM srh_pessoapublica pb ");
        consulta.concatenar(" JOIN pessoafisica pf ON pf.codpessoa = pb.codpessoafisica ");
        consulta.concatenar(" LEFT JOIN srh_rescisao r ON (r.idpessoapublica = pb.idpessoapublica) ");
        consulta.concatenar(" JOIN operador o ON (o.codpessoa = pb.codpessoafisica) ");
        consulta.concatenar(" WHERE pf.cpf = :cpf ");
        // Types 5 and 7 are excluded here and are exactly the ones counted by
        // servidorPessoaAposentada, so the two queries split the records on this column.
        consulta.concatenar(" AND pb.tipopessoapublica NOT IN (5,7) ");
        consulta.concatenar(" ORDER BY pb.codpessoafisica ");
        consulta.adicionarParametro("cpf", cpf);

        // Rows come back untyped, so callers must read columns by position in the select order:
        // codpessoafisica, tipopessoapublica, datainicio, dtrescisao, login, codpessoa.
        final List<Object> listRetorno = conexao.buscarSqlNativo(consulta);
        return listRetorno;
    }

    /**
     * Retorna o total de registros de servidor aposentado de acordo com o CPF informado
     *
     * @param cpf String
     * @return Integer
     */
    public Integer servidorPessoaAposentada(final String cpf) {
        final ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar(" SELECT COUNT(pp.idpessoapublica) ");
        consulta.concatenar(" FROM srh_pessoapublica pp ");
        consulta.concatenar(" JOIN pessoafisica pf ON pf.codpessoa = pp.codpessoafisica ");
        consulta.concatenar(" WHERE pf.cpf = :cpf ");
        // Same count as totalRegistrosServidorComoPessoaPublica, but restricted to types 5 and 7,
        // which is the complement of the filter in servidorPessoaPublica.
        consulta.concatenar(" AND pp.tipopessoapublica IN (5,7) ");
        consulta.adicionarParametro("cpf", cpf);

        Object resultado = conexao.buscarResultadoUnicoNativo(consulta);

        final Integer totalPessoaAposentada = resultado != null ? Integer.parseInt(resultado.toString()) : 0;

        return totalPessoaAposentada;
    }
}
