/*
 * Carries a deposit-to-deposit transfer as a flat form object of UUIDs and plain values, and
 * converts it to and from the entry-movement entity that stores it. The constructor flattens a
 * MovimentoEntradaModel into ids, skipping null associations and turning the audit timestamps into
 * text. popularMovimentoEntradaModelAtravesDoFormulario writes the form values back onto an
 * entity. montarMovimentoSaidaAtravezDoMovimentoEntrada then derives the matching exit movement
 * from that entity's origin side, so the entry should be populated before the exit is built from
 * it.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDescricaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.tratamento.TrataData;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for every field, which the
 * form binding relies on.
 */
@Data
public class TransferenciaDepositoVO {

	private UUID id;

	private UUID idTipoMovimentacao;

	private Integer numero;

	private Timestamp data;

	private UUID idDepositoOrigem;

	private UUID idCentroCustoOrigem;

	private UUID idDepositoDestino;

	private UUID idPessoaResponsavel;

	private boolean temSaida;

	private String descricao;

	private boolean efetivado;

	private UUID idDepositoTransporte;

	private UUID idPessoaEntrega;

	private UUID idCentroCustoDestino;

	private String dataCriacao;

	private String dataAtualizacao;

	private String usuarioCriador;

	private String usuarioAtualizador;

	/**
	 * Each association is read only when present, so an entity without, say, a transport deposit
	 * leaves that id null instead of failing.
	 */
	public TransferenciaDepositoVO(MovimentoEntradaModel transferencia) {

		this.id = transferencia.getIdMovimentoEntrada();
		if (transferencia.getTipoMovimentacao() != null)
			this.idTipoMovimentacao = transferencia.getTipoMovimentacao().getIdTipoMovimentacao();
		this.numero = transferencia.getNumero();
		this.data = transferencia.getData();
		if (transferencia.getDepositoOrigem() != null)
			this.idDepositoOrigem = transferencia.getDepositoOrigem().getIdDeposito();
		// On the entity the plain deposito and centroCusto associations are the destination side;
		// the origin side has its own fields.
		if (transferencia.getDeposito() != null)
			this.idDepositoDestino = transferencia.getDeposito().getIdDeposito();
		if (transferencia.getCentroCustoOrigem() != null)
			this.idCentroCustoOrigem = transferencia.getCentroCustoOrigem().getIdCentroCusto();
		if (transferencia.getCentroCusto() != null)
			this.idCentroCustoDestino = transferencia.getCentroCusto().getIdCentroCusto();
		if (transferencia.getPessoaServidor() != null)
			this.idPessoaResponsavel = transferencia.getPessoaServidor().getIdPessoa();
		if (transferencia.getDescricao() != null)
			this.descricao = transferencia.getDescricao().getDescricao();
		this.efetivado = transferencia.getEfetivado();
		if (transferencia.getDepositoTransporte() != null)
			this.idDepositoTransporte = transferencia.getDepositoTransporte().getIdDeposito();
		if (transferencia.getPessoaEntrega() != null)
			this.idPessoaEntrega = transferencia.getPessoaEntrega().getIdPessoa();
		// The audit timestamps become dd/MM/yyyy HH:mm:ss strings; a new formatter is built per
		// call because SimpleDateFormat keeps mutable state.
		this.dataCriacao = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(transferencia.getDataCriacao());
		this.dataAtualizacao = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(transferencia.getDataAtualizacao());
	}

	/**
	 * Needed so the form layer can create an empty instance and fill it through the setters.
	 */
	public TransferenciaDepositoVO() {
	}

