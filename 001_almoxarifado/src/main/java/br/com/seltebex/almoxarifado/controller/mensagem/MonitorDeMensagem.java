/*
 * Runs a polling loop on the thread that calls iniciarMonitoracao, handing client ids from the
 * configuration table to a fixed pool of TarefaGravaMensagem threads while keeping one
 * TarefaGeraBackup thread alive. monitoraFila waits, checks for a free slot, reloads the client
 * list and passes it to processaClientes, which starts one task per free slot but only between
 * 01:00 and 04:59. The tarefasEmExecucao array is the shared state: each index is a slot,
 * pegarIndicesDasThreadsLivres clears finished tasks back to null, and a client already running in
 * any slot is filtered out before dispatch. parar ends both loops after their current wait.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import br.com.seltebex.almoxarifado.controller.BackupControlador;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MonitorDeMensagem {
	
	private static final int CEM_MILISEGUNDOS      =    100;
	private static final int VINTE_SEGUNDOS        = 20000;
	private static final int QUARENTA_SEGUNDOS     = 40000;
	
	/**
	 * One slot per concurrent write task, with the count fixed by the constructor; a null entry
	 * means the slot is free.
	 */
	private final TarefaGravaMensagem[] tarefasEmExecucao;
	
	/**
	 * Current backup thread; null means none has been started yet or gerarBackupBase cleared the
	 * last one.
	 */
	private TarefaGeraBackup            tarefaBackupEmExecucao;
	
	/**
	 * Stops a second iniciarMonitoracao call on the same instance from starting another loop, and
	 * is the exit condition of both loops.
	 */
	private volatile Boolean            executando;
	
	protected MonitorDeMensagem(int numeroDeFilas) {
		super();
		
		this.executando = false;
		
		this.tarefasEmExecucao = new TarefaGravaMensagem[numeroDeFilas]; 
		
		this.tarefaBackupEmExecucao = null;
		
	}
	
	protected void iniciarMonitoracao() {
		if (executando) {
			return;
		}
		
		this.executando = true;
		
		try {
			
			monitoraFila();
			
		} catch (Exception ignorada) {
			ignorada.printStackTrace();
		}
	}
	
	protected void parar() {
		this.executando = false;
	}
	
	/**
	 * Each round sleeps 40 s before doing anything, so a newly started monitor waits at least that
	 * long; an empty client list adds another 20 s.
	 */
	private void monitoraFila() {
		
		Queue<UUID> fila = new LinkedList<>();
		
		while (executando) {
				
			esperar(QUARENTA_SEGUNDOS);
			
			if (  asTheradsEstaoTodasOcupadas() ) {
				continue;
			}
			
			fila = buscaFilaDeClientes();
			
			if (  fila.isEmpty() ) {
				
				esperar(VINTE_SEGUNDOS);
				
				continue;
			}
			
			processaClientes(fila);
		}
		
	}

	private Boolean asTheradsEstaoTodasOcupadas() {
		return pegarIndicesDasThreadsLivres().isEmpty();
	}

	private Queue<UUID> buscaFilaDeClientes() {
	
		Collection<UUID> clientesNaFila = listarClientesAguardandoProcessamento();
		
		return new LinkedList<UUID>(clientesNaFila);
		
	}

	/**
	 * Opens its own connection as the creator user and closes it before returning; a null DAO
	 * result becomes an empty list so callers never see null.
	 */
	private Collection<UUID> listarClientesAguardandoProcessamento() {
		
		Collection<UUID> clientesNaFila = new ArrayList<>();
		
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_CRIADOR)) {
			
			clientesNaFila = new ConfiguracaoDAO(conexao).listarTodosIdClientes();
			
		}
		
		if (clientesNaFila == null) {
			clientesNaFila = new ArrayList<>();
		}
		
		return clientesNaFila;
		
	}

	/**
	 * Restores the interrupt flag instead of throwing and ends both loops, since while the flag
	 * stays set, later sleeps would end at once with another InterruptedException.
	 */
	private void esperar(int tempo) {
	
		try {
			
			TimeUnit.MILLISECONDS.sleep(tempo);
			
		} catch ( InterruptedException e) {
			
			this.executando = false;
			
			Thread.currentThread().interrupt();
		}
		
	}

	/**
	 * Gathers the client ids of tasks whose acabou is still false, so the same client is never
	 * dispatched to two slots at once.
	 */
	private Set<UUID> pegarClientesEmExecucao() {
	
		Set<UUID> idsDosClientesEmExecucao = new HashSet<>();
		
		for (int i = 0; i < tarefasEmExecucao.length; i++) {
			
			TarefaGravaMensagem t = tarefasEmExecucao[i];
			
			if ( t != null && !t.acabou() ) {
				idsDosClientesEmExecucao.add(tarefasEmExecucao[i].getDadosDoEnvio().getIdCliente());
			}
		}
		
		return idsDosClientesEmExecucao;
		
	}
	
	private void processaClientes(Queue<UUID> fila) {
		
		// Repeats every 100 ms until the queue is drained or parar is called; outside the hour
		// window nothing is polled, so the queue does not shrink and the loop only runs the backup
		// check until the window opens.
		while (executando && fila.size() > 0) {
			
			gerarBackupBase();
			
			Set<Integer>           indicesDasThreadsLivres = pegarIndicesDasThreadsLivres();
			
			// Whole hours since midnight by integer division: at 03:45 the difference is
			// 13,500,000 ms, giving 3, inside the window; at 05:10 it gives 5 and no task starts.
			Date dataInicio = TrataData.ajustaHoraParaZeroHoras(new Date());
			Long hora = new Date().getTime();
			hora = hora - dataInicio.getTime();
			hora = hora / 1000 / 60 / 60;				
			
			if (hora >= 1 && hora <= 4 && !BackupControlador.fazendoBackup) {
				
				for (Integer  indiceDaThread: indicesDasThreadsLivres) {
					
					
					int  indiceParaThreadLivre = indiceDaThread;

					// Filtered again for each free slot because the task started in the previous
					// pass is now running and its client must be excluded.
					fila = filtrarSomenteClientesQueNaoEstaoProcessados(  fila);

					UUID cliente          = fila.poll();

					if (  cliente != null ) {

						TarefaGravaMensagem  tarefa = new TarefaGravaMensagem(cliente);

						tarefasEmExecucao[     indiceParaThreadLivre] = tarefa;

						tarefa.start();

					}
						
				}
			}
			
			esperar(CEM_MILISEGUNDOS );			
		}
		
	}

	/**
	 * Also frees finished slots as a side effect, so every call, including the busy check in
	 * monitoraFila, recycles them.
	 */
	private Set<Integer> pegarIndicesDasThreadsLivres() {
		
		Set<Integer> indicesDasThreadsLivres = new HashSet<>();
		
		for (int i = 0; i < tarefasEmExecucao.length; i++) {
			
			TarefaGravaMensagem t = tarefasEmExecucao[i];
			
			if ( t != null && t.acabou() ) {
				tarefasEmExecucao[i] = null;
			}
			
			if ( tarefasEmExecucao[i] == null ) {
				indicesDasThreadsLivres.add(i);
			}
			
		}
		
		return indicesDasThreadsLivres;
	
	}
	
	
	private Queue<UUID> filtrarSomenteClientesQueNaoEstaoProcessados(Queue<UUID> clientesNaFila) {
		
		Set<UUID>  clientesEmExecucao = pegarClientesEmExecucao();
		
		Queue<UUID> clientesFiltrados = new LinkedList<>();
		
		for (UUID cliente: clientesNaFila) {
			if ( !clientesEmExecucao.contains(cliente) ) {
				clientesFiltrados.add(cliente);
			}
		}
		
		return clientesFiltrados;
		
	}

	/**
	 * Alternates between calls: a finished task is only cleared here, and a new one is created on
	 * the next call. acabou reads just the shared fazendoBackup flag, so the running task is kept
	 * only while a backup is in progress.
	 */
	private void gerarBackupBase() {

		try{

			if (tarefaBackupEmExecucao != null && tarefaBackupEmExecucao.acabou()){
			    tarefaBackupEmExecucao = null;
			} else if (tarefaBackupEmExecucao == null) {
			    tarefaBackupEmExecucao = new TarefaGeraBackup();
			    tarefaBackupEmExecucao.start();
			}

		} catch (Exception ignorada) {
			// Falhas ao iniciar a tarefa de backup são ignoradas.
		}

	}
}
