/*
 * Response for a single lookup, carrying the found record or the error messages filled in by the
 * controller.
 */
package br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class DerivacaoComponenteRetornaVO {

    private DerivacaoComponenteVO derivacao;
    private EsMensagens esMensagens = new EsMensagens();
}
