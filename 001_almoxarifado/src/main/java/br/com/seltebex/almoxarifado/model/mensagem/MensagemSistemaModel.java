/*
 * JPA entity for table MENSAGEMSISTEMA: a message the system writes for a client (validity, stock
 * or financial quota), with the product, deposit, cost centre or stock entry it is about. Who
 * receives it is in MensagemRecebeModel, and who has read it in MensagemLidaModel.
 */
package br.com.seltebex.almoxarifado.model.mensagem;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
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
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "MENSAGEMSISTEMA")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class MensagemSistemaModel {

	@Id
	@Column(name = "IDMENSAGEMSISTEMA")
	@GenericGenerator(name = "MensagemSistemaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "MensagemSistemaUUIDGenerator")
	@Type(type = "uuid-char")
	@EqualsAndHashCode.Include
	private UUID idMensagemSistema;

	@NotNull
	@Column(name = "IDCLIENTE")
	@Type(type = "uuid-char")
	private UUID idCliente;

	@NotNull
	@Length(max = 1000)
	@Column(name = "MENSAGEMSISTEMA")
	private String mensagemSistema;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "TIPO")
	private TipoMensagem tipo;

	@NotNull
	@Column(name = "DATA")
	private Timestamp data;

	@ManyToOne
	@JoinColumn(name = "IDDEPOSITO")
	private DepositoModel deposito;

	@ManyToOne
	@JoinColumn(name = "IDCENTROCUSTO")
	private CentroCustoModel centroCusto;

	@ManyToOne
	@JoinColumn(name = "IDPRODUTO")
	private ProdutoModel produto;

	@ManyToOne
	@JoinColumn(name = "IDENTRADAPRODUTO")
	private EntradaProdutoModel entradaProduto;

}
