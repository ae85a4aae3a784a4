/*
 * JPA entity that places one product entry at one storage address for a client, with creator and
 * updater audit fields. Every field except the id is marked @NotNull, and the UUID columns are
 * mapped as character text.
 */
package br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto;

import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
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

/**
 * Equality and hash use only the id, so two unsaved instances, both with a null id, compare equal.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "ENDERECOENTRADAPRODUTO")
public class EnderecoEntradaProdutoModel implements EntidadeComLog
{
    /**
     * Hibernate's UUIDGenerator generates this on insert, which is why gravar treats a null id as
     * a new record.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDENDERECOENTRADAPRODUTO")
    @GenericGenerator(name = "EnderecoEntradaProdutoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "EnderecoEntradaProdutoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idEnderecoEntradaProduto;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDENDERECOPRODUTO")
    private EnderecoProdutoModel enderecoProduto;

    /**
     * Loaded lazily; the DAO's queries still filter through this path, for example
     * entradaProduto.movimentoEntrada.deposito, inside the query itself.
     */
    @NotNull
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "IDENTRADAPRODUTO")
    private EntradaProdutoModel entradaProduto;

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
