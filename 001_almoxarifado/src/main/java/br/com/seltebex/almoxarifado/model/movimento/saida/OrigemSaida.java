/*
 * Enumerates the origins of an exit, each with a label and an integration code. It offers three
 * ways to list or resolve them: every constant as select options, fixed subsets for two screens,
 * and a lookup from an integration code back to a constant. Many constants share the code 0, while
 * the others carry distinct numbers.
 */
package br.com.seltebex.almoxarifado.model.movimento.saida;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum OrigemSaida {
	MANUAL("Saída Manual", 0),
	REQUISICAO_COMPRA("Estorno da Requisição de Compra", 4),
	ABASTECIMENTO("Saída Integrada com abastecimento", 0),
	CONSUMO("Saída Consumo", 0),
	TRANSFERENCIA("Saída por Transferência", 0),
	TRANSF_AUTOMATICA("Saída por Transferência Automática", 0),
	DEVOLUCAO("Saída por Devolução entre Depósitos", 0),
	DEVOLUCAO_FORNECEDOR("Saída por Devolução para fornecedor", 0),
	SOLICITACAO("Saída por Solicitação de Retirada", 0),
	ESTORNO_LIQUIDACAO("Estorno da Liquidação", 5),
	TRANSFERENCIA_ESUS("Transferência para o sistema Esus", 6),
	SAIDA_POR_INVENTARIO("Saída por Inventário", 0),
	ESTORNOLIQUIDACAODOCFISCAL("Estorno de liquidação", 47),
	SCF500WEB_ABASTECIMENTO("Sistema de Controle de Frota - Abastecimento", 50),
	ESTORNOLIQUIDACAOQUANTITATIVA("Estorno do quantitativo da liquidação", 53),
	SCF500WEB_CONSUMOCOMBUSTIVEL("Sistema de Controle de Frota - Consumo de combustível", 55),
	ESTORNOLIQUIDACAORPDOCFISCAL("Estorno de liquidação de restos a pagar", 49),
	ESTORNOLIQUIDACAOQUANTITATIVAREQEMP("Estorno do quantitativo da liquidação", 54),
	SALWEB_ORDEMDESEPARACAODEPRODUTOS("Almoxarifado - Ordem de Separação de Produtos", 59),
	ORDEMRETIRADAITEM("Almoxarifado - Ordem de retirada", 60),
	ESTORNOREQUISICAOCOMPRA("Estorno da Requisição de Compra", 62),
	SAIDAINTEGRACAO("Saida Integração", 65);

	private final String descricao;
	/**
	 * Nine constants hold 0 here, so this value alone does not identify one of them.
	 */
	private final Integer codigoIntegraca;

	OrigemSaida(String descricao, Integer codigoIntegraca) {
		this.descricao = descricao;
		this.codigoIntegraca = codigoIntegraca;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public Integer getCodigoIntegracao() {
		return this.codigoIntegraca;
	}

	/**
	 * Builds a new list on each call with every constant in declaration order, using the constant
	 * name as the value and its label as the text.
	 */
	public static List<OpcaoParaSelect> getOpcoes() {
		List<OpcaoParaSelect> opcoes = new ArrayList<>();
		for (OrigemSaida opcao : OrigemSaida.values()) {
			opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
		}
		return opcoes;
	}

	/**
	 * Returns a new list of sixteen constants in a fixed order that differs from declaration
	 * order, with SAIDA_POR_INVENTARIO appended last. It leaves out TRANSFERENCIA,
	 * TRANSF_AUTOMATICA, DEVOLUCAO, DEVOLUCAO_FORNECEDOR, SOLICITACAO and TRANSFERENCIA_ESUS.
	 */
	public static List<OrigemSaida> getOpcoesTelaSaida() {
		List<OrigemSaida> opcoes = new ArrayList<>();
		opcoes.add(MANUAL);
		opcoes.add(REQUISICAO_COMPRA);
		opcoes.add(ABASTECIMENTO);
		opcoes.add(CONSUMO);
		opcoes.add(ESTORNO_LIQUIDACAO);
		opcoes.add(ESTORNOLIQUIDACAODOCFISCAL);
		opcoes.add(SCF500WEB_ABASTECIMENTO);
		opcoes.add(ESTORNOLIQUIDACAOQUANTITATIVA);
		opcoes.add(SCF500WEB_CONSUMOCOMBUSTIVEL);
		opcoes.add(ESTORNOLIQUIDACAORPDOCFISCAL);
		opcoes.add(ESTORNOLIQUIDACAOQUANTITATIVAREQEMP);
		opcoes.add(SALWEB_ORDEMDESEPARACAODEPRODUTOS);
		opcoes.add(ORDEMRETIRADAITEM);
		opcoes.add(ESTORNOREQUISICAOCOMPRA);
		opcoes.add(SAIDAINTEGRACAO);
		opcoes.add(SAIDA_POR_INVENTARIO);
		return opcoes;
	}

	/**
	 * Returns a new list holding only the two SCF500WEB origins, with codes 50 and 55.
	 */
	public static List<OrigemSaida> getOpcoesTelaSaidaFrotas() {
		List<OrigemSaida> opcoes = new ArrayList<>();
		opcoes.add(SCF500WEB_ABASTECIMENTO);
		opcoes.add(SCF500WEB_CONSUMOCOMBUSTIVEL);
		return opcoes;
	}

	/**
	 * Scans every constant without stopping at a match, so the last declared match wins. Code 4
	 * gives REQUISICAO_COMPRA, code 0 gives SAIDA_POR_INVENTARIO as the last of the nine zeros,
	 * and a null or unknown code gives null.
	 */
	public static OrigemSaida obterOrigemPeloCodigoIntegracao(Integer codigoIntegracao) {
		OrigemSaida retorno = null;
		for (OrigemSaida opcao : OrigemSaida.values()) {
			if(opcao.getCodigoIntegracao().equals(codigoIntegracao))
				retorno =  opcao;
		}
		return retorno;
	}
}
