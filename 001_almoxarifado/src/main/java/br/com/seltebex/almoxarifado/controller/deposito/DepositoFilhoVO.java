/*
 * Pairs one child deposito's UUID and name with an EsMensagens message holder.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

import java.util.UUID;

@Data
public class DepositoFilhoVO {

    private UUID idDepositoFilho;
    private String nome;

    private EsMensagens esMensagens;

}
