/*
 * Request body for the movement-type import, carrying an access key, one type, a list of types, or
 * both, and an overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class TipoMovimentacaoEnvioVO {

    private String chaveDeAcesso;
    private TipoMovimentacaoVO tipoMovimentacao;
    private List<TipoMovimentacaoVO> tiposMovimentacoes;
    private Boolean sobrescrever;

}
