/*
 * Catalogue of table identifiers as enum constants, each paired with a stored string returned by
 * getDescricao. getOpcoes exposes them as select options, with the constant name as value and that
 * string as label.
 */
package br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TabelasCompartilhadas {

    /**
     * Descriptions drop the underscores of the constant names: CENTRO_CUSTO gives CENTROCUSTO, and
     * OBJETO_DESPESA maps to TCE_OBJETODESPESA. So name() and getDescricao() are not
     * interchangeable when matching a table name.
     */
    CENTRO_CUSTO("CENTROCUSTO"),
    UNIDADE("UNIDADE"),
    TIPO_MOVIMENTACAO("TIPOMOVIMENTACAO"),
    PRODUTO("PRODUTO"),
    MULTIPLICADOR_PRODUTO("MULTIPLICADORPRODUTO"),
    PRODUTO_OCORRENCIA("PRODUTOOCORRENCIA"),
    PRODUTO_ANEXO("PRODUTOANEXO"),
    CENTRO_CUSTO_USUARIO("CENTROCUSTOUSUARIO"),
    CENTRO_CUSTO_PAPEL("CENTROCUSTOPAPEL"),
    DEPOSITO("DEPOSITO"),
    DEPOSITO_USUARIO("DEPOSITOUSUARIO"),
    DEPOSITO_PAPEL("DEPOSITOPAPEL"),
    DEPOSITO_ENDERECO("DEPOSITOENDERECO"),
    DEPOSITO_ESTRUTURA("DEPOSITOESTRUTURA"),
    DERIVACAO_COMPONENTE("DERIVACAOCOMPONENTE"),
    ENDERECO_PRODUTO("ENDERECOPRODUTO"),
    OBJETO_DESPESA("TCE_OBJETODESPESA"),
    FORNECEDOR("FORNECEDOR"),
    PESSOA("PESSOA"),
    CLASSIFICACAO_PRODUTO("CLASSIFICACAOPRODUTO"),
    OCORRENCIA_PRODUTO("OCORRENCIAPRODUTO"),
    FAVORITO("FAVORITO"),
    ESTOQUE_DEPOSITO("ESTOQUEDEPOSITO"),
    COTA_FINANCEIRA("COTAFINANCEIRA");

    private final String descricao;

    TabelasCompartilhadas(final String desc) {
        descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Builds one option per constant in declaration order, with nothing filtered out, so adding a
     * constant adds an option.
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (final TabelasCompartilhadas tabela : TabelasCompartilhadas.values()) {
            opcoes.add(new OpcaoParaSelect(tabela.name(), tabela.getDescricao()));
        }
        return opcoes;
    }


}
