/*
 * JPA entity for table TCE_CATEGORIAOBJETODESPESA. ObjetoDespesaModel and
 * TceTipoObjetoDespesaModel both reference it through column IDTCECATEGORIAOBJETODESPESA. It holds
 * a generated UUID key, a required integer code, a description and a ufTce value.
 */
package br.com.seltebex.almoxarifado.model.objetodespesa;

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
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "TCE_CATEGORIAOBJETODESPESA")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class TceCategoriaObjetoDespesaModel {

  /**
   * Generated UUID stored as characters. It is the only field used by equals and hashCode.
   */
  @Id
  @Column(name = "IDTCECATEGORIAOBJETODESPESA")
  @GenericGenerator(name = "TceCategoriaObjetoDespesaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
  @GeneratedValue(generator = "TceCategoriaObjetoDespesaUUIDGenerator")
  @Type(type = "uuid-char")
  @EqualsAndHashCode.Include
  private UUID idTceCategoriaObjetoDespesa;

  /**
   * Required integer code, kept apart from the UUID primary key.
   */
  @NotNull
  private Integer idCategoriaObjetoDespesa;

  @NotNull
  @Length(max = 100)
  private String descricao;

  /**
   * Required, at most two characters by validation.
   */
  @NotNull
  @Length(max = 2)
  private String ufTce;

}
