/*
 * Reply holding a message and the liquidation entries, buildable whole through the all-args
 * constructor or through setters.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MovimentoEntradaLiquidacaoRetornoVO {

    private String mensagem;
    private List<MovimentoEntradaLiquidacaoVO> entradas;

}
