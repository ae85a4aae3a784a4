/*
 * Form object holding a list of MovimentoEntradaModel entries and an EsMensagens instance, with
 * accessors generated by Lombok's @Data.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class AlterarSituacaoDepositoFilhoFormulario {
    /**
     * Starts as an empty ArrayList, so reads before any setter call get an empty list rather than
     * null.
     */
    private List<MovimentoEntradaModel> movimentoEntradas = new ArrayList<>();

    private EsMensagens esMensagens = new EsMensagens();
}
