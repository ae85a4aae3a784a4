/*
 * Holds the data of a stock entry form: the entry itself, its product lines, its attachments and a
 * message holder, each starting out empty rather than null. Lombok's @Data generates the
 * accessors, except for setAnexos, which is written by hand. The two builder methods walk the
 * product and attachment VOs in form order and turn each one into a model.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaAnexoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class MovimentoEntradaFormulario {

    private MovimentoEntradaVO entrada = new MovimentoEntradaVO();

    private List<EntradaProdutoVO> produtos = new ArrayList<>();

    private List<MovimentoEntradaAnexoVO> anexos = new ArrayList<>();

    private EsMensagens esMensagens = new EsMensagens();

    public List<EntradaProdutoModel> montarListaEntradaProdutoModelAtravesDoFormulario(){

        List<EntradaProdutoModel> retorno = new ArrayList<>();

        for (EntradaProdutoVO produtoVo:  produtos ){

            // Each product VO builds its own model, and null is the argument passed for every one.
            retorno.add( produtoVo.montarEntradaProdutoModelPeloFormulario( null ));
        }

        return retorno ;
    }

    public void setAnexos(List<MovimentoEntradaAnexoVO> anexos) {
        // A null list becomes an empty one, so the attachment loop never meets null; produtos has
        // no such guard.
        this.anexos = anexos != null ? anexos : new ArrayList<>();
    }

    public List<MovimentoEntradaAnexoModel> montarListaMovimentoEntradaAnexoModelAtravesDoFormulario() {

        List<MovimentoEntradaAnexoModel> retorno = new ArrayList<>();

        for (MovimentoEntradaAnexoVO anexoVo: anexos) {
            MovimentoEntradaAnexoModel anexo = anexoVo.montarMovimentoEntradaAnexoModelAtravesDoFormulario(new MovimentoEntradaAnexoModel());
            // The id is cleared after conversion, so every returned attachment model has a null
            // id, whatever the VO conversion set.
            anexo.setIdMovimentoEntradaAnexo(null);
            retorno.add(anexo);
        }

        return retorno;
    }
}
