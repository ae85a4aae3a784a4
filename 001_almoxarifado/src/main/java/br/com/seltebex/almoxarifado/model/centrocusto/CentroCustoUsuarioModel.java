/*
 * Maps one CENTROCUSTOUSUARIO row to a JPA entity that ties an idUsuario and idCliente to a
 * CentroCustoModel through a many-to-one join on IDCENTROCUSTO. Lombok supplies the accessors, and
 * equals and hashCode use only the id.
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
@Table(name = "CENTROCUSTOUSUARIO")
public class CentroCustoUsuarioModel implements EntidadeComLog
{
    /**
     * The id stays null until Hibernate generates a UUID at persist time and stores it as
     * characters. Because of that, unsaved instances are all equal to one another.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDCENTROCUSTOUSUARIO")
    @GenericGenerator(
        name = "CentroCustoUsuarioUUIDGenerator",
        strategy = "org.hibernate.id.UUIDGenerator"
    )
    @GeneratedValue(generator = "CentroCustoUsuarioUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idCentroCustoUsuario;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuario;

    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTO")
    private CentroCustoModel centro;

    /**
     * The creator, updater and both timestamps are required, and this class never sets them, so
     * the caller must fill them before saving.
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
