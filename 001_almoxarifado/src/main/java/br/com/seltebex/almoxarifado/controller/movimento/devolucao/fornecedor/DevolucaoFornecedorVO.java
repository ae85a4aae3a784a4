/*
 * Moves the header of a supplier return between the form and MovimentoSaidaModel. The constructor
 * reads a saved movement into ids and display strings for editing.
 * popularMovimentoSaidaModelAtravesDoFormulario writes the form back onto a model, wrapping each
 * id in a new model object that carries only that id.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@Data
@NoArgsConstructor
public class DevolucaoFornecedorVO {

	private UUID id;
	
	private UUID idTipoMovimentacao;
	
	private Integer numero;
	
	private Timestamp data;
	
	private UUID idDeposito;
	
	private UUID idFornecedor;
	
	private String notaFiscal;
	
	private String descricao;
	
	private String dataCriacao;
	
	private String dataAtualizacao;
	
	private String usuarioCriador;
	
	private String usuarioAtualizador;
	
	
	/**
	 * A related entity that is null leaves its id null instead of failing; usuarioCriador and
	 * usuarioAtualizador are not filled here.
	 */
	public DevolucaoFornecedorVO(MovimentoSaidaModel devolucao) {
		
		this.id = devolucao.getIdMovimentoSaida();
		if (devolucao.getTipoMovimentacao()!=null) {
			this.idTipoMovimentacao = devolucao.getTipoMovimentacao().getIdTipoMovimentacao();
		}
		this.numero = devolucao.getNumero();
		this.data= devolucao.getData();
		if (devolucao.getDeposito()!=null) {
			this.idDeposito= devolucao.getDeposito().getIdDeposito();
		}
		if (devolucao.getFornecedor()!=null) {
			this.idFornecedor= devolucao.getFornecedor().getIdFornecedor();
		}
		this.notaFiscal= devolucao.getNotaFiscal();
		if (devolucao.getDescricao()!=null) {
			this.descricao= devolucao.getDescricao();
		}
		
		// Both audit dates must be non-null, because formatting null throws; they become text in
		// the dd/MM/yyyy HH:mm:ss pattern.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		
		this.dataCriacao = sdf.format(devolucao.getDataCriacao());
		this.dataAtualizacao = sdf.format(devolucao.getDataAtualizacao());
		
	}
	
	public MovimentoSaidaModel popularMovimentoSaidaModelAtravesDoFormulario(MovimentoSaidaModel devolucao) {
		
		// Deposit, supplier and origin are written only when the model has no id, that is, on
		// creation, so an existing return keeps its stored values for them.
		if (devolucao.getIdMovimentoSaida()==null) {
			
			if (this.idDeposito!=null) {
				DepositoModel deposito = new DepositoModel();
				deposito.setIdDeposito(this.idDeposito);
				devolucao.setDeposito(deposito);
			} else {
				devolucao.setDeposito(null);
			}
			
			if (this.idFornecedor!=null) {
				FornecedorModel fornecedor = new FornecedorModel();
				fornecedor.setIdFornecedor(this.idFornecedor);
				devolucao.setFornecedor(fornecedor);
			} else {
				devolucao.setFornecedor(null);
			}
			devolucao.setOrigem(OrigemSaida.DEVOLUCAO_FORNECEDOR);
		}
		
		if (this.idTipoMovimentacao!=null) {
			TipoMovimentacaoModel tipo = new TipoMovimentacaoModel();
			tipo.setIdTipoMovimentacao(this.idTipoMovimentacao);
			devolucao.setTipoMovimentacao(tipo);
		} else {
			devolucao.setTipoMovimentacao(null);
		}
		
		if (this.data!=null) {
			//Zera o horário da data antes de gravar.
			java.util.Date dt = TrataData.ajustaHoraParaZeroHoras(this.data);
			devolucao.setData(new Timestamp(dt.getTime()));
		} else {
			devolucao.setData(null);
		}
		
		// Trimming drops surrounding spaces, but an all-blank value becomes an empty string rather
		// than null.
		if (this.notaFiscal!=null) {
			devolucao.setNotaFiscal(this.notaFiscal.trim());
		} else {
			devolucao.setNotaFiscal(null);
		}
		
		// Every save through this method marks the movement as efetivado, whether it is new or
		// existing.
		devolucao.setEfetivado(true);
		
		if (this.descricao!=null) {
			devolucao.setDescricao(this.descricao.trim());
		} else {
			devolucao.setDescricao(null);
		}
	
		return devolucao;
	}
	
}
