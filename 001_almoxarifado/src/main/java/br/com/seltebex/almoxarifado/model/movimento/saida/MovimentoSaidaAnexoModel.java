/*
 * Maps a file attached to a MovimentoSaidaModel, holding its name, MIME type and raw bytes. It
 * also holds the owning client and the users and times of creation and last update. Many
 * attachment rows can point to one movement through the IDMOVIMENTOSAIDA column.
 */
package br.com.seltebex.almoxarifado.model.movimento.saida;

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

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "MOVIMENTOSAIDAANEXO")
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class MovimentoSaidaAnexoModel implements EntidadeComLog {

    /**
     * Hibernate generates this as a random UUID on the first persist and stores it as text. It is
     * the only field used by equals and hashCode.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDMOVIMENTOSAIDAANEXO")
    @GenericGenerator(name = "MovimentoSaidaAnexoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "MovimentoSaidaAnexoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idMovimentoSaidaAnexo;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    /**
     * Required reference to the parent movement; the foreign key lives in this table.
     */
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDMOVIMENTOSAIDA")
    private MovimentoSaidaModel movimentoSaida;

    @NotNull
    @Length(max = 100)
    private String nome;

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
