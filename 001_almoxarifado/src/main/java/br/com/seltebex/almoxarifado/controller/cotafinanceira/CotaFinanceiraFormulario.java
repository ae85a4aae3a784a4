/*
 * Holds the state of a single financial quota form: the quota being edited and its message
 * container.
 */
package br.com.seltebex.almoxarifado.controller.cotafinanceira;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class CotaFinanceiraFormulario {
    private CotaFinanceiraVO cota = new CotaFinanceiraVO();
    private EsMensagens esMensagens = new EsMensagens();
}
