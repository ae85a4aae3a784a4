/*
 * Carries either a failure message or the report lines grouped by deposit.
 */
package br.com.seltebex.almoxarifado.controller.integracao.transparencia;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RetornoTransparenciaVO {

    private String mensagem;
    private List<DepositoTransparenciaVO> depositos = new ArrayList<>();
}
