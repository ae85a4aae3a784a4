/*
 * JPA entity for the INVENTARIOPRODUTO table: one row tying an inventory header, a product and a
 * deposit to a recorded balance. The verified balance, difference and unit value are optional.
 * Equality and hashing use only the generated idInventarioProduto.
 */
package br.com.seltebex.almoxarifado.model.movimento.inventario;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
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

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "INVENTARIOPRODUTO")
@Setter
@Getter
@ToString
@EqualsAndHashCode(of = {"idInventarioProduto"})
public class InventarioProdutoModel implements EntidadeComLog {

    @Id
    @Column(name = "IDINVENTARIOPRODUTO")
    @GenericGenerator(name = "InventarioProdutoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "InventarioProdutoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idInventarioProduto;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDINVENTARIO")
    private InventarioModel inventario;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    private ProdutoModel produto;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    private DepositoModel deposito;

    // Only saldoLancado is required. saldoVerificado, diferenca and valorUnitario may stay null,
    // and diferenca is stored as given rather than derived from the two balances here.
    @NotNull
    private BigDecimal saldoLancado;

    private BigDecimal saldoVerificado;

    private BigDecimal diferenca;

    private BigDecimal valorUnitario;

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

    // Sets only produto and deposito, so inventario, saldoLancado and the audit fields remain null
    // and fail the NotNull checks until set.
    public InventarioProdutoModel(ProdutoModel produto, DepositoModel deposito) {
        this.produto = produto;
        this.deposito = deposito;
    }

    // JPA needs a no-argument constructor to build loaded rows, and declaring the two-argument one
    // stops Java from supplying a default.
    public InventarioProdutoModel() {

    }
}
