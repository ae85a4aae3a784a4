/*
 * Maps a row of the LINK table to a JPA entity holding a named URL for a client, with its position
 * in ordem and audit fields; equality uses only the generated idLink.
 */
package br.com.seltebex.almoxarifado.model.configuracao;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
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
@Table(name = "LINK")
public class LinkModel implements EntidadeComLog {
	// Pk
	@Id
	@EqualsAndHashCode.Include
	@Column(name = "IDLINK")
	@GenericGenerator(name = "LinkUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "LinkUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idLink;
	// Relacionamentos
	@NotNull
	@Type(type = "uuid-char")
	private UUID idCliente;
	// Dados
	@NotNull
	@Length(max = 11)
	private String nome;
	/**
	 * nome above is capped at 11 characters and url at 250 when validated; both are required.
	 */
	@NotNull
	@Length(max = 250)
	private String url;
	/**
	 * Required, but this class sets no range and does not make ordem unique per client.
	 */
	@NotNull
	private Integer ordem;
	// Controle sistema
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
}
