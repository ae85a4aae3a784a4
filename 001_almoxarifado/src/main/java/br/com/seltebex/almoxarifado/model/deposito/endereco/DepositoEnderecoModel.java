/*
 * Maps a storage location of a deposit as a JPA entity whose rows form a tree through a
 * self-reference to a parent location, with audit columns and a blocked flag. getEnderecoComPai
 * follows the parent links upward to build a readable path, and the children list maps the same
 * parent column from the other side. Equality and hashing use only the generated id.
 */
package br.com.seltebex.almoxarifado.model.deposito.endereco;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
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

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "DEPOSITOENDERECO")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class DepositoEnderecoModel implements EntidadeComLog {

    public String getEnderecoComPai() {
        // The depth counter starts at 1, so for root A with child B and grandchild C, calling this
        // on C returns "A > B > C".
        return getEnderecoComPaiProtegendoContraStackOverflow(1);
    }

    private String getEnderecoComPaiProtegendoContraStackOverflow(final Integer tentativa) {
        // After 50 levels the walk stops and returns only this level's text, so a chain longer
        // than 51 levels loses its topmost segments.
        if (tentativa > 50) {
            // limita a profundidade para não estourar a pilha em hierarquias cíclicas
            return endereco;
        }
        if (enderecoPai == null) {
            return endereco;
        }
        // The parent's path is built first and this level's text is appended after it, so the root
        // always comes first in the result.
        return enderecoPai.getEnderecoComPaiProtegendoContraStackOverflow(tentativa + 1) + " > " + endereco;
    }

    /**
     * Hibernate fills the UUID at insert and stores it as text; since equals and hashCode use only
     * this field, a new instance's hash changes when it is saved.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDDEPOSITOENDERECO")
    @GenericGenerator(name = "DepositoEnderecoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DepositoEnderecoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idDepositoEndereco;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    private DepositoModel deposito;

    @NotNull
    @Length(max = 50)
    private String descricao;

    @NotNull
    @Length(max = 250)
    private String endereco;

    @NotNull
    @Length(max = 50)
    private String codigoBarras;

    @ManyToOne
    @JoinColumn(name = "IDDEPOSITOENDERECOPAI")
    private DepositoEnderecoModel enderecoPai;

    /**
     * This list uses the same IDDEPOSITOENDERECOPAI column as enderecoPai, and only persist
     * cascades, so removing a child from it does not delete that child's row. It is left out of
     * toString so that printing a parent neither loads nor prints its children.
     */
    @ToString.Exclude
    @OneToMany(orphanRemoval = false, cascade = CascadeType.PERSIST, fetch = FetchType.LAZY)
    @JoinColumn(name = "IDDEPOSITOENDERECOPAI")
    private List<DepositoEnderecoModel> enderecosFilhos;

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
    @Enumerated(EnumType.STRING)
    @Column(name = "BLOQUEADO")
    private SimNao bloqueado;
}
