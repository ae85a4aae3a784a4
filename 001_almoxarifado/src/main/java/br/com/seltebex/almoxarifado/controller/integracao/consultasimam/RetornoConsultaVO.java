/*
 * Consultation response holding a message plus separate lists of entry items, exit items and stock
 * items.
 */
package br.com.seltebex.almoxarifado.controller.integracao.consultasimam;

import lombok.Data;

import java.util.List;

@Data
public class RetornoConsultaVO {
    private String mensagem;
    private List<ItemRetornoEntradaConsultaVO> entradas;
    private List<ItemRetornoSaidaConsultaVO> saidas;
    private List<ItemProdutoEstoqueConsultaVO> estoque;
}
