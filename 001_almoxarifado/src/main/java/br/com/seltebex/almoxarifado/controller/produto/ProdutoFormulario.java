/*
 * Backs the product edit form with one ProdutoVO, lists of multiplier, occurrence and attachment
 * VOs, and an EsMensagens holder for messages. Each list starts empty. Its own montar method turns
 * it into model objects by creating a fresh model per entry and letting that entry's VO copy the
 * fields.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoAnexoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoOcorrenciaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ProdutoFormulario {
    
    private ProdutoVO produto = new ProdutoVO();
    private List<MultiplicadorProdutoVO> multiplicadores = new ArrayList<>();
    private List<ProdutoOcorrenciaVO> ocorrencias = new ArrayList<>();
    private List<ProdutoAnexoVO> anexos = new ArrayList<>();
    
    private EsMensagens esMensagens = new EsMensagens();

    /**
     * The result has one model per VO, in form order, and an empty list gives an empty result. The
     * models carry no linked product, because the VO does not write idProduto.
     */
    public List<MultiplicadorProdutoModel> montarListaMultiplicadorProdutoModelAtravesDoFormulario() {
        List<MultiplicadorProdutoModel> retorno = new ArrayList<>();
        for (MultiplicadorProdutoVO multiplicadorVo : this.multiplicadores) {
            MultiplicadorProdutoModel multiplicador = multiplicadorVo.montarMultiplicadorProdutoModelAtravesDoFormulario(new MultiplicadorProdutoModel());
            retorno.add(multiplicador);
        }
        return retorno;
    }
    
    public List<ProdutoOcorrenciaModel> montarListaProdutoOcorrenciaModelAtravesDoFormulario() {
        List<ProdutoOcorrenciaModel> retorno = new ArrayList<>();
        for (ProdutoOcorrenciaVO ocorrenciaVo : this.ocorrencias) {
            ProdutoOcorrenciaModel ocorrencia = ocorrenciaVo.montarProdutoOcorrenciaModelAtravesDoFormulario(new ProdutoOcorrenciaModel());
            retorno.add(ocorrencia);
        }
        return retorno;
    }
    
    /**
     * Each attachment model receives the VO's anexo bytes along with the trimmed nome and
     * mimeArquivo.
     */
    public List<ProdutoAnexoModel> montarListaProdutoAnexoModelAtravesDoFormulario() {
        List<ProdutoAnexoModel> retorno = new ArrayList<>();
        for (ProdutoAnexoVO anexoVo : this.anexos) {
            ProdutoAnexoModel anexo = anexoVo.montarProdutoAnexoModelAtravesDoFormulario(new ProdutoAnexoModel());
            retorno.add(anexo);
        }
        return retorno;
    }    
    
}
