/*
 * A JPA entity for table SAIDAPRODUTO whose rows are tied by many-to-one joins to a required
 * MovimentoSaidaModel and ProdutoModel, and optionally to a SolicitacaoProdutoModel,
 * RegistroRecepcaoModel and MultiplicadorProdutoModel. Identity rests only on the generated UUID
 * key, and equals, hashCode and clonar all turn on it, so a clone is equal to its source. The
 * class holds no logic linking its numeric fields: quantidade, valorUnitario, valorTotal and
 * quantidadeMultiplicador are set independently by whoever fills the instance. Bean Validation
 * annotations mark which values must be present and how long the free-text ones may be.
 */
package br.com.seltebex.almoxarifado.model.movimento.saida;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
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

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Only the key and join columns are named explicitly; the other columns take their names from the
 * field names under the configured naming strategy.
 */
@Entity
@Table(name = "SAIDAPRODUTO")
public class SaidaProdutoModel implements EntidadeComLog {
    /**
     * Hibernate's UUIDGenerator fills the key when the entity is persisted, so a new instance has
     * a null id until then; uuid-char stores the UUID as text rather than binary.
     */
    @Id
    @Column(name = "IDSAIDAPRODUTO")
    @GenericGenerator(name = "SaidaProdutoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "SaidaProdutoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idSaidaProduto;

    /**
     * Required owning movement; the many-to-one mapping lets many rows point to the same
     * MovimentoSaidaModel.
     */
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDMOVIMENTOSAIDA")
    private MovimentoSaidaModel movimentoSaida;

    /**
     * Required, but nothing in this class checks that the value is unique within its movement.
     */
    @NotNull
    private Integer sequencia;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    private ProdutoModel produto;

    @NotNull
    private BigDecimal quantidade;

    @NotNull
    private BigDecimal valorUnitario;

    /**
     * Stored exactly as given: the class never computes it from quantidade and valorUnitario, so 3
     * × 2.50 yields 7.50 here only if the caller sets 7.50.
     */
    @NotNull
    private BigDecimal valorTotal;

    @Length(max = 250)
    private String marca;

    @Length(max = 250)
    private String modelo;

    /**
     * Both audit pairs (creator id and date, updater id and date) are required, so even a first
     * insert must fill the updater values too.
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

    @ManyToOne
    @JoinColumn(name = "IDSOLICITACAOPRODUTO")
    private SolicitacaoProdutoModel solicitacaoProduto;

    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    @ManyToOne
    @JoinColumn(name = "IDMULTIPLICADORPRODUTO")
    private MultiplicadorProdutoModel multiplicador;

    /**
     * Required even though the multiplicador link above is optional.
     */
    @NotNull
    private BigDecimal quantidadeMultiplicador;

    private Timestamp validade;

    /**
     * idSolicitacao, codLote, item and lote are optional plain columns with no validation rules.
     */
    private Integer idSolicitacao;

    private Integer codLote;

    private Integer item;

    private String lote;

    @Transient
    private UUID idEntradaProduto;

    /**
     * Persisted, unlike idEntradaProduto, and declared without the uuid-char type used by the
     * other UUID fields.
     */
    private UUID idMovimentoEntrada;

    /**
     * Builds a shallow copy of the key and the first fourteen fields; related entities are shared
     * by reference, not duplicated. registroRecepcao, multiplicador, quantidadeMultiplicador,
     * validade, idSolicitacao, codLote, item, lote, idEntradaProduto and idMovimentoEntrada stay
     * null in the copy.
     */
    public SaidaProdutoModel clonar() {
        SaidaProdutoModel saidaProdutoNova = new SaidaProdutoModel();

        // Copying the id makes the clone equal to this instance and gives it the same hashCode.
        saidaProdutoNova.setIdSaidaProduto(this.idSaidaProduto);
        saidaProdutoNova.setMovimentoSaida(this.movimentoSaida);
        saidaProdutoNova.setSequencia(this.sequencia);
        saidaProdutoNova.setProduto(this.produto);
        saidaProdutoNova.setQuantidade(this.quantidade);
        saidaProdutoNova.setValorUnitario(this.valorUnitario);
        saidaProdutoNova.setValorTotal(this.valorTotal);
        saidaProdutoNova.setMarca(this.marca);
        saidaProdutoNova.setModelo(this.modelo);
        saidaProdutoNova.setIdUsuarioCriador(this.idUsuarioCriador);
        saidaProdutoNova.setDataCriacao(this.dataCriacao);
        saidaProdutoNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
        saidaProdutoNova.setDataAtualizacao(this.dataAtualizacao);
        saidaProdutoNova.setSolicitacaoProduto(this.solicitacaoProduto);

        return saidaProdutoNova;
    }

    public UUID getIdSaidaProduto() {
        return idSaidaProduto;
    }

    public MovimentoSaidaModel getMovimentoSaida() {
        return movimentoSaida;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public ProdutoModel getProduto() {
        return produto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public UUID getIdUsuarioCriador() {
        return idUsuarioCriador;
    }

    public Timestamp getDataCriacao() {
        return dataCriacao;
    }

    public UUID getIdUsuarioAtualizador() {
        return idUsuarioAtualizador;
    }

    public Timestamp getDataAtualizacao() {
        return dataAtualizacao;
    }

    public SolicitacaoProdutoModel getSolicitacaoProduto() {
        return solicitacaoProduto;
    }

    public RegistroRecepcaoModel getRegistroRecepcao() {
        return registroRecepcao;
    }

    public MultiplicadorProdutoModel getMultiplicador() {
        return multiplicador;
    }

    public BigDecimal getQuantidadeMultiplicador() {
        return quantidadeMultiplicador;
    }

    public Timestamp getValidade() {
        return validade;
    }

    public Integer getIdSolicitacao() {
        return idSolicitacao;
    }

    public Integer getCodLote() {
        return codLote;
    }

    public Integer getItem() {
        return item;
    }

    public String getLote() {
        return lote;
    }

    public UUID getIdEntradaProduto() {
        return idEntradaProduto;
    }

    public UUID getIdMovimentoEntrada() {
        return idMovimentoEntrada;
    }

    public void setIdSaidaProduto(final UUID idSaidaProduto) {
        this.idSaidaProduto = idSaidaProduto;
    }

    public void setMovimentoSaida(final MovimentoSaidaModel movimentoSaida) {
        this.movimentoSaida = movimentoSaida;
    }

    public void setSequencia(final Integer sequencia) {
        this.sequencia = sequencia;
    }

    public void setProduto(final ProdutoModel produto) {
        this.produto = produto;
    }

    public void setQuantidade(final BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public void setValorUnitario(final BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public void setValorTotal(final BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public void setMarca(final String marca) {
        this.marca = marca;
    }

    public void setModelo(final String modelo) {
        this.modelo = modelo;
    }

    public void setIdUsuarioCriador(final UUID idUsuarioCriador) {
        this.idUsuarioCriador = idUsuarioCriador;
    }

    public void setDataCriacao(final Timestamp dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setIdUsuarioAtualizador(final UUID idUsuarioAtualizador) {
        this.idUsuarioAtualizador = idUsuarioAtualizador;
    }

    public void setDataAtualizacao(final Timestamp dataAtualizacao) {
        this.dataAtualizacao = dataAtualizacao;
    }

    public void setSolicitacaoProduto(final SolicitacaoProdutoModel solicitacaoProduto) {
        this.solicitacaoProduto = solicitacaoProduto;
    }

    public void setRegistroRecepcao(final RegistroRecepcaoModel registroRecepcao) {
        this.registroRecepcao = registroRecepcao;
    }

    public void setMultiplicador(final MultiplicadorProdutoModel multiplicador) {
        this.multiplicador = multiplicador;
    }

    public void setQuantidadeMultiplicador(final BigDecimal quantidadeMultiplicador) {
        this.quantidadeMultiplicador = quantidadeMultiplicador;
    }

    public void setValidade(final Timestamp validade) {
        this.validade = validade;
    }

    public void setIdSolicitacao(final Integer idSolicitacao) {
        this.idSolicitacao = idSolicitacao;
    }

    public void setCodLote(final Integer codLote) {
        this.codLote = codLote;
    }

    public void setItem(final Integer item) {
        this.item = item;
    }

    public void setLote(final String lote) {
        this.lote = lote;
    }

    public void setIdEntradaProduto(final UUID idEntradaProduto) {
        this.idEntradaProduto = idEntradaProduto;
    }

    public void setIdMovimentoEntrada(final UUID idMovimentoEntrada) {
        this.idMovimentoEntrada = idMovimentoEntrada;
    }

    @Override
    public String toString() {
        // Embeds the toString output of every related entity, so the length and cost of the result
        // depend on those classes.
        return "SaidaProdutoModel(idSaidaProduto=" + this.getIdSaidaProduto() +
                ", movimentoSaida=" + this.getMovimentoSaida() + ", " +
                "sequencia=" + this.getSequencia() + ", produto=" + this.getProduto() +
                ", quantidade=" + this.getQuantidade() + ", " +
                "valorUnitario=" + this.getValorUnitario() + ", valorTotal=" + this.getValorTotal() +
                ", marca=" + this.getMarca() + ", " +
                "modelo=" + this.getModelo() + ", idUsuarioCriador=" + this.getIdUsuarioCriador() +
                ", " +
                "dataCriacao=" + this.getDataCriacao() + ", idUsuarioAtualizador=" + this.getIdUsuarioAtualizador() +
                ", " +
                "dataAtualizacao=" + this.getDataAtualizacao() + ", solicitacaoProduto=" + this.getSolicitacaoProduto() +
                ", " +
                "registroRecepcao=" + this.getRegistroRecepcao() + ", multiplicador=" + this.getMultiplicador() +
                ", " +
                "quantidadeMultiplicador=" + this.getQuantidadeMultiplicador() + ", validade=" + this.getValidade() +
                ", " + "idSolicitacao=" + this.getIdSolicitacao() + ", codLote=" + this.getCodLote() +
                ", item=" + this.getItem() + ", lote=" + this.getLote() + ", idEntradaProduto=" +
                this.getIdEntradaProduto() + ", idMovimentoEntrada=" + this.getIdMovimentoEntrada() +
                ")";
    }

    /**
     * Compares only idSaidaProduto and ignores every other field. As a result, two unsaved
     * instances whose ids are both null count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SaidaProdutoModel other)) return false;
        // Asking the other object through canEqual lets a subclass refuse equality while keeping
        // the relation symmetric.
        if (!other.canEqual(this)) return false;
        Object this$idSaidaProduto = this.getIdSaidaProduto();
        Object other$idSaidaProduto = other.getIdSaidaProduto();
        if (this$idSaidaProduto == null ? other$idSaidaProduto != null : !this$idSaidaProduto.equals(other$idSaidaProduto)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SaidaProdutoModel;
    }

    /**
     * Derived from the id alone to stay consistent with equals; a null id gives 1 × 59 + 43 = 102.
     * Because the generator assigns the id on persist, the hash changes at that moment, so an
     * instance added to a hash set before saving may no longer be found in it afterwards.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $idSaidaProduto = this.getIdSaidaProduto();
        result = result * 59 + ($idSaidaProduto == null ? 43 : $idSaidaProduto.hashCode());
        return result;
    }
}
