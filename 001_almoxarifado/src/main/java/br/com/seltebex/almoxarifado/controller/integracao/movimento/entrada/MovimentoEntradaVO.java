/*
 * Moves an inbound stock movement (entrada) between the integration JSON and the domain model, in
 * both directions. Gson fills the annotated fields, and
 * `popularMovimentoEntradaModelAtravesDoFormulario` copies them onto a new or cloned
 * `MovimentoEntradaModel`. The two-argument constructor goes the other way: it flattens a model
 * and its products into this object, reducing related entities to their codes. The two directions
 * are not symmetric. The code fields for movement type, deposit, cost centre, supplier and people,
 * plus `entidadeLicitacao` and `produtos`, are only written by the constructor. `origem`,
 * `nomeXmlNota` and `xmlNota` are only read by the populate method.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDescricaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaXmlNotaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.utils.tratamento.TrataData;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for every field below, so
 * the JSON and model mappings are the only hand-written logic.
 */
@Data
public class MovimentoEntradaVO {

  /**
   * On deserialization Gson accepts the camelCase `value` name or any `alternate` spelling, so
   * all-upper and all-lower keys map to the same field. When serializing, Gson writes only the
   * `value` name.
   */
  @SerializedName(value = "codEntidade", alternate = { "CODENTIDADE", "codentidade" })
  private Integer codEntidade;
  @SerializedName(value = "idRequisicaoCompra", alternate = { "IDREQUISICAOCOMPRA", "idrequisicaocompra" })
  private Integer idRequisicaoCompra;
  @SerializedName(value = "idEmpenho", alternate = { "IDEMPENHO", "idempenho" })
  private Integer idEmpenho;
  @SerializedName(value = "idMovimento", alternate = { "IDMOVIMENTO", "idmovimento" })
  private Integer idMovimento;
  @SerializedName(value = "codigo", alternate = { "CODIGO" })
  private Integer codigo;
  @SerializedName(value = "codigoTipoMovimentacao", alternate = { "CODIGOTIPOMOVIMENTACAO", "codigotipomovimentacao" })
  private Integer codigoTipoMovimentacao;
  @SerializedName(value = "codigoDeposito", alternate = { "CODIGODEPOSITO", "codigodeposito" })
  private Integer codigoDeposito;
  /**
   * Kept with its full time part here; the time is only adjusted when copied onto the model in the
   * populate method.
   */
  @SerializedName(value = "data", alternate = { "DATA" })
  private Timestamp data;
  @SerializedName(value = "codigoCentroCusto", alternate = { "CODIGOCENTROCUSTO", "codigocentrocusto" })
  private Integer codigoCentroCusto;
  @SerializedName(value = "codigoFornecedor", alternate = { "CODIGOFORNECEDOR", "codigofornecedor" })
  private Integer codigoFornecedor;
  @SerializedName(value = "codigoPessoaRepassadora", alternate = { "CODIGOPESSOAREPASSADORA", "codigopessoarepassadora" })
  private Integer codigoPessoaRepassadora;
  @SerializedName(value = "codigoPessoaServidor", alternate = { "CODIGOPESSOASERVIDOR", "codigopessoaservidor" })
  private Integer codigoPessoaServidor;
  @SerializedName(value = "leiAto", alternate = { "LEIATO", "leiato" })
  private String leiAto;
  @SerializedName(value = "numeroConvenio", alternate = { "NUMEROCONVENIO", "numeroconvenio" })
  private Integer numeroConvenio;
  @SerializedName(value = "anoConvenio", alternate = { "ANOCONVENIO", "anoconvenio" })
  private Integer anoConvenio;
  @SerializedName(value = "objetoConvenio", alternate = { "OBJETOCONVENIO", "objetoconvenio" })
  private String objetoConvenio;
  @SerializedName(value = "notaExplicativa", alternate = { "NOTAEXPLICATIVA", "notaexplicativa" })
  private String notaExplicativa;
  @SerializedName(value = "numeroEmpenho", alternate = { "NUMEROEMPENHO", "numeroempenho" })
  private Integer numeroEmpenho;
  @SerializedName(value = "licitacao", alternate = { "LICITACAO" })
  private Integer licitacao;
  @SerializedName(value = "contrato", alternate = { "CONTRATO" })
  private Integer contrato;
  @SerializedName(value = "requisicaoCompra", alternate = { "REQUISICAOCOMPRA", "requisicaocompra" })
  private Integer requisicaoCompra;
  @SerializedName(value = "requisicaoEmpenho", alternate = { "REQUISICAOEMPENHO", "requisicaoempenho" })
  private Integer requisicaoEmpenho;
  @SerializedName(value = "exercicioNumeroEmpenho", alternate = { "EXERCICIONUMEROEMPENHO", "exercicionumeroempenho" })
  private Integer exercicioNumeroEmpenho;
  @SerializedName(value = "exercicioLicitacao", alternate = { "EXERCICIOLICITACAO", "exerciciolicitacao" })
  private Integer exercicioLicitacao;
  @SerializedName(value = "exercicioContrato", alternate = { "EXERCICIOCONTRATO", "exerciciocontrato" })
  private Integer exercicioContrato;
  @SerializedName(value = "exercicioRequisicaoCompra", alternate = { "EXERCICIOREQUISICAOCOMPRA", "exerciciorequisicaocompra" })
  private Integer exercicioRequisicaoCompra;
  @SerializedName(value = "exercicioRequisicaoEmpenho", alternate = { "EXERCICIOREQUISICAOEMPENHO", "exerciciorequisicaoempenho" })
  private Integer exercicioRequisicaoEmpenho;
  @SerializedName(value = "notaFiscal", alternate = { "NOTAFISCAL", "notafiscal" })
  private String notaFiscal;
  @SerializedName(value = "descricao", alternate = { "DESCRICAO" })
  private String descricao;
  @SerializedName(value = "entidadeLicitacao", alternate = { "ENTIDADELICITACAO", "entidadelicitacao"})
  private String entidadeLicitacao;
  /**
   * Integration code for the entry origin, translated by
   * `OrigemEntrada.obterOrigemPeloCodigoIntegracao` when building the model; the model-to-VO
   * constructor never fills it.
   */
  @SerializedName(value = "origem", alternate = { "ORIGEM" })
  private Integer origem;
  @SerializedName(value = "modalidadeLicitacao", alternate = { "MODALIDADELICITACAO", "modalidadelicitacao" })
  private String modalidadeLicitacao;
  @SerializedName(value = "nomeXmlNota", alternate = { "NOMEXMLNOTA", "nomexmlnota"})
  private String nomeXmlNota;
  /**
   * Expected to hold Base64 text. It is decoded with the MIME decoder, which skips line breaks and
   * other characters outside the Base64 alphabet, so wrapped Base64 is accepted.
   */
  @SerializedName(value = "xmlNota", alternate = { "XMLNOTA", "xmlnota" })
  private String xmlNota;
  @SerializedName(value = "flEntidadeRepassador", alternate = { "FLENTIDADEREPASSADOR", "flentidaderepassador" })
  private SimNao flEntidadeRepassador;
  @SerializedName(value = "numeroLcto", alternate = { "NUMEROLCTO", "numerolcto" })
  private Integer numeroLcto;
  /**
   * Filled only by the model-to-VO constructor, and left null rather than empty when the model has
   * no products.
   */
  @SerializedName(value = "produtos", alternate = { "PRODUTOS" })
  private List<EntradaProdutoVO> produtos;
  @SerializedName(value = "numeroLiquidacao", alternate = { "NUMEROLIQUIDACAO", "numeroliquidacao" })
  private Integer numeroLiquidacao;
  @SerializedName(value = "exercicioLiquidacao", alternate = { "EXERCICIOLIQUIDACAO", "exercicioliquidacao" })
  private Integer exercicioLiquidacao;
  @SerializedName(value = "codEntidadeLiquidacao", alternate = { "CODENTIDADELIQUIDACAO", "codentidadeliquidacao" })
  private Integer codEntidadeLiquidacao;
  @SerializedName(value = "numeroEqal", alternate = { "NUMEROEQAL", "numeroeqal" })
  private Integer numeroEqal;
  @SerializedName(value = "exercicioEqal", alternate = { "EXERCICIOEQAL", "exercicioeqal" })
  private Integer exercicioEqal;
  @SerializedName(value = "codEntidadeEqal", alternate = { "CODENTIDADEEQAL", "codentidadeeqal" })
  private Integer codEntidadeEqal;
  /**
   * Must be in canonical UUID text form when present, because the populate method parses it with
   * `UUID.fromString`, which throws `IllegalArgumentException` otherwise.
   */
  @SerializedName(value = "uuid", alternate = { "UUID" })
  private String uuid;
  @SerializedName(value = "movimentoIntegracaoWeb", alternate = { "MOVIMENTOINTEGRACAOWEB", "movimentointegracaoweb" })
  private SimNao movimentoIntegracaoWeb;
  @SerializedName(value = "codLiquidacaoWeb", alternate = { "CODLIQUIDACAOWEB", "codliquidacaoweb" })
  private Integer codLiquidacaoWeb;
  @SerializedName(value = "exercicioLiquidacaoWeb", alternate = { "EXERCICIOLIQUIDACAOWEB", "exercicioliquidacaoweb" })
  private Integer exercicioLiquidacaoWeb;

