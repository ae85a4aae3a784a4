/*
 * Builds a report view of an entry movement in display form. The type, deposit, cost-centre and
 * supplier names are read only when those links exist, and the date is formatted as dd/MM/yyyy.
 * The description joins the invoice number with the text, and each product model passed in becomes
 * an EntradaProdutoVO in the same order.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Data
public class MovimentoEntradaRelatorioVO {
	
	private String tipoMovimentacao;
	private String nomeDeposito;
	private String data;
	private String nomeCentroCusto;
	private String nomeFornecedor;
	private String descricao;
	private List<EntradaProdutoVO> produtos = new ArrayList<>();
	
	public MovimentoEntradaRelatorioVO(MovimentoEntradaModel entrada, List<EntradaProdutoModel> produtos) {
		if(entrada.getTipoMovimentacao() != null) {
			this.tipoMovimentacao = entrada.getTipoMovimentacao().getNome();
		}
		if(entrada.getDeposito() != null) {
			this.nomeDeposito = entrada.getDeposito().getNome();
		}
		if (entrada.getData() != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			this.data = dateFormat.format(entrada.getData());
		}
		if (entrada.getCentroCusto() != null) {
			this.nomeCentroCusto = entrada.getCentroCusto().getNome();
		}
		if (entrada.getFornecedor() != null) {
			this.nomeFornecedor = entrada.getFornecedor().getNomeFantasia();
		}
		// With an invoice, descricao starts as "NF: " plus the number and a line break, and the
		// description text is appended. For example, invoice 123 and text "Tintas" give "NF:
		// 123\nTintas". With neither, descricao stays null.
		if (entrada.getNotaFiscal() != null) {
			this.descricao = "NF: " + entrada.getNotaFiscal() + "\n";
		}
		if (entrada.getDescricao() != null) {
			if (entrada.getNotaFiscal() != null) {
				this.descricao += new String(entrada.getDescricao().getDescricao());
			} else {
				this.descricao = new String(entrada.getDescricao().getDescricao());
			}
		}
		for (EntradaProdutoModel produto : produtos) {
			this.produtos.add(new EntradaProdutoVO(produto));
		}
	}
	
}
