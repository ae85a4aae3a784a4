/*
 * Carries a withdrawal request between the form layer and SolicitacaoRetiradaModel in both
 * directions. The constructors flatten a model into plain fields: the requester and cost center
 * shrink to their ids, the audit timestamps become text, and the blocked flag is derived from the
 * origin. popularSolicitacaoRetiradaModelAtravesDoFormulario goes the other way and writes form
 * values onto a model. Most of those values are copied only while the model has no id yet.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.OrigemSolicitacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SituacaoSolicitacaoRetirada;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.UUID;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SolicitacaoRetiradaVO {

    private UUID id;
    private Integer numero;
    private Timestamp data;
    private UUID idPessoaSolicitante;
    private UUID idCentroCusto;
    private String requisicaoCompra;
    private SituacaoSolicitacaoRetirada situacao;
    private SituacaoOrdemSeparacao situacaoOrdemSeparacao;
    private Timestamp dataEfetivado;
    /**
     * True whenever the origin is AUTOMATICA, and also when the second constructor's caller asks
     * for it.
     */
    private boolean bloqueado;
    private OrigemSolicitacao origem;
    private Integer numeroOriginal;

    //Auditoria
    private String dataCriacao;
    /**
     * Both audit dates are held as text in the form dd/MM/yyyy HH:mm:ss, and the write-back method
     * never copies them to the model.
     */
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;
    private UUID idCentroCustoVinculado;


    /**
     * A missing requester or cost center leaves the matching id null. Origin and both audit dates
     * are dereferenced without checks, so the model must have them set.
     */
    public SolicitacaoRetiradaVO(SolicitacaoRetiradaModel solicitacao) {
        id = solicitacao.getIdSolicitacaoRetirada();
        numero = solicitacao.getNumero();
        data = solicitacao.getData();

        if (solicitacao.getPessoaSolicitante() != null) {
            idPessoaSolicitante = solicitacao.getPessoaSolicitante().getIdPessoa();
        }

        if (solicitacao.getCentroCusto() != null) {
            idCentroCusto = solicitacao.getCentroCusto().getIdCentroCusto();
        }

        requisicaoCompra = solicitacao.getRequisicaoCompra();
        situacao = solicitacao.getSituacao();
        dataEfetivado = solicitacao.getDataEfetivado();
        // equals is called on the origin itself, so a null origin fails here rather than yielding
        // false.
        bloqueado = solicitacao.getOrigem().equals(OrigemSolicitacao.AUTOMATICA);
        origem = solicitacao.getOrigem();
        numeroOriginal = solicitacao.getNumeroOriginal();
        situacaoOrdemSeparacao = solicitacao.getSituacaoOrdemSeparacao();

        dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(solicitacao.getDataCriacao());
        dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(solicitacao.getDataAtualizacao());
        idCentroCustoVinculado = solicitacao.getIdCentroCustoVinculado();
    }

    /**
     * Leaves every field null and bloqueado false.
     */
    public SolicitacaoRetiradaVO() {}

    /**
     * Same mapping as the first constructor, but the caller's flag can only add blocking. Passing
     * false with an AUTOMATICA origin still gives true; passing true blocks even a MANUAL one.
     */
    public SolicitacaoRetiradaVO(SolicitacaoRetiradaModel solicitacao, boolean bloqueado) {
        id = solicitacao.getIdSolicitacaoRetirada();
        numero = solicitacao.getNumero();
        data = solicitacao.getData();

        if (solicitacao.getPessoaSolicitante() != null) {
            idPessoaSolicitante = solicitacao.getPessoaSolicitante().getIdPessoa();
        }

        if (solicitacao.getCentroCusto() != null) {
            idCentroCusto = solicitacao.getCentroCusto().getIdCentroCusto();
        }

        requisicaoCompra = solicitacao.getRequisicaoCompra();
        situacao = solicitacao.getSituacao();
        situacaoOrdemSeparacao = solicitacao.getSituacaoOrdemSeparacao();
        dataEfetivado = solicitacao.getDataEfetivado();
        // solicitações automáticas ficam sempre bloqueadas
        this.bloqueado = bloqueado || solicitacao.getOrigem().equals(OrigemSolicitacao.AUTOMATICA);
        origem = solicitacao.getOrigem();
        numeroOriginal = solicitacao.getNumeroOriginal();

        dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(solicitacao.getDataCriacao());
        dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(solicitacao.getDataAtualizacao());
        idCentroCustoVinculado = solicitacao.getIdCentroCustoVinculado();
    }

    /**
     * Returns the same instance it receives. When the id is null, it sets the cost center,
     * requester, date, origin and linked cost center from this object. For an existing model only
     * the situation changes.
     */
    public SolicitacaoRetiradaModel popularSolicitacaoRetiradaModelAtravesDoFormulario(SolicitacaoRetiradaModel solicitacao) {

        if (solicitacao.getIdSolicitacaoRetirada() == null) {
            if (idCentroCusto != null) {
                // The reference is a new CentroCustoModel carrying only the id, not a loaded
                // entity.
                var centro = new CentroCustoModel();
                centro.setIdCentroCusto(idCentroCusto);
                solicitacao.setCentroCusto(centro);
            } else {
                // An explicit null clears any cost center the model already had.
                solicitacao.setCentroCusto(null);
            }

            if (idPessoaSolicitante != null) {
                var pessoa = new PessoaModel();
                pessoa.setIdPessoa(idPessoaSolicitante);
                solicitacao.setPessoaSolicitante(pessoa);
            } else {
                solicitacao.setPessoaSolicitante(null);
            }


            if (data != null) {
                // The date passes through TrataData.ajustaHoraParaZeroHoras, and the result is
                // wrapped back into a Timestamp.
                var dt = TrataData.ajustaHoraParaZeroHoras(data);
                solicitacao.setData(new Timestamp(dt.getTime()));
            } else {
                solicitacao.setData(null);
            }

            // Requests created through the form are always MANUAL, so they are not blocked by
            // origin when read back.
            solicitacao.setOrigem(OrigemSolicitacao.MANUAL);
            solicitacao.setIdCentroCustoVinculado(idCentroCustoVinculado);

        }

        // Runs outside the id check, so every call, for new and existing requests alike, resets
        // the situation to PENDENTE.
        solicitacao.setSituacao(SituacaoSolicitacaoRetirada.PENDENTE);

        return solicitacao;
    }
}
