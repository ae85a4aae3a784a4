/*
 * Holds one line of a consolidated movement summary: the movement's description, a
 * with-or-without-invoice label, the number of movements, and the product quantity and total
 * value. Lombok's @Data generates the accessors, equals, hashCode and toString. There is one
 * constructor for an entry origin and one for an exit origin. Both store only the origin's
 * description text in the shared movimento field.
 */
package br.com.seltebex.almoxarifado.model.consulta.consolidado;

import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Consolidado {

    private String movimento;
    private String comSemNota;
    private Integer quantidadeMovimento;
    private BigDecimal quantidadeProduto;
    private BigDecimal valorTotalProduto;

    public Consolidado() {}
    
     public Consolidado(OrigemEntrada movimento, String comSemNota,
            Integer quantidadeMovimento, BigDecimal quantidadeProduto,
            BigDecimal valorTotalProduto) {
        // A null origin leaves movimento null instead of throwing when getDescricao is called.
        if (movimento != null) {
            this.movimento = movimento.getDescricao();
        }
        this.comSemNota = comSemNota;
        this.quantidadeMovimento = quantidadeMovimento;
        this.quantidadeProduto = quantidadeProduto;
        this.valorTotalProduto = valorTotalProduto;
    }

    public Consolidado(OrigemSaida movimento, String comSemNota,
            Integer quantidadeMovimento, BigDecimal quantidadeProduto,
            BigDecimal valorTotalProduto) {
        // As with entries, a null exit origin leaves movimento null.
        if (movimento != null) {
            this.movimento = movimento.getDescricao();
        }
        this.comSemNota = comSemNota;
        this.quantidadeMovimento = quantidadeMovimento;
        this.quantidadeProduto = quantidadeProduto;
        this.valorTotalProduto = valorTotalProduto;
    }
}
