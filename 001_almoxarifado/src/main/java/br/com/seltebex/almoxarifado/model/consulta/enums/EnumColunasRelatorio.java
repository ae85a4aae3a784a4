/*
 * Gives each constant an integer read through getValor. Declaration order differs from value
 * order: ESTOQUE_MAXIMO(18) comes before DEFICIT(17), so ordinal() cannot replace getValor.
 */
package br.com.seltebex.almoxarifado.model.consulta.enums;

public enum EnumColunasRelatorio {
    DESCRICAO_PRODUTO(6),
    UNIDADE(9),
    ID_GRUPO(10),
    ID_SUBGRUPO(12),
    NOME_SUBGRUPO(13),
    ID_CLASSE(14),
    NOME_CLASSE(15),
    VALOR_UNITARIO(16),
    ESTOQUE_MAXIMO(18),
    DEFICIT(17),
    MATRIZ_21_ELEMENTOS(21);

    private final int valor;

    private EnumColunasRelatorio(int valor) {
        this.valor = valor;
    }

    public int getValor() {
        return valor;
    }
}
