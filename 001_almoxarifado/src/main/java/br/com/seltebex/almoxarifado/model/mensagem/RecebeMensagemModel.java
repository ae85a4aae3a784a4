/*
 * JPA entity for the RECEBEMENSAGEM table, with one row per client, message type and either a user
 * or a role. The validity DAO reads these rows by client with the type fixed to VALIDADE, and
 * narrows them by idUsuario or idPapel. It also saves and deletes them. The creator, updater and
 * timestamp columns are all required, so the caller must fill them before saving. Equality and
 * hash code use only the generated id.
 */
package br.com.seltebex.almoxarifado.model.mensagem;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "RECEBEMENSAGEM")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class RecebeMensagemModel implements EntidadeComLog {
	
	/**
	 * Hibernate's UUIDGenerator assigns this on insert, and it is stored as text. The DAO treats a
	 * null value as "not yet persisted" and inserts instead of updating.
	 */
	@Id
	@Column(name = "IDRECEBEMENSAGEM")
	@GenericGenerator(name = "RecebeMensagemUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "RecebeMensagemUUIDGenerator")
	@Type(type="uuid-char")
	@EqualsAndHashCode.Include
	private UUID idRecebeMensagem;
	
	@NotNull
	@Column(name = "IDCLIENTE")
	@Type(type="uuid-char")
	private UUID idCliente;
	
	/**
	 * Neither idUsuario nor idPapel is marked required. The DAO finds a row by one of them, so a
	 * row can be keyed by a user, by a role, or by both.
	 */
	@Type(type="uuid-char")
	private UUID idUsuario;
	
	@Type(type="uuid-char")
	private UUID idPapel;
	
	/**
	 * The enum is stored by its constant name, so renaming a TipoMensagem constant would orphan
	 * existing rows.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO")
	private TipoMensagem tipo;
	
	/**
	 * This column and the creation timestamp are required by validation and are not filled by this
	 * class.
	 */
	@NotNull
	@Column(name = "IDUSUARIOCRIADOR")
	@Type(type = "uuid-char")
	private UUID idUsuarioCriador;
	@NotNull
	@Column(name = "DATACRIACAO")
	private Timestamp dataCriacao;
	
	
	/**
	 * This column and the update timestamp are also required and must be refreshed by the caller
	 * on each update.
	 */
	@NotNull
	@Column(name = "IDUSUARIOATUALIZADOR")
	@Type(type = "uuid-char")
	private UUID idUsuarioAtualizador;
	@NotNull
	@Column(name = "DATAATUALIZACAO")
	private Timestamp dataAtualizacao;

}
