/*
 * Maps a file attached to a product in PRODUTOANEXO: the raw bytes, a display name and a MIME
 * type, owned by idCliente and linked to a required ProdutoModel. As an EntidadeComLog it also
 * carries creator and updater user ids with their timestamps, all marked not null, so they must be
 * set before validation passes.
 */
package br.com.seltebex.almoxarifado.model.produto;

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
@Table(name = "PRODUTOANEXO")
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class ProdutoAnexoModel implements EntidadeComLog {

    /**
     * Hibernate's UUIDGenerator assigns this key on persist and stores it as text. It is the only
     * input to equals and hashCode.
     */
    @Id
    @Column(name = "IDPRODUTOANEXO")
    @GenericGenerator(
            name = "ProdutoAnexoUUIDGenerator",
            strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "ProdutoAnexoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idProdutoAnexo;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    private ProdutoModel produto;

    @NotNull
    @Length(max = 100)
    private String nome;

    /**
     * Mapped as a large object, so the whole file is loaded into this array. Lombok's generated
     * toString also prints its contents.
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
