/*
 * Orders database updates by ascending version, using Double's natural ordering on the value each
 * update reports, so 2.005 sorts before 2.010.
 */
package br.com.seltebex.almoxarifado.model.atualizador.core.listar;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

import java.util.Comparator;

public class AtualizacaoBancoComparator implements Comparator<AtualizacaoDeBancoBase> {

	@Override
	public int compare(AtualizacaoDeBancoBase o1, AtualizacaoDeBancoBase o2) {
		Double versaoO1 = o1.getVersaoDaAtualizacao();
		return versaoO1.compareTo(o2.getVersaoDaAtualizacao());
	}
}
