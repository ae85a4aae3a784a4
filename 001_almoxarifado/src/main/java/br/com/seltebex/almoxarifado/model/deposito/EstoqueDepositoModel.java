/*
 * Persistent record of stock limits for one product in one deposit: minimum, average and maximum
 * stock plus a safety percentage. Each record is scoped to a client and carries creator and
 * updater ids with timestamps. Hibernate maps it to the ESTOQUEDEPOSITO table. Lombok generates
 * accessors, and equals and hashCode depend only on the generated identifier.
 */
package br.com.seltebex.almoxarifado.model.deposito;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "ESTOQUEDEPOSITO")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class EstoqueDepositoModel implements EntidadeComLog {

    /**
     * Hibernate's UUID generator fills this in on insert, and it is stored as text. Because it is
     * the only field in equals and hashCode, two unsaved instances, both with a null id, compare
     * equal.
     */
    @Id
    @Column(name="IDESTOQUEDEPOSITO")
    @GenericGenerator(name = "EstoqueDepositoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "EstoqueDepositoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idEstoqueDeposito;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    private DepositoModel deposito;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    private ProdutoModel produto;

    @NotNull
    private BigDecimal estoqueMinimo;

    @NotNull
    private BigDecimal estoqueMedio;

    @NotNull
    private BigDecimal estoqueMaximo;

    @NotNull
    private BigDecimal percentualSeguranca;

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
    
    @Column(name="IDDEPOSITOPAI")
    @Type(type = "uuid-char")
    private UUID idDepositoPai;
    
    /**
     * Transient, so it is never written to or read from the table and holds only what a caller
     * sets after loading.
     */
    @Transient
    private BigDecimal estoqueEmFalta;
    
}
