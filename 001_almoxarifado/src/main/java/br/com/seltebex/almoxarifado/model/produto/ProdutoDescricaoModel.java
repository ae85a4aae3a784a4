/*
 * Maps a row of PRODUTODESCRICAO that holds one free-text descricao together with audit data, as
 * an EntidadeComLog. The audit data is the creator and updater user ids with their timestamps, all
 * required. Only the generated UUID key takes part in equals and hashCode.
 */
package br.com.seltebex.almoxarifado.model.produto;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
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

@Entity
@Table(name = "PRODUTODESCRICAO")
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class ProdutoDescricaoModel implements EntidadeComLog {

    @Id
    @Column(name = "IDPRODUTODESCRICAO")
    @GenericGenerator(
            name = "ProdutoDescricaoUUIDGenerator",
            strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "ProdutoDescricaoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idProdutoDescricao;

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