  /**
   * Recebe um movimento de entrada via 'model' e efetua sua clonagem
   * substituindo o valor de seus atributos publicos pelos valores provinientes
   * do formulario
   */
  public MovimentoEntradaModel popularMovimentoEntradaModelAtravesDoFormulario(final MovimentoEntradaModel entradaOriginal, final UUID idCliente) {
    // Starts from a blank model that carries only the client id. When an original exists, it is
    // replaced by what `clonar()` returns, and all the setters below act on that object instead of
    // on `entradaOriginal`.
    MovimentoEntradaModel entradaNova = new MovimentoEntradaModel();
    if (entradaOriginal == null) {
      entradaNova.setIdCliente(idCliente);
    } else {
      entradaNova = entradaOriginal.clonar();
    }

    // Applied with no null check, so a missing `origem` is passed straight to the lookup and its
    // result overwrites the cloned origin.
    entradaNova.setOrigem(OrigemEntrada.obterOrigemPeloCodigoIntegracao(origem));

    // These five identifiers are copied unconditionally, so a null in the JSON overwrites whatever
    // the cloned model held, unlike the guarded fields further down.
    entradaNova.setCodEntidade(codEntidade);
    entradaNova.setIdRequisicaoCompra(idRequisicaoCompra);
    entradaNova.setIdEmpenho(idEmpenho);
    entradaNova.setIdMovimento(idMovimento);
    entradaNova.setCodigo(codigo);
    // The adjusted value comes back as a `java.util.Date`, so it is rewrapped in a new `Timestamp`
    // from its epoch milliseconds. A null date leaves the cloned date unchanged.
    if (data != null) {
      Date dt = TrataData.ajustaHoraParaZeroHoras(data);
      entradaNova.setData(new Timestamp(dt.getTime()));
    }    
    
    // From here on, most fields follow one rule: null in the VO keeps the model's current value,
    // and non-null replaces it. String values are trimmed first.
    if (leiAto != null) {
      entradaNova.setLeiAto(leiAto.trim());
    }
    if (numeroConvenio != null) {
      entradaNova.setNumeroConvenio(numeroConvenio);
    }
    if (anoConvenio != null) {
      entradaNova.setAnoConvenio(anoConvenio);
    }
    if (objetoConvenio != null) {
      entradaNova.setObjetoConvenio(objetoConvenio.trim());
    }
    if (notaExplicativa != null) {
      entradaNova.setNotaExplicativa(notaExplicativa.trim());
    }
    if (numeroEmpenho != null) {
      entradaNova.setNumeroEmpenho(numeroEmpenho);
    }
    if (licitacao != null) {
      entradaNova.setLicitacao(licitacao);
    }
    if (contrato != null) {
      entradaNova.setContrato(contrato);
    }
    if (requisicaoCompra != null) {
      entradaNova.setRequisicaoCompra(requisicaoCompra);
    }
    if (requisicaoEmpenho != null) {
      entradaNova.setRequisicaoEmpenho(requisicaoEmpenho);
    }
    // The VO's `exercicio*` fields feed the model's `Ano*` setters; the constructor reads them
    // back from the matching `getAno*` getters.
    if (exercicioNumeroEmpenho != null) {
      entradaNova.setAnoNumeroEmpenho(exercicioNumeroEmpenho);
    }
    if (exercicioLicitacao != null) {
      entradaNova.setAnoLicitacao(exercicioLicitacao);
    }
    if (exercicioContrato != null) {
      entradaNova.setAnoContrato(exercicioContrato);
    }
    if (exercicioRequisicaoCompra != null) {
      entradaNova.setAnoRequisicaoCompra(exercicioRequisicaoCompra);
    }
    if (exercicioRequisicaoEmpenho != null) {
      entradaNova.setAnoRequisicaoEmpenho(exercicioRequisicaoEmpenho);
    }
    // Three cases. Null leaves the description untouched. Blank text, e.g. "   ", removes the
    // description object entirely. Any other text is trimmed and written into the existing
    // description object, or into a new one when the model has none.
    if (descricao != null) {
      if (!descricao.isBlank()) {
        if (entradaNova.getDescricao() != null) {
          entradaNova.getDescricao().setDescricao(descricao.trim());
        } else {
          MovimentoEntradaDescricaoModel desc = new MovimentoEntradaDescricaoModel();
          desc.setDescricao(descricao.trim());
          entradaNova.setDescricao(desc);
        }
      } else {
        entradaNova.setDescricao(null);
      }
    }
    if (notaFiscal != null) {
      entradaNova.setNotaFiscal(notaFiscal.trim());
    }
    if (modalidadeLicitacao != null) {
      entradaNova.setModalidadeLicitacao(modalidadeLicitacao.trim());
    }
    if (nomeXmlNota != null) {
      entradaNova.setNomeXmlNota(nomeXmlNota.trim());
    }
    // Unlike most fields, a null here clears the XML from the model instead of keeping it. A
    // non-null value is Base64-decoded into bytes. The existing XML holder object is reused when
    // present, and invalid Base64 makes the decoder throw `IllegalArgumentException`.
    if (xmlNota != null) {
      if (entradaNova.getXmlNota() != null) {
        entradaNova.getXmlNota().setXmlNota(java.util.Base64.getMimeDecoder()
            .decode(xmlNota.getBytes()));
      } else {
        MovimentoEntradaXmlNotaModel xml = new MovimentoEntradaXmlNotaModel();
        xml.setXmlNota(java.util.Base64.getMimeDecoder()
            .decode(xmlNota.getBytes()));
        entradaNova.setXmlNota(xml);
      }
    } else {
      entradaNova.setXmlNota(null);
    }

    // Every model returned by this method is marked as effected, whatever the original's flag was.
    entradaNova.setEfetivado(true);

    if (flEntidadeRepassador != null) {
      entradaNova.setFlEntidadeRepassador(flEntidadeRepassador);
    }

    if (numeroLcto != null) {
      entradaNova.setNumeroLcto(numeroLcto);
    }

    if (numeroLiquidacao != null) {
      entradaNova.setNumeroLiquidacao(numeroLiquidacao);
    }
    if (exercicioLiquidacao != null) {
      entradaNova.setExercicioLiquidacao(exercicioLiquidacao);
    }
    if (codEntidadeLiquidacao != null) {
      entradaNova.setCodEntidadeLiquidacao(codEntidadeLiquidacao);
    }

    if (numeroEqal != null) {
      entradaNova.setNumeroEqal(numeroEqal);
    }
    if (exercicioEqal != null) {
      entradaNova.setExercicioEqal(exercicioEqal);
    }
    if (codEntidadeEqal != null) {
      entradaNova.setCodEntidadeEqal(codEntidadeEqal);
    }

    // The text is parsed here, so a badly formed `uuid` aborts the whole mapping after the earlier
    // setters have already run on `entradaNova`.
    if (uuid != null) {
      entradaNova.setIdOrigemIntegracao(UUID.fromString(uuid));
    }

    // Same null-keeps-existing rule as the `if` blocks above, written with `Optional`: each setter
    // runs only when its field is non-null.
    Optional.ofNullable(movimentoIntegracaoWeb).ifPresent(entradaNova::setMovimentoIntegracaoWeb);
    Optional.ofNullable(codLiquidacaoWeb).ifPresent(entradaNova::setCodLiquidacaoWeb);
    Optional.ofNullable(exercicioLiquidacaoWeb).ifPresent(entradaNova::setExercicioLiquidacaoWeb);
    return entradaNova;
  }

