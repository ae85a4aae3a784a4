/*
 * Copies the user's edits from a form-bound value object onto a JPA classification entity before
 * it is saved, and carries an EsMensagens holder for feedback to the front end. The caller passes
 * in either a new or a loaded entity, and the same instance is changed and returned. Names are
 * trimmed, a missing safety percentage becomes zero, and a parent is linked by identifier only.
 */
package br.com.seltebex.almoxarifado.controller.produto.classificacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ClassificacaoProdutoFormulario {

    /**
     * Starts as an empty VO, so getters never return null before the form is bound.
     */
    private ClassificacaoProdutoVO classificacao = new ClassificacaoProdutoVO();
    private EsMensagens esMensagens = new EsMensagens();


    /**
     *
     * @param classificacao Model JPA (Entidade) para ser gravada no Banco de Dados
     *
     * @return o Model JPA (Entidade) populado com os dados contidos neste Formulário
     */
    public ClassificacaoProdutoModel popularClassificacaoProdutoModelAtravesDoFormulario(ClassificacaoProdutoModel classificacao){

        classificacao.setTipo(this.classificacao.getTipo());
        classificacao.setCodigo(this.classificacao.getCodigo());

        // Null is kept as null rather than trimmed, which avoids a NullPointerException.
        if( this.classificacao.getNome() != null ) {
            classificacao.setNome(this.classificacao.getNome().trim());
        }else {
            classificacao.setNome(null);
        }

        classificacao.setTempoReposicao(this.classificacao.getTempoReposicao());
        classificacao.setTempoHistorico(this.classificacao.getTempoHistorico());

        // A missing percentage is stored as zero, never null.
        if( this.classificacao.getPercentualSeguranca() != null ) {
            classificacao.setPercentualSeguranca(this.classificacao.getPercentualSeguranca());
        }else {
            classificacao.setPercentualSeguranca(new BigDecimal(0));
        }

        if( this.classificacao.getCategoria() != null ) {
            classificacao.setCategoria(this.classificacao.getCategoria());
        }else {
            classificacao.setCategoria(null);
        }

        // The parent is taken from the form unless the type is GRUPO, which keeps no parent.
        // A missing tipo is left to the validation.
        if( ! TipoClassificacao.GRUPO.equals(classificacao.getTipo())  ) {
            if(this.classificacao.getIdClassificacaoPai() != null) {
                // The parent is a bare entity holding only the identifier, enough to reference the
                // existing row.
                ClassificacaoProdutoModel pai = new ClassificacaoProdutoModel();
                pai.setIdClassificacaoProduto(this.classificacao.getIdClassificacaoPai());
                classificacao.setClassificacaoPai(pai);
            }else {
                classificacao.setClassificacaoPai(null);
            }
        }else {
            classificacao.setClassificacaoPai(null);
        }


        return classificacao;
    }
}
