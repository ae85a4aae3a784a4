/*
 * Maps one CENTROCUSTOPAPEL row as a JPA entity that pairs an idPapel and idCliente with a
 * many-to-one reference to CentroCustoModel, plus creator, creation time, updater and update time.
 * Lombok generates the accessors, and equals and hashCode come from the generated id alone.
 */
package br.com.seltebex.almoxarifado.model.centrocusto;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "CENTROCUSTOPAPEL")
public class CentroCustoPapelModel implements EntidadeComLog
{
    /**
     * Hibernate assigns a random UUID on persist and stores it as text. Until then the id is null,
     * so two unsaved instances compare equal.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDCENTROCUSTOPAPEL")
    @GenericGenerator(
        name = "CentroCustoPapelUUIDGenerator",
        strategy = "org.hibernate.id.UUIDGenerator"
    )
    @GeneratedValue(generator = "CentroCustoPapelUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idCentroCustoPapel;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idPapel;

    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTO")
    private CentroCustoModel centro;

    /**
     * Nothing in this class fills the four audit fields, so callers must set them before
     * validation passes.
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
}
