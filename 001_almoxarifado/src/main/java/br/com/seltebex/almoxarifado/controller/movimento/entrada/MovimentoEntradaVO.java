/*
 * Carries a stock entry movement between a MovimentoEntradaModel and flat values keyed by UUID.
 * The model constructor turns linked entities into their IDs and formats the audit timestamps as
 * text. popularMovimentoEntradaModelAtravesDoFormulario copies values back onto a model the caller
 * passes in, building linked entities that hold only an ID. setDadosIntegracao overlays the
 * non-null values from an integration object through the Lombok setters, so it can run before the
 * object is copied back.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.integracao.movimentoentrada.DadosIntegracaoMovimentoEntradaVO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDescricaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.UUID;

@Data
public class MovimentoEntradaVO {
	private UUID id;
	private Integer numero;
	private UUID idTipoMovimentacao;
	private OrigemEntrada origem;
	private UUID idDeposito;
	private Timestamp data;
	private UUID idCentroCusto;
	private UUID idFornecedor;
	private UUID idPessoaRepassadora;
	private UUID idPessoaServidor;
	private String leiAto;
	private Integer numeroConvenio;
	private Integer anoConvenio;
	private String objetoConvenio;
	private String notaExplicativa;
	private Integer numeroEmpenho;
	private Integer exercicioNumeroEmpenho;
	private Integer licitacao;
	private Integer exercicioLicitacao;
	private Integer contrato;
	private Integer exercicioContrato;
	private Integer requisicaoCompra;
	private Integer exercicioRequisicaoCompra;
	private Integer requisicaoEmpenho;
	private Integer exercicioRequisicaoEmpenho;
	/**
	 * A primitive that starts as false; none of the constructors or methods below assign it.
	 */
	private boolean temSaida;
	private String descricao;
	private String notaFiscal;
	private String entidadeLicitacao;
	private String modalidadeLicitacao;
	private String nomeXmlNota;
	/**
	 * Raw XML bytes taken from the model's separate XML holder object, or null when the model has
	 * no holder.
	 */
	private byte[] xmlNota;
	private SimNao flEntidadeRepassador;
	private Integer numeroLcto;
	/**
	 * Text in dd/MM/yyyy HH:mm:ss form, set by the model constructor and never parsed back into
	 * the model.
	 */
	private String dataCriacao;
	private String dataAtualizacao;
	private String usuarioCriador;
	private String usuarioAtualizador;
	private Integer numeroLiquidacao;
	private Integer exercicioLiquidacao;
	private Integer numeroEqal;
	private Integer exercicioEqal;
	private SimNao saidaImediata;
	private UUID idTipoMovimentacaoSaida;

	/**
	 * Each linked entity is null-checked, so a missing link leaves its ID null. dataCriacao and
	 * dataAtualizacao are formatted without a check, so the model must have both set.
	 * saidaImediata, idTipoMovimentacaoSaida, temSaida and entidadeLicitacao are not filled here.
	 */
	public MovimentoEntradaVO(final MovimentoEntradaModel entrada) {
		this.id = entrada.getIdMovimentoEntrada();
		this.numero = entrada.getNumero();
		if (entrada.getTipoMovimentacao() != null)
			this.idTipoMovimentacao = entrada.getTipoMovimentacao().getIdTipoMovimentacao();
		this.origem = entrada.getOrigem();
		if (entrada.getDeposito() != null)
			this.idDeposito = entrada.getDeposito().getIdDeposito();
		this.data = entrada.getData();
		if (entrada.getCentroCusto() != null)
			this.idCentroCusto = entrada.getCentroCusto().getIdCentroCusto();
		if (entrada.getFornecedor() != null)
			this.idFornecedor = entrada.getFornecedor().getIdFornecedor();
		if (entrada.getPessoaRepassadora() != null)
			this.idPessoaRepassadora = entrada.getPessoaRepassadora().getIdPessoa();
		if (entrada.getPessoaServidor() != null)
			this.idPessoaServidor = entrada.getPessoaServidor().getIdPessoa();
		this.leiAto = entrada.getLeiAto();
		this.numeroConvenio = entrada.getNumeroConvenio();
		this.anoConvenio = entrada.getAnoConvenio();
		this.objetoConvenio = entrada.getObjetoConvenio();
		this.notaExplicativa = entrada.getNotaExplicativa();
		this.numeroEmpenho = entrada.getNumeroEmpenho();
		this.licitacao = entrada.getLicitacao();
		this.contrato = entrada.getContrato();
		this.requisicaoCompra = entrada.getRequisicaoCompra();
		this.requisicaoEmpenho = entrada.getRequisicaoEmpenho();
		if (entrada.getDescricao() != null)
			this.descricao = entrada.getDescricao().getDescricao();
		this.notaFiscal = entrada.getNotaFiscal();
		this.exercicioNumeroEmpenho = entrada.getAnoNumeroEmpenho();
		this.exercicioLicitacao = entrada.getAnoLicitacao();
		this.exercicioContrato = entrada.getAnoContrato();
		this.exercicioRequisicaoCompra = entrada.getAnoRequisicaoCompra();
		this.exercicioRequisicaoEmpenho = entrada.getAnoRequisicaoEmpenho();
		this.modalidadeLicitacao = entrada.getModalidadeLicitacao();
		this.nomeXmlNota = entrada.getNomeXmlNota();
		if (entrada.getXmlNota() != null)
			this.xmlNota = entrada.getXmlNota().getXmlNota();
		this.flEntidadeRepassador = entrada.getFlEntidadeRepassador();
		this.numeroLcto = entrada.getNumeroLcto();
		// A fresh SimpleDateFormat is created for each use because instances of that class are not
		// thread-safe and must not be shared.
		this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(entrada.getDataCriacao());
		this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(entrada.getDataAtualizacao());
		this.numeroLiquidacao = entrada.getNumeroLiquidacao();
		this.exercicioLiquidacao = entrada.getExercicioLiquidacao();
		this.numeroEqal = entrada.getNumeroEqal();
		this.exercicioEqal = entrada.getExercicioEqal();
	}

	/**
	 * Leaves every object field null and temSaida false, to be filled through the generated
	 * setters.
	 */
	public MovimentoEntradaVO() {
	}

	/**
	 * Mutates and returns the same model. Fields such as numeroEmpenho, licitacao, contrato and
	 * the liquidation and EQAL numbers are read by the model constructor but are not written back
	 * by this method. A null model throws on the first getter.
	 */
	public MovimentoEntradaModel popularMovimentoEntradaModelAtravesDoFormulario(MovimentoEntradaModel entrada) {
		// Origin and supplier are written only while the model has no ID yet. For a stored entry,
		// both keep their current values whatever this object holds.
		if (entrada.getIdMovimentoEntrada() == null) {
			// An entry with no origin given is recorded as OrigemEntrada.MANUAL.
			entrada.setOrigem(this.origem != null ? this.origem : OrigemEntrada.MANUAL);
			// The supplier is a new FornecedorModel carrying only the ID, a reference stub and not
			// a loaded record. The same stub pattern is used for type, persons, cost centre and
			// deposit.
			if (this.idFornecedor != null) {
				final FornecedorModel fornecedor = new FornecedorModel();
				fornecedor.setIdFornecedor(this.idFornecedor);
				entrada.setFornecedor(fornecedor);
			} else
				entrada.setFornecedor(null);
		}
		if (this.idTipoMovimentacao != null) {
			final TipoMovimentacaoModel tipo = new TipoMovimentacaoModel();
			tipo.setIdTipoMovimentacao(this.idTipoMovimentacao);
			entrada.setTipoMovimentacao(tipo);
		} else
			entrada.setTipoMovimentacao(null);

		// The form's timestamp goes through TrataData.ajustaHoraParaZeroHoras, and the epoch
		// milliseconds of the result are wrapped in a new Timestamp.
		if (this.data != null) {
			final Date dt = TrataData.ajustaHoraParaZeroHoras(this.data);
			entrada.setData(new Timestamp(dt.getTime()));
		} else
			entrada.setData(null);

		if (this.idPessoaRepassadora != null) {
			final PessoaModel pessoa = new PessoaModel();
			pessoa.setIdPessoa(this.idPessoaRepassadora);
			entrada.setPessoaRepassadora(pessoa);
		} else
			entrada.setPessoaRepassadora(null);

		if (this.idPessoaServidor != null) {
			final PessoaModel pessoa = new PessoaModel();
			pessoa.setIdPessoa(this.idPessoaServidor);
			entrada.setPessoaServidor(pessoa);
		} else
			entrada.setPessoaServidor(null);

		// Free-text fields are trimmed before storing. A null value clears the model field, so
		// every field handled by this method overwrites what the model held.
		if (this.leiAto != null)
			entrada.setLeiAto(this.leiAto.trim());
		else
			entrada.setLeiAto(null);

		// Both branches store this.numeroConvenio unchanged, null included.
		if (this.numeroConvenio != null)
			entrada.setNumeroConvenio(this.numeroConvenio);
		else
			entrada.setNumeroConvenio(null);

		// Copied as is with no null branch, which gives the same result as the pattern above.
		entrada.setAnoConvenio(this.anoConvenio);

		if (this.objetoConvenio != null)
			entrada.setObjetoConvenio(this.objetoConvenio.trim());
		else
			entrada.setObjetoConvenio(null);

		if (this.notaExplicativa != null)
			entrada.setNotaExplicativa(this.notaExplicativa.trim());
		else
			entrada.setNotaExplicativa(null);

		if (this.idCentroCusto != null) {
			final CentroCustoModel centro = new CentroCustoModel();
			centro.setIdCentroCusto(this.idCentroCusto);
			entrada.setCentroCusto(centro);
		} else
			entrada.setCentroCusto(null);

		// The braceless nested if ties the else to the inner check. A model that already has a
		// deposit keeps it even when idDeposito differs, and setting null in the else only repeats
		// the null already there.
		if (entrada.getDeposito() == null)
			if (this.idDeposito != null) {
				final DepositoModel deposito = new DepositoModel();
				deposito.setIdDeposito(this.idDeposito);
				entrada.setDeposito(deposito);
			} else
				entrada.setDeposito(null);

		// A null, empty or whitespace-only description removes the description entity. Otherwise
		// the existing entity gets the trimmed text, so its identity is kept, or a new one is
		// created.
		if (this.descricao != null && !this.descricao.isBlank()) {
			if (entrada.getDescricao() != null)
				entrada.getDescricao().setDescricao(this.descricao.trim());
			else {
				final MovimentoEntradaDescricaoModel desc = new MovimentoEntradaDescricaoModel();
				desc.setDescricao(this.descricao.trim());
				entrada.setDescricao(desc);
			}
		} else
			entrada.setDescricao(null);

		if (this.notaFiscal != null)
			entrada.setNotaFiscal(this.notaFiscal.trim());
		else
			entrada.setNotaFiscal(null);

		// Every entry passed through this method is marked as carried out (efetivado), whatever
		// its previous state.
		entrada.setEfetivado(true);

		// Both branches store the field unchanged, and the same holds for numeroLcto below.
		if (this.flEntidadeRepassador != null)
			entrada.setFlEntidadeRepassador(this.flEntidadeRepassador);
		else
			entrada.setFlEntidadeRepassador(null);

		if (this.numeroLcto != null)
			entrada.setNumeroLcto(this.numeroLcto);
		else
			entrada.setNumeroLcto(null);

		return entrada;
	}

	/**
	 * Each value is applied only when non-null, so a missing integration value keeps whatever this
	 * object already holds. For example, a null getNumeroEQAL leaves numeroEqal as it was. A null
	 * argument throws on the first getter call.
	 */
	public void setDadosIntegracao(final DadosIntegracaoMovimentoEntradaVO dadosIntegracaoWeb) {
		// The integration's plain number becomes the liquidation number; this is not the
		// movement's own numero.
		Optional.ofNullable(dadosIntegracaoWeb.getNumero()).ifPresent(this::setNumeroLiquidacao);
		Optional.ofNullable(dadosIntegracaoWeb.getExercicioLiquidacao()).ifPresent(this::setExercicioLiquidacao);
		Optional.ofNullable(dadosIntegracaoWeb.getNumeroEQAL()).ifPresent(this::setNumeroEqal);
		Optional.ofNullable(dadosIntegracaoWeb.getExercicioEQAL()).ifPresent(this::setExercicioEqal);
		Optional.ofNullable(dadosIntegracaoWeb.getNumeroEmpenho()).ifPresent(this::setNumeroEmpenho);
		Optional.ofNullable(dadosIntegracaoWeb.getExercicioEmpenho()).ifPresent(this::setExercicioNumeroEmpenho);
		Optional.ofNullable(dadosIntegracaoWeb.getNumeroLicitacao()).ifPresent(this::setLicitacao);
		Optional.ofNullable(dadosIntegracaoWeb.getExercicioLicitacao()).ifPresent(this::setExercicioLicitacao);
		Optional.ofNullable(dadosIntegracaoWeb.getNumeroContrato()).ifPresent(this::setContrato);
		Optional.ofNullable(dadosIntegracaoWeb.getExercicioContrato()).ifPresent(this::setExercicioContrato);
		Optional.ofNullable(dadosIntegracaoWeb.getRequisicacaoCompra()).ifPresent(this::setRequisicaoCompra);
		Optional.ofNullable(dadosIntegracaoWeb.getExercicioRequisicaoCompra()).ifPresent(this::setExercicioRequisicaoCompra);
		Optional.ofNullable(dadosIntegracaoWeb.getRequisicaoEmpenho()).ifPresent(this::setRequisicaoEmpenho);
		Optional.ofNullable(dadosIntegracaoWeb.getExercicioRequisicaoEmpenho()).ifPresent(this::setExercicioRequisicaoEmpenho);
		Optional.ofNullable(dadosIntegracaoWeb.getModalidadeLicitacao()).ifPresent(this::setModalidadeLicitacao);
	}

}
