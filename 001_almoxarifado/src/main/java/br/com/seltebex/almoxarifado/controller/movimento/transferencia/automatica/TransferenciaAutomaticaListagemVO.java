/*
 * Turns a MovimentoSaidaModel into one row of the automatic-transfer listing. The row takes the
 * id, number and date, plus the deposit and cost-centre names when they are present. It derives a
 * status label from the effectiveness flags of the outgoing movement and its entry movements. The
 * second constructor also attaches the child deposits, with duplicates removed and input order
 * kept.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import lombok.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@Data
public class TransferenciaAutomaticaListagemVO {

	private UUID id;
	private Integer numero;
	private String nomeDepositoPrincipal;
	private String nomeCentroCusto;
	private Timestamp data;
	private List<DepositoFilhoImpressaoVO> depositosFilhos;
	
	private String status;

	public TransferenciaAutomaticaListagemVO() {
		super();
	}	
	
	public TransferenciaAutomaticaListagemVO(MovimentoSaidaModel transferencia) {
		this.id = transferencia.getIdMovimentoSaida();
		this.numero = transferencia.getNumero();
		if(transferencia.getDeposito() != null) {			
			this.nomeDepositoPrincipal = transferencia.getDeposito().getNome();
		}			
		this.data = transferencia.getData();
		
		if(transferencia.getCentroCusto() != null) {
			this.nomeCentroCusto = transferencia.getCentroCusto().getNome();
		}	
		
		// The status stays null when there are no entry movements, or when no branch below
		// matches.
		if(transferencia.getMovimentoEntradas().stream().collect(Collectors.toList()).size() > 0) {
			// This is true when no entry movement reports getEfetivado() as false.
			var todasEntradasEfetivadas =  transferencia.getMovimentoEntradas().stream().filter(movEntrada -> !movEntrada.getEfetivado()).collect(Collectors.toList()).size() == 0;
			
			// Order matters here. An outgoing movement that is not efetivado is "Solicitado" even
			// if its entries are. For example, an efetivado movement with two entries, one not yet
			// efetivado and dataTransporte set, becomes "Em Transporte".
			if(!transferencia.getEfetivado()) {
				this.status = "Solicitado";
				return;
			}else if(todasEntradasEfetivadas) {
				this.status = "Recebido";
				return;
			}else if(transferencia.getDataTransporte() != null) {
				this.status = "Em Transporte";
				return;
			}			
		}		
	}

	public TransferenciaAutomaticaListagemVO(MovimentoSaidaModel transferencia, List<DepositoModel> depositosFilhos) {
		// Runs the first constructor first, so id, names and status are filled before the children
		// are added. Its early returns exit only that constructor.
		this(transferencia);
		// A LinkedHashSet drops entries that DepositoFilhoImpressaoVO's equals treats as equal and
		// keeps first-seen order.
		final var depositos = new LinkedHashSet<DepositoFilhoImpressaoVO>();
		for (DepositoModel d : depositosFilhos) {
			depositos.add(new DepositoFilhoImpressaoVO(d));
		}
		// An empty depositosFilhos argument gives an empty list, not null.
		this.depositosFilhos = new ArrayList<>();
		depositos.forEach(d -> {
			this.depositosFilhos.add(d);
		});
	}
}
