/*
 * Maps one row of MULTIPLICADORPRODUTO. Each row links to a required ProdutoModel and, optionally,
 * to a RegistroRecepcaoModel, and holds a description, an optional barcode, a quantidade, an
 * integer codigo and the owning idCliente. Hibernate fills the UUID key on persist, Lombok
 * generates the accessors, toString and key-only equality, and clonar builds a new instance from
 * the current field values.
 */
package br.com.seltebex.almoxarifado.model.produto;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;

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

import java.math.BigDecimal;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "MULTIPLICADORPRODUTO")
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class MultiplicadorProdutoModel {

    /**
     * Hibernate's UUIDGenerator assigns this key on persist and stores it as text. It is the only
     * field in equals and hashCode, so two unsaved instances, whose ids are both null, compare
     * equal.
     */
    @Id
    @Column(name = "IDMULTIPLICADORPRODUTO")
    @GenericGenerator(
            name = "MultiplicadorProdutoUUIDGenerator",
            strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "MultiplicadorProdutoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idMultiplicadorProduto;

    /**
     * Many rows can point at one product, and bean validation rejects a row whose produto is null.
     */
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    private ProdutoModel produto;

    @NotNull
    @Length(max = 100)
    private String descricao;

    @Length(max = 50)
    private String codigoBarras;

    @NotNull
    private BigDecimal quantidade;

    @NotNull
    private Integer codigo;

    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    /**
     * Stored as the enum constant's name, so renaming a constant of UnidadeEntradaSaidaPadrao
     * leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "PADRAOSAIDAENTRADA")
    private UnidadeEntradaSaidaPadrao padraoSaidaEntrada;

    /**
     * The copy keeps the same id, so it equals the original under the key-only equality. produto
     * is shared by reference and padraoSaidaEntrada is copied, while registroRecepcao is not
     * copied and stays null in the copy.
     */
    public MultiplicadorProdutoModel clonar() {
        final MultiplicadorProdutoModel multiplicadorNova = new MultiplicadorProdutoModel();
        multiplicadorNova.setIdMultiplicadorProduto(idMultiplicadorProduto);
        multiplicadorNova.setProduto(produto);
        multiplicadorNova.setDescricao(descricao);
        multiplicadorNova.setCodigoBarras(codigoBarras);
        multiplicadorNova.setQuantidade(quantidade);
        multiplicadorNova.setCodigo(codigo);
        multiplicadorNova.setIdCliente(idCliente);
        multiplicadorNova.setPadraoSaidaEntrada(padraoSaidaEntrada);
        return multiplicadorNova;
    } 

}
