/*
 * Holds form state made of a sequence, a message and a product list, each defaulted so a new
 * instance has no null fields.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class TotalizadorProdutoFormulario {

    private Integer sequencia = 0;
    private String mensagem = "";
    private List<TotalizadorProdutoVO> produtos = new ArrayList<>();

}
