/*
 * Holds a list of child deposito UUIDs together with an EsMensagens message holder.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

import java.util.List;
import java.util.UUID;

@Data
public class DepositoFilhoListagemVO {
    private List<UUID> depositosFilhos;
    private EsMensagens esMensagens;
}