  /**
   * Builds the VO from a model and its product list. `entrada` must not be null, since it is
   * dereferenced immediately. Each related entity is reduced to its `getCodigo()` only when that
   * entity is present; otherwise the code field stays null. `origem`, `entidadeLicitacao`,
   * `nomeXmlNota` and `xmlNota` are not set here and remain null.
   */
  public MovimentoEntradaVO(final MovimentoEntradaModel entrada, final List<EntradaProdutoModel> produtos) {
    this.codEntidade = entrada.getCodEntidade();
    this.idRequisicaoCompra = entrada.getIdRequisicaoCompra();
    this.idEmpenho = entrada.getIdEmpenho();
    if (entrada.getTipoMovimentacao() != null) {
      this.codigoTipoMovimentacao = entrada.getTipoMovimentacao().getCodigo();
    }
    if (entrada.getDeposito() != null) {
      this.codigoDeposito = entrada.getDeposito().getCodigo();
    }
    this.data = entrada.getData();
    if (entrada.getCentroCusto() != null) {
      this.codigoCentroCusto = entrada.getCentroCusto().getCodigo();
    }
    if (entrada.getFornecedor() != null) {
      this.codigoFornecedor = entrada.getFornecedor().getCodigo();
    }
    if (entrada.getPessoaRepassadora() != null) {
      this.codigoPessoaRepassadora = entrada.getPessoaRepassadora().getCodigo();
    }
    if (entrada.getPessoaServidor() != null) {
      this.codigoPessoaServidor = entrada.getPessoaServidor().getCodigo();
    }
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
    this.exercicioNumeroEmpenho = entrada.getAnoNumeroEmpenho();
    this.exercicioLicitacao = entrada.getAnoLicitacao();
    this.exercicioContrato = entrada.getAnoContrato();
    this.exercicioRequisicaoCompra = entrada.getAnoRequisicaoCompra();
    this.exercicioRequisicaoEmpenho = entrada.getAnoRequisicaoEmpenho();
    this.notaFiscal = entrada.getNotaFiscal();
    // Only the text of the description object is exposed; a model without a description leaves
    // `descricao` null.
    if (entrada.getDescricao() != null) {
      this.descricao = entrada.getDescricao().getDescricao();
    }
    this.modalidadeLicitacao = entrada.getModalidadeLicitacao();
    // A null or empty product list leaves `produtos` null. Otherwise each model product is wrapped
    // in its own `EntradaProdutoVO`, keeping the input order.
    if (produtos != null && !produtos.isEmpty()) {
      this.produtos = new ArrayList<>();
      for (EntradaProdutoModel produto : produtos) {
        this.produtos.add(new EntradaProdutoVO(produto));
      }
    }
    this.idMovimento = entrada.getIdMovimento();
    this.codigo = entrada.getCodigo();
    this.flEntidadeRepassador = entrada.getFlEntidadeRepassador();
    this.numeroLcto = entrada.getNumeroLcto();

    this.numeroLiquidacao = entrada.getNumeroLiquidacao();
    this.exercicioLiquidacao = entrada.getExercicioLiquidacao();
    this.codEntidadeLiquidacao = entrada.getCodEntidadeLiquidacao();

    this.numeroEqal = entrada.getNumeroEqal();
    this.exercicioEqal = entrada.getExercicioEqal();
    this.codEntidadeEqal = entrada.getCodEntidadeEqal();

    // The model's UUID is turned back into its string form so that it round-trips through
    // `UUID.fromString` in the populate method. With no UUID, the field is null.
    if (entrada.getIdOrigemIntegracao() != null) {
      this.uuid = entrada.getIdOrigemIntegracao().toString();
    } else {
      this.uuid = null;
    }
    
    // Copied as-is, including nulls, which differs from the populate method, where these three
    // fields are applied only when non-null.
    this.movimentoIntegracaoWeb = entrada.getMovimentoIntegracaoWeb();
    this.codLiquidacaoWeb = entrada.getCodLiquidacaoWeb();
    this.exercicioLiquidacaoWeb = entrada.getExercicioLiquidacaoWeb();
  }

  /**
   * Declaring the two-argument constructor removes Java's implicit no-argument one, so it is
   * restated here for code that creates an empty instance and fills it through the setters or by
   * reflection.
   */
  public MovimentoEntradaVO() {
  }
}
