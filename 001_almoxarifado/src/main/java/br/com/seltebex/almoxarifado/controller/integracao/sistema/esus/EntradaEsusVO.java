/*
 * Maps one outgoing movement to the entry shape esus expects. The movement number becomes the
 * entry id, and its single date fills both the entry and purchase dates as dd/MM/yyyy text.
 * Supplier code, commitment, invoice and the responsible person are copied over, and each linked
 * product becomes an EntradaProdutoEsusVO.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo responsável por receber a entrada do modelo de saida para ser integrado com o esus.
 */
@Data
public class EntradaEsusVO {

	private Integer idEntrada;
	private String dataEntrada;
	private String dataCompra;
	private Integer idFornecedor;
	private String empenho;
	private String notaFiscal;
	private String nomeResponsavel;
	private String documentoResponsavel;
	private List<EntradaProdutoEsusVO> produtos = new ArrayList<>();

	/**
	 * Construtor utilizado para popular a entrada do esus a partir da saida de produtos.
	 * @param saida A saida de produtos disponibilizado.
	 */
	public EntradaEsusVO(final MovimentoSaidaModel saida, final List<SaidaProdutoEntradaModel> produtos) {
		this.idEntrada = saida.getNumero();
		// The date is formatted once and the same text is used for both dataEntrada and
		// dataCompra.
		final String data = TrataData.getDate(saida.getData(), "dd/MM/yyyy");
		this.dataEntrada = data;
		this.dataCompra = data;
		// The movement must have a supplier, since its code is read here without a null check.
		this.idFornecedor = saida.getFornecedor().getCodigo();

		// When there is no commitment number, empenho stays null; otherwise the number is sent as
		// text.
		if (saida.getNumeroEmpenho() != null) {
			this.empenho = saida.getNumeroEmpenho().toString();
		}

		this.notaFiscal = saida.getNotaFiscal();

		// With no servidor, both the name and the document stay null together.
		if (saida.getPessoaServidor() != null) {
			this.nomeResponsavel = saida.getPessoaServidor().getNome();
			this.documentoResponsavel = saida.getPessoaServidor().getCpfCnpj();
		}

		// The list must not be null; an empty list gives an entry with no products, and the input
		// order is kept.
		for (final SaidaProdutoEntradaModel produto : produtos) {
			this.produtos.add(new EntradaProdutoEsusVO(produto));
		}
	}

}
