/*
 * Payload with an access key, a single product occurrence or a list of them, and a flag to
 * overwrite.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class OcorrenciaProdutoEnvioVO {

    private String chaveDeAcesso;
    private OcorrenciaProdutoVO ocorrencia;
    private List<OcorrenciaProdutoVO> ocorrencias;
    private Boolean sobrescrever;
}
