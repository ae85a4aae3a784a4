/*
 * JPA entity for table WEB_PARAMETRO that stores a name/value pair under an integer id the caller
 * must assign, since no generator is declared; Lombok generates accessors, equals and hashCode,
 * and Bean Validation caps the length of both strings.
 */
package br.com.seltebex.almoxarifado.model.web;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Entity
@Data
@Table(name = "WEB_PARAMETRO")
public class WebParametroModel implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private Integer idParametro;
    @NotEmpty
    @Length(max = 255)
    private String nome;

    @NotEmpty
    @Length(max = 2048)
    private String valor;
}
