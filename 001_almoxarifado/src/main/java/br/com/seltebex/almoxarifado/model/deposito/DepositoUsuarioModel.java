/*
 * Maps a DEPOSITOUSUARIO row that grants one user, by id, a link to one deposit within a client.
 * Apart from the user id, it matches the papel link: same generated character UUID key, same audit
 * columns, and equality on the key only. The user is held only as a bare UUID, while the deposit
 * is a mapped many-to-one relation.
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
 * Equality and hashing use only idDepositoUsuario, so two unsaved rows with null ids compare
 * equal.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "DEPOSITOUSUARIO")
public class DepositoUsuarioModel implements EntidadeComLog {

    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDDEPOSITOUSUARIO")
    @GenericGenerator(name = "DepositoUsuarioUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DepositoUsuarioUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idDepositoUsuario;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    /**
     * The user is held as a bare UUID, so nothing here checks it against a user entity.
     */
    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuario;

    /**
     * Many user rows can share one deposit. The join column has no NotNull, so only the database
     * can force it to be present.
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
