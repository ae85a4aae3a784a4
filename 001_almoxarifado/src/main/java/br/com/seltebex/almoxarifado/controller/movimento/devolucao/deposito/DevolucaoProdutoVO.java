/*
 * Carries one returned product line of a deposit return between a SaidaProdutoModel entity and a
 * form. The entity constructor flattens the linked product and multiplier into ids and display
 * text. montarSaidaProdutoModelAtravesDoFormulario copies the form values back, building product
 * and multiplier models that hold only their ids. Lombok @Data supplies the getters and setters
 * used for binding.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito;

import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data
public class DevolucaoProdutoVO {
    private UUID id;
    private Integer sequencia;
    private UUID idProduto;
    private UUID idMultiplicador;
    private String descricaoMultiplicador;
    private String nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidade;
    private BigDecimal quantidadeMultiplicador;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private Timestamp validade;

    public DevolucaoProdutoVO(final SaidaProdutoModel produto){
        this.id = produto.getIdSaidaProduto();
        this.sequencia = produto.getSequencia();
        if(produto.getProduto() != null){
            this.idProduto = produto.getProduto().getIdProduto();
            // The display name is code and name joined by " - ", so code 12 with name "Luva" gives
            // "12 - Luva"; it is never read back into the entity.
            this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
            if(produto.getProduto().getDescricao() != null){
                this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
            }
        }
        this.quantidade = produto.getQuantidade();
        this.valorUnitario = produto.getValorUnitario();
        this.valorTotal = produto.getValorTotal();
        this.validade = produto.getValidade();
        this.quantidadeMultiplicador = produto.getQuantidadeMultiplicador();
        if(produto.getMultiplicador() != null){
            this.idMultiplicador = produto.getMultiplicador().getIdMultiplicadorProduto();
            this.descricaoMultiplicador = produto.getMultiplicador().getDescricao();
        }
    }

    /**
     * Lets a form binder create an empty instance and fill it through the Lombok setters.
     */
    public DevolucaoProdutoVO(){

    }

    public SaidaProdutoModel montarSaidaProdutoModelAtravesDoFormulario(SaidaProdutoModel produto){
        // With no existing entity, a new one is built and takes the id from the form; a passed-in
        // entity keeps its own id.
        if(produto == null){
            produto = new SaidaProdutoModel();
            produto.setIdSaidaProduto(this.id);
        }
        produto.setSequencia(this.sequencia);
        // Only the id is set on a fresh ProdutoModel, so name and description are not carried
        // back; a null id clears the product link.
        if(this.idProduto != null){
            ProdutoModel prod = new ProdutoModel();
            prod.setIdProduto(this.idProduto);
            produto.setProduto(prod);
        }else{
            produto.setProduto(null);
        }
        produto.setQuantidade(this.quantidade);
        produto.setQuantidadeMultiplicador(this.quantidadeMultiplicador);
        produto.setValorUnitario(this.valorUnitario);
        produto.setValorTotal(this.valorTotal);
        if(this.validade != null){
            // The validity goes through TrataData.ajustaHoraParaZeroHoras and is wrapped back into
            // a Timestamp from the result's milliseconds; a null validity clears the field.
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.validade);
            produto.setValidade(new Timestamp(dt.getTime()));
        }else {
            produto.setValidade(null);
        }
        // Same pattern as the product: a reference model holding only the id, or null to clear the
        // multiplier.
        if(this.idMultiplicador != null){
            MultiplicadorProdutoModel multiplicador = new MultiplicadorProdutoModel();
            multiplicador.setIdMultiplicadorProduto(this.idMultiplicador);
            produto.setMultiplicador(multiplicador);
        }else{
            produto.setMultiplicador(null);
        }
        return produto;
    }
}
