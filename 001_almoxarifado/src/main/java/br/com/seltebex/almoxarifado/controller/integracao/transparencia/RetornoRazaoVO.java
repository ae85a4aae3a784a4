/*
 * Carries either a failure message or the ledger (razão) lines of the transparency query.
 */
package br.com.seltebex.almoxarifado.controller.integracao.transparencia;

import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoVO;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RetornoRazaoVO {

    private String mensagem;
    private List<ConsultaRazaoVO> data = new ArrayList<>();
}
