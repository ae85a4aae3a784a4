/*
 * JPA entity for a person taking part in an inventory, mapped to table INVENTARIOINTEGRANTE. Each
 * row points to one InventarioModel and stores the person's cpf, name and optional role, plus who
 * created and last updated it and when. InventarioDAO loads these rows by their parent's id and
 * saves them.
 */
package br.com.seltebex.almoxarifado.model.movimento.inventario;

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
import org.hibernate.validator.constraints.Length;

@Entity
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Table(name = "INVENTARIOINTEGRANTE")
public class InventarioIntegranteModel implements EntidadeComLog {

    /**
     * Hibernate's UUIDGenerator fills this on insert, and uuid-char stores it as text.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDINVENTARIOINTEGRANTE")
    @GenericGenerator(name = "InventarioIntegranteUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "InventarioIntegranteUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idInventarioIntegrante;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDINVENTARIO")
    private InventarioModel inventario;

    /**
     * Limited to 11 characters, and required along with nome; cargo may be null.
     */
    @NotNull
    @Length(max = 11)
    private String cpf;

    @NotNull
    @Length(max = 100)
    private String nome;

    @Length(max = 100)
    private String cargo;

    /**
     * Both audit users and both audit timestamps are required.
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
