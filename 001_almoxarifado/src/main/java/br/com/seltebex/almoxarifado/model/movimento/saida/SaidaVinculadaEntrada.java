/*
 * A plain value holder, not a JPA entity, that pairs an idMovimentoEntrada with its numeroEntrada,
 * the ids and names of its deposit and cost centre, a timestamp, an origin description and an
 * idMovimentoSaidaDaEntrada. The nine-argument constructor is the only path that accepts an
 * OrigemEntrada, turning it into its description string at once. The no-argument constructor plus
 * setters fills fields directly instead. Equality and hashing cover all nine fields, so two
 * instances match only when every value matches, and any setter call changes the hash.
 */
package br.com.seltebex.almoxarifado.model.movimento.saida;

import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;

import java.sql.Timestamp;
import java.util.UUID;

public class SaidaVinculadaEntrada {

    private UUID idMovimentoEntrada;

    private Integer numeroEntrada;

    private UUID idDepositoMovimentoEntrada;

    private String nomeDeposito;

    private UUID idCentroCustoMovimentoEntrada;

    private String nomeCentroCusto;

    private Timestamp data;

    /**
     * Keeps only the description string taken from OrigemEntrada, not the OrigemEntrada value
     * itself.
     */
    private String origemEntrada;

    private UUID idMovimentoSaidaDaEntrada;

    /**
     * Arguments are positional and several share a type (four UUIDs, three Strings once the
     * description is counted), so swapping two of the same type still compiles but stores them in
     * the wrong fields.
     */
    public SaidaVinculadaEntrada(UUID idMovimentoEntrada, 
                                 Integer numeroEntrada, 
                                 UUID idDepositoMovimentoEntrada, 
                                 String nomeDeposito, 
                                 UUID idCentroCustoMovimentoEntrada, 
                                 String nomeCentroCusto, 
                                 Timestamp data, 
                                 OrigemEntrada origemEntrada, 
                                 UUID idMovimentoSaidaDaEntrada) {
        this.idMovimentoEntrada = idMovimentoEntrada;
        this.numeroEntrada = numeroEntrada;
        this.idDepositoMovimentoEntrada = idDepositoMovimentoEntrada;
        this.nomeDeposito = nomeDeposito;
        this.idCentroCustoMovimentoEntrada = idCentroCustoMovimentoEntrada;
        this.nomeCentroCusto = nomeCentroCusto;
        this.data = data;
        // Calls getDescricao on the argument, so a null origemEntrada throws NullPointerException
        // here and no object is produced.
        this.origemEntrada = origemEntrada.getDescricao();
        this.idMovimentoSaidaDaEntrada = idMovimentoSaidaDaEntrada;
    }

    /**
     * Leaves every field null; under the equals below, any two such instances are equal and share
     * the same hash.
     */
    public SaidaVinculadaEntrada() {}

    public UUID getIdMovimentoEntrada() {
        return idMovimentoEntrada;
    }

    public Integer getNumeroEntrada() {
        return numeroEntrada;
    }

    public UUID getIdDepositoMovimentoEntrada() {
        return idDepositoMovimentoEntrada;
    }

    public String getNomeDeposito() {
        return nomeDeposito;
    }

    public UUID getIdCentroCustoMovimentoEntrada() {
        return idCentroCustoMovimentoEntrada;
    }

    public String getNomeCentroCusto() {
        return nomeCentroCusto;
    }

    public Timestamp getData() {
        return data;
    }

    public String getOrigemEntrada() {
        return origemEntrada;
    }

    public UUID getIdMovimentoSaidaDaEntrada() {
        return idMovimentoSaidaDaEntrada;
    }

    public void setIdMovimentoEntrada(final UUID idMovimentoEntrada) {
        this.idMovimentoEntrada = idMovimentoEntrada;
    }

    public void setNumeroEntrada(final Integer numeroEntrada) {
        this.numeroEntrada = numeroEntrada;
    }

    public void setIdDepositoMovimentoEntrada(final UUID idDepositoMovimentoEntrada) {
        this.idDepositoMovimentoEntrada = idDepositoMovimentoEntrada;
    }

    public void setNomeDeposito(final String nomeDeposito) {
        this.nomeDeposito = nomeDeposito;
    }

    public void setIdCentroCustoMovimentoEntrada(final UUID idCentroCustoMovimentoEntrada) {
        this.idCentroCustoMovimentoEntrada = idCentroCustoMovimentoEntrada;
    }

    public void setNomeCentroCusto(final String nomeCentroCusto) {
        this.nomeCentroCusto = nomeCentroCusto;
    }

    public void setData(final Timestamp data) {
        this.data = data;
    }

    /**
     * Takes a String directly, bypassing the OrigemEntrada conversion the constructor performs, so
     * any text can be stored here.
     */
    public void setOrigemEntrada(final String origemEntrada) {
        this.origemEntrada = origemEntrada;
    }

    public void setIdMovimentoSaidaDaEntrada(final UUID idMovimentoSaidaDaEntrada) {
        this.idMovimentoSaidaDaEntrada = idMovimentoSaidaDaEntrada;
    }

