/*
 * Converts between a product entity and a flat form object that holds related records only as
 * UUIDs. The constructor reads a ProdutoModel into the form, turning each association into its id
 * and the two timestamps into text. popularProdutoModelAtravesDoFormulario writes the form back
 * into a given ProdutoModel, rebuilding each association as a new model that carries only the id.
 * It also trims strings and fills defaults for the yes/no flags.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDescricaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import lombok.Data;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for every field below.
 */
@Data
public class ProdutoVO {

    private UUID id;
    private Integer codigo;
    private String nome;
    private String descricao;
    /**
     * These UUID fields stand for the associated records: each is null when the entity has no such
     * association, and on write-back a null clears the association.
     */
    private UUID idGrupo;
    private UUID idSubGrupo;
    private UUID idClasse;
    private UUID idDerivacao;
    private UUID idComponente;
    private UUID idObjeto;
    private String codigoGtin;
    private BigDecimal estoqueMinimo;
    private BigDecimal estoqueMaximo;
    private Integer tempoReposicao;
    private Integer tempoHistorico;
    private BigDecimal percentualSeguranca;
    private String classificacaoBps;
    private String codigoMaterial;
    /**
     * Holds the id of the entity's UnidadeModel, not a textual code.
     */
    private UUID codigoUnidadeFornecimento;
    private boolean importacaoLicitacao;
    private SimNao bloqueado;
    private String motivoBloqueio;
    private SimNao generico;
    private SimNao validadeObrigatoria;
    /**
     * Both dates are kept as display text in dd/MM/yyyy HH:mm:ss form and are never written back
     * to the entity.
     */
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;
    private String codigoCdb;

