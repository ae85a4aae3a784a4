/*
 * Converts an outbound stock movement between the integration JSON payload and the persistence
 * model, in both directions. Gson fills the fields from the camelCase key or any listed alternate
 * spelling, and Lombok supplies the accessors. The two-argument constructor flattens a stored
 * model and its product rows into codes, ids and display names for output.
 * popularMovimentoSaidaModelAtravesDoFormulario goes the other way, copying payload values onto a
 * new or cloned model. It copies the related entities (tipo, deposito, centroCusto and both
 * people) as they are, so the caller must set those objects before calling it.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.tratamento.TrataData;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Data
public class MovimentoSaidaVO {

    /**
     * Each alternate lets the same field be read from an all-uppercase or all-lowercase key, as
     * well as the camelCase one.
     */
    @SerializedName(value = "codEntidade", alternate = {"CODENTIDADE", "codentidade"})
    private Integer codEntidade;

    @SerializedName(value = "idRequisicaoCompra", alternate = {"IDREQUISICAOCOMPRA", "idrequisicaocompra"})
    private Integer idRequisicaoCompra;

    @SerializedName(value = "idEmpenho", alternate = {"IDEMPENHO", "idempenho"})
    private Integer idEmpenho;

    @SerializedName(value = "idMovimento", alternate = {"IDMOVIMENTO", "idmovimento"})
    private Integer idMovimento;

    @SerializedName(value = "codigo", alternate = "CODIGO")
    private Integer codigo;

    @SerializedName(value = "numero", alternate = "NUMERO")
    private Integer numero;

    @SerializedName(value = "codigoTipoMovimentacao", alternate = {"CODIGOTIPOMOVIMENTACAO", "codigotipomovimentacao"})
    private Integer codigoTipoMovimentacao;

    /**
     * Gson parses the value into a UUID, so an id that is not in UUID format fails deserialization
     * rather than being left null.
     */
    @SerializedName(value = "idTipoMovimentacao", alternate = {"IDTIPOMOVIMENTACAO", "itipomovimentacao", "idtipomovimentacao"})
    private UUID idTipoMovimentacao;

    /**
     * This field has no alternates, so Gson only matches the key "tipo". It is the object passed
     * to setTipoMovimentacao, while the code and id fields beside it are filled only by the model
     * constructor.
     */
    private TipoMovimentacaoModel tipo;

    @SerializedName(value = "codigoDeposito", alternate = {"CODIGODEPOSITO", "codigodeposito"})
    private Integer codigoDeposito;

    /**
     * Kept as a String; the model constructor fills it with the deposit id's toString().
     */
    @SerializedName(value = "idDeposito", alternate = {"IDDEPOSITO", "iddeposito"})
    private String idDeposito;

    /**
     * Output-only display value, filled by the model constructor when the movement has a deposit.
     */
    private String nomeDeposito;
    private DepositoModel deposito;

    /**
     * On the way into the model the time part goes through TrataData.ajustaHoraParaZeroHoras
     * before being stored.
     */
    @SerializedName(value = "data", alternate = "DATA")
    private Timestamp data;

    @SerializedName(value = "codigoCentroCusto", alternate = {"CODIGOCENTROCUSTO", "codigocentrocusto"})
    private Integer codigoCentroCusto;

    @SerializedName(value = "idCentroCusto", alternate = {"IDCENTROCUSTO", "idcentrocusto"})
    private String idCentroCusto;

    /**
     * Set to the literal "Sem Centro de custo" when the stored movement has no cost centre, so
     * output always carries a label.
     */
    private String nomeCentroCusto;

    private CentroCustoModel centroCusto;

    @SerializedName(value = "codigoPessoaRecebedora", alternate = {"CODIGOPESSOARECEBEDORA", "codigopessoarecebedora"})
    private Integer codigoPessoaRecebedora;

    /**
     * Only its codigo is exported by the model constructor, which leaves this object itself null.
     */
    private PessoaModel pessoaRecebedora;

    @SerializedName(value = "codigoPessoaServidor", alternate = {"CODIGOPESSOASERVIDOR", "codigopessoaservidor"})
    private Integer codigoPessoaServidor;

    private PessoaModel pessoaServidor;

    @SerializedName(value = "leiAto", alternate = {"LEIATO", "leiato"})
    private String leiAto;

    @SerializedName(value = "numeroConvenio", alternate = {"NUMEROCONVENIO", "numeroconvenio"})
    private Integer numeroConvenio;

    @SerializedName(value = "anoConvenio", alternate = {"ANOCONVENIO", "anoconvenio"})
    private Integer anoConvenio;

    @SerializedName(value = "objetoConvenio", alternate = {"OBJETOCONVENIO", "objetoconvenio"})
    private String objetoConvenio;

    @SerializedName(value = "notaExplicativa", alternate = {"NOTAEXPLICATIVA", "notaexplicativa"})
    private String notaExplicativa;

    @SerializedName(value = "numeroEmpenho", alternate = {"NUMEROEMPENHO", "numeroempenho"})
    private Integer numeroEmpenho;

    @SerializedName(value = "exercicioNumeroEmpenho", alternate = {"EXERCICIONUMEROEMPENHO", "exercicionumeroempenho"})
    private Integer exercicioNumeroEmpenho;

    @SerializedName(value = "licitacao", alternate = "LICITACAO")
    private Integer licitacao;

    @SerializedName(value = "exercicioLicitacao", alternate = {"EXERCICIOLICITACAO", "exerciciolicitacao"})
    private Integer exercicioLicitacao;

    @SerializedName(value = "contrato", alternate = "CONTRATO")
    private Integer contrato;

    @SerializedName(value = "exercicioContrato", alternate = {"EXERCICIOCONTRATO", "exerciciocontrato"})
    private Integer exercicioContrato;

    @SerializedName(value = "requisicaoCompra", alternate = {"REQUISICAOCOMPRA", "requisicaocompra"})
    private Integer requisicaoCompra;

    @SerializedName(value = "exercicioRequisicaoCompra", alternate = {"EXERCICIOREQUISICAOCOMPRA", "exerciciorequisicaocompra"})
    private Integer exercicioRequisicaoCompra;

    @SerializedName(value = "requisicaoEmpenho", alternate = {"REQUISICAOEMPENHO", "requisicaoempenho"})
    private Integer requisicaoEmpenho;

    @SerializedName(value = "exercicioRequisicaoEmpenho", alternate = {"EXERCICIOREQUISICAOEMPENHO", "exerciciorequisicaoempenho"})
    private Integer exercicioRequisicaoEmpenho;

    @SerializedName(value = "entidadeLicitacao", alternate = {"ENTIDADELICITACAO", "entidadelicitacao"})
    private String entidadeLicitacao;

    @SerializedName(value = "modalidadeLicitacao", alternate = {"MODALIDADELICITACAO", "modalidadelicitacao"})
    private String modalidadeLicitacao;

    /**
     * Integration code that OrigemSaida.obterOrigemPeloCodigoIntegracao turns into the model's
     * origin; the model constructor does not fill it.
     */
    @SerializedName(value = "origem", alternate = "ORIGEM")
    private Integer origem;

    @SerializedName(value = "idFrotas", alternate = {"IDFROTAS", "idfrotas"})
    private Integer idFrotas;

    @SerializedName(value = "flEntidadeRepassador", alternate = {"FLENTIDADEREPASSADOR", "flentidaderepassador"})
    private SimNao flEntidadeRepassador;

    @SerializedName(value = "numeroLcto", alternate = {"NUMEROLCTO", "numerolcto"})
    private Integer numeroLcto;

    /**
     * Filled only by the model constructor, and only when the product list has items; otherwise it
     * stays null, not an empty list.
     */
    @SerializedName(value = "produtos", alternate = "PRODUTOS")
    private List<SaidaProdutoVO> produtos;

    @SerializedName(value = "nrNotaFiscal", alternate = {"NRNOTAFISCAL", "nrnotafiscal"})
    private String nrNotaFiscal;

    @SerializedName(value = "numeroEstLiquidacao", alternate = {"NUMEROESTLIQUIDACAO", "numeroestliquidacao"})
    private Integer numeroEstLiquidacao;

    @SerializedName(value = "exercicioEstLiquidacao", alternate = {"EXERCICIOESTLIQUIDACAO", "exercicioestliquidacao"})
    private Integer exercicioEstLiquidacao;

    @SerializedName(value = "codEntidadeEstLiquidacao", alternate = {"CODENTIDADEESTLIQUIDACAO", "codentidadeestliquidacao"})
    private Integer codEntidadeEstLiquidacao;

    @SerializedName(value = "numeroAbastecimento", alternate = {"NUMEROABASTECIMENTO", "numeroabastecimento"})
    private Integer numeroAbastecimento;

    @SerializedName(value = "numeroConsumoCombustivel", alternate = {"NUMEROCONSUMOCOMBUSTIVEL", "numeroconsumocombustivel"})
    private Integer numeroConsumoCombustivel;

    /**
     * Returns a model for saving. With no original it starts from a new model owned by idCliente;
     * with an original it works on saidaOriginal.clonar() and ignores idCliente. Some fields are
     * always overwritten, while null-guarded fields keep the value they already had when absent
     * from the payload.
     */
    public MovimentoSaidaModel popularMovimentoSaidaModelAtravesDoFormulario(MovimentoSaidaModel saidaOriginal, UUID idCliente) {

        MovimentoSaidaModel saidaNova = new MovimentoSaidaModel();
        if (saidaOriginal == null) {
            saidaNova.setIdCliente(idCliente);
        } else {
            // The empty model created above is discarded in this branch.
            saidaNova = saidaOriginal.clonar();
        }

        // The copies from here to setCodigo run without null checks, so a null in the payload
        // clears the value taken from the original.
        saidaNova.setNumero(this.numero);
        saidaNova.setNotaFiscal(this.nrNotaFiscal);
        saidaNova.setCodEntidade(this.codEntidade);
        saidaNova.setIdRequisicaoCompra(this.idRequisicaoCompra);
        saidaNova.setIdEmpenho(this.idEmpenho);
        saidaNova.setIdMovimento(this.idMovimento);
        saidaNova.setOrigem(OrigemSaida.obterOrigemPeloCodigoIntegracao(this.origem));
        // Every movement built through this path is marked as effected, whatever the original
        // held.
        saidaNova.setEfetivado(true);
        saidaNova.setCodigo(this.codigo);

        // Without a date the clone keeps its old date and a new model keeps its default. The Date
        // from the helper is wrapped back into a Timestamp because the model stores a Timestamp.
        if (this.data != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.data);
            saidaNova.setData(new Timestamp(dt.getTime()));
        }

        // Text fields are trimmed before storing, so "  Lei 123 " is stored as "Lei 123".
        if (this.leiAto != null) saidaNova.setLeiAto(this.leiAto.trim());

        if (this.numeroConvenio != null) saidaNova.setNumeroConvenio(this.numeroConvenio);

        if (this.anoConvenio != null) saidaNova.setAnoConvenio(this.anoConvenio);

        if (this.objetoConvenio != null) saidaNova.setObjetoConvenio(this.objetoConvenio.trim());

        if (this.notaExplicativa != null) saidaNova.setNotaExplicativa(this.notaExplicativa.trim());

        if (this.numeroEmpenho != null) saidaNova.setNumeroEmpenho(this.numeroEmpenho);

        // The payload's exercicio* fields map onto the model's Ano* setters
        // (exercicioNumeroEmpenho to setAnoNumeroEmpenho, and so on).
        if (this.exercicioNumeroEmpenho != null) saidaNova.setAnoNumeroEmpenho(this.exercicioNumeroEmpenho);

        if (this.licitacao != null) saidaNova.setLicitacao(this.licitacao);

        if (this.exercicioLicitacao != null) saidaNova.setAnoLicitacao(this.exercicioLicitacao);

        if (this.contrato != null) saidaNova.setContrato(this.contrato);

        if (this.exercicioContrato != null) saidaNova.setAnoContrato(this.exercicioContrato);

        if (this.requisicaoCompra != null) saidaNova.setRequisicaoCompra(this.requisicaoCompra);

        if (this.exercicioRequisicaoCompra != null) saidaNova.setAnoRequisicaoCompra(this.exercicioRequisicaoCompra);

        if (this.requisicaoEmpenho != null) saidaNova.setRequisicaoEmpenho(this.requisicaoEmpenho);

        if (this.exercicioRequisicaoEmpenho != null) saidaNova.setAnoRequisicaoEmpenho(this.exercicioRequisicaoEmpenho);

        if (this.modalidadeLicitacao != null) saidaNova.setModalidadeLicitacao(this.modalidadeLicitacao.trim());

        if (this.idFrotas != null) saidaNova.setIdFrotas(this.idFrotas);

        // The related entities are copied without null checks, so any the caller did not set are
        // cleared on the model, even when the original had them.
        saidaNova.setTipoMovimentacao(this.tipo);
        saidaNova.setDeposito(this.deposito);
        saidaNova.setCentroCusto(this.getCentroCusto());
        saidaNova.setPessoaRecebedora(this.pessoaRecebedora);
        saidaNova.setPessoaServidor(this.pessoaServidor);

        // From here on the fields are null-guarded again, so missing values keep whatever the
        // cloned original held.
        if (this.flEntidadeRepassador != null) saidaNova.setFlEntidadeRepassador(this.flEntidadeRepassador);

        if (this.numeroLcto != null) saidaNova.setNumeroLcto(this.numeroLcto);

        if (this.numeroEstLiquidacao != null) saidaNova.setNumeroEstLiquidacao(this.numeroEstLiquidacao);
        if (this.exercicioEstLiquidacao != null)
            saidaNova.setExercicioEstLiquidacao(this.exercicioEstLiquidacao);
        if (this.codEntidadeEstLiquidacao != null)
            saidaNova.setCodEntidadeEstLiquidacao(this.codEntidadeEstLiquidacao);
        if (this.numeroAbastecimento != null)
            saidaNova.setNumeroAbastecimento(this.numeroAbastecimento);
        if (this.numeroConsumoCombustivel != null) {
            saidaNova.setNumeroConsumoCombustivel(this.numeroConsumoCombustivel);
        }

        return saidaNova;
    }

    /**
     * Builds the output view from a stored movement. saida is dereferenced at once and must not be
     * null; produtos may be null or empty.
     */
    public MovimentoSaidaVO(MovimentoSaidaModel saida, List<SaidaProdutoModel> produtos) {
        this.numero = saida.getNumero();
        this.codEntidade = saida.getCodEntidade();
        this.idRequisicaoCompra = saida.getIdRequisicaoCompra();
        this.idEmpenho = saida.getIdEmpenho();
        this.idMovimento = saida.getIdMovimento();
        this.nrNotaFiscal = saida.getNotaFiscal();

        // For each related entity only identifying values are exported, and each is read only when
        // that entity is present.
        if (saida.getTipoMovimentacao() != null) {
            this.codigoTipoMovimentacao = saida.getTipoMovimentacao().getCodigo();
            this.idTipoMovimentacao = saida.getTipoMovimentacao().getIdTipoMovimentacao();
        }

        if (saida.getDeposito() != null) {
            this.codigoDeposito = saida.getDeposito().getCodigo();
            // When a deposit is present, its id must be non-null for the toString() call to
            // succeed.
            this.idDeposito = saida.getDeposito().getIdDeposito().toString();
            this.nomeDeposito = saida.getDeposito().getNome();
        }

        this.data = saida.getData();

        if (saida.getCentroCusto() != null) {
            this.codigoCentroCusto = saida.getCentroCusto().getCodigo();
            // Same rule as the deposit: a cost centre that is present must carry an id.
            this.idCentroCusto = saida.getCentroCusto().getIdCentroCusto().toString();
            this.nomeCentroCusto = saida.getCentroCusto().getNome();
        } else {
            this.nomeCentroCusto = "Sem Centro de custo";
        }

        // Only the person's codigo is exported, so codigoPessoaRecebedora stays null when no
        // recipient is linked.
        if (saida.getPessoaRecebedora() != null) {
            this.codigoPessoaRecebedora = saida.getPessoaRecebedora().getCodigo();
        }

        if (saida.getPessoaServidor() != null) {
            this.codigoPessoaServidor = saida.getPessoaServidor().getCodigo();
        }

        this.leiAto = saida.getLeiAto();
        this.numeroConvenio = saida.getNumeroConvenio();
        this.anoConvenio = saida.getAnoConvenio();
        this.objetoConvenio = saida.getObjetoConvenio();
        this.notaExplicativa = saida.getNotaExplicativa();
        this.numeroEmpenho = saida.getNumeroEmpenho();
        this.exercicioNumeroEmpenho = saida.getAnoNumeroEmpenho();
        this.licitacao = saida.getLicitacao();
        this.exercicioLicitacao = saida.getAnoLicitacao();
        this.contrato = saida.getContrato();
        this.exercicioContrato = saida.getAnoContrato();
        this.requisicaoCompra = saida.getRequisicaoCompra();
        this.exercicioRequisicaoCompra = saida.getAnoRequisicaoCompra();
        this.requisicaoEmpenho = saida.getRequisicaoEmpenho();
        this.exercicioRequisicaoEmpenho = saida.getAnoRequisicaoEmpenho();
        this.modalidadeLicitacao = saida.getModalidadeLicitacao();
        this.idFrotas = saida.getIdFrotas();
        this.flEntidadeRepassador = saida.getFlEntidadeRepassador();
        this.numeroLcto = saida.getNumeroLcto();
        this.codigo = saida.getCodigo();
        // Each product row becomes a SaidaProdutoVO in the same order. For example, a list of 3
        // models gives 3 VOs, while null or [] leaves produtos null.
        if (produtos != null && !produtos.isEmpty()) {
            this.produtos = new ArrayList<>();
            for (SaidaProdutoModel produto : produtos) {
                this.produtos.add(new SaidaProdutoVO(produto));
            }
        }
        this.numeroEstLiquidacao = saida.getNumeroEstLiquidacao();
        this.exercicioEstLiquidacao = saida.getExercicioEstLiquidacao();
        this.codEntidadeEstLiquidacao = saida.getCodEntidadeEstLiquidacao();
        this.numeroAbastecimento = saida.getNumeroAbastecimento();
        this.numeroConsumoCombustivel = saida.getNumeroConsumoCombustivel();
    }

    /**
     * Another constructor is declared, so Java adds no implicit no-arg one. This one lets Gson and
     * other callers create an empty instance to fill through setters.
     */
    public MovimentoSaidaVO() {
    }
}
