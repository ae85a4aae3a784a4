/*
 * JPA entity linking a user to a favourite depot within a client, holding all three as plain UUID
 * columns rather than entity relations.
 */
package br.com.seltebex.almoxarifado.model.depositofavorito;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "DEPOSITOFAVORITO")
@Data
@ToString
@EqualsAndHashCode(of = "idDepositoFavorito")
public class DepositoFavoritoModel {

    @Id
    @Column(name = "IDDEPOSITOFAVORITO")
    @GenericGenerator(name = "DepositoFavoritoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DepositoFavoritoUUIDGenerator")
    @org.hibernate.annotations.Type(type="uuid-char")
    private UUID idDepositoFavorito;
    
    @NotNull
    @org.hibernate.annotations.Type(type="uuid-char")
    private UUID idUsuario;

    /**
     * Holds the depot's id as a value, not a reference, so the depot entity is not loaded with it;
     * stored as a character column via uuid-char.
     */
    @NotNull
    @org.hibernate.annotations.Type(type="uuid-char")
    private UUID idDeposito;

    @NotNull
    @org.hibernate.annotations.Type(type="uuid-char")
    private UUID idCliente;
}
