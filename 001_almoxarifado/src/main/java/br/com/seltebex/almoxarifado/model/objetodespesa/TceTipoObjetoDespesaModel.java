/*
 * JPA entity for table TCE_TIPOOBJETODESPESA, which ObjetoDespesaModel references through column
 * IDTCETIPOOBJETODESPESA. Each type carries a required integer code, a description, a
 * one-character exigeQuantidade flag and ufTce. It can also point to a
 * TceCategoriaObjetoDespesaModel. Equality uses only the generated UUID.
 */
package br.com.seltebex.almoxarifado.model.objetodespesa;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "TCE_TIPOOBJETODESPESA")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class TceTipoObjetoDespesaModel {

  @Id
  @Column(name = "IDTCETIPOOBJETODESPESA")
  @GenericGenerator(name = "TceTipoObjetoDespesaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
  @GeneratedValue(generator = "TceTipoObjetoDespesaUUIDGenerator")
  @Type(type = "uuid-char")
  @EqualsAndHashCode.Include
  private UUID idTceTipoObjetoDespesa;

  @NotNull
  private Integer idTipoObjetoDespesa;

  @NotNull
  @Length(max = 100)
  private String descricaoTipoObjetoDespesa;

  /**
   * Optional, up to 200 characters.
   */
  @Length(max = 200)
  private String tabelaOrigem;

  /**
   * Required and limited to a single character. The accepted values are not enforced here.
   */
  @NotNull
  @Length(max = 1)
  private String exigeQuantidade;

  @NotNull
  @Length(max = 2)
  private String ufTce;

  /**
   * Nullable many-to-one link to a category. It is joined on the same column name that
   * ObjetoDespesaModel uses for its own category.
   */
  @ManyToOne
  @JoinColumn(name = "IDTCECATEGORIAOBJETODESPESA")
  private TceCategoriaObjetoDespesaModel categoria;

}
