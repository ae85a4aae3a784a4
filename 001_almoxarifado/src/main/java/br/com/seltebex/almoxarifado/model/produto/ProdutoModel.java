/*
 * Maps one row of the PRODUTO table as a JPA entity, with Lombok generating the getters and
 * setters. Bean Validation constraints mark the required fields. Classification, expense object,
 * unit, description and reception record are many-to-one links to other entities. Audit fields
 * record who created and last updated the row, and when. clonar makes a shallow copy that keeps
 * the identifier and the linked entities, so the copy counts as equal to the original.
 */
package br.com.seltebex.almoxarifado.model.produto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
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
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Equality and hash code use only idProduto. Two instances with the same id are equal whatever
 * their other fields hold, and two unsaved instances whose ids are both still null also compare
 * equal.
 */
@Entity
@Table(name = "PRODUTO")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class ProdutoModel implements EntidadeComLog {

    /**
     * Filled by Hibernate's UUID generator when the entity is persisted without an id, and stored
     * as character text rather than binary, like the other uuid-char fields here.
     */
    @Id
    @Column(name = "IDPRODUTO")
    @GenericGenerator(name = "ProdutoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "ProdutoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idProduto;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    private Integer codigo;

    @NotNull
    @Length(max = 100)
    private String nome;

    /**
     * Group, subgroup and class all point at the same classification entity type, each through its
     * own foreign key column.
     */
    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDCLASSIFICACAOPRODUTOGRUPO")
    private ClassificacaoProdutoModel grupo;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDCLASSIFICACAOPRODUTOSUBGRUPO")
    private ClassificacaoProdutoModel subGrupo;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDCLASSIFICACAOPRODUTOCLASSE")
    private ClassificacaoProdutoModel classe;

    /**
     * derivacao and componente are optional links to the same entity type, kept in separate
     * columns.
     */
    @ManyToOne
    @JoinColumn(name = "IDDERIVACAOCOMPONENTE")
    private DerivacaoComponenteModel derivacao;

    @ManyToOne
    @JoinColumn(name = "IDCOMPONENTE")
    private DerivacaoComponenteModel componente;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDTCEOBJETODESPESA")
    private ObjetoDespesaModel objeto;

    @Length(max = 20)
    private String codigoGtin;

    @NotNull
    private BigDecimal estoqueMinimo;

    @NotNull
    private BigDecimal estoqueMaximo;

    @NotNull
    private Integer tempoReposicao;

    @NotNull
    private Integer tempoHistorico;

    private BigDecimal percentualSeguranca;

    @Length(max = 100)
    private String classificacaoBps;

    @Length(max = 100)
    private String codigoMaterial;

    @ManyToOne
    @JoinColumn(name = "CODIGOUNIDADEFORNECIMENTO")
    private UnidadeModel unidade;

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
     * Stored in a numeric column, with true written as 1 and false as 0.
     */
    @NotNull
    @Column(name = "IMPORTACAOLICITACAO")
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private Boolean importacaoLicitacao;

    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    /**
     * Stored by constant name, so renaming a SimNao constant would stop existing rows from being
     * read back.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "BLOQUEADO")
    private SimNao bloqueado;

    @Length(max = 250)
    private String motivoBloqueio;

    @Enumerated(EnumType.STRING)
    @Column(name = "GENERICO")
    private SimNao generico;

    @ManyToOne
    @JoinColumn(name = "IDPRODUTODESCRICAO")
    private ProdutoDescricaoModel descricao;

    @Enumerated(EnumType.STRING)
    @Column(name = "VALIDADEOBRIGATORIA")
    private SimNao validadeObrigatoria;

    private String codigoCdb;

    /**
     * Not persisted: it only carries a quantity alongside the product in memory and is lost when
     * the entity is reloaded.
     */
    @Transient
    private BigDecimal quantidade;

    /**
     * Field-by-field shallow copy: linked entities are shared, not copied, and the same idProduto
     * is kept. quantidade is not set and stays null on the new instance.
     */
    public ProdutoModel clonar() {
        final ProdutoModel produtoNova = new ProdutoModel();
        produtoNova.setIdProduto(idProduto);
        produtoNova.setIdCliente(idCliente);
        produtoNova.setCodigo(codigo);
        produtoNova.setNome(nome);
        produtoNova.setGrupo(grupo);
        produtoNova.setSubGrupo(subGrupo);
        produtoNova.setClasse(classe);
        produtoNova.setDerivacao(derivacao);
        produtoNova.setDescricao(descricao);
        produtoNova.setComponente(componente);
        produtoNova.setObjeto(objeto);
        produtoNova.setCodigoGtin(codigoGtin);
        produtoNova.setEstoqueMinimo(estoqueMinimo);
        produtoNova.setEstoqueMaximo(estoqueMaximo);
        produtoNova.setTempoReposicao(tempoReposicao);
        produtoNova.setTempoHistorico(tempoHistorico);
        produtoNova.setPercentualSeguranca(percentualSeguranca);
        produtoNova.setClassificacaoBps(classificacaoBps);
        produtoNova.setCodigoMaterial(codigoMaterial);
        produtoNova.setUnidade(unidade);
        produtoNova.setImportacaoLicitacao(importacaoLicitacao);
        produtoNova.setValidadeObrigatoria(validadeObrigatoria);
        produtoNova.setBloqueado(bloqueado);
        produtoNova.setMotivoBloqueio(motivoBloqueio);
        produtoNova.setGenerico(generico);
        produtoNova.setCodigoCdb(codigoCdb);
        produtoNova.setRegistroRecepcao(registroRecepcao);
        produtoNova.setIdUsuarioCriador(idUsuarioCriador);
        produtoNova.setDataCriacao(dataCriacao);
        produtoNova.setIdUsuarioAtualizador(idUsuarioAtualizador);
        produtoNova.setDataAtualizacao(dataAtualizacao);
        return produtoNova;
    }

}
