package br.com.seltebex.almoxarifado.controller.movimento.saida;

import lombok.Data;

/**
 * Consumidor final da movimentação de saída.
 */
@Data
public class ConsumidorFinalVO {

    private String nomeConsumidorFinal;
    private String cpfConsumidorFinal;
    private String cpfNome;
}
