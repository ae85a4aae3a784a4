/*
 * Maps one product line of an inbound stock movement to the ENTRADAPRODUTO table: the product, its
 * quantities and prices, batch data and audit stamps. The line links many-to-one to its
 * MovimentoEntradaModel, product, supplier, reception record and multiplier. Child rows for
 * outputs drawn from this entry and for its storage addresses attach through the IDENTRADAPRODUTO
 * foreign key and load lazily. Identity is the generated UUID alone, and clonar returns a shallow
 * copy that shares that UUID and every referenced object.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "ENTRADAPRODUTO")
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class EntradaProdutoModel implements EntidadeComLog {

  /**
   * The key is a UUID produced by Hibernate's UUIDGenerator when the entity is persisted, and it
   * is stored as character text (uuid-char) rather than binary.
   */
  @Id
  @Column(name = "IDENTRADAPRODUTO")
  @GenericGenerator(
    name = "EntradaProdutoUUIDGenerator",
    strategy = "org.hibernate.id.UUIDGenerator"
  )
  @GeneratedValue(generator = "EntradaProdutoUUIDGenerator")
  @Type(type = "uuid-char")
  @EqualsAndHashCode.Include
  @Getter
  @Setter
  private UUID idEntradaProduto;

  /**
   * Required owning movement; a null here is rejected by Bean Validation rather than reaching the
   * insert.
   */
  @NotNull
  @ManyToOne
  @JoinColumn(name = "IDMOVIMENTOENTRADA")
  @Getter
  @Setter
  private MovimentoEntradaModel movimentoEntrada;

  @NotNull
  @Getter
  @Setter
  private Integer sequencia;

  @NotNull
  @ManyToOne
  @JoinColumn(name = "IDPRODUTO")
  @Getter
  @Setter
  private ProdutoModel produto;

  /**
   * quantidade, valorUnitario and valorTotal are all required; nothing in this class keeps
   * valorTotal consistent with the other two, so the caller that sets them must do so.
   */
  @NotNull
  @Getter
  @Setter
  private BigDecimal quantidade;

  @NotNull
  @Getter
  @Setter
  private BigDecimal valorUnitario;

  @NotNull
  @Getter
  @Setter
  private BigDecimal valorTotal;

  @Getter
  @Setter
  private Timestamp validade;

  /**
   * The 250-character limits are enforced by validation, not by truncation, so longer text fails
   * validation.
   */
  @Length(max = 250)
  @Getter
  @Setter
  private String loteProduto;

  @Length(max = 250)
  @Getter
  @Setter
  private String marca;

  @Length(max = 250)
  @Getter
  @Setter
  private String modelo;

  /**
   * Creator and updater ids and their timestamps are all required and stored as text UUIDs;
   * nothing in this class fills them, so they must be set before saving.
   */
  @NotNull
  @Type(type = "uuid-char")
  @Getter
  @Setter
  private UUID idUsuarioCriador;

  @NotNull
  @Getter
  @Setter
  private Timestamp dataCriacao;

  @NotNull
  @Type(type = "uuid-char")
  @Getter
  @Setter
  private UUID idUsuarioAtualizador;

  @NotNull
  @Getter
  @Setter
  private Timestamp dataAtualizacao;

  /**
   * The supplier, reception record and multiplier links are optional and may be null.
   */
  @ManyToOne
  @JoinColumn(name = "IDFORNECEDOR")
  @Getter
  @Setter
  private FornecedorModel fornecedor;

  @ManyToOne
  @JoinColumn(name = "IDREGISTRORECEPCAO")
  @Getter
  @Setter
  private RegistroRecepcaoModel registroRecepcao;

  @ManyToOne
  @JoinColumn(name = "IDMULTIPLICADORPRODUTO")
  @Getter
  @Setter
  private MultiplicadorProdutoModel multiplicador;

  /**
   * Required even when multiplicador is null.
   */
  @NotNull
  @Getter
  @Setter
  private BigDecimal quantidadeMultiplicador;

  @Getter
  @Setter
  private Integer idSolicitacao;

  @Getter
  @Setter
  private Integer codLote;

  @Getter
  @Setter
  private Integer item;

  @Getter
  @Setter
  private BigDecimal quantidadeTransferencia;

  //Indica se deve ou não exibir a quantidade transferida
  @Enumerated(EnumType.STRING)
  @Column(name = "EXIBIRQUANTIDADETRANSFERENCIA")
  @Getter
  @Setter
  private SimNao exibirQuantidadeTransferencia;

  /**
   * Persisting this entry also persists new rows added to the list, but other operations are not
   * cascaded, and dropping an element from the list does not delete its row.
   */
  @OneToMany(orphanRemoval = false, cascade = CascadeType.PERSIST, fetch = FetchType.LAZY)
  @JoinColumn(name = "IDENTRADAPRODUTO")
  @Getter
  @Setter
  @ToString.Exclude
  private List<SaidaProdutoEntradaModel> saidas;

  /**
   * Has the same cascade rules as saidas; because it is lazy, the list can be read only while the
   * persistence context that loaded the entity is still open.
   */
  @OneToMany(orphanRemoval = false, cascade = CascadeType.PERSIST, fetch = FetchType.LAZY)
  @JoinColumn(name = "IDENTRADAPRODUTO")
  @Getter
  @Setter
  @ToString.Exclude
  private List<EnderecoEntradaProdutoModel> enderecos;

  /**
   * Método criado para efetuar uma cópia desta entidade podendo ser efetuado alterações sem mudar a entidade original.
   *
   * @return EntradaProdutoModel
   */
  public EntradaProdutoModel clonar() {
    // Each setter stores the same reference, so the clone shares the movement, product, supplier
    // and multiplier objects with this instance.
    EntradaProdutoModel entradaProdutoNova = new EntradaProdutoModel();
    // Because the id is carried over, equals treats the clone and the original as the same entity,
    // and merging the clone updates the row with this id instead of inserting a new one.
    entradaProdutoNova.setIdEntradaProduto(this.idEntradaProduto);
    entradaProdutoNova.setMovimentoEntrada(this.movimentoEntrada);
    entradaProdutoNova.setSequencia(this.sequencia);
    entradaProdutoNova.setProduto(this.produto);
    entradaProdutoNova.setQuantidade(this.quantidade);
    entradaProdutoNova.setValorUnitario(this.valorUnitario);
    entradaProdutoNova.setValorTotal(this.valorTotal);
    entradaProdutoNova.setValidade(this.validade);
    entradaProdutoNova.setLoteProduto(this.loteProduto);
    entradaProdutoNova.setMarca(this.marca);
    entradaProdutoNova.setModelo(this.modelo);
    entradaProdutoNova.setIdUsuarioCriador(this.idUsuarioCriador);
    entradaProdutoNova.setDataCriacao(this.dataCriacao);
    entradaProdutoNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
    entradaProdutoNova.setDataAtualizacao(this.dataAtualizacao);
    entradaProdutoNova.setFornecedor(this.fornecedor);
    entradaProdutoNova.setMultiplicador(this.multiplicador);
    entradaProdutoNova.setQuantidadeMultiplicador(this.quantidadeMultiplicador);
    // registroRecepcao, idSolicitacao, codLote, item, quantidadeTransferencia,
    // exibirQuantidadeTransferencia, saidas and enderecos are not copied and stay null in the
    // clone.
    return entradaProdutoNova;
  }
}
