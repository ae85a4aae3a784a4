/*
 * Kinds of data a received batch can carry, each with a Portuguese display text returned by
 * getDescricao.
 */
package br.com.seltebex.almoxarifado.model.integracao;

public enum RegistroRecepcaoTipo {
    /**
     * Stored by ordinal in RegistroRecepcaoModel, so new kinds go after SOLICITACAO, currently 13,
     * to keep existing rows meaning the same.
     */
    UNIDADE("Unidade"),
    OBJETO_DESPESA("Objeto de despesa"),
    CLASSIFICACAO_PRODUTO("Classificação de produto"),
    DERIVACAO_COMPONENTE("Derivação/Componente"),
    CENTRO_CUSTO("Centro de custo"),
    OCORRENCIA_PRODUTO("Ocorrência de produto"),
    TIPO_MOVIMENTACAO("Tipo de movimentação"),
    PESSOA("Pessoa"),
    FORNECEDOR("Fornecedor"),
    PRODUTO("Produto"),
    DEPOSITO("Depósito"),
    MOVIMENTO_ENTRADA("Movimento de entrada"),
    MOVIMENTO_SAIDA("Movimento de saída"),
    SOLICITACAO("Solicitação");
    
    private final String descricao;
    
    private RegistroRecepcaoTipo(final String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
    
}
