/*
 * JPA entity for the OCORRENCIAPRODUTO table. Each row is a client-scoped occurrence with a
 * numeric code, a description of up to 250 characters, creation and update audit fields and an
 * optional link to a RegistroRecepcaoModel. Lombok generates the accessors, toString and id-only
 * equality, and clonar builds a new instance carrying the scalar fields.
 */
package br.com.seltebex.almoxarifado.model.produto.ocorrencia;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "OCORRENCIAPRODUTO")
public class OcorrenciaProdutoModel implements EntidadeComLog {

	/**
	 * Equality and hash code use only this id, so an instance's hash code changes when the
	 * generator assigns the UUID on insert; uuid-char stores the value as text.
	 */
	@Id
	@EqualsAndHashCode.Include
	@GenericGenerator(name = "OcorrenciaProdutoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "OcorrenciaProdutoUUIDGenerator")
	@Column(name = "IDOCORRENCIAPRODUTO")
	@Type(type = "uuid-char")
	private UUID idOcorrenciaProduto;

	@NotNull
	@Type(type = "uuid-char")
	private UUID idCliente;

	@NotNull
	private Integer codigo;

	@NotNull
	@Length(max = 250)
	private String descricao;

	@NotNull
	@Type(type = "uuid-char")
	private UUID idUsuarioCriador;

	@NotNull
	private Timestamp dataCriacao;

	@NotNull
	@Type(type = "uuid-char")
	private UUID idUsuarioAtualizador;

	@NotNull
	private Timestamp dataAtualizacao;

	@ManyToOne
	@JoinColumn(name = "IDREGISTRORECEPCAO")
	private RegistroRecepcaoModel registroRecepcao;

	/**
	 * Copies the id as well, so the copy refers to the same row and equals the original. The
	 * Timestamp objects are shared rather than duplicated, and registroRecepcao is not copied, so
	 * it stays null.
	 */
	public OcorrenciaProdutoModel clonar() {
		OcorrenciaProdutoModel ocorrenciaNova = new OcorrenciaProdutoModel();
		ocorrenciaNova.setIdOcorrenciaProduto(this.idOcorrenciaProduto);
		ocorrenciaNova.setIdCliente(this.idCliente);
		ocorrenciaNova.setCodigo(this.codigo);
		ocorrenciaNova.setDescricao(this.descricao);
		ocorrenciaNova.setIdUsuarioCriador(this.idUsuarioCriador);
		ocorrenciaNova.setDataCriacao(this.dataCriacao);
		ocorrenciaNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
		ocorrenciaNova.setDataAtualizacao(this.dataAtualizacao);
		return ocorrenciaNova;
	}
}
