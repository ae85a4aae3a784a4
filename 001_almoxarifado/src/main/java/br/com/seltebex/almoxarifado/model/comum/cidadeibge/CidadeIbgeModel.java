/*
 * JPA entity for the CIDADEIBGE table, one row per municipality keyed by its IBGE code; equals and
 * hashCode use only that code.
 */
package br.com.seltebex.almoxarifado.model.comum.cidadeibge;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Length;

@Getter
@Setter
@ToString
@EqualsAndHashCode(of = { "codigoIbge" })
@Entity
@Table(name = "CIDADEIBGE")
public class CidadeIbgeModel {

    @Id
    @Column(name = "CODIGOIBGE")
    private int codigoIbge;

    @NotNull
    @Length(max = 100)
    private String nomeMunicipio;

    // Stored as the constant's name rather than its ordinal, so reordering EstadoBrasil leaves
    // existing rows readable; two-letter codes such as PR fit the two-character limit.
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "UF", length = 2)
    private EstadoBrasil uf;

}
