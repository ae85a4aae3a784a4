/*
 * Tracks the processing window of one client's messages. The start time is fixed at construction,
 * and the end time stays null until setDataHoraFimAgora is called. acabou reports true only once
 * that end time has been set.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import java.util.Date;
import java.util.UUID;

public class DadosMensagem {

    private final UUID idCliente;

    private final Date dataHoraInicio;
    private Date dataHoraFim;

    public DadosMensagem(UUID idCliente) {
        this.idCliente = idCliente;
        dataHoraInicio = new Date();
    }

    public Date getDataHoraInicio() {
        return dataHoraInicio;
    }

    public Date getDataHoraFim() {
        return dataHoraFim;
    }

    public void setDataHoraFimAgora() {
        this.dataHoraFim = new Date();
    }

    public Boolean acabou() {
        return dataHoraFim != null;
    }

    public UUID getIdCliente() {
        return idCliente;
    }
}
