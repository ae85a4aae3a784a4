/*
 * JPA entity for the INVENTARIO table: one header record carrying a client id, a number, an
 * opening timestamp and a description. It has optional links to a deposit, a cost center and three
 * product classifications, plus closing and ordinance data. The four audit fields are marked
 * required. Lombok builds accessors and bases equals and hashCode only on idInventario, so two
 * unsaved instances, both with a null id, compare equal.
 */
package br.com.seltebex.almoxarifado.model.movimento.inventario;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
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
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "INVENTARIO")
@Setter
@Getter
@ToString
@EqualsAndHashCode(of = {"idInventario"})
public class InventarioModel implements EntidadeComLog {

    // Hibernate's UUIDGenerator fills the id on persist, and uuid-char stores it as text, so the
    // field stays null until then.
    @Id
    @Column(name = "IDINVENTARIO")
    @GenericGenerator(name = "InventarioUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "InventarioUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idInventario;

    // A bare UUID stored as text with no relation mapping; bean validation rejects null.
    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    private Integer numero;

    @NotNull
    private Timestamp dataAberto;

    @NotNull
    @Length(max = 250)
    private String descricao;

    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    private DepositoModel deposito;

    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTO")
    private CentroCustoModel centroCusto;

    // Group, subgroup and class all point at ClassificacaoProdutoModel through separate columns,
    // and this entity does not check that they form one hierarchy.
    @ManyToOne
    @JoinColumn(name = "IDCLASSIFICACAOPRODUTOGRUPO")
    private ClassificacaoProdutoModel grupo;

    @ManyToOne
    @JoinColumn(name = "IDCLASSIFICACAOPRODUTOSUBGRUPO")
    private ClassificacaoProdutoModel subGrupo;

    @ManyToOne
    @JoinColumn(name = "IDCLASSIFICACAOPRODUTOCLASSE")
    private ClassificacaoProdutoModel classe;

    // Nullable, unlike dataAberto; nothing here orders the two timestamps.
    private Timestamp dataFechado;

    @Length(max = 100)
    private String portariaNomeacao;

    @Length(max = 100)
    private String comissaoResponsavel;

    @Length(max = 100)
    private String numeroPortaria;

    private Timestamp dataPublicacao;

    private Timestamp vigenciaPublicacao;

    // Required audit fields that this class never sets itself, so callers must fill them before
    // validation.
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
