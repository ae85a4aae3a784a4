/*
 * Persistent record, stored in REGISTROTRANSMISSAO, of one integration transmission attempt. It
 * holds which client and integration sent it, whether it succeeded or failed, when, and with what
 * message, plus an optional link to the product, supplier or outgoing movement it concerns.
 */
package br.com.seltebex.almoxarifado.model.integracao;

import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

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

/**
 * Equality and hash code use only the generated id, so two unsaved records that both have a null
 * id compare equal.
 */
@Entity
@Table(name = "REGISTROTRANSMISSAO")
@Data
@EqualsAndHashCode(of = "idRegistroTransmissao")
public class RegistroTransmissaoModel {
	
	/**
	 * Hibernate's UUIDGenerator fills the id on persist, and uuid-char stores it as text.
	 */
	@Id
	@Column(name = "IDREGISTROTRANSMISSAO")
	@GenericGenerator(name="RegistroTransmissaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "RegistroTransmissaoUUIDGenerator")
    @Type(type="uuid-char")
	private UUID   idRegistroTransmissao;
	
	@NotNull
	@Type(type="uuid-char")
	private UUID   idCliente;
	
	@NotNull
	@Enumerated(EnumType.STRING)
	private Integracoes   nome;
	
	@NotNull
	@Enumerated(EnumType.STRING)
	private RegistroTransmissaoStatus status;
	
	@NotNull
	private Timestamp  data;
	
	
	@NotNull
	private String  mensagem;
	
	/**
	 * These three many-to-one links are optional and may each be null.
	 */
	@ManyToOne
	@JoinColumn(name = "IDPRODUTO")
	private ProdutoModel produto;
	
	@ManyToOne
	@JoinColumn(name = "IDFORNECEDOR")
	private FornecedorModel fornecedor;
	
	@ManyToOne
	@JoinColumn(name = "IDMOVIMENTOSAIDA")
	private MovimentoSaidaModel saida;
	
	

}
