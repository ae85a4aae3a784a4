/*
 * Reply for a single movement-type lookup, holding the type found or the errors in esMensagens,
 * which starts non-null so callers can add to it.
 */
package br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class TipoMovimentacaoRetornaVO {

    private TipoMovimentacaoVO tipoMovimentacao;
    private EsMensagens esMensagens = new EsMensagens();

}
