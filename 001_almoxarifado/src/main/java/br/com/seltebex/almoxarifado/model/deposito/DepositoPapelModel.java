/*
 * Maps a DEPOSITOPAPEL row that ties a papel id to one deposit for a client. The row also holds
 * who created and last updated the link, and when. Equality rests only on the generated key, and
 * the papel itself is held only as a bare UUID, not as a mapped entity.
 */
package br.com.seltebex.almoxarifado.model.deposito;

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

/**
 * Equality and hashing use only idDepositoPapel, so the link row's other fields play no part.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "DEPOSITOPAPEL")
public class DepositoPapelModel implements EntidadeComLog {

    /**
     * The key is generated as a UUID on first save and stored as characters.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDDEPOSITOPAPEL")
    @GenericGenerator(name = "DepositoPapelUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DepositoPapelUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idDepositoPapel;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idPapel;

    /**
     * Many link rows may point to the same deposit. The column has no NotNull, so validation does
     * not demand a deposit.
     */
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    private DepositoModel deposito;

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
