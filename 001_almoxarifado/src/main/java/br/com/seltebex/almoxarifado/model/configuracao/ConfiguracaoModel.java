/*
 * Maps one row of the CONFIGURACAO table to a mutable JPA entity holding one client's settings,
 * linked to that client through idCliente. Lombok generates the getters, setters and toString, and
 * equality rests only on idConfiguracao. Enum settings are stored by constant name and UUIDs as
 * character columns. Validation constraints mark which fields must be set before saving, including
 * the creator and updater audit fields.
 */
package br.com.seltebex.almoxarifado.model.configuracao;

import br.com.seltebex.almoxarifado.model.comum.DiasDaSemana;
import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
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

/**
 * Equality and hash code use only idConfiguracao, so two instances whose ids are both still null
 * compare equal until persistence assigns their ids.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "CONFIGURACAO")
public class ConfiguracaoModel implements EntidadeComLog {
	// Pk
	@Id
	@EqualsAndHashCode.Include
	@Column(name = "IDCONFIGURACAO")
	@GenericGenerator(name = "ConfiguracaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "ConfiguracaoUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idConfiguracao;
	// Relacionamentos
	@NotNull
	@Column(name = "IDCLIENTE")
	@Type(type = "uuid-char")
	private UUID idCliente;
	// Dados
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "ESTADO")
	private EstadoBrasil estado;
	/**
	 * Hibernate's uuid-char type stores this UUID as text rather than binary, the same way as
	 * every other UUID column in this entity.
	 */
	@NotNull
	@Column(name = "CHAVEACESSO")
	@Type(type = "uuid-char")
	private UUID chaveAcesso;
	/**
	 * Stored as the SimNao constant name, so renaming a constant would stop existing rows from
	 * mapping back to it.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "DIFERENCAORDEMRETIRADA")
	private SimNao diferencaOrdemRetirada;
	@NotNull
	@Column(name = "QUANTIDADELINHASTABELAS")
	private Integer quantidadeLinhasTabelas;
	@Column(name = "TAMANHOMAXIMOANEXO")
	private Integer tamanhoMaximoAnexo;
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "CONFERENCIACEGA")
	private SimNao conferenciaCega;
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
	// Dados
	@Length(max = 250)
	private String localBkp;
	private Timestamp dataUltimoBkp;
	@Enumerated(EnumType.STRING)
	@Column(name = "DIABACKUP")
	private DiasDaSemana diaBackup;
	/**
	 * Optional like diaBackup; a null here is saved as a null column, not as either SimNao value.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "PERMITECADASTRARPRODUTO")
	private SimNao permiteCadastrarProduto;
}
