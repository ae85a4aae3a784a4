/*
 * Flat value object for one product classification, filled from the entity for display or bound
 * from the form for saving.
 */
package br.com.seltebex.almoxarifado.controller.produto.classificacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import lombok.Data;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class ClassificacaoProdutoVO {

    private UUID id;
    private TipoClassificacao tipo;
    private Integer codigo;
    private String nome;
    private Integer tempoReposicao;
    private Integer tempoHistorico;
    private BigDecimal percentualSeguranca;
    private CategoriaClassificacao categoria;
    private UUID idClassificacaoPai;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;

    /**
     * Copies the entity's fields and replaces the parent object with just its identifier, so
     * idClassificacaoPai stays null when there is no parent. Both creation and update dates must
     * be non-null, since each is formatted.
     */
    public ClassificacaoProdutoVO(ClassificacaoProdutoModel classificacao) {
        this.id = classificacao.getIdClassificacaoProduto();
        this.tipo = classificacao.getTipo();
        this.codigo = classificacao.getCodigo();
        this.nome = classificacao.getNome();
        this.tempoReposicao = classificacao.getTempoReposicao();
        this.tempoHistorico = classificacao.getTempoHistorico();
        this.percentualSeguranca = classificacao.getPercentualSeguranca();
        this.categoria = classificacao.getCategoria();
        if(classificacao.getClassificacaoPai() != null) {
            this.idClassificacaoPai = classificacao.getClassificacaoPai().getIdClassificacaoProduto();
        }
        // Formatted as day/month/four-digit-year with 24-hour time and seconds. A new
        // SimpleDateFormat per call avoids sharing that non-thread-safe class.
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(classificacao.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(classificacao.getDataAtualizacao());
    }

    /**
     * Empty constructor for form binding and the form's default field.
     */
    public ClassificacaoProdutoVO() {}

}
