/*
 * Maps an E-SUS transfer between a flat form object of ids and texts and a MovimentoSaidaModel
 * exit movement. The populate method writes the form onto an existing model: each id becomes a new
 * model object carrying only that id, and a null value clears the related field. The constructor
 * reads a loaded movement back into ids and formatted audit timestamps for display.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@Data
public class TransferenciaEsusVO {
    private UUID id;
    private UUID idTipoMovimentacao;
    private Integer numero;
    private Timestamp data;
    private UUID idDeposito;
    private UUID idFornecedor;
    private UUID idPessoaServidor;
    private String notaFiscal;
    private String descricao;
    private Integer empenho;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;

	/**
	 * Changes the given model in place and returns it. id and numero are never written, so they
	 * keep whatever the passed model already holds. Every other field is overwritten, and a null
	 * form value clears it rather than keeping the stored value.
	 */
	public MovimentoSaidaModel popularMovimentoSaidaModelAtravesDoFormulario(MovimentoSaidaModel devolucao) {
        if (this.idDeposito != null) {
            final DepositoModel deposito = new DepositoModel();
            deposito.setIdDeposito(this.idDeposito);
            devolucao.setDeposito(deposito);
        } else {
            devolucao.setDeposito(null);
        }

        if (this.idFornecedor != null) {
            FornecedorModel fornecedor = new FornecedorModel();
            fornecedor.setIdFornecedor(this.idFornecedor);
            devolucao.setFornecedor(fornecedor);
        } else {
            devolucao.setFornecedor(null);
        }

        if (this.idPessoaServidor != null) {
            PessoaModel pessoa = new PessoaModel();
            pessoa.setIdPessoa(this.idPessoaServidor);
            devolucao.setPessoaServidor(pessoa);
        } else {
            devolucao.setPessoaServidor(null);
        }


        // Origin and the efetivado flag are set unconditionally, so any movement saved through
        // this form is marked as an E-SUS transfer and as effected.
        devolucao.setOrigem(OrigemSaida.TRANSFERENCIA_ESUS);

        if (this.idTipoMovimentacao != null) {
            TipoMovimentacaoModel tipo = new TipoMovimentacaoModel();
            tipo.setIdTipoMovimentacao(this.idTipoMovimentacao);
            devolucao.setTipoMovimentacao(tipo);
        } else {
            devolucao.setTipoMovimentacao(null);
        }

        if (this.data != null) {
            // The date goes through TrataData.ajustaHoraParaZeroHoras, and a new Timestamp is
            // built from the returned Date's millisecond value.
            final Date dt = TrataData.ajustaHoraParaZeroHoras(this.data);
            devolucao.setData(new Timestamp(dt.getTime()));
        } else {
            devolucao.setData(null);
        }

        // Only leading and trailing whitespace is removed, so an all-blank string is stored as an
        // empty string, not as null.
        if (this.notaFiscal != null) {
            devolucao.setNotaFiscal(this.notaFiscal.trim());
        } else {
            devolucao.setNotaFiscal(null);
        }

        devolucao.setEfetivado(true);

        if (this.descricao != null) {
            devolucao.setDescricao(this.descricao.trim());
        } else {
            devolucao.setDescricao(null);
        }

        if (this.empenho != null) {
            devolucao.setNumeroEmpenho(this.empenho);
        } else {
            devolucao.setNumeroEmpenho(null);
        }

        return devolucao;
    }

    public TransferenciaEsusVO() {
    }

	/**
	 * Related entities that are null leave their id fields null instead of failing. numero, data,
	 * notaFiscal and empenho are copied directly.
	 */
	public TransferenciaEsusVO(MovimentoSaidaModel transferencia) {

		this.id = transferencia.getIdMovimentoSaida();

		if (transferencia.getTipoMovimentacao() != null) {
			this.idTipoMovimentacao = transferencia.getTipoMovimentacao().getIdTipoMovimentacao();
		}

		this.numero = transferencia.getNumero();
		this.data = transferencia.getData();

		if (transferencia.getDeposito() != null) {
			this.idDeposito = transferencia.getDeposito().getIdDeposito();
		}

		if (transferencia.getFornecedor() != null) {
			this.idFornecedor = transferencia.getFornecedor().getIdFornecedor();
		}

		this.notaFiscal = transferencia.getNotaFiscal();

		if (transferencia.getDescricao() != null) {
			this.descricao = transferencia.getDescricao();
		}

		if (transferencia.getPessoaServidor() != null) {
			this.idPessoaServidor = transferencia.getPessoaServidor().getIdPessoa();
		}

		this.empenho = transferencia.getNumeroEmpenho();

		// Both audit dates must be non-null, because SimpleDateFormat.format throws
		// NullPointerException on null. They are stored as text with the dd/MM/yyyy HH:mm:ss
		// pattern.
		this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(transferencia.getDataCriacao());
		this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(transferencia.getDataAtualizacao());

	}


}
