/*
 * Converts between a stock-return entry record (MovimentoEntradaModel) and a flat form object
 * holding only ids, numbers, a date, a description and audit text. The model constructor copies
 * each linked entity's id, checking each nullable link first, and formats the audit dates as text.
 * The no-arg constructor lets form data be bound, and
 * popularMovimentoEntradaModelAtravesDoFormulario then writes the fields back onto a model as
 * id-only references. Links tied to where the return came from are written only while the model
 * has no id yet.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDescricaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Lombok generates the getters and setters used for binding; because both constructors are
 * explicit, no other constructor is generated.
 */
@Data
public class DevolucaoDepositoVO {

    private UUID id;
    private UUID idTipoMovimentacao;
    /**
     * Id of the transfer entry this return refers to; numeroTransferencia beside it is only read
     * from the model and is never written back.
     */
    private UUID idTransferenciaDeposito;
    private Integer numeroTransferencia;
    private Integer numero;
    private Timestamp data;
    private UUID idDepositoOrigem;
    private UUID idCentroCusto;
    private UUID idDepositoDestino;
    private UUID idPessoaResponsavel;
    private String descricao;

    // Campos de leitura
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;

    public DevolucaoDepositoVO(MovimentoEntradaModel devolucao) {
        this.id = devolucao.getIdMovimentoEntrada();

        if (devolucao.getTipoMovimentacao() != null) {
            this.idTipoMovimentacao = devolucao.getTipoMovimentacao().getIdTipoMovimentacao();
        }

        // The transfer is itself a MovimentoEntradaModel, so both its id and its number come from
        // that linked entry.
        if (devolucao.getTransferencia() != null) {
            this.idTransferenciaDeposito = devolucao.getTransferencia().getIdMovimentoEntrada();
            this.numeroTransferencia = devolucao.getTransferencia().getNumero();
        }

        this.numero = devolucao.getNumero();
        this.data = devolucao.getData();

        if (devolucao.getDepositoOrigem() != null) {
            this.idDepositoOrigem = devolucao.getDepositoOrigem().getIdDeposito();
        }

        if (devolucao.getCentroCusto() != null) {
            this.idCentroCusto = devolucao.getCentroCusto().getIdCentroCusto();
        }

        if (devolucao.getDeposito() != null) {
            this.idDepositoDestino = devolucao.getDeposito().getIdDeposito();
        }

        if (devolucao.getPessoaServidor() != null) {
            this.idPessoaResponsavel = devolucao.getPessoaServidor().getIdPessoa();
        }

        if (devolucao.getDescricao() != null) {
            this.descricao = devolucao.getDescricao().getDescricao();
        }

        // Output is day/month/year with 24-hour time; both audit dates are expected to be present
        // on the model.
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(devolucao.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(devolucao.getDataAtualizacao());
    }

    /**
     * Empty constructor for form binding, leaving every field null until set.
     */
    public DevolucaoDepositoVO() {
    }

    public MovimentoEntradaModel popularMovimentoEntradaModelAtravesDoFormulario(
            MovimentoEntradaModel devolucao
    ) {
        // Only a new record, one with a null id, gets its transfer, origin, cost centre and
        // destination set and is marked effective with DEVOLUCAO origin; an existing record keeps
        // these as loaded.
        if (devolucao.getIdMovimentoEntrada() == null) {
            if (idTransferenciaDeposito != null) {
                // A placeholder carrying only the identifier is enough to reference the existing
                // transfer.
                MovimentoEntradaModel transferencia = new MovimentoEntradaModel();
                transferencia.setIdMovimentoEntrada(idTransferenciaDeposito);
                devolucao.setTransferencia(transferencia);
            } else {
                // An explicit null clears any earlier link when the form field is empty.
                devolucao.setTransferencia(null);
            }

            if (idDepositoOrigem != null) {
                DepositoModel deposito = new DepositoModel();
                deposito.setIdDeposito(idDepositoOrigem);
                devolucao.setDepositoOrigem(deposito);
            } else {
                devolucao.setDepositoOrigem(null);
            }

            if (idCentroCusto != null) {
                CentroCustoModel centro = new CentroCustoModel();
                centro.setIdCentroCusto(idCentroCusto);
                devolucao.setCentroCusto(centro);
            } else {
                devolucao.setCentroCusto(null);
            }

            if (idDepositoDestino != null) {
                DepositoModel deposito = new DepositoModel();
                deposito.setIdDeposito(idDepositoDestino);
                devolucao.setDeposito(deposito);
            } else {
                devolucao.setDeposito(null);
            }

            devolucao.setEfetivado(true);
            devolucao.setOrigem(OrigemEntrada.DEVOLUCAO);
        }

        // From here on, fields are overwritten for both new and existing records, and a null form
        // value clears the link.
        if (idTipoMovimentacao != null) {
            TipoMovimentacaoModel tipo = new TipoMovimentacaoModel();
            tipo.setIdTipoMovimentacao(idTipoMovimentacao);
            devolucao.setTipoMovimentacao(tipo);
        } else {
            devolucao.setTipoMovimentacao(null);
        }

        if (data != null) {
            // The value goes through TrataData.ajustaHoraParaZeroHoras, which returns a Date, so
            // it is wrapped back into a Timestamp.
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.data);
            devolucao.setData(new Timestamp(dt.getTime()));
        } else {
            devolucao.setData(null);
        }

        if (idPessoaResponsavel != null) {
            PessoaModel pessoa = new PessoaModel();
            pessoa.setIdPessoa(idPessoaResponsavel);
            devolucao.setPessoaServidor(pessoa);
        } else {
            devolucao.setPessoaServidor(null);
        }

        // An empty or whitespace-only description removes the description entity; for example, "
        // abc " is stored as "abc", and an existing description entity is updated in place rather
        // than replaced.
        if (descricao != null && !descricao.isBlank()) {
            if (devolucao.getDescricao() != null) {
                devolucao.getDescricao().setDescricao(this.descricao.trim());
            } else {
                MovimentoEntradaDescricaoModel desc = new MovimentoEntradaDescricaoModel();
                desc.setDescricao(this.descricao.trim());
                devolucao.setDescricao(desc);
            }
        } else {
            devolucao.setDescricao(null);
        }

        // Returns the same instance that was passed in, now changed, not a copy.
        return devolucao;
    }
}
