/*
 * Pairs a MovimentoEntradaModel with a Boolean temSaida flag; Lombok generates the accessors and
 * both constructors.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EntradaMovimento {

    private MovimentoEntradaModel movimentoEntrada;
    private Boolean temSaida;
}
