/*
 * Request body for supplier import, holding the access key, one supplier or a list, and the
 * overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor;

import java.util.List;

import lombok.Data;

/**
 * Objeto para facilitar o envio de múltiplos Fornecedor.
 *
 */
@Data
public class FornecedorEnvioVO {
    private String chaveDeAcesso;
    private FornecedorVO fornecedor;
    private List<FornecedorVO> fornecedores;
    private Boolean sobrescrever;
}
