/*
 * Flattens one EnderecoEntradaProdutoModel into a listing row: product name and description, the
 * entry movement's date, and the deposit address text.
 */
package br.com.seltebex.almoxarifado.controller.movimento.enderecoentradaproduto;

import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import lombok.Data;

import java.sql.Timestamp;
import java.util.UUID;

@Data
public class EnderecoEntradaProdutoListagemVO {

    private UUID id;

    private String nomeProduto;

    private String descricaoProduto;

    private Timestamp dataEntrada;

    private String endereco;

    /**
     * Walks entradaProduto, produto, movimentoEntrada, enderecoProduto and depositoEndereco
     * without null checks, so each of them must be present. Only the product description may be
     * absent.
     */
    public EnderecoEntradaProdutoListagemVO(EnderecoEntradaProdutoModel endereco){
        this.id = endereco.getIdEnderecoEntradaProduto();
        this.nomeProduto = endereco.getEntradaProduto().getProduto().getNome();
        // A missing description leaves descricaoProduto null instead of failing.
        if(endereco.getEntradaProduto().getProduto().getDescricao() != null){
            this.descricaoProduto = endereco.getEntradaProduto().getProduto().getDescricao().getDescricao();
        }
        this.dataEntrada = endereco.getEntradaProduto().getMovimentoEntrada().getData();
        this.endereco = endereco.getEnderecoProduto().getDepositoEndereco().getEnderecoComPai();
    }

    /**
     * The no-argument constructor leaves every field null.
     */
    public EnderecoEntradaProdutoListagemVO() {}

}
