/*
 * Maps one row of table SOLICITACAORETIRADA as a JPA entity, with Lombok generating getters,
 * setters, toString and an equality check that looks only at the generated id. Related person and
 * cost-centre rows are held as many-to-one references, and enums are stored by constant name.
 * clonar builds a new unsaved copy of the business fields for reuse as a fresh request.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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
@Table(name = "SOLICITACAORETIRADA")
public class SolicitacaoRetiradaModel implements EntidadeComLog {

	/**
	 * Hibernate's UUIDGenerator assigns the id when the entity is persisted, and uuid-char stores
	 * it as text rather than binary.
	 */
	@Id
	@Column(name = "IDSOLICITACAORETIRADA")
	@GenericGenerator(name = "SolicitacaoRetiradaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "SolicitacaoRetiradaUUIDGenerator")
	@Type(type = "uuid-char")
	@EqualsAndHashCode.Include
	private UUID idSolicitacaoRetirada;

	@NotNull
	@Type(type = "uuid-char")
	private UUID idCliente;

	@NotNull
	private Integer numero;

	@NotNull
	private Timestamp data;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "IDPESSOASOLICITANTE")
	private PessoaModel pessoaSolicitante;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "IDCENTROCUSTO")
	private CentroCustoModel centroCusto;

	@Length(max = 200)
	private String requisicaoCompra;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "SITUACAO")
	private SituacaoSolicitacaoRetirada situacao;

	@Enumerated(EnumType.STRING)
	@Column(name = "SITUACAOORDEMSEPARACAO")
	private SituacaoOrdemSeparacao situacaoOrdemSeparacao;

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

	private Timestamp dataEfetivado;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "ORIGEM")
	private OrigemSolicitacao origem;

	private Integer numeroOriginal;

	@Column(name = "IDCENTROCUSTOVINCULADO")
	@Type(type = "uuid-char")
	private UUID idCentroCustoVinculado;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "ARQUIVADA")
	private SimNao arquivada;

	public SolicitacaoRetiradaModel clonar() {
		SolicitacaoRetiradaModel novo = new SolicitacaoRetiradaModel();

		novo.setIdCliente(idCliente);
		novo.setNumero(numero);
		novo.setData(data);
		novo.setPessoaSolicitante(pessoaSolicitante);
		novo.setCentroCusto(centroCusto);
		novo.setRequisicaoCompra(requisicaoCompra);
		novo.setSituacao(situacao);
		novo.setSituacaoOrdemSeparacao(situacaoOrdemSeparacao);
		novo.setDataEfetivado(dataEfetivado);
		novo.setOrigem(origem);
		novo.setIdCentroCustoVinculado(idCentroCustoVinculado);

		return novo;
	}

}
