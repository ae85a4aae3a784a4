/*
 * JPA entity for table TCE_OBJETODESPESA, linking a client to a required category and type entity
 * and, optionally, to a reception record. Lombok generates accessors, and equals and hashCode use
 * only the generated UUID. The clonar method builds a partial copy that keeps that UUID.
 */
package br.com.seltebex.almoxarifado.model.objetodespesa;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "TCE_OBJETODESPESA")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class ObjetoDespesaModel implements EntidadeComLog{

  /**
   * Hibernate generates the UUID on persist and stores it as a character column ("uuid-char"). It
   * is the only field in equals and hashCode.
   */
  @Id
  @Column(name = "IDTCEOBJETODESPESA")
  @GenericGenerator(name = "ObjetoDespesaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
  @GeneratedValue(generator = "ObjetoDespesaUUIDGenerator")
  @Type(type = "uuid-char")
  @EqualsAndHashCode.Include
  private UUID idTceObjetoDespesa;

  @NotNull
  @Type(type = "uuid-char")
  private UUID idCliente;

  @NotNull
  @ManyToOne
  @JoinColumn(name = "IDTCECATEGORIAOBJETODESPESA")
  private TceCategoriaObjetoDespesaModel categoria;

  @NotNull
  @ManyToOne
  @JoinColumn(name = "IDTCETIPOOBJETODESPESA")
  private TceTipoObjetoDespesaModel tipo;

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

  @NotNull
  private Integer codigo;

  @ManyToOne
  @JoinColumn(name = "IDREGISTRORECEPCAO")
  private RegistroRecepcaoModel registroRecepcao;

  /**
   * Copies only codigo, the id, the client, category and type. The creator, updater, both
   * timestamps and registroRecepcao stay null on the copy. Category and type are shared
   * references, not copies. Because the id is kept, the copy equals the source under the id-only
   * equals.
   */
  public ObjetoDespesaModel clonar(){
    ObjetoDespesaModel objetoNovo = new ObjetoDespesaModel();
    objetoNovo.setCodigo(codigo);
    objetoNovo.setIdTceObjetoDespesa(idTceObjetoDespesa);
    objetoNovo.setIdCliente(idCliente);
    objetoNovo.setCategoria(categoria);
    objetoNovo.setTipo(tipo);
    return objetoNovo;
}

}
