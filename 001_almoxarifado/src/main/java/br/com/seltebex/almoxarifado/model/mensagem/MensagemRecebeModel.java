/*
 * JPA entity for table MENSAGEMRECEBE: one receiver of a system message, either a user (idUsuario)
 * or a role (idPapel), copied from the RecebeMensagemModel configuration when the message is made.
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

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "MENSAGEMRECEBE")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class MensagemRecebeModel {

	@Id
	@Column(name = "IDMENSAGEMRECEBE")
	@GenericGenerator(name = "MensagemRecebeUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "MensagemRecebeUUIDGenerator")
	@Type(type = "uuid-char")
	@EqualsAndHashCode.Include
	private UUID idMensagemRecebe;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "IDMENSAGEMSISTEMA")
	private MensagemSistemaModel mensagemSistema;

	@NotNull
	@Column(name = "IDCLIENTE")
	@Type(type = "uuid-char")
	private UUID idCliente;

	@Type(type = "uuid-char")
	private UUID idUsuario;

	@Type(type = "uuid-char")
	private UUID idPapel;

}
