/*
 * Maps one row of TCE_UNIDADEMEDIDA, which pairs a numeric unit-of-measure code and its
 * description with a Brazilian state. UnidadeDAO lists these rows one state at a time, and
 * UnidadeModel points at one of them through unidadeMedida. Equality and hash code rest on the
 * UUID key alone, which Hibernate's UUID generator fills in and which is stored as text.
 */
package br.com.seltebex.almoxarifado.model.unidade;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "TCE_UNIDADEMEDIDA")
public class TceUnidadeMedidaModel {

    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDTCEUNIDADEMEDIDA")
    @GenericGenerator(name = "TceUnidadeMedidaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "TceUnidadeMedidaUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idTceUnidadeMedida;

    @NotNull
    private Integer idUnidadeMedida;

    @NotNull
    @Length(max = 100)
    private String descricaoUnidadeMedida;

    /**
     * Stored as the enum constant's name in a two-character column, and
     * listarUnidadesMedidasTcePorUf filters on this field to pick one state's units.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "UFTCE", length = 2)
    private EstadoBrasil ufTce;
}
