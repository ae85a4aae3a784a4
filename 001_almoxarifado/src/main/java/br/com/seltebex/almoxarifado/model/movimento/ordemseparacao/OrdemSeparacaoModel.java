/*
 * Maps one row of the ORDEMSEPARACAO table as a JPA entity, with Lombok generating the accessors,
 * toString, and an equality based on the id alone. The state, origin and archived flag are stored
 * as enum constant names. Hibernate fills the id with a random UUID on the first persist and
 * stores it as text, as it does for the client and user ids.
 */
package br.com.seltebex.almoxarifado.model.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "ORDEMSEPARACAO")
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class OrdemSeparacaoModel implements EntidadeComLog {

    /**
     * Only this field takes part in equals and hashCode, so two new instances, both still holding
     * a null id, compare equal until each is persisted.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDORDEMSEPARACAO")
    @GenericGenerator(name = "OrdemSeparacaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "OrdemSeparacaoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idOrdemSeparacao;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    private Integer numero;

    @NotNull
    private Timestamp data;

    /**
     * The value is stored by constant name, so renaming a SituacaoOrdemSeparacao constant means
     * existing rows no longer map to it.
     */
    @NotNull
    @Column(name = "SITUACAO")
    @Enumerated(EnumType.STRING)
    private SituacaoOrdemSeparacao situacao;

    private Timestamp dataFinalizada;

    @NotNull
    @Column(name = "ORIGEM")
    @Enumerated(EnumType.STRING)
    private OrigemOrdemSeparacao origem;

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

    @NotNull
    @Column(name = "ARQUIVADA")
    @Enumerated(EnumType.STRING)
    private SimNao arquivada;
}
