/*
 * JPA entity mapped to table DOCUMENTACAO. A row may reference a parent row of the same table
 * through IDDOCUMENTACAOPAI, and the DAO walks the tree through that link.
 */
package br.com.seltebex.almoxarifado.model.documentacao;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Representa uma documentação do sistema
 */
@Entity
@Table(name = "DOCUMENTACAO")
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class DocumentacaoModel {

    /**
     * Hibernate generates a UUID on insert and stores it as text. Equality and hash code use only
     * this id, so two instances with the same id are equal whatever their other fields hold.
     */
    @Id
    @Column(name = "IDDOCUMENTACAO")
    @GenericGenerator(name = "DocumentacaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DocumentacaoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idDocumentacao;

    /**
     * Null for a top-level entry, and many entries may share the same parent.
     */
    @ManyToOne
    @JoinColumn(name = "IDDOCUMENTACAOPAI")
    private DocumentacaoModel documentacaoPai;

    @NotNull
    @Length(max = 50)
    private String titulo;

    private String corpo;

    @Length(max = 50)
    private String url;

    /**
     * Sort key among siblings, applied by the DAO when listing the children of a parent.
     */
    @NotNull
    private Integer ordem;

}
