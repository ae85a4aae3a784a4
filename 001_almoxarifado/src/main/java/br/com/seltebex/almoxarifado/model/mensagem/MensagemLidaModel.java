/*
 * JPA entity for table MENSAGEMLIDA: marks a system message as read by one user, and when.
 */
package br.com.seltebex.almoxarifado.model.mensagem;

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

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * Equality and hash code use only idMensagemLida, which stays null until Hibernate generates it on
 * insert.
 */
@Entity
@Table(name = "MENSAGEMLIDA")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class MensagemLidaModel {

	/**
	 * Generated as a UUID and stored as text; MensagemDAO.gravar inserts when this is null and
	 * updates otherwise.
	 */
	@Id
	@Column(name = "IDMENSAGEMLIDA")
	@GenericGenerator(name = "MensagemLidaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "MensagemLidaUUIDGenerator")
	@Type(type = "uuid-char")
	@EqualsAndHashCode.Include
	private UUID idMensagemLida;

	/**
	 * MensagemDAO hides a message from a user when a mark points at that message and carries that
	 * user's id.
	 */
	@NotNull
	@ManyToOne
	@JoinColumn(name = "IDMENSAGEMSISTEMA")
	private MensagemSistemaModel mensagemSistema;

	/**
	 * Required, though the DAO's listing filters on the message's client, not on this column.
	 */
	@NotNull
	@Column(name = "IDCLIENTE")
	@Type(type = "uuid-char")
	private UUID idCliente;

	@NotNull
	@Column(name = "IDUSUARIO")
	@Type(type = "uuid-char")
	private UUID idUsuario;

	@NotNull
	@Column(name = "DATA")
	private Timestamp data;

}
