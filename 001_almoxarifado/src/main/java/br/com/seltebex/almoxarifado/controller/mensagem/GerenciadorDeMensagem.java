/*
 * Owns one shared MonitorDeMensagem with ten queues and at most one background thread that works
 * on it. iniciar creates the monitor if needed and starts the thread. parar stops the monitor,
 * interrupts the thread, waits for it to finish and clears the reference so that iniciar can start
 * a fresh thread. Every public method is synchronized on the class, so start and stop calls never
 * overlap.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

public class GerenciadorDeMensagem {

    private static final int NUMERO_DE_FILAS_PRODUCAO = 10;

    private static MonitorDeMensagem singletonProducao;
    private static ThreadDoGerenciadorDeFilasDeMensagem thread;

    private GerenciadorDeMensagem() {
    }

    public static synchronized MonitorDeMensagem getMonitorProducao() {
        if (singletonProducao == null) {
            singletonProducao = new MonitorDeMensagem(NUMERO_DE_FILAS_PRODUCAO);
        }
        return singletonProducao;
    }

    public static synchronized void iniciar() {
        if (thread == null) {
            thread = new ThreadDoGerenciadorDeFilasDeMensagem(getMonitor(), getNomeDaThread());
            thread.start();
        }
    }

    /**
     * Calling parar before iniciar still creates the monitor through getMonitor before stopping
     * it.
     */
    public static synchronized void parar() {
        getMonitor().parar();
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so callers further up can still
                // see that the thread was interrupted.
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }

    private static MonitorDeMensagem getMonitor() {
        return getMonitorProducao();
    }

    private static String getNomeDaThread() {
        return ThreadDoGerenciadorDeFilasDeMensagem.class.getName();
    }
}
