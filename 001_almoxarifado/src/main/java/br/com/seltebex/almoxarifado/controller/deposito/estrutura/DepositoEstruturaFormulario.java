/*
 * Carries one structure's fields and its result messages between the screen and the controller,
 * and copies the editable fields onto a model that the controller saves.
 */
package br.com.seltebex.almoxarifado.controller.deposito.estrutura;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.estrutura.DepositoEstruturaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class DepositoEstruturaFormulario {
    /**
     * Both fields start non-null, so a new form holds an empty VO and no messages.
     */
    private DepositoEstruturaVO estrutura   = new DepositoEstruturaVO();
    private EsMensagens esMensagens         = new EsMensagens();

    /**
     * Trims name and sigla (for example, " Box A " becomes "Box A") and keeps null as null. The
     * deposit is set to a DepositoModel holding only its id. The model's id, client and parent are
     * left untouched.
     */
    public DepositoEstruturaModel popularDepositoEstruturaModelAtravesDoFormulario(final DepositoEstruturaModel estrutura) {
        if (this.estrutura.getNome() != null) {
            estrutura.setNome(this.estrutura.getNome().trim());
        } else {
            estrutura.setNome(null);
        }
        if (this.estrutura.getSigla() != null) {
            estrutura.setSigla(this.estrutura.getSigla().trim());
        } else {
            estrutura.setSigla(null);
        }
        estrutura.setQuantidadeMedia(this.estrutura.getQuantidadeMedia());
        if (this.estrutura.getIdDeposito() != null) {
            DepositoModel deposito = new DepositoModel();
            deposito.setIdDeposito(this.estrutura.getIdDeposito());
            estrutura.setDeposito(deposito);
        } else {
            estrutura.setDeposito(null);
        }
        return estrutura;
    }
}
