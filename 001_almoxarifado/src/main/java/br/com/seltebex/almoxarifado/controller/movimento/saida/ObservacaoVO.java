/*
 * The notes shown for an exit to a final consumer, one text per earlier withdrawal.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import lombok.Data;

import java.util.List;

@Data
public class ObservacaoVO {

    private List<String> observacoes;
}
