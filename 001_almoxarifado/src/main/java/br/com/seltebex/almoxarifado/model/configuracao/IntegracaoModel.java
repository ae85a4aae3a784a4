/*
 * Maps a row of the INTEGRACAO table to a JPA entity describing one external integration for a
 * client: which integration it is, its URL, optional credentials, a client name and whether it is
 * active. Equality uses only the generated idIntegracao. The audit fields record who created and
 * last updated the row.
 */
package br.com.seltebex.almoxarifado.model.configuracao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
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
@Table(name = "INTEGRACAO")
public class IntegracaoModel implements EntidadeComLog {
	// Pk
	@Id
	@EqualsAndHashCode.Include
	@Column(name = "IDINTEGRACAO")
	@GenericGenerator(name = "IntegracaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "IntegracaoUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idIntegracao;
	// Relacionamentos
	@NotNull
	@Column(name = "IDCLIENTE")
	@Type(type = "uuid-char")
	private UUID idCliente;
	// Dados
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "NOME")
	private Integracoes nome;
	@NotNull
	@Length(max = 250)
	private String url;
	@Length(max = 250)
	private String login;
	@Length(max = 250)
	private String senha;
	@Length(max = 250)
	private String chaveAcesso;
	@NotNull
	@Length(max = 250)
	private String nomeCliente;
	/**
	 * Stored as the SimNao constant name.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "ATIVO")
	private SimNao ativo;
	// Controle Sistema
	@NotNull
	@Column(name = "IDUSUARIOCRIADOR")
	@Type(type = "uuid-char")
	private UUID idUsuarioCriador;
	@NotNull
	@Column(name = "DATACRIACAO")
	private Timestamp dataCriacao;
	@NotNull
	@Column(name = "IDUSUARIOATUALIZADOR")
	@Type(type = "uuid-char")
	private UUID idUsuarioAtualizador;
	@NotNull
	@Column(name = "DATAATUALIZACAO")
	private Timestamp dataAtualizacao;
}
