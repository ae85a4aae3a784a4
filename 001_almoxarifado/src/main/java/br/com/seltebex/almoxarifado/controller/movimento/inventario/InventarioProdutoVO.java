/*
 * Carries one inventory product row between model and screen. The constructor flattens an
 * InventarioProdutoModel into ids, display names and balances, and montarInventarioProdutoModel
 * copies the edited values back onto a model, building a new one when given null.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.UUID;

@Data
@NoArgsConstructor
public class InventarioProdutoVO {
	
	private UUID id;
	
	private UUID idProduto;
	private String nomeProduto;
	private String descricaoProduto;
	
	private UUID idDeposito;
	private String nomeDeposito;
	
	private BigDecimal saldoLancado;
	private BigDecimal saldoVerificado;
	private BigDecimal diferenca;	
	private BigDecimal valorUnitario;
	private Boolean semHistorico;
	
	public InventarioProdutoVO(InventarioProdutoModel produto) {
		this.id = produto.getIdInventarioProduto();
		
		if (produto.getProduto() != null) {
			this.idProduto = produto.getProduto().getIdProduto();
			// Joins code and name, e.g. code "10" and name "Parafuso" give "10 - Parafuso".
			this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
			if (produto.getProduto().getDescricao() != null) {
				this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
			}
		}
		
		if (produto.getDeposito() != null) {
			this.idDeposito = produto.getDeposito().getIdDeposito();
			this.nomeDeposito = produto.getDeposito().getNome();
		}
		
		this.saldoLancado = produto.getSaldoLancado();
		this.saldoVerificado = produto.getSaldoVerificado();
		this.diferenca = produto.getDiferenca();
		this.valorUnitario = produto.getValorUnitario();
	}

	public InventarioProdutoModel montarInventarioProdutoModel(InventarioProdutoModel produto) {		
		
		if (produto == null) {
			produto = new InventarioProdutoModel();
		}

		// Product, deposit and posted balance are set only on a model without an id; for an
		// existing row only the checked balance, difference and unit value change.
		if (produto.getIdInventarioProduto() == null) {
			if (this.idProduto != null) {
				ProdutoModel prod = new ProdutoModel();
				prod.setIdProduto(idProduto);
				produto.setProduto(prod);
			} else {
				produto.setProduto(null);
			}
			
			if (this.idDeposito != null) {
				DepositoModel deposito = new DepositoModel();
				deposito.setIdDeposito(idDeposito);
				produto.setDeposito(deposito);
			} else {
				produto.setDeposito(null);
			}		
			
			produto.setSaldoLancado(this.saldoLancado);
		}
		
		produto.setSaldoVerificado(this.saldoVerificado);
		// Difference is posted minus checked: posted 10 and checked 12 give -2. With no checked
		// balance it equals the posted balance, and with neither it is zero.
		if (this.saldoLancado != null && this.saldoVerificado != null) {
			produto.setDiferenca(this.saldoLancado.subtract(this.saldoVerificado));
		} else if (this.saldoLancado != null) {
			produto.setDiferenca(this.saldoLancado);
		} else {
			produto.setDiferenca(new BigDecimal(0));
		}
		
		// The unit value is kept only when a checked balance exceeds the posted one (negative
		// difference) and cleared otherwise. getDiferenca cannot be null here because it was just
		// set.
		var entrada = this.saldoVerificado != null && produto.getDiferenca().signum() < 0;
		produto.setValorUnitario(entrada ? this.valorUnitario : null);

		return produto;
	}

}
