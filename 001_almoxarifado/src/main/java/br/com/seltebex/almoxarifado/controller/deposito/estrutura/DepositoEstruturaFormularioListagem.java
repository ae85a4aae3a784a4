/*
 * Holds the sorted structure rows that carregarTelaListagem returns; the list starts empty, not
 * null.
 */
package br.com.seltebex.almoxarifado.controller.deposito.estrutura;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DepositoEstruturaFormularioListagem {
    private List<DepositoEstruturaListagemVO> estruturas = new ArrayList<>();
}
