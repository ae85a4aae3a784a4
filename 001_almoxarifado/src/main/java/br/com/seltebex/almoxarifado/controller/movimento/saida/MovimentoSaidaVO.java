/*
 * Carries an outgoing stock movement between the model layer and a form in both directions,
 * referring to related records only by UUID. The constructor that takes a MovimentoSaidaModel
 * flattens the model: each linked tipo, depósito, centro de custo and pessoa becomes its id when
 * present, and the two audit timestamps become "dd/MM/yyyy HH:mm:ss" text.
 * popularMovimentoSaidaModelAtravesDoFormulario goes the other way, writing form values onto a
 * given model, rebuilding links as id-only stubs and trimming text. The constructor that takes a
 * MovimentoEntradaVO builds an unsaved outgoing movement from an incoming one and links the two
 * through idEntradaSaidaImediata.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaVO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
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
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode
@NoArgsConstructor
public class MovimentoSaidaVO {

    private UUID id;

    private Integer numero;

    private UUID idTipoMovimentacao;

    /**
     * When popularMovimentoSaidaModelAtravesDoFormulario handles a new model, a null here is
     * replaced by OrigemSaida.MANUAL.
     */
    private OrigemSaida origem;

    private UUID idDeposito;

    /**
     * Before this value is written back to the model, it passes through
     * TrataData.ajustaHoraParaZeroHoras.
     */
    private Timestamp data;

    private UUID idCentroCusto;

    private UUID idFornecedor;

    private UUID idPessoaRecebedora;

    private UUID idPessoaServidor;

    private String leiAto;

    private Integer numeroConvenio;

    private Integer anoConvenio;

    private String objetoConvenio;

    private String notaExplicativa;

    private Integer numeroEmpenho;

    private Integer anoNumeroEmpenho;

    private Integer licitacao;

    private Integer anoLicitacao;

    private Integer contrato;

    private Integer anoContrato;

    private Integer requisicaoCompra;

    private Integer anoRequisicaoCompra;

    private Integer requisicaoEmpenho;

    private Integer anoRequisicaoEmpenho;

    private String descricao;

    private String cpfConsumidorFinal;

    private String nomeConsumidorFinal;

    private String cepConsumidorFinal;

    private String enderecoConsumidorFinal;

    private String numeroConsumidorFinal;

    private String observacaoConsumidorFinal;

    private String notaFiscal;

    private String modalidadeLicitacao;

    private SimNao flEntidadeRepassador;

    private Integer numeroLcto;

    /**
     * Held as formatted text rather than a Timestamp; only the constructors fill it, and
     * popularMovimentoSaidaModelAtravesDoFormulario never writes it back.
     */
    private String dataCriacao;

    private String dataAtualizacao;

    private String usuarioCriador;

    private String usuarioAtualizador;

    private Integer numeroEstornoLiquidacao;

    private Integer exercicioEstornoLiquidacao;

    private Integer numeroAbastecimento;

    private Integer numeroConsumoCombustivel;

    /**
     * Holds the id of the incoming movement this exit was built from; the MovimentoEntradaVO
     * constructor sets it.
     */
    private UUID idEntradaSaidaImediata;

    private UUID idCentroCustoVinculado;

    /**
     * Each association is null-checked before its id is read, so a model without a depósito or
     * tipo just leaves that id null. The plain fields are copied as they are, with no trimming.
     */
    public MovimentoSaidaVO(MovimentoSaidaModel saida) {
        id = saida.getIdMovimentoSaida();
        numero = saida.getNumero();
        if (saida.getTipoMovimentacao() != null) {
            idTipoMovimentacao = saida.getTipoMovimentacao().getIdTipoMovimentacao();
        }
        origem = saida.getOrigem();
        if (saida.getDeposito() != null) {
            idDeposito = saida.getDeposito().getIdDeposito();
        }
        data = saida.getData();
        if (saida.getCentroCusto() != null) {
            idCentroCusto = saida.getCentroCusto().getIdCentroCusto();
        }
        if (saida.getPessoaRecebedora() != null) {
            idPessoaRecebedora = saida.getPessoaRecebedora().getIdPessoa();
        }
        if (saida.getPessoaServidor() != null) {
            idPessoaServidor = saida.getPessoaServidor().getIdPessoa();
        }
        leiAto = saida.getLeiAto();
        numeroConvenio = saida.getNumeroConvenio();
        anoConvenio = saida.getAnoConvenio();
        objetoConvenio = saida.getObjetoConvenio();
        notaExplicativa = saida.getNotaExplicativa();
        numeroEmpenho = saida.getNumeroEmpenho();
        anoNumeroEmpenho = saida.getAnoNumeroEmpenho();
        licitacao = saida.getLicitacao();
        anoLicitacao = saida.getAnoLicitacao();
        contrato = saida.getContrato();
        anoContrato = saida.getAnoContrato();
        requisicaoCompra = saida.getRequisicaoCompra();
        anoRequisicaoCompra = saida.getAnoRequisicaoCompra();
        requisicaoEmpenho = saida.getRequisicaoEmpenho();
        anoRequisicaoEmpenho = saida.getAnoRequisicaoEmpenho();
        // When the model's descrição is null, the field keeps its default null, so the result is
        // the same as a plain copy.
        if (saida.getDescricao() != null) {
            descricao = saida.getDescricao();
        }
        cpfConsumidorFinal = saida.getCpfConsumidorFinal();
        nomeConsumidorFinal = saida.getNomeConsumidorFinal();
        cepConsumidorFinal = saida.getCepConsumidorFinal();
        enderecoConsumidorFinal = saida.getEnderecoConsumidorFinal();
        numeroConsumidorFinal = saida.getNumeroConsumidorFinal();
        observacaoConsumidorFinal = saida.getObservacaoConsumidorFinal();
        notaFiscal = saida.getNotaFiscal();
        modalidadeLicitacao = saida.getModalidadeLicitacao();
        flEntidadeRepassador = saida.getFlEntidadeRepassador();
        numeroLcto = saida.getNumeroLcto();
        // Each call gets its own SimpleDateFormat, which formats in the JVM's default time zone;
        // for example, 14:05:09 comes out as "... 14:05:09" after the dd/MM/yyyy part.
        dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(saida.getDataCriacao());
        dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(saida.getDataAtualizacao());
        numeroEstornoLiquidacao = saida.getNumeroEstLiquidacao();
        exercicioEstornoLiquidacao = saida.getExercicioEstLiquidacao();
        numeroAbastecimento = saida.getNumeroAbastecimento();
        numeroConsumoCombustivel = saida.getNumeroConsumoCombustivel();
        idEntradaSaidaImediata = saida.getIdEntradaSaidaImediata();
        idCentroCustoVinculado = saida.getIdCentroCustoVinculado();
    }

    /**
     * Changes the model passed in and returns that same instance. Each field handled here is
     * overwritten, so a null in the VO clears the model's value instead of keeping it. Fields this
     * method doesn't touch keep whatever the model already held; these include numero, the
     * empenho, licitação, contrato and requisição numbers, numeroAbastecimento and
     * numeroConsumoCombustivel.
     */
    public MovimentoSaidaModel popularMovimentoSaidaModelAtravesDoFormulario(final MovimentoSaidaModel saida) {

        // The origin is only set when the model has no id yet. A saved movement keeps its stored
        // origem even if the form sends a different one.
        if (saida.getIdMovimentoSaida() == null) {
            saida.setOrigem(origem != null ? origem : OrigemSaida.MANUAL);
        }

        // campos normais
        // Centro Custo
        if (idCentroCusto != null) {
            // The stub carries only the id, so every other CentroCustoModel field on it is empty;
            // the VO holds nothing else about the centro.
            CentroCustoModel centro = new CentroCustoModel();
            centro.setIdCentroCusto(idCentroCusto);
            saida.setCentroCusto(centro);

        } else {
            saida.setCentroCusto(null);
        }

        // Deposito
        if (idDeposito != null) {
            DepositoModel deposito = new DepositoModel();
            deposito.setIdDeposito(idDeposito);
            saida.setDeposito(deposito);

        } else {
            saida.setDeposito(null);
        }

        // The same id-only stub pattern is used for tipo de movimentação and for both pessoas
        // below.
        if (idTipoMovimentacao != null) {
            TipoMovimentacaoModel tipo = new TipoMovimentacaoModel();
            tipo.setIdTipoMovimentacao(idTipoMovimentacao);
            saida.setTipoMovimentacao(tipo);
        } else {
            saida.setTipoMovimentacao(null);
        }

        if (data != null) {
            // The Date the helper returns is turned back into a Timestamp through its epoch
            // milliseconds, so the model always receives a Timestamp.
            Date dt = TrataData.ajustaHoraParaZeroHoras(data);
            saida.setData(new Timestamp(dt.getTime()));
        } else {
            saida.setData(null);
        }

        if (idPessoaRecebedora != null) {
            PessoaModel pessoa = new PessoaModel();
            pessoa.setIdPessoa(idPessoaRecebedora);
            saida.setPessoaRecebedora(pessoa);
        } else {
            saida.setPessoaRecebedora(null);
        }

        if (idPessoaServidor != null) {
            PessoaModel pessoa = new PessoaModel();
            pessoa.setIdPessoa(idPessoaServidor);
            saida.setPessoaServidor(pessoa);
        } else {
            saida.setPessoaServidor(null);
        }

        // Trimming turns "  Lei 10  " into "Lei 10". A blank string becomes "" rather than null,
        // because only null takes the else branch.
        if (leiAto != null) {
            saida.setLeiAto(leiAto.trim());
        } else {
            saida.setLeiAto(null);
        }

        // Integer fields are copied directly, so a null number in the form clears the one stored
        // on the model.
        saida.setNumeroConvenio(numeroConvenio);
        saida.setAnoConvenio(anoConvenio);

        if (objetoConvenio != null) {
            saida.setObjetoConvenio(objetoConvenio.trim());
        } else {
            saida.setObjetoConvenio(null);
        }

        if (notaExplicativa != null) {
            saida.setNotaExplicativa(notaExplicativa.trim());
        } else {
            saida.setNotaExplicativa(null);
        }

        // Every call marks the movement as efetivado, whether the model is new or already saved.
        saida.setEfetivado(true);

        if (descricao != null) {
            saida.setDescricao(descricao.trim());
        } else {
            saida.setDescricao(null);
        }

        // The consumidor final fields all follow the same rule: trimmed when present, set to null
        // when absent.
        if (cpfConsumidorFinal != null) {
            saida.setCpfConsumidorFinal(cpfConsumidorFinal.trim());
        } else {
            saida.setCpfConsumidorFinal(null);
        }

        if (observacaoConsumidorFinal != null) {
            saida.setObservacaoConsumidorFinal(observacaoConsumidorFinal.trim());
        } else {
            saida.setObservacaoConsumidorFinal(null);
        }

        if (nomeConsumidorFinal != null) {
            saida.setNomeConsumidorFinal(nomeConsumidorFinal.trim());
        } else {
            saida.setNomeConsumidorFinal(null);
        }

        if (cepConsumidorFinal != null) {
            saida.setCepConsumidorFinal(cepConsumidorFinal.trim());
        } else {
            saida.setCepConsumidorFinal(null);
        }

        if (enderecoConsumidorFinal != null) {
            saida.setEnderecoConsumidorFinal(enderecoConsumidorFinal.trim());
        } else {
            saida.setEnderecoConsumidorFinal(null);
        }

        if (numeroConsumidorFinal != null) {
            saida.setNumeroConsumidorFinal(numeroConsumidorFinal.trim());
        } else {
            saida.setNumeroConsumidorFinal(null);
        }

        if (notaFiscal != null) {
            saida.setNotaFiscal(notaFiscal.trim());
        } else {
            saida.setNotaFiscal(null);
        }

        // Both branches leave the model with the VO's value. The null check changes nothing about
        // the outcome.
        if (flEntidadeRepassador != null) {
            saida.setFlEntidadeRepassador(flEntidadeRepassador);
        } else {
            saida.setFlEntidadeRepassador(null);
        }

        if (numeroLcto != null) {
            saida.setNumeroLcto(numeroLcto);
        } else {
            saida.setNumeroLcto(null);
        }

        // These two ids are copied without a check, so a null here unlinks the entry or the linked
        // centro de custo.
        saida.setIdEntradaSaidaImediata(idEntradaSaidaImediata);
        saida.setIdCentroCustoVinculado(idCentroCustoVinculado);

        return saida;
    }

    /**
     * id and numero start as null, so popularMovimentoSaidaModelAtravesDoFormulario treats the
     * result as a new movement. The entry's idTipoMovimentacaoSaida becomes this exit's tipo, and
     * the entry's pessoa repassadora becomes the pessoa recebedora. Fields the entry doesn't
     * supply stay null, such as the consumidor final data, numeroEmpenho and requisicaoEmpenho.
     */
    public MovimentoSaidaVO(MovimentoEntradaVO movimentoEntradaVO) {

        this.id = null;
        this.numero = null;
        this.idTipoMovimentacao = movimentoEntradaVO.getIdTipoMovimentacaoSaida();
        // Set explicitly to MANUAL; popularMovimentoSaidaModelAtravesDoFormulario would also
        // choose MANUAL for a new model, but only when this were null.
        this.origem = OrigemSaida.MANUAL;
        this.idDeposito = movimentoEntradaVO.getIdDeposito();
        this.data = movimentoEntradaVO.getData();
        this.idCentroCusto = movimentoEntradaVO.getIdCentroCusto();
        this.idFornecedor = movimentoEntradaVO.getIdFornecedor();
        this.idPessoaRecebedora = movimentoEntradaVO.getIdPessoaRepassadora();
        this.idPessoaServidor = movimentoEntradaVO.getIdPessoaServidor();
        this.leiAto = movimentoEntradaVO.getLeiAto();
        this.numeroConvenio = movimentoEntradaVO.getNumeroConvenio();
        this.anoConvenio = movimentoEntradaVO.getAnoConvenio();
        this.objetoConvenio = movimentoEntradaVO.getObjetoConvenio();
        this.notaExplicativa = movimentoEntradaVO.getNotaExplicativa();
        // The entry's exercício fields feed the ano fields of this exit, pair by pair.
        this.anoNumeroEmpenho = movimentoEntradaVO.getExercicioNumeroEmpenho();
        this.licitacao = movimentoEntradaVO.getLicitacao();
        this.anoLicitacao = movimentoEntradaVO.getExercicioLicitacao();
        this.contrato = movimentoEntradaVO.getContrato();
        this.anoContrato = movimentoEntradaVO.getExercicioContrato();
        this.requisicaoCompra = movimentoEntradaVO.getRequisicaoCompra();
        this.anoRequisicaoCompra = movimentoEntradaVO.getExercicioRequisicaoCompra();
        this.anoRequisicaoEmpenho = movimentoEntradaVO.getExercicioRequisicaoEmpenho();
        this.descricao = movimentoEntradaVO.getDescricao();
        this.notaFiscal = movimentoEntradaVO.getNotaFiscal();
        this.modalidadeLicitacao = movimentoEntradaVO.getModalidadeLicitacao();
        this.flEntidadeRepassador = movimentoEntradaVO.getFlEntidadeRepassador();
        this.numeroLcto = movimentoEntradaVO.getNumeroLcto();
        // Copied as the entry's text, with no reformatting, unlike the model constructor, which
        // formats a Timestamp.
        this.dataCriacao = movimentoEntradaVO.getDataCriacao();
        this.dataAtualizacao = movimentoEntradaVO.getDataAtualizacao();
        this.usuarioCriador = movimentoEntradaVO.getUsuarioCriador();
        this.usuarioAtualizador = movimentoEntradaVO.getUsuarioAtualizador();
        // The entry's own id becomes the link back to it, and
        // popularMovimentoSaidaModelAtravesDoFormulario later stores that link on the model.
        this.idEntradaSaidaImediata = movimentoEntradaVO.getId();
    }
}
