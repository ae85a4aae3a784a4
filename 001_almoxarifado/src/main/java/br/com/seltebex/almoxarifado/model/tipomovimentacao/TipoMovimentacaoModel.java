/*
 * A JPA entity for the TIPOMOVIMENTACAO table, holding one client's movement type: its kind, its
 * category, optional TCE fuel entry and exit links, audit fields, a per-client code and a
 * visibility flag. UUIDs are stored as character columns, and enums are stored by constant name.
 * Equality rests on the id alone. clonar gives a field-by-field copy.
 */
package br.com.seltebex.almoxarifado.model.tipomovimentacao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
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
import org.hibernate.validator.constraints.Length;

/**
 * Lombok generates equals and hashCode only from members marked with Include, so two instances
 * compare by idTipoMovimentacao alone.
 */
@Entity
@Table(name = "TIPOMOVIMENTACAO")
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class TipoMovimentacaoModel implements EntidadeComLog {

  /**
   * Hibernate's UUIDGenerator assigns the id on insert, and uuid-char stores it as text.
   * TipoMovimentacaoDAO.gravar relies on a null id here to choose insert over update.
   */
  @Id
  @Column(name = "IDTIPOMOVIMENTACAO")
  @GenericGenerator(name = "TipoMovimentacaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
  @GeneratedValue(generator = "TipoMovimentacaoUUIDGenerator")
  @Type(type = "uuid-char")
  @EqualsAndHashCode.Include
  @Getter
  @Setter
  private UUID idTipoMovimentacao;

  @Type(type = "uuid-char")
  @NotNull
  @Getter
  @Setter
  private UUID idCliente;

  @NotNull
  @Length(max = 100)
  @Getter
  @Setter
  private String nome;

  /**
   * Stored by constant name, so the DAO's LIKE search on categoria matches the uppercase names,
   * and reordering constants leaves stored rows valid.
   */
  @Getter
  @Setter
  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "CATEGORIA")
  private CategoriaClassificacao categoria;

  @Getter
  @Setter
  @NotNull
  @Enumerated(EnumType.STRING)
  @Column(name = "TIPO")
  private TipoMovimentacao tipo;

  @ManyToOne
  @JoinColumn(name = "TIPOENTRADA")
  @Getter
  @Setter
  private TceTipoEntradaCombustivelModel tipoEntrada;

  @ManyToOne
  @JoinColumn(name = "TIPOSAIDA")
  @Getter
  @Setter
  private TceTipoSaidaCombustivelModel tipoSaida;

  @NotNull
  @Type(type = "uuid-char")
  @Getter
  @Setter
  private UUID idUsuarioCriador;

  @NotNull
  @Getter
  @Setter
  private Timestamp dataCriacao;

  @NotNull
  @Type(type = "uuid-char")
  @Getter
  @Setter
  private UUID idUsuarioAtualizador;

  @NotNull
  @Getter
  @Setter
  private Timestamp dataAtualizacao;

  /**
   * Per-client sequence number. TipoMovimentacaoDAO reads its maximum and looks types up by it.
   */
  @NotNull
  @Getter
  @Setter
  private Integer codigo;

  @ManyToOne
  @JoinColumn(name = "IDREGISTRORECEPCAO")
  @Getter
  @Setter
  private RegistroRecepcaoModel registroRecepcao;

  @Getter
  @Setter
  @Enumerated(EnumType.STRING)
  private SimNao visivel;

  /**
   * Copies fields one by one, sharing the related entities and timestamps rather than duplicating
   * them. The id is copied too, so saving the copy through gravar updates the same row.
   * registroRecepcao and visivel stay null in the copy.
   */
  public TipoMovimentacaoModel clonar() {
    TipoMovimentacaoModel tipoNova = new TipoMovimentacaoModel();
    tipoNova.setIdTipoMovimentacao( idTipoMovimentacao );
    tipoNova.setIdCliente( idCliente );
    tipoNova.setNome( nome );
    tipoNova.setCategoria( categoria );
    tipoNova.setTipo( tipo );
    tipoNova.setTipoEntrada( tipoEntrada );
    tipoNova.setTipoSaida( tipoSaida );
    tipoNova.setIdUsuarioCriador( idUsuarioCriador );
    tipoNova.setDataCriacao( dataCriacao );
    tipoNova.setIdUsuarioAtualizador( idUsuarioAtualizador );
    tipoNova.setDataAtualizacao( dataAtualizacao );
    tipoNova.setCodigo( codigo );
    return tipoNova;
  }
}
