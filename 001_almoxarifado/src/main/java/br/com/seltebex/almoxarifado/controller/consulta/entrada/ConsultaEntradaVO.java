/*
 * Flattens one EntradaProdutoModel into a row of the entry listing, copying product, movement and
 * supplier data into plain fields; @Data adds the accessors. Optional parts are guarded: the
 * description is copied only when requested and present, and the supplier name only when a
 * supplier exists. The exclusion fields are set only for movements that have an exclusion date.
 */
package br.com.seltebex.almoxarifado.controller.consulta.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

@Data
public class ConsultaEntradaVO {
	//Nome Produto, Data Entrada, QTD, $ und, $Total, Forncedor, Ano/Número, Movimento Excuído
	private String nomeProduto;
	private String descricaoProduto;
	private Timestamp dataEntrada;
	private BigDecimal quantidade;
	private BigDecimal valorUnitario;
	private BigDecimal valorTotal;
	private String nomeFornecedor;
	private Integer numeroEntrada;
	private Timestamp anoExercicio;
	private UUID idMovimentoEntrada;
	private Boolean movimentoExcluido;
	private String movitoExclusao;
	
	/**
	 * Needs non-null entradaProduto, product, movement and imprimirDescricao, since these are used
	 * without checks.
	 */
	public ConsultaEntradaVO(EntradaProdutoModel entradaProduto, SimNao imprimirDescricao) {
		// The product label joins code and name; for example, code 12 and name Caneta give "12 -
		// Caneta".
		this.nomeProduto = entradaProduto.getProduto().getCodigo() + " - " + entradaProduto.getProduto().getNome();
		this.dataEntrada = entradaProduto.getMovimentoEntrada().getData();
		this.quantidade = entradaProduto.getQuantidade();
		
		if (imprimirDescricao.equals(SimNao.S) && entradaProduto.getProduto().getDescricao() != null && entradaProduto.getProduto().getDescricao().getDescricao() != null) {
			this.descricaoProduto =  new String(entradaProduto.getProduto().getDescricao().getDescricao());
		}
		
		this.valorUnitario = entradaProduto.getValorUnitario();
		this.valorTotal = entradaProduto.getValorTotal();
		if (entradaProduto.getFornecedor() != null) {
			this.nomeFornecedor = entradaProduto.getFornecedor().getNomeFantasia();
		}

		this.numeroEntrada = entradaProduto.getMovimentoEntrada().getNumero();
		// anoExercicio gets the full movement date, the same value as dataEntrada.
		this.anoExercicio = entradaProduto.getMovimentoEntrada().getData();
		this.idMovimentoEntrada = entradaProduto.getMovimentoEntrada().getIdMovimentoEntrada();
		
		// When the movement has no exclusion date, movimentoExcluido stays null rather than false.
		if (entradaProduto.getMovimentoEntrada().getDataExclusao() != null) {
			this.movimentoExcluido = true;
			this.movitoExclusao = entradaProduto.getMovimentoEntrada().getMotivoExclusao();
		}
	}
}
