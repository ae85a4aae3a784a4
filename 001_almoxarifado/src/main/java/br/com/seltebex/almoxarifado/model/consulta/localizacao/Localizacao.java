/*
 * Flattens a location result into display text: a product label, an optional description, the
 * deposit name, the address path and the validity.
 */
package br.com.seltebex.almoxarifado.model.consulta.localizacao;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class Localizacao {
    private String nomeProduto;
    private String descricaoProduto;
    private String nomeDeposito;
    private String nomeEndereco;
    private Timestamp validade;

    public Localizacao(final ProdutoModel produto, final Timestamp validade, final DepositoModel deposito,
        final DepositoEnderecoModel endereco) {

        // Code and name are joined with " - ", e.g. code 123 and name Parafuso give "123 -
        // Parafuso".
        this.nomeProduto = produto.getCodigo() + " - " + produto.getNome();

        // Without a description object, descricaoProduto stays null.
        if (produto.getDescricao() != null) {
            this.descricaoProduto = produto.getDescricao().getDescricao();
        }

        this.validade = validade;
        // The deposit and address are dereferenced without checks, so both have to be non-null.
        this.nomeDeposito = deposito.getNome();
        this.nomeEndereco = endereco.getEnderecoComPai();
    }
}
