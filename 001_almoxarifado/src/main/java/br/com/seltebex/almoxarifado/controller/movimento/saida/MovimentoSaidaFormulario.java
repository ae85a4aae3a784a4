package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.controller.movimento.entrada.EntradaProdutoVO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaAnexoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe de suporte para a movimentação de saída.
 */
@Data
public class MovimentoSaidaFormulario {

    // Dados.
    private MovimentoSaidaVO saida;

    // Dados.
    private List<SaidaProdutoVO> produtos;

    // Dados.
    private List<MovimentoSaidaAnexoVO> anexos;

    private EsMensagens esMensagens;

    public MovimentoSaidaFormulario() {
        this.saida = new MovimentoSaidaVO();
        this.produtos = new ArrayList<SaidaProdutoVO>();
        this.anexos = new ArrayList<MovimentoSaidaAnexoVO>();
        this.esMensagens = new EsMensagens();
    }

    /**
     * Montar lista de SaidaProdutoModel atualizada através do controle de tela de produtos. Apenas os produtos que possuem
     * data de validade.
     *
     * @return SaidaProdutoModel atualizado
     */
    public List<SaidaProdutoModel> montarListaSaidaProdutoModelComValidadeAtravesDoFormulario() {
        List<SaidaProdutoModel> retorno = new ArrayList<SaidaProdutoModel>();
        for (SaidaProdutoVO produtoVo : this.produtos) {
            if (produtoVo.getValidade() != null) {
                retorno.add(produtoVo.montarSaidaProdutoModelPeloFormulario(new SaidaProdutoModel()));
            }
        }
        return retorno;
    }

    /**
     * Montar lista de SaidaProdutoModel atualizada através do controle de tela de produtos. Apenas os produtos que não possuem
     * data de validade.
     *
     * @return SaidaProdutoModel atualizado
     */
    public List<SaidaProdutoModel> montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario() {
        List<SaidaProdutoModel> retorno = new ArrayList<SaidaProdutoModel>();
        for (SaidaProdutoVO produtoVo : this.produtos) {
            if (produtoVo.getValidade() == null) {
                retorno.add(produtoVo.montarSaidaProdutoModelPeloFormulario(new SaidaProdutoModel()));
            }
        }
        return retorno;
    }

    /**
     * Montar a lista de <code>SaidaProdutoVO</code> através de uma lista de <code>EntradaProdutoVO</code>.
     *
     * @param produtosEntrada Lista de produtos de entrada.
     */
    public void montarListaSaidaProdutoVOAtravesDaListaProdutoEntradaVO(List<EntradaProdutoVO> produtosEntrada) {
        List<SaidaProdutoVO> produtosSaida = new ArrayList<SaidaProdutoVO>();
        for (EntradaProdutoVO produtoEntradaVo: produtosEntrada) {
            produtosSaida.add(new SaidaProdutoVO(produtoEntradaVo, this.saida.getId()));
        }
        this.produtos = produtosSaida;
    }

    public void setAnexos(List<MovimentoSaidaAnexoVO> anexos) {
        this.anexos = anexos != null? anexos : new ArrayList<MovimentoSaidaAnexoVO>();
    }

    /**
     * Montar a lista de <code>MovimentoSaidaAnexoModel</code> e remover o ID.
     *
     * @return Lista de <code>MovimentoSaidaAnexoModel</code>.
     */
    public List<MovimentoSaidaAnexoModel> montarListaMovimentoSaidaAnexoModelAtravesDoFormulario() {
        List<MovimentoSaidaAnexoModel> retorno = new ArrayList<MovimentoSaidaAnexoModel>();
        for (MovimentoSaidaAnexoVO anexoVo: this.anexos) {
            MovimentoSaidaAnexoModel anexo = anexoVo.montarMovimentoSaidaAnexoModelAtravesDoFormulario(new MovimentoSaidaAnexoModel());
            anexo.setIdMovimentoSaidaAnexo(null);
            retorno.add(anexo);
        }
        return retorno;
    }
}
