/*
 * JPA entity for a saved link owned by one user within one client; the key and both owner ids are
 * stored as UUID text through the uuid-char type.
 */
package br.com.seltebex.almoxarifado.model.favorito;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "FAVORITO")
@Data
@EqualsAndHashCode(of = "idFavorito")
public class FavoritoModel {
    
    /**
     * Left null until insert, when Hibernate's UUIDGenerator fills it; equality and hash use only
     * this field, so two unsaved instances compare equal.
     */
    @Id
    @Column(name = "IDFAVORITO")
    @GenericGenerator(name = "FavoritoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue( generator = "FavoritoUUIDGenerator" )
    @Type(type="uuid-char")
    private UUID idFavorito;
    
    @NotNull
    @Type(type="uuid-char")
    private UUID idUsuario;
    
    @NotNull
    private String link;
    
    @NotNull
    @Type(type="uuid-char")
    private UUID idCliente;
}
