/*
 * Flattens a Localizacao into the product, deposit, address and expiry fields shown for each row
 * of the location listing page.
 */
package br.com.seltebex.almoxarifado.controller.consulta.localizacao;

import br.com.seltebex.almoxarifado.model.consulta.localizacao.Localizacao;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class ConsultaLocalizacaoVO {
    private String nomeProduto;
    private String descricaoProduto;
    private String nomeDeposito;
    private String nomeEndereco;
    private Timestamp validade;

    /**
     * Copies each field through the getters when built. A null localizacao throws
     * NullPointerException before any field is set.
     */
    public ConsultaLocalizacaoVO(Localizacao localizacao){
        this.nomeProduto = localizacao.getNomeProduto();
        this.descricaoProduto = localizacao.getDescricaoProduto();
        this.nomeDeposito = localizacao.getNomeDeposito();
        this.nomeEndereco = localizacao.getNomeEndereco();
        this.validade = localizacao.getValidade();
    }
}
