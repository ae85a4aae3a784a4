/*
 * Holds one patient record as read from view_pml_cidadao by PacienteProntuarioDAO; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package br.com.seltebex.almoxarifado.model.integracaoprontuario;

import lombok.Data;

import java.sql.Date;

@Data
public class PacienteProntuarioModel {

    private String cpf;

    private String cns;

    private String nomePaciente;

    private String nomeSocial;

    private String nomeMae;

    /**
     * The date fields hold java.sql.Date values taken straight from ResultSet.getDate, and are
     * null where the view column is NULL.
     */
    private Date dataNascimento;

    private String sexo;

    private Date dataObito;

    private String tipoLogradouro;

    private String logradouro;

    private String numero;

    private String complemento;

    private String pontoReferencia;

    private String bairro;

    private String cep;

    private String cidade;

    private String estado;

    private String telefoneResidencial;

    private String telefoneCelular;

    private String telefoneContato;

    private String unidadeSaude;

    private Date dataUltimaAtualizacao;

}
