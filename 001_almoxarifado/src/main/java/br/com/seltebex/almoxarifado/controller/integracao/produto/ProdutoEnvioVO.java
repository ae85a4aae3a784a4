/*
 * Payload that holds chaveDeAcesso, a single ProdutoVO or a list of them, and a Boolean
 * sobrescrever flag. Lombok supplies the accessors, equality and toString.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ProdutoEnvioVO {
    private String chaveDeAcesso;
    private ProdutoVO produto;
    private List<ProdutoVO> produtos;

    private Boolean sobrescrever;

}
