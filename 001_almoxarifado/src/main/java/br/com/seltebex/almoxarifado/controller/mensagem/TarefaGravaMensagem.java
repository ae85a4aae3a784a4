/*
 * Thread that writes the messages of one client through GravadorMensagem and then stamps the end
 * time on its DadosMensagem. acabou reads that stamp, so the monitor sees the slot as free only
 * after gravarMensagens returns.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import java.util.UUID;

public class TarefaGravaMensagem extends Thread {
	
	private final GravadorMensagem gravador;
	private final UUID             idCliente;
	private final DadosMensagem    dadosDaMensagem;
	
	
	public TarefaGravaMensagem(UUID idCliente) {
		
		super(TarefaGravaMensagem.class.getName()+ "_" + idCliente.toString());
		
		this.idCliente = idCliente;		
		gravador = new GravadorMensagem();
		
		dadosDaMensagem =  new DadosMensagem(idCliente);
		
	}
	
	public Boolean acabou() {
		return dadosDaMensagem.acabou();
	}
	
	public DadosMensagem getDadosDoEnvio() {
		return dadosDaMensagem;
	}
	
	@Override
	public void run() {
		
		gravador.gravarMensagens(idCliente);
		
		dadosDaMensagem.setDataHoraFimAgora();
		
	}


}
