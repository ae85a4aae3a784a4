/*
 * JPA entity for one node of a product classification tree, mapped to CLASSIFICACAOPRODUTO. Each
 * row is scoped to a client and has a level (TipoClassificacao), a code, a name, replenishment and
 * history periods, a safety percentage and a category. Rows link to an optional parent row and an
 * optional RegistroRecepcaoModel, and carry creator and updater audit data. clonar builds a
 * detached copy from the current field values.
 */
package br.com.seltebex.almoxarifado.model.produto.classificacao;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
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

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "CLASSIFICACAOPRODUTO")
public class ClassificacaoProdutoModel implements EntidadeComLog {

    /**
     * Hibernate generates the UUID on persist and stores it as character text; equals and hashCode
     * use only this field.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDCLASSIFICACAOPRODUTO")
    @GenericGenerator(name = "ClassificacaoProdutoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "ClassificacaoProdutoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idClassificacaoProduto;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    /**
     * Stored by constant name, so renaming a TipoClassificacao constant changes what matches
     * existing rows.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO")
    private TipoClassificacao tipo;

    @NotNull
    private Integer codigo;

    @NotNull
    @Length(max = 250)
    private String nome;

    @NotNull
    private Integer tempoReposicao;

    @NotNull
    private Integer tempoHistorico;

    @NotNull
    private BigDecimal percentualSeguranca;

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "CATEGORIA")
    private CategoriaClassificacao categoria;

    /**
     * Self-reference to the level above; no NotNull here, so a row may have no parent.
     */
    @ManyToOne
    @JoinColumn(name = "IDCLASSIFICACAOPRODUTOPAI")
    private ClassificacaoProdutoModel classificacaoPai;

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

    /**
     * Optional link to a RegistroRecepcaoModel row through IDREGISTRORECEPCAO.
     */
    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    /**
     * Copies every field except registroRecepcao, which stays null on the copy. The id is copied
     * too, so the copy equals the original. Parent, BigDecimal and Timestamp references are shared
     * rather than duplicated, so changing a shared Timestamp in place affects both objects.
     */
    public ClassificacaoProdutoModel clonar() {
        var classificacaoNova = new ClassificacaoProdutoModel();

        classificacaoNova.setIdClassificacaoProduto(this.idClassificacaoProduto);
        classificacaoNova.setIdCliente(this.idCliente);
        classificacaoNova.setTipo(this.tipo);
        classificacaoNova.setCodigo(this.codigo);
        classificacaoNova.setNome(this.nome);
        classificacaoNova.setTempoReposicao(this.tempoReposicao);
        classificacaoNova.setTempoHistorico(this.tempoHistorico);
        classificacaoNova.setPercentualSeguranca(this.percentualSeguranca);
        classificacaoNova.setCategoria(this.categoria);
        classificacaoNova.setClassificacaoPai(this.classificacaoPai);
        classificacaoNova.setIdUsuarioCriador(this.idUsuarioCriador);
        classificacaoNova.setDataCriacao(this.dataCriacao);
        classificacaoNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
        classificacaoNova.setDataAtualizacao(this.dataAtualizacao);

        return classificacaoNova;
    }
}
