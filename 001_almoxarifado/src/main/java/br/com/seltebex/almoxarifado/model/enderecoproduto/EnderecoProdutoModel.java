/*
 * JPA entity for table ENDERECOPRODUTO that places a product at a specific address of a deposit
 * for one client. Besides its three required many-to-one links, it carries required creator and
 * updater ids with timestamps. All of these must be set before validation passes.
 */
package br.com.seltebex.almoxarifado.model.enderecoproduto;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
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

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "ENDERECOPRODUTO")
@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class EnderecoProdutoModel implements EntidadeComLog {

    /**
     * Null until the first insert, and EnderecoProdutoDAO.gravar relies on that null to choose
     * between insert and update. Equality and hash code use only this id.
     */
    @Id
    @Column(name = "IDENDERECOPRODUTO")
    @GenericGenerator(name = "ObjetoDespesaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "ObjetoDespesaUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idEnderecoProduto;

    /**
     * The client is a plain UUID column rather than a relation, stored as text like the other ids.
     */
    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    private DepositoModel deposito;

    /**
     * The DAO's product listing filters on the bloqueado flag reached through this link.
     */
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITOENDERECO")
    private DepositoEnderecoModel depositoEndereco;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    private ProdutoModel produto;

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
