/*
 * Stores a free-text description as its own row, keyed by a generated UUID and carrying the same
 * creator and updater audit pair as the other inbound-movement entities.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "MOVIMENTOENTRADADESCRICAO")
public class MovimentoEntradaDescricaoModel implements EntidadeComLog {

  /**
   * Hibernate generates this UUID on persist and, through uuid-char, stores it as text; it is the
   * only field equals and hashCode compare.
   */
  @Id
  @EqualsAndHashCode.Include
  @Column(name = "IDMOVIMENTOENTRADADESCRICAO")
  @GenericGenerator(name = "MovimentoEntradaDescricaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
  @GeneratedValue(generator = "MovimentoEntradaDescricaoUUIDGenerator")
  @Type(type = "uuid-char")
  private UUID idMovimentoEntradaDescricao;

  /**
   * Unlike the audit fields, this has no NotNull or length rule, so null passes validation.
   */
  private String descricao;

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