    /**
     * Null-safe field-by-field comparison over all nine fields, starting with numeroEntrada; a
     * null field matches only another null. data is compared with Timestamp.equals, which also
     * compares nanoseconds.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SaidaVinculadaEntrada other)) return false;
        // Checking canEqual on the other object lets a subclass opt out of equality and keeps the
        // comparison symmetric.
        if (!other.canEqual(this)) return false;
        Object this$numeroEntrada = this.getNumeroEntrada();
        Object other$numeroEntrada = other.getNumeroEntrada();
        if (this$numeroEntrada == null ? other$numeroEntrada != null : !this$numeroEntrada.equals(other$numeroEntrada)) return false;
        Object this$idMovimentoEntrada = this.getIdMovimentoEntrada();
        Object other$idMovimentoEntrada = other.getIdMovimentoEntrada();
        if (this$idMovimentoEntrada == null ? other$idMovimentoEntrada != null : !this$idMovimentoEntrada.equals(other$idMovimentoEntrada)) return false;
        Object this$idDepositoMovimentoEntrada = this.getIdDepositoMovimentoEntrada();
        Object other$idDepositoMovimentoEntrada = other.getIdDepositoMovimentoEntrada();
        if (this$idDepositoMovimentoEntrada == null ? other$idDepositoMovimentoEntrada != null : !this$idDepositoMovimentoEntrada.equals(other$idDepositoMovimentoEntrada)) return false;
        Object this$nomeDeposito = this.getNomeDeposito();
        Object other$nomeDeposito = other.getNomeDeposito();
        if (this$nomeDeposito == null ? other$nomeDeposito != null : !this$nomeDeposito.equals(other$nomeDeposito)) return false;
        Object this$idCentroCustoMovimentoEntrada = this.getIdCentroCustoMovimentoEntrada();
        Object other$idCentroCustoMovimentoEntrada = other.getIdCentroCustoMovimentoEntrada();
        if (this$idCentroCustoMovimentoEntrada == null ? other$idCentroCustoMovimentoEntrada != null : !this$idCentroCustoMovimentoEntrada.equals(other$idCentroCustoMovimentoEntrada)) return false;
        Object this$nomeCentroCusto = this.getNomeCentroCusto();
        Object other$nomeCentroCusto = other.getNomeCentroCusto();
        if (this$nomeCentroCusto == null ? other$nomeCentroCusto != null : !this$nomeCentroCusto.equals(other$nomeCentroCusto)) return false;
        Object this$data = this.getData();
        Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        Object this$origemEntrada = this.getOrigemEntrada();
        Object other$origemEntrada = other.getOrigemEntrada();
        if (this$origemEntrada == null ? other$origemEntrada != null : !this$origemEntrada.equals(other$origemEntrada)) return false;
        Object this$idMovimentoSaidaDaEntrada = this.getIdMovimentoSaidaDaEntrada();
        Object other$idMovimentoSaidaDaEntrada = other.getIdMovimentoSaidaDaEntrada();
        if (this$idMovimentoSaidaDaEntrada == null ? other$idMovimentoSaidaDaEntrada != null : !this$idMovimentoSaidaDaEntrada.equals(other$idMovimentoSaidaDaEntrada)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SaidaVinculadaEntrada;
    }

    /**
     * Folds the same nine fields in the same order as equals. Each step multiplies by 59 and adds
     * the field's hash, or 43 for null, and int overflow wraps silently. For an all-null instance:
     * 1 × 59 + 43 = 102, then 102 × 59 + 43 = 6061, continuing likewise through the remaining
     * seven fields.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $numeroEntrada = this.getNumeroEntrada();
        result = result * 59 + ($numeroEntrada == null ? 43 : $numeroEntrada.hashCode());
        Object $idMovimentoEntrada = this.getIdMovimentoEntrada();
        result = result * 59 + ($idMovimentoEntrada == null ? 43 : $idMovimentoEntrada.hashCode());
        Object $idDepositoMovimentoEntrada = this.getIdDepositoMovimentoEntrada();
        result = result * 59 + ($idDepositoMovimentoEntrada == null ? 43 : $idDepositoMovimentoEntrada.hashCode());
        Object $nomeDeposito = this.getNomeDeposito();
        result = result * 59 + ($nomeDeposito == null ? 43 : $nomeDeposito.hashCode());
        Object $idCentroCustoMovimentoEntrada = this.getIdCentroCustoMovimentoEntrada();
        result = result * 59 + ($idCentroCustoMovimentoEntrada == null ? 43 : $idCentroCustoMovimentoEntrada.hashCode());
        Object $nomeCentroCusto = this.getNomeCentroCusto();
        result = result * 59 + ($nomeCentroCusto == null ? 43 : $nomeCentroCusto.hashCode());
        Object $data = this.getData();
        result = result * 59 + ($data == null ? 43 : $data.hashCode());
        Object $origemEntrada = this.getOrigemEntrada();
        result = result * 59 + ($origemEntrada == null ? 43 : $origemEntrada.hashCode());
        Object $idMovimentoSaidaDaEntrada = this.getIdMovimentoSaidaDaEntrada();
        result = result * 59 + ($idMovimentoSaidaDaEntrada == null ? 43 : $idMovimentoSaidaDaEntrada.hashCode());
        return result;
    }

    /**
     * Lists the fields in declaration order, whereas equals and hashCode start from numeroEntrada;
     * origemEntrada prints the stored description string.
     */
    @Override
    public String toString() {
        return "SaidaVinculadaEntrada(idMovimentoEntrada=" + this.getIdMovimentoEntrada() + ", numeroEntrada=" + this.getNumeroEntrada() + ", idDepositoMovimentoEntrada=" + this.getIdDepositoMovimentoEntrada() + ", nomeDeposito=" + this.getNomeDeposito() + ", idCentroCustoMovimentoEntrada=" + this.getIdCentroCustoMovimentoEntrada() + ", nomeCentroCusto=" + this.getNomeCentroCusto() + ", data=" + this.getData() + ", origemEntrada=" + this.getOrigemEntrada() + ", idMovimentoSaidaDaEntrada=" + this.getIdMovimentoSaidaDaEntrada() + ")";
    }
}
