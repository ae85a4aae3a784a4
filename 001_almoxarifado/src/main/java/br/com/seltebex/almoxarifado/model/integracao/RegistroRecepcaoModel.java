/*
 * JPA entity logging one received batch for a client: what kind of data arrived, its processing
 * status, when it arrived, and a remote address.
 */
package br.com.seltebex.almoxarifado.model.integracao;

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

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "REGISTRORECEPCAO")
@Data
@EqualsAndHashCode(of = "idRegistroRecepcao")
public class RegistroRecepcaoModel {

    @Id
    @Column(name = "IDREGISTRORECEPCAO")
    @GenericGenerator(name = "RegistroRecepcaoModelUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue( generator = "RegistroRecepcaoModelUUIDGenerator" )
    @Type(type="uuid-char")
    private UUID idRegistroRecepcao;
    
    @NotNull
    @Type(type="uuid-char")
    private UUID idCliente;
    
    /**
     * Both enums are stored by ORDINAL position, so inserting or reordering constants in
     * RegistroRecepcaoTipo or RegistroRecepcaoStatus changes the meaning of rows already saved;
     * for example, PRODUTO is stored as 9.
     */
    @NotNull
    @Enumerated(EnumType.ORDINAL)
    private RegistroRecepcaoTipo tipo;
    
    @NotNull
    @Enumerated(EnumType.ORDINAL)
    private RegistroRecepcaoStatus status;
    
    @NotNull
    private Timestamp data;
    
    /**
     * Bean Validation rejects values longer than 500 characters before the row is written.
     */
    @NotNull
    @Length(max=500)
    private String enderecoRemoto;
    
}
