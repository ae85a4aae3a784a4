/*
 * Pairs an EntradaProdutoModel with an Integer called mod; Lombok supplies the accessors, equals
 * and hashCode.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;

import lombok.Data;

@Data
public class EntradaProdutoTransferenciaComparable {
    private EntradaProdutoModel entrada;
    private Integer mod;
}
