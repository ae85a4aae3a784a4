/*
 * Persists one product line of a withdrawal request in SOLICITACAOPRODUTO. It records the deposit
 * and product, the quantity asked and the quantity served, an optional lot and expiry, the origin,
 * a dispensed flag and an optional separation order. Each line points to its
 * SolicitacaoRetiradaModel and carries a sequencia. Equality uses only the generated UUID. clonar
 * yields a copy without id or audit data, so persisting it creates a new row once those fields are
 * set.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrdemSeparacaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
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

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Modelo referente a Solicitação do Produto
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "SOLICITACAOPRODUTO")
public class SolicitacaoProdutoModel implements EntidadeComLog {
    /**
     * The id is null until Hibernate's UUIDGenerator fills it on persist. Because equals and
     * hashCode use only this field, all unsaved lines compare equal to one another.
     */
    @Id
    @Column(name = "IDSOLICITACAOPRODUTO")
    @GenericGenerator(name = "SolicitacaoProdutoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "SolicitacaoProdutoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idSolicitacaoProduto;
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDSOLICITACAORETIRADA")
    private SolicitacaoRetiradaModel solicitacaoRetirada;

    @NotNull
    private Integer sequencia;
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    private DepositoModel deposito;
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    private ProdutoModel produto;

    @NotNull
    private BigDecimal quantidadeSolicitada;

    private BigDecimal quantidadeAtendida;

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

    @ManyToOne
    @JoinColumn(name = "IDORDEMSEPARACAO")
    private OrdemSeparacaoModel ordemSeparacao;

    private Timestamp validade;

    @Length(max = 250)
    private String lote;

    /**
     * EnumType.STRING stores the constant name (MANUAL or AUTOMATICA), so renaming a constant
     * would stop existing rows from mapping back to it.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "ORIGEM")
    private OrigemSolicitacao origem;

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "DISPENSADO")
    private SimNao dispensado;

    public SolicitacaoProdutoModel() {
    }

    public SolicitacaoProdutoModel(ProdutoModel produto, Timestamp validade, String lote) {
        this.produto = produto;
        this.validade = validade;
        this.lote = lote;
    }

    /**
     * Copies the business fields but neither idSolicitacaoProduto nor the creator and updater
     * fields, so those are null in the copy and the id is generated anew on persist. References
     * such as the request, deposit, product and Timestamp objects are shared, not duplicated.
     */
    public SolicitacaoProdutoModel clonar() {
        SolicitacaoProdutoModel novo = new SolicitacaoProdutoModel();
        novo.setSolicitacaoRetirada(this.solicitacaoRetirada);
        novo.setSequencia(this.sequencia);
        novo.setDeposito(this.deposito);
        novo.setProduto(this.produto);
        novo.setQuantidadeSolicitada(this.quantidadeSolicitada);
        novo.setQuantidadeAtendida(this.quantidadeAtendida);
        novo.setOrdemSeparacao(this.ordemSeparacao);
        novo.setValidade(this.validade);
        novo.setLote(this.lote);
        novo.setOrigem(this.origem);
        novo.setDispensado(this.dispensado);
        return novo;
    }
}
