/*
 * Carries one patient lookup result back to the caller: the patient VO and the messages produced
 * by IntegracaoProntuarioControlador. Both fields start null.
 */
package br.com.seltebex.almoxarifado.controller.integracaoprontuario;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

/**
 * Lombok does not generate accessors that already exist, so the explicit methods below are the
 * ones used.
 */
@Data
public class PacienteProntuarioFormulario {
	PacienteProntuarioVO pacienteProntuarioVO;
	EsMensagens esMensages;
	
	public PacienteProntuarioVO getPacienteProntuarioVO() {
		return pacienteProntuarioVO;
	}
	public EsMensagens getEsMensages() {
		return esMensages;
	}
	public void setPacienteProntuarioVO(PacienteProntuarioVO pacienteProntuarioVO) {
		this.pacienteProntuarioVO = pacienteProntuarioVO;
	}
	public void setEsMensages(EsMensagens esMensages) {
		this.esMensages = esMensages;
	}
}
