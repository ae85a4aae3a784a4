/*
 * Data holder for one printed row of labels: its cells, in column order.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ColunaEtiquetaVO {
    /**
     * One entry per column slot; blank EtiquetaVO instances fill empty cells, so the size always
     * equals the layout's column count.
     */
    private List<EtiquetaVO> colunas = new ArrayList<>();
}
