/*
 * Carries a period-closing form: the month/year payload sent in and the messages returned.
 */
package br.com.seltebex.almoxarifado.controller.configuracao.periodo;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class FechamentoFormulario {

	private FechamentoVO fechamento = new FechamentoVO();
	private EsMensagens esMensagens = new EsMensagens();

}
