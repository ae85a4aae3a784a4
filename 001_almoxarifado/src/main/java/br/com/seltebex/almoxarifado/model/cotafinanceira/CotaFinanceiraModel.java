/*
 * Financial quota of a client, attached to either a product or a cost center; the monthly amounts
 * live in CotaFinanceiraMensalModel rows that point back here. idCliente scopes every DAO query,
 * and equality uses only the generated UUID id. Neither link is required by the mapping, but the
 * DAO's active-quota query expects exactly one to be set and ignores quotas with both or neither.
 */
package br.com.seltebex.almoxarifado.model.cotafinanceira;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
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

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "COTAFINANCEIRA")
public class CotaFinanceiraModel implements EntidadeComLog {

	@Id
	@EqualsAndHashCode.Include
	@Column(name = "IDCOTAFINANCEIRA")
	@GenericGenerator(name = "CotaFinanceiraUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "CotaFinanceiraUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idCotaFinanceira;

	@NotNull
	@Type(type = "uuid-char")
	private UUID idCliente;

	/**
	 * Nullable; the paged listing sorts and searches through this link for cost-center quotas.
	 */
	@ManyToOne
	@JoinColumn(name = "IDCENTROCUSTO")
	private CentroCustoModel centroCusto;

	/**
	 * Nullable; the paged listing uses this link for product quotas and whenever the type is not
	 * CENTRO_CUSTO.
	 */
	@ManyToOne
	@JoinColumn(name = "IDPRODUTO")
	private ProdutoModel produto;
	
	/**
	 * Audit fields are required and must be set by the caller before inserting or updating.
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
