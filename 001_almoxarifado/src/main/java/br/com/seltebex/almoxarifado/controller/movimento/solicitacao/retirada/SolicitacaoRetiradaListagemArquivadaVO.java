/*
 * Pairs a single SimNao flag, arquivada, with a list of request ids, so one flag value applies to
 * every id in listaIds.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;
import java.util.UUID;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SolicitacaoRetiradaListagemArquivadaVO {

    private SimNao arquivada;
    private List<UUID> listaIds;
}
