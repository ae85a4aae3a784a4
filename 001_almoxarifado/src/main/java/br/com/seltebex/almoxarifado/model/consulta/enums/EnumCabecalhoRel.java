/*
 * Enumerates the report columns and pairs each constant with the header label shown for it.
 * getValor returns that label, which can differ in case and spacing from the constant name, such
 * as NOME_CLASSE giving "Nome classe".
 */
package br.com.seltebex.almoxarifado.model.consulta.enums;

public enum EnumCabecalhoRel {
    ID_DEPOSITO("ID Depósito"),
    NOME_DEPOSITO("Nome Depósito"),
    ID_CENTRO_DE_CUSTO("ID Centro de Custo"),
    NOME_CENTRO_DE_CUSTO("Nome Centro de Custo"),
    ID_PRODUTO("ID Produto"),
    NOME_PRODUTO("Nome Produto"),
    DESCRICAO_PRODUTO("Descrição Produto"),
    LOTE("Lote"),
    DATA_VENCIMENTO("Dt.Vencimento"),
    UNIDADE("Unidade"),
    ID_GRUPO("Id Grupo"),
    NOME_GRUPO("Nome Grupo"),
    ID_SUBGRUPO("Id Subgrupo"),
    NOME_SUBGRUPO("Nome Subgrupo"),
    ID_CLASSE("Id Classe"),
    NOME_CLASSE("Nome classe"),
    VALOR_UNITARIO("Valor Unitário"),
    DEFICIT("Déficit"),
    ESTOQUE_MAXIMO("Estoque máximo"),
    MOVIMENTACAO("Movimentação "),
    SALDO("Saldo");

    /**
     * The label is fixed at construction, and the enum never changes it.
     */
    private final String valor;

    private EnumCabecalhoRel(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }
}
