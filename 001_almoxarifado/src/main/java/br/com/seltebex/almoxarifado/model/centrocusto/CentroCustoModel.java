/*
 * Maps a row of table CENTROCUSTO as a JPA entity with Lombok accessors. Beyond its own fields it
 * links to a reception record, a responsible person and another cost center as principal. Bean
 * Validation marks the required fields and caps text fields at 100 characters. UUID fields are
 * stored as character columns.
 */
package br.com.seltebex.almoxarifado.model.centrocusto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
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

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "CENTROCUSTO")
public class CentroCustoModel implements EntidadeComLog {

	/**
	 * Hibernate's UUIDGenerator assigns the id when the entity is first persisted, and uuid-char
	 * writes it as text.
	 */
	@Id
	@Column(name = "IDCENTROCUSTO")
	@GenericGenerator(name = "CentroCustoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "CentroCustoUUIDGenerator")
	@Type(type = "uuid-char")
	@EqualsAndHashCode.Include
	private UUID idCentroCusto;

	@NotNull
	@Type(type = "uuid-char")
	private UUID idCliente;

	@NotNull
	@Length(max = 100)
	private String nome;

	@Length(max = 100)
	private String local;

	@Length(max = 100)
	private String orgao;

	@Length(max = 100)
	private String unidade;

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

	@NotNull
	private Integer codigo;

	@ManyToOne
	@JoinColumn(name = "IDREGISTRORECEPCAO")
	private RegistroRecepcaoModel registroRecepcao;

	@ManyToOne
	@JoinColumn(name = "IDPESSOARESPONSAVEL")
	private PessoaModel pessoaResponsavel;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO")
	private TipoCentroCusto tipo;

	private Integer exercicio;

	@Enumerated(EnumType.STRING)
	@Column(name = "ATIVO")
	private SimNao ativo;

	/**
	 * Self-reference to another row of the same table through IDCENTROCUSTOPRINCIPAL.
	 */
	@ManyToOne
	@JoinColumn(name = "IDCENTROCUSTOPRINCIPAL")
	private CentroCustoModel centroCustoPrincipal;

	@Column(name = "DTALTPRINCIPALOUVINCULADO")
	private Timestamp dataAltualizacaoParaPrincipalOuVinculado;

	/**
	 * Shallow copy that keeps the same id, so under id-only equality the copy equals the original,
	 * and it shares the same PessoaModel instance. registroRecepcao, centroCustoPrincipal and
	 * dataAltualizacaoParaPrincipalOuVinculado are not copied and stay null in the result.
	 */
	public CentroCustoModel clonar() {
		CentroCustoModel centroNova = new CentroCustoModel();
		centroNova.setIdCentroCusto(this.idCentroCusto);
		centroNova.setIdCliente(this.idCliente);
		centroNova.setNome(this.nome);
		centroNova.setLocal(this.local);
		centroNova.setOrgao(this.orgao);
		centroNova.setUnidade(this.unidade);
		centroNova.setIdUsuarioCriador(this.idUsuarioCriador);
		centroNova.setDataCriacao(this.dataCriacao);
		centroNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
		centroNova.setDataAtualizacao(this.dataAtualizacao);
		centroNova.setCodigo(this.codigo);
		centroNova.setPessoaResponsavel(this.pessoaResponsavel);
		centroNova.setTipo(this.tipo);
		centroNova.setExercicio(this.exercicio);
		centroNova.setAtivo(this.ativo);
		return centroNova;
	}

}
