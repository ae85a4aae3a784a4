/*
 * Monthly value of a financial quota: one row per quota, month and year, linked many-to-one to
 * CotaFinanceiraModel and carrying the amount in valor. Its id is a UUID generated on insert, so a
 * null id is what CotaFinanceiraDAO.gravar uses to choose insert over update. Lombok equality and
 * hash use only that id, so two instances are told apart only once they have been stored.
 */
package br.com.seltebex.almoxarifado.model.cotafinanceira;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "COTAFINANCEIRAMENSAL")
public class CotaFinanceiraMensalModel implements EntidadeComLog {

	@Id
	@EqualsAndHashCode.Include
	@Column(name = "IDCOTAFINANCEIRAMENSAL")
	@GenericGenerator(name = "CotaFinanceiraMensalUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "CotaFinanceiraMensalUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idCotaFinanceiraMensal;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "IDCOTAFINANCEIRA")
	private CotaFinanceiraModel cotaFinanceira;
	/**
	 * Month and year are separate integers; the DAO filters and sorts on them (year descending,
	 * month ascending).
	 */
	@NotNull
	private Integer mes;
	@NotNull
	private Integer ano;
	@NotNull
	private BigDecimal valor;

	/**
	 * Audit fields are all required, so callers must fill creator, updater and both timestamps
	 * before saving.
	 */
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
