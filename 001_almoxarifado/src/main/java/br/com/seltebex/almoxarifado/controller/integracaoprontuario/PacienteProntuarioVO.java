/*
 * Builds a flat, all-text view of a patient record from PacienteProntuarioModel. Text fields are
 * copied unchanged, nulls included, and the three dates become dd/MM/yyyy strings, or stay null
 * when the model's date is null.
 */
package br.com.seltebex.almoxarifado.controller.integracaoprontuario;

import br.com.seltebex.almoxarifado.model.integracaoprontuario.PacienteProntuarioModel;
import lombok.Data;

import java.text.SimpleDateFormat;

/**
 * Lombok generates accessors, equals, hashCode and toString. Because an explicit constructor
 * exists, no no-argument constructor is generated.
 */
@Data
public class PacienteProntuarioVO {

	private String cpf;
	private String cns;
	private String nomePaciente;
	private String nomeSocial;
	private String nomeMae;
	private String dataNascimento;
	private String sexo;
	private String dataObito;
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
	private String dataUltimaAtualizacao;

	/**
	 * A null pacienteProntuario throws NullPointerException at the first getter call.
	 */
	public PacienteProntuarioVO(PacienteProntuarioModel pacienteProntuario) {

		cpf = pacienteProntuario.getCpf();
		cns = pacienteProntuario.getCns();
		nomePaciente = pacienteProntuario.getNomePaciente();
		nomeSocial = pacienteProntuario.getNomeSocial();
		nomeMae = pacienteProntuario.getNomeMae();
		// Each date gets its own SimpleDateFormat in the JVM default time zone. For example, 5
		// March 1990 becomes "05/03/1990".
		if (pacienteProntuario.getDataNascimento() != null) {
			dataNascimento = new SimpleDateFormat("dd/MM/yyyy").format(pacienteProntuario.getDataNascimento());
		}
		sexo = pacienteProntuario.getSexo();
		if (pacienteProntuario.getDataObito() != null) {
			dataObito = new SimpleDateFormat("dd/MM/yyyy").format(pacienteProntuario.getDataObito());
		}
		tipoLogradouro = pacienteProntuario.getTipoLogradouro();
		logradouro = pacienteProntuario.getLogradouro();
		numero = pacienteProntuario.getNumero();
		complemento = pacienteProntuario.getComplemento();
		pontoReferencia = pacienteProntuario.getPontoReferencia();
		bairro = pacienteProntuario.getBairro();
		cep = pacienteProntuario.getCep();
		cidade = pacienteProntuario.getCidade();
		estado = pacienteProntuario.getEstado();
		telefoneResidencial = pacienteProntuario.getTelefoneResidencial();
		telefoneCelular = pacienteProntuario.getTelefoneCelular();
		telefoneContato = pacienteProntuario.getTelefoneContato();
		unidadeSaude = pacienteProntuario.getUnidadeSaude();
		// The null check leaves dataUltimaAtualizacao null instead of passing null to format.
		if (pacienteProntuario.getDataUltimaAtualizacao() != null) {
			dataUltimaAtualizacao = new SimpleDateFormat("dd/MM/yyyy").format(pacienteProntuario.getDataUltimaAtualizacao());
		}


	}

}