    /**
     * Copies scalar fields directly and takes only the primary key of each related model, so the
     * form never holds the related objects themselves.
     */
    public ProdutoVO(ProdutoModel produto) {
        this.id = produto.getIdProduto();
        this.codigo = produto.getCodigo();
        this.nome = produto.getNome();
        if (produto.getDescricao() != null) {
            this.descricao = produto.getDescricao().getDescricao();
        }
        if (produto.getGrupo() != null) {
            this.idGrupo = produto.getGrupo().getIdClassificacaoProduto();
        }
        if (produto.getSubGrupo() != null) {
            this.idSubGrupo = produto.getSubGrupo().getIdClassificacaoProduto();
        }
        if (produto.getClasse() != null) {
            this.idClasse = produto.getClasse().getIdClassificacaoProduto();
        }
        if (produto.getDerivacao() != null) {
            this.idDerivacao = produto.getDerivacao().getIdDerivacaoComponente();
        }
        if (produto.getComponente() != null) {
            this.idComponente = produto.getComponente().getIdDerivacaoComponente();
        }
        if (produto.getObjeto() != null) {
            this.idObjeto = produto.getObjeto().getIdTceObjetoDespesa();
        }
        this.codigoGtin = produto.getCodigoGtin();
        this.estoqueMinimo = produto.getEstoqueMinimo();
        this.estoqueMaximo = produto.getEstoqueMaximo();
        this.tempoReposicao = produto.getTempoReposicao();
        this.tempoHistorico = produto.getTempoHistorico();
        this.percentualSeguranca = produto.getPercentualSeguranca();
        this.classificacaoBps = produto.getClassificacaoBps();
        this.codigoMaterial = produto.getCodigoMaterial();
        if (produto.getUnidade() != null) {
            this.codigoUnidadeFornecimento = produto.getUnidade().getIdUnidade();
        }
        this.importacaoLicitacao = produto.getImportacaoLicitacao();
        this.bloqueado = produto.getBloqueado();
        this.motivoBloqueio = produto.getMotivoBloqueio();
        this.generico = produto.getGenerico();
        // A missing flag on the entity is shown as SimNao.N, which is the same default the
        // write-back applies.
        if (produto.getValidadeObrigatoria() != null) {
            this.validadeObrigatoria = produto.getValidadeObrigatoria();
        } else {
            this.validadeObrigatoria = SimNao.N;
        }
        // A new SimpleDateFormat is created for each use, so no formatter instance is shared
        // between threads; it uses the JVM default time zone.
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(produto.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(produto.getDataAtualizacao());
        this.codigoCdb = produto.getCodigoCdb();
    }

    /**
     * Required so the form can be created empty and then filled through its setters.
     */
    public ProdutoVO() {
    }

    /**
     * Changes the given instance in place and returns that same object. Nullable text is trimmed,
     * and a null from the form overwrites the existing value, so a missing field clears data
     * rather than keeping it.
     */
    public ProdutoModel popularProdutoModelAtravesDoFormulario(ProdutoModel produto) {
        produto.setCodigo(this.codigo);

        if (this.nome != null) {
            produto.setNome(this.nome.trim());
        } else {
            produto.setNome(null);
        }

        // A blank description such as "   " removes the description entirely. Otherwise the
        // existing ProdutoDescricaoModel is updated in place, and a new one is created only when
        // none exists.
        if (this.descricao != null && !this.descricao.isBlank()) {
            if (produto.getDescricao() != null) {
                produto.getDescricao().setDescricao(this.descricao.trim());
            } else {
                ProdutoDescricaoModel prodDescricao = new ProdutoDescricaoModel();
                prodDescricao.setDescricao(this.descricao.trim());
                produto.setDescricao(prodDescricao);
            }
        } else {
            produto.setDescricao(null);
        }

        // Each reference is a new model object with only its id set. Any other attributes of the
        // related record are absent on these instances.
        if (this.idGrupo != null) {
            ClassificacaoProdutoModel grupo = new ClassificacaoProdutoModel();
            grupo.setIdClassificacaoProduto(this.idGrupo);
            produto.setGrupo(grupo);
        } else {
            produto.setGrupo(null);
        }

        if (this.idSubGrupo != null) {
            ClassificacaoProdutoModel subGrupo = new ClassificacaoProdutoModel();
            subGrupo.setIdClassificacaoProduto(this.idSubGrupo);
            produto.setSubGrupo(subGrupo);
        } else {
            produto.setSubGrupo(null);
        }

        if (this.idClasse != null) {
            ClassificacaoProdutoModel classe = new ClassificacaoProdutoModel();
            classe.setIdClassificacaoProduto(this.idClasse);
            produto.setClasse(classe);
        } else {
            produto.setClasse(null);
        }

        if (this.idDerivacao != null) {
            DerivacaoComponenteModel derivacao = new DerivacaoComponenteModel();
            derivacao.setIdDerivacaoComponente(this.idDerivacao);
            produto.setDerivacao(derivacao);
        } else {
            produto.setDerivacao(null);
        }

        if (this.idComponente != null) {
            DerivacaoComponenteModel componente = new DerivacaoComponenteModel();
            componente.setIdDerivacaoComponente(this.idComponente);
            produto.setComponente(componente);
        } else {
            produto.setComponente(null);
        }

        if (this.idObjeto != null) {
            ObjetoDespesaModel objeto = new ObjetoDespesaModel();
            objeto.setIdTceObjetoDespesa(this.idObjeto);
            produto.setObjeto(objeto);
        } else {
            produto.setObjeto(null);
        }

        if (this.codigoGtin != null) {
            produto.setCodigoGtin(this.codigoGtin.trim());
        } else {
            produto.setCodigoGtin(null);
        }

        // Numeric fields are copied without checks, so nothing here enforces estoqueMinimo <=
        // estoqueMaximo or any range on percentualSeguranca.
        produto.setEstoqueMinimo(this.estoqueMinimo);
        produto.setEstoqueMaximo(this.estoqueMaximo);
        produto.setTempoReposicao(this.tempoReposicao);
        produto.setTempoHistorico(this.tempoHistorico);
        produto.setPercentualSeguranca(this.percentualSeguranca);

        if (this.classificacaoBps != null) {
            produto.setClassificacaoBps(this.classificacaoBps.trim());
        } else {
            produto.setClassificacaoBps(null);
        }

        if (this.codigoMaterial != null) {
            produto.setCodigoMaterial(this.codigoMaterial.trim());
        } else {
            produto.setCodigoMaterial(null);
        }

        if (this.codigoUnidadeFornecimento != null) {
            UnidadeModel unidade = new UnidadeModel();
            unidade.setIdUnidade(this.codigoUnidadeFornecimento);
            produto.setUnidade(unidade);
        } else {
            produto.setUnidade(null);
        }

        // The form's importacaoLicitacao is not copied here; the entity keeps its current value,
        // and only a null on the entity becomes false.
        if(produto.getImportacaoLicitacao() == null) {
            produto.setImportacaoLicitacao(false);
        }

        // A form with no bloqueado value unblocks the product (N) rather than keeping the entity's
        // current state.
        if(this.bloqueado != null) {
            produto.setBloqueado(this.bloqueado);
        } else {
            produto.setBloqueado(SimNao.N);
        }
        // The check uses the value just set on the entity, after the default is applied. For
        // example, with bloqueado null the entity becomes N, so any motivoBloqueio from the form
        // is dropped and stored as null.
        if(this.motivoBloqueio != null && SimNao.S.equals(produto.getBloqueado())) {
            produto.setMotivoBloqueio(this.motivoBloqueio.trim());
        } else {
            produto.setMotivoBloqueio(null);
        }

        // Unlike bloqueado and validadeObrigatoria, a null generico stays null and gets no N
        // default.
        if(this.generico != null) {
            produto.setGenerico(this.generico);
        } else {
            produto.setGenerico(null);
        }

        if (this.validadeObrigatoria != null) {
            produto.setValidadeObrigatoria(this.validadeObrigatoria);
        } else {
            produto.setValidadeObrigatoria(SimNao.N);
        }

        // codigoCdb is copied untrimmed, and a null here also clears it on the entity.
        produto.setCodigoCdb(this.codigoCdb);

        return produto;
    }
}
