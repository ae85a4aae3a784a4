/*
 * Persists one file attached to an inbound stock movement: its name, MIME type and raw bytes,
 * linked to the owning movement by a foreign key, plus a client id and required creator and
 * updater audit fields that Bean Validation checks before saving.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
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

/**
 * Lombok writes the accessors, but equals and hashCode use only the id, which stays null until
 * Hibernate's UUID generator fills it on persist.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "MOVIMENTOENTRADAANEXO")
public class MovimentoEntradaAnexoModel implements EntidadeComLog {

  @Id
  @EqualsAndHashCode.Include
  @Column(name = "IDMOVIMENTOENTRADAANEXO")
  @GenericGenerator(name = "MovimentoEntradaAnexoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
  @GeneratedValue(generator = "MovimentoEntradaAnexoUUIDGenerator")
  @Type(type = "uuid-char")
  private UUID idMovimentoEntradaAnexo;

  @NotNull
  @Type(type = "uuid-char")
  private UUID idCliente;

  /**
   * Many attachments can point at one movement, and the key goes to the IDMOVIMENTOENTRADA column.
   */
  @NotNull
  @ManyToOne
  @JoinColumn(name = "IDMOVIMENTOENTRADA")
  private MovimentoEntradaModel movimentoEntrada;

  @NotNull
  @Length(max = 100)
  private String nome;

  /**
   * The whole file is held in memory as one array and mapped to a large-object column.
   */
  @Lob
  @NotNull
  private byte[] anexo;

  @NotNull
  @Length(max = 150)
  private String mimeArquivo;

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
