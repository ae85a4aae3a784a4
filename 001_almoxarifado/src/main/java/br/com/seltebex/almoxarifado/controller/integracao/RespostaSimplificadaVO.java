/*
 * Holds one result line of an integration call: a code, a message and, when relevant, ids of
 * related records. Lombok's @Data supplies the accessors, and each constructor fills only the
 * fields its caller needs, leaving the rest null.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import lombok.Data;

@Data
public class RespostaSimplificadaVO {

    private String codigo;
    private Integer codEntidade;
    private Integer idRequisicaoCompra;
    private Integer idEmpenho;
    private Integer idMovimento;
    private Integer origem;
    private Integer idEntrada;
    private Integer idProduto;
    private String mensagem;

    public RespostaSimplificadaVO(String codigo, String mensagem) {
        this.codigo = codigo;
        this.mensagem = mensagem;
    }

    /**
     * A null code stays null here, whereas the seven-argument constructor falls back to "-1".
     */
    public RespostaSimplificadaVO(Integer codigo, String mensagem) {
        if (codigo != null) {
            this.codigo = codigo.toString();
        }
        this.mensagem = mensagem;
    }

    /**
     * For errors tied to no single item, such as a bad access key; the code is set to "-1" so the
     * response still carries one.
     */
    public RespostaSimplificadaVO(String mensagem) {
        this.codigo = "-1";
        this.mensagem = mensagem;
    }

    public RespostaSimplificadaVO(Integer codEntidade, Integer idRequisicaoCompra, Integer idEmpenho, Integer idMovimento, Integer codigo, Integer origem, String mensagem) {
        this.codEntidade = codEntidade;
        this.idRequisicaoCompra = idRequisicaoCompra;
        this.idEmpenho = idEmpenho;
        this.idMovimento = idMovimento;
        this.mensagem = mensagem;
        this.codigo = codigo != null ? codigo.toString() : "-1";
        this.origem = origem;
    }

    public RespostaSimplificadaVO(Integer idEntrada, Integer idProduto, String mensagem) {
        this.idEntrada = idEntrada;
        this.idProduto = idProduto;
        this.mensagem = mensagem;
    }
    
}
