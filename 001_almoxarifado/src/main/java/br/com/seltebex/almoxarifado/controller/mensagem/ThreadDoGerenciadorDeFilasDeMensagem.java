/*
 * Gives MonitorDeMensagem.iniciarMonitoracao its own named thread, which stays blocked in the
 * monitoring loop until parar is called.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

public class ThreadDoGerenciadorDeFilasDeMensagem extends Thread{
	private MonitorDeMensagem monitorDeMensagem;
	
	protected ThreadDoGerenciadorDeFilasDeMensagem(MonitorDeMensagem monitorDeMensagem, String nomeDestaThread) {
		super(nomeDestaThread);
		this.monitorDeMensagem = monitorDeMensagem;
	}
	
	@Override
	public void run() {
		monitorDeMensagem.iniciarMonitoracao();
	}

}
