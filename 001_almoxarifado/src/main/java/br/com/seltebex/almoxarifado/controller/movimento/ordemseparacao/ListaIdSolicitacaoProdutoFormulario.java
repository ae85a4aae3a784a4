/*
 * Carries the chosen product request ids as strings, starting as an empty list so it is never null
 * by default.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ListaIdSolicitacaoProdutoFormulario {

    private List<String> idSolicitacaoProdutos = new ArrayList<>();
}
