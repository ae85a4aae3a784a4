/*
 * Holds one deposit's row in the balance sheet: its id, its name, running entry and exit totals,
 * and the child rows. The first Balancete passed in seeds the group. Each later one goes through
 * adicionarNovoFilho, which adds its values to the totals and files it under a matching
 * cost-centre child, or a product child when the row has no cost centre.
 */
package br.com.seltebex.almoxarifado.controller.consulta.balancete;

import br.com.seltebex.almoxarifado.model.consulta.balancete.Balancete;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;

@Data
public class ConsultaBalanceteDepositoVO {
	private UUID id;
	private String nome;
	/**
	 * Only one of these lists grows for a given row: rows with a cost centre go to centroCustos,
	 * rows without go to produtos.
	 */
	private List<ConsultaBalanceteCentroCustoVO> centroCustos = new ArrayList<>();
	private List<ConsultaBalanceteProdutoVO> produtos = new ArrayList<>();
	private BigDecimal valorEntrada;
	private BigDecimal valorSaida;
	
	public ConsultaBalanceteDepositoVO(Balancete balancete) {
		this.id = balancete.getDeposito().getIdDeposito();
		this.nome = balancete.getDeposito().getNome();
		this.valorEntrada = balancete.getValorEntrada();
		this.valorSaida = balancete.getValorSaida();
		
		if(balancete.getCentroCusto() != null) {
			centroCustos.add(new ConsultaBalanceteCentroCustoVO(balancete));
		}else {
			produtos.add(new ConsultaBalanceteProdutoVO(balancete));
		}
		
	}
	
	/**
	 * Totals accumulate with BigDecimal.add. For example, a group holding entry 10.00 becomes
	 * 15.00 after a row with entry 5.00.
	 */
	public void adicionarNovoFilho(Balancete balancete) {
		this.valorEntrada = this.valorEntrada.add(balancete.getValorEntrada());
		this.valorSaida = this.valorSaida.add(balancete.getValorSaida());
		if(balancete.getCentroCusto() != null) {
			boolean achou = false;
			for(int index = 0; index < centroCustos.size() && !achou ; index++) {
				// Cost-centre children are matched by id with a linear search. A match delegates
				// to adicionarProduto; with no match, a new child is appended.
				if(centroCustos.get(index).getId().equals(balancete.getCentroCusto().getIdCentroCusto())) {
					achou = true;
					centroCustos.get(index).adicionarProduto(balancete);
				}
			}
			
			if(!achou) {
				centroCustos.add(new ConsultaBalanceteCentroCustoVO(balancete));
			}
		}else {
			boolean achou = false;
			for(int index = 0; index < produtos.size() && !achou ; index++) {
				// Without a cost centre, rows merge by product id, so repeated products in one
				// deposit add into a single product child.
				if(produtos.get(index).getId().equals(balancete.getProduto().getIdProduto())) {
					achou = true;
					produtos.get(index).adicionarProduto(balancete);
				}
			}
			
			if(!achou) {
				produtos.add(new ConsultaBalanceteProdutoVO(balancete));
			}
		}
	}
}
