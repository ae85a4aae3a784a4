/*
 * Maps one row of TCE_TIPOENTRADACOMBUSTIVEL: an integer code, a description of at most 100
 * characters and a Brazilian state stored by enum name. Lombok generates setters for all fields
 * and a getter for each field. Equality and hash code rely only on the generated UUID.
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
@Table(name = "TCE_TIPOENTRADACOMBUSTIVEL")
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class TceTipoEntradaCombustivelModel {

    /**
     * Hibernate's UUIDGenerator assigns the id on persist and uuid-char stores it as text. Before
     * that the id is null, so two unsaved instances compare equal, and the hash code changes once
     * the id is set.
     */
    @Id
    @Column(name = "IDTCETIPOENTRADACOMBUSTIVEL")
    @GenericGenerator(name = "TceTipoEntradaCombustivelUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "TceTipoEntradaCombustivelUUIDGenerator")
    @Type(type = "uuid-char")
    @Getter
    @EqualsAndHashCode.Include
    private UUID idTceTipoEntradaCombustivel;

    @NotNull
    @Getter
    private Integer idTipoEntradaCombustivel;

    @NotNull
    @Length(max = 100)
    @Getter
    private String descricao;

    /**
     * Stored in UFTCE as the constant's name, so renaming an EstadoBrasil constant stops existing
     * rows from mapping back to it.
     */
    @NotNull
    @Enumerated(value = EnumType.STRING)
    @Column(name = "UFTCE")
    @Getter
    private EstadoBrasil ufTce;

    /**
     * JPA instantiates rows through this no-argument constructor.
     */
    public TceTipoEntradaCombustivelModel() {
    }
}
