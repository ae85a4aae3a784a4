/*
 * JPA entity for COMPARTILHAMENTOTABELA that links a table name to two client UUIDs,
 * idClientePaiTabela and idClienteUsuario; the DAO finds rows by the latter plus tabela.
 */
package br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
import org.hibernate.validator.constraints.Length;

@Getter
@Setter
@ToString
@EqualsAndHashCode(of = { "idCompartilhamentoTabela" })
@Entity
@Table(name = "COMPARTILHAMENTOTABELA")
public class CompartilhamentoTabelaModel {

    // Hibernate's UUIDGenerator fills this field on persist, and uuid-char stores it as text
    // rather than binary. equals and hashCode use only this field, so two unsaved instances with
    // null ids compare equal.
    @Id
    @Column(name = "IDCOMPARTILHAMENTOTABELA")
    @GenericGenerator(name = "CompartilhamentoTabelaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "CompartilhamentoTabelaUUIDGenerator")
    @org.hibernate.annotations.Type(type = "uuid-char")
    private UUID idCompartilhamentoTabela;

    @NotNull
    @org.hibernate.annotations.Type(type = "uuid-char")
    private UUID idClientePaiTabela;

    @NotNull
    @org.hibernate.annotations.Type(type = "uuid-char")
    private UUID idClienteUsuario;

    @NotNull
    @Length(max = 200)
    private String tabela;

}
