/*
 * Holds the bytes of an XML note in a large-object column, keyed by a generated UUID, with creator
 * and updater ids and timestamps that validation requires.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "MOVIMENTOENTRADAXMLNOTA")
public class MovimentoEntradaXmlNotaModel implements EntidadeComLog {


  /**
   * Equality and hash code rest only on this id, which is null until Hibernate generates it on
   * persist and is stored as text via uuid-char.
   */
  @Id
  @EqualsAndHashCode.Include
  @Column(name = "IDMOVIMENTOENTRADAXMLNOTA")
  @GenericGenerator(name = "MovimentoEntradaXmlNotaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
  @GeneratedValue(generator = "MovimentoEntradaXmlNotaUUIDGenerator")
  @Type(type = "uuid-char")
  private UUID idMovimentoEntradaXmlNota;

  /**
   * With no NotNull here, a row can be saved without content, and the bytes are always loaded as
   * one whole array.
   */
  @Lob
  private byte[] xmlNota;

  /**
   * Nothing in this class sets the audit pairs, so the caller must fill all four before validation
   * runs.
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
