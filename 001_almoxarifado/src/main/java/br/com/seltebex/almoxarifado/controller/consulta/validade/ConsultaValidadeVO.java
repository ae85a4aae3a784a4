/*
 * One row of the validity query, built from an EntradaProdutoModel by flattening its product, lot
 * and expiry into the fields that the grid and the reports read.
 */
package br.com.seltebex.almoxarifado.controller.consulta.validade;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class ConsultaValidadeVO {


    private String nomeProduto;
    private String descricaoProduto;
    private Timestamp validade;
    private String lote;

    public ConsultaValidadeVO(EntradaProdutoModel entrada) {
    	
        // Product code and name are joined with " - ". The entry's product must be non-null, or
        // construction fails.
        this.nomeProduto = entrada.getProduto().getCodigo() + " - " + entrada.getProduto().getNome();
        this.validade = entrada.getValidade();
        // descricaoProduto stays null when the product has no description object.
        if (entrada.getProduto().getDescricao() != null) {
        	this.descricaoProduto = entrada.getProduto().getDescricao().getDescricao();
        }
        this.lote = entrada.getLoteProduto();
    }
}
