/*
 * Wraps a response: a mensagem and a list of options that starts empty, not null, so options can
 * be added directly.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class RetornoOpcaoVO {

    private String mensagem;
    private List<OpcaoRetornoIntegracaoVO> opcoes = new ArrayList<>();
}
