/*
 * Maps one row of TCE_TIPOSAIDACOMBUSTIVEL: an integer code, a description of at most 100
 * characters and a Brazilian state kept by enum name. It mirrors the entry-type entity, except
 * that the description field is named descricaoTipoSaidaCombustivel. Lombok supplies setters,
 * per-field getters and equality on the id alone.
 */
package br.com.seltebex.almoxarifado.model.tipomovimentacao;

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

@Entity
@Table(name = "TCE_TIPOSAIDACOMBUSTIVEL")
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class TceTipoSaidaCombustivelModel {
    /**
     * The id is generated on persist and saved as text. Unsaved instances all have a null id, so
     * they are equal to each other, and the hash code shifts after saving.
     */
    @Id
    @Column(name = "IDTCETIPOSAIDACOMBUSTIVEL")
    @GenericGenerator(name = "TceTipoSaidaCombustivelUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "TceTipoSaidaCombustivelUUIDGenerator")
    @Type(type = "uuid-char")
    @Getter
    @EqualsAndHashCode.Include
    private UUID idTceTipoSaidaCombustivel;

    @Getter
    @NotNull
    private Integer idTipoSaidaCombustivel;

    @NotNull
    @Length(max = 100)
    @Getter
    private String descricaoTipoSaidaCombustivel;

    /**
     * Stored as the constant's name, so the row depends on EstadoBrasil keeping that name.
     */
    @NotNull
    @Enumerated(value = EnumType.STRING)
    @Column(name = "UFTCE", length = 2)
    @Getter
    private EstadoBrasil ufTce;

    public TceTipoSaidaCombustivelModel() {
    }
}