	/**
	 * Returns the same entity it was given, after overwriting its fields from this form; each
	 * reference set here is a new model holding only the id, and a null form value clears that
	 * association.
	 */
	public MovimentoEntradaModel popularMovimentoEntradaModelAtravesDoFormulario(MovimentoEntradaModel transferencia) {

		// Origin and destination deposits and cost centres, the origin and efetivado are written
		// only while the entity has no id, so on an edit of a saved transfer those stay as stored
		// and only the fields after this block change.
		if (transferencia.getIdMovimentoEntrada() == null) {
			if (this.idDepositoOrigem != null) {
				DepositoModel deposito = new DepositoModel();
				deposito.setIdDeposito(this.idDepositoOrigem);
				transferencia.setDepositoOrigem(deposito);
			} else {
				transferencia.setDepositoOrigem(null);
			}

			if (this.idDepositoDestino != null) {
				DepositoModel deposito = new DepositoModel();
				deposito.setIdDeposito(this.idDepositoDestino);
				transferencia.setDeposito(deposito);
			} else {
				transferencia.setDeposito(null);
			}

			if (this.idCentroCustoOrigem != null) {
				CentroCustoModel centro = new CentroCustoModel();
				centro.setIdCentroCusto(this.idCentroCustoOrigem);
				transferencia.setCentroCustoOrigem(centro);
			} else {
				transferencia.setCentroCustoOrigem(null);
			}

			if (this.idCentroCustoDestino != null) {
				CentroCustoModel centro = new CentroCustoModel();
				centro.setIdCentroCusto(this.idCentroCustoDestino);
				transferencia.setCentroCusto(centro);
			} else {
				transferencia.setCentroCusto(null);
			}
			
			// A newly created transfer entry is always tagged as coming from a transfer and starts
			// not efetivado.
			transferencia.setOrigem(OrigemEntrada.TRANSFERENCIA);
			transferencia.setEfetivado(false);
		}

		if (this.idTipoMovimentacao != null) {
			TipoMovimentacaoModel tipo = new TipoMovimentacaoModel();
			tipo.setIdTipoMovimentacao(this.idTipoMovimentacao);
			transferencia.setTipoMovimentacao(tipo);
		} else {
			transferencia.setTipoMovimentacao(null);
		}

		if (this.data != null) {
			// The helper returns a Date, so its millisecond value is wrapped back into a Timestamp
			// for the entity.
			Date dt = TrataData.ajustaHoraParaZeroHoras(this.data);
			transferencia.setData(new Timestamp(dt.getTime()));
		} else {
			transferencia.setData(null);
		}

		if (this.idPessoaResponsavel != null) {
			PessoaModel pessoa = new PessoaModel();
			pessoa.setIdPessoa(this.idPessoaResponsavel);
			transferencia.setPessoaServidor(pessoa);
		} else {
			transferencia.setPessoaServidor(null);
		}
		// A blank or whitespace-only description clears it; otherwise the trimmed text goes into
		// the existing description object when there is one, so it is updated in place rather than
		// replaced.
		if (this.descricao != null && !this.descricao.isBlank()) {
			if (transferencia.getDescricao() != null) {
				transferencia.getDescricao().setDescricao(this.descricao.trim());
			} else {
				MovimentoEntradaDescricaoModel desc = new MovimentoEntradaDescricaoModel();
				desc.setDescricao(this.descricao.trim());
				transferencia.setDescricao(desc);
			}

		} else {
			transferencia.setDescricao(null);
		}

		if (this.idDepositoTransporte != null) {
			DepositoModel deposito = new DepositoModel();
			deposito.setIdDeposito(this.idDepositoTransporte);
			transferencia.setDepositoTransporte(deposito);
		} else {
			transferencia.setDepositoTransporte(null);
		}

		if (this.idPessoaEntrega != null) {
			PessoaModel pessoa = new PessoaModel();
			pessoa.setIdPessoa(this.idPessoaEntrega);
			transferencia.setPessoaEntrega(pessoa);
		} else {
			transferencia.setPessoaEntrega(null);
		}

		return transferencia;
	}

	/**
	 * Reuses the exit already linked to the entry so repeated saves update one exit, and copies
	 * the client, number and origin deposit and cost centre, because the stock leaves from the
	 * origin side.
	 */
	public MovimentoSaidaModel montarMovimentoSaidaAtravezDoMovimentoEntrada(MovimentoEntradaModel transferencia) {

		MovimentoSaidaModel saida = transferencia.getMovimentoSaida();
		if (saida == null) {
			saida = new MovimentoSaidaModel();
			// Only a freshly built exit is forced to not efetivado; a linked one keeps its current
			// state.
			saida.setEfetivado(false);
		}
		saida.setIdCliente(transferencia.getIdCliente());
		saida.setNumero(transferencia.getNumero());
		saida.setOrigem(OrigemSaida.TRANSFERENCIA);
		saida.setDeposito(transferencia.getDepositoOrigem());
		saida.setCentroCusto(transferencia.getCentroCustoOrigem());
		// The date goes through the same helper as in the form mapping, so the entry and exit are
		// normalised alike.
		if (transferencia.getData() != null) {
			Date dt = TrataData.ajustaHoraParaZeroHoras(transferencia.getData());
			saida.setData(new Timestamp(dt.getTime()));
		} else {
			saida.setData(null);
		}
		// Only the description text is copied, as a plain String, not the entry's description
		// object.
		if (transferencia.getDescricao() != null) {
			 saida.setDescricao(transferencia.getDescricao().getDescricao());
		} else {
			saida.setDescricao(null);
		}

		return saida;
	}
}
