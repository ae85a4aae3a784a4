/*
 * Form object grouping a TransferenciaAutomaticaVO, a list of DepositoFilhoVO, an EsMensagens and
 * a FiltroBuscaModel, each created eagerly.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TransferenciaAutomaticaFormulario {

    /**
     * All four fields are non-null after construction, so reads work before any setter runs.
     */
    private TransferenciaAutomaticaVO transAuto = new TransferenciaAutomaticaVO();

    private List<DepositoFilhoVO> depositos = new ArrayList<>();

    private EsMensagens esMensagens = new EsMensagens();

    private FiltroBuscaModel filtro = new FiltroBuscaModel();

}
