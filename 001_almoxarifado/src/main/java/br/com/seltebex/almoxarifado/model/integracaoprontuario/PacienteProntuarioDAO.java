/*
 * Looks up a patient by CPF in view_pml_cidadao and maps the first matching row into a
 * PacienteProntuarioModel. The caller supplies the Connection at construction. buscar prepares the
 * query, reads at most one row, and in its finally block closes the result set and statement and
 * calls ConexaoBancoOracle.fecharConexao. Callers get null both when no row matches and when the
 * query fails.
 */
package br.com.seltebex.almoxarifado.model.integracaoprontuario;

import br.com.seltebex.almoxarifado.controller.ConexaoBancoOracle;
import lombok.Data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

@Data
public class PacienteProntuarioDAO {

    private Connection conexao;

    public PacienteProntuarioDAO(Connection conexao){
        this.conexao = conexao;
    }


    public PacienteProntuarioModel buscar(String cpf) {

        // Stays null if no row matches or a SQLException occurs, so callers must check for null.
        PacienteProntuarioModel pacienteProntuario = null;

        PreparedStatement query = null;
        ResultSet resultSet = null;

        try {
            // The CPF is bound as a parameter and not normalized, so it must match nu_cpf exactly
            // as stored.
            query = conexao.prepareStatement("SELECT * FROM view_pml_cidadao WHERE nu_cpf = ?");
            query.setString(1, cpf);

            // Executar a consulta
            resultSet = query.executeQuery();

            // Processar os resultados
            if (resultSet.next()) {
                // Only the first row is mapped; any further rows with the same CPF are ignored.
                pacienteProntuario = new PacienteProntuarioModel();
                pacienteProntuario.setCpf(resultSet.getString("nu_cpf"));
                pacienteProntuario.setCns(resultSet.getString("nu_cns"));
                pacienteProntuario.setNomePaciente(resultSet.getString("no_cidadao"));
                pacienteProntuario.setNomeSocial(resultSet.getString("no_social"));
                pacienteProntuario.setNomeMae(resultSet.getString("no_mae"));
                // getDate yields java.sql.Date, or null when the column is SQL NULL, as dt_obito
                // typically is for living patients.
                pacienteProntuario.setDataNascimento(resultSet.getDate("dt_nascimento"));
                pacienteProntuario.setSexo(resultSet.getString("no_sexo"));
                pacienteProntuario.setDataObito(resultSet.getDate("dt_obito"));
                pacienteProntuario.setTipoLogradouro(resultSet.getString("no_tipo_logradouro"));
                pacienteProntuario.setLogradouro(resultSet.getString("ds_logradouro"));
                pacienteProntuario.setNumero(resultSet.getString("nu_numero"));
                pacienteProntuario.setComplemento(resultSet.getString("ds_complemento"));
                pacienteProntuario.setPontoReferencia(resultSet.getString("ds_ponto_referencia"));
                pacienteProntuario.setBairro(resultSet.getString("no_bairro"));
                pacienteProntuario.setCep(resultSet.getString("ds_cep"));
                pacienteProntuario.setCidade(resultSet.getString("no_localidade"));
                pacienteProntuario.setEstado(resultSet.getString("no_uf"));
                pacienteProntuario.setTelefoneResidencial(resultSet.getString("nu_telefone_residencial"));
                pacienteProntuario.setTelefoneCelular(resultSet.getString("nu_telefone_celular"));
                pacienteProntuario.setTelefoneContato(resultSet.getString("nu_telefone_contato"));
                pacienteProntuario.setUnidadeSaude(resultSet.getString("no_unidade_saude"));
                pacienteProntuario.setDataUltimaAtualizacao(resultSet.getDate("dt_atualizado"));
            }

        } catch (SQLException e) {
            // The exception is printed and swallowed, so a failed query returns the same null as a
            // CPF with no match.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, closing the result set first, then the statement,
            // then calling fecharConexao.
            ConexaoBancoOracle.fecharResultSet(resultSet);
            ConexaoBancoOracle.fecharStatement(query);
            ConexaoBancoOracle.fecharConexao();
        }

        return pacienteProntuario;
    }


}
