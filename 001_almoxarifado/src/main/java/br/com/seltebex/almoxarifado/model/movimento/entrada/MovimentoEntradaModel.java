/*
 * A JPA entity mapped to table MOVIMENTOENTRADA, with each instance being one row of an entry
 * movement. Many-to-one links point to deposits, cost centers, a supplier, several people, an exit
 * movement, another row of this same table, a reception record, a description and an XML note.
 * Lombok generates the accessors, toString, and an equality check that uses only the id. Three
 * transient fields hold exclusion details in memory only. clonar builds a shallow copy that shares
 * every related entity and also carries the id.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Because onlyExplicitlyIncluded is set, equals and hashCode use only idMovimentoEntrada. Two new
 * instances whose ids are both still null therefore compare equal, and an instance's hash changes
 * once Hibernate assigns the id.
 */
@Data
@ToString
@Entity
@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Table(name = "MOVIMENTOENTRADA")
public class MovimentoEntradaModel implements EntidadeComLog {
    /**
     * The value is generated by Hibernate's UUIDGenerator when the entity is persisted. It is
     * stored as text through the uuid-char type, the same way as the other annotated UUID fields.
     */
    @EqualsAndHashCode.Include
    @Id
    @Column(name = "IDMOVIMENTOENTRADA")
    @GenericGenerator(name = "MovimentoEntradaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "MovimentoEntradaUUIDGenerator")
    @org.hibernate.annotations.Type(type = "uuid-char")
    UUID idMovimentoEntrada;

    /**
     * Required by bean validation and stored as a character column.
     */
    @NotNull
    @org.hibernate.annotations.Type(type = "uuid-char")
    UUID idCliente;

    @NotNull
    Integer numero;

    @ManyToOne
    @JoinColumn(name = "IDTIPOMOVIMENTACAO")
    TipoMovimentacaoModel tipoMovimentacao;

    /**
     * The enum is stored by constant name, so renaming a constant of OrigemEntrada leaves existing
     * rows holding a name that no longer maps to a constant.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "ORIGEM")
    OrigemEntrada origem;

    @ManyToOne
    @JoinColumn(name = "IDDEPOSITO")
    DepositoModel deposito;

    @NotNull
    Timestamp data;

    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTO")
    CentroCustoModel centroCusto;

    @ManyToOne
    @JoinColumn(name = "IDFORNECEDOR")
    FornecedorModel fornecedor;

    @ManyToOne
    @JoinColumn(name = "IDPESSOAREPASSADORA")
    PessoaModel pessoaRepassadora;

    @ManyToOne
    @JoinColumn(name = "IDPESSOASERVIDOR")
    PessoaModel pessoaServidor;

    @Length(max = 50)
    String leiAto;

    Integer numeroConvenio;

    Integer anoConvenio;

    @Length(max = 500)
    String objetoConvenio;

    @Length(max = 1000)
    String notaExplicativa;

    Integer numeroEmpenho;

    Integer anoNumeroEmpenho;

    Integer licitacao;

    Integer anoLicitacao;

    Integer contrato;

    Integer anoContrato;

    Integer requisicaoCompra;

    Integer anoRequisicaoCompra;

    Integer requisicaoEmpenho;

    Integer anoRequisicaoEmpenho;

    @NotNull
    @org.hibernate.annotations.Type(type = "uuid-char")
    UUID idUsuarioCriador;

    @NotNull
    Timestamp dataCriacao;

    @NotNull
    @org.hibernate.annotations.Type(type = "uuid-char")
    UUID idUsuarioAtualizador;

    @NotNull
    Timestamp dataAtualizacao;

    @ManyToOne
    @JoinColumn(name = "IDDEPOSITOORIGEM")
    DepositoModel depositoOrigem;

    @ManyToOne
    @JoinColumn(name = "IDMOVIMENTOSAIDA")
    MovimentoSaidaModel movimentoSaida;

    /**
     * This is a self-reference: the join column holds the id of another row in MOVIMENTOENTRADA.
     */
    @ManyToOne
    @JoinColumn(name = "IDTRANSFERENCIA")
    MovimentoEntradaModel transferencia;

    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    RegistroRecepcaoModel registroRecepcao;

    @ManyToOne
    @JoinColumn(name = "IDMOVIMENTOENTRADADESCRICAO")
    MovimentoEntradaDescricaoModel descricao;

    @NotNull
    @Column(name = "EFETIVADO")
    @Type(type = "org.hibernate.type.NumericBooleanType")
    Boolean efetivado;

    @Length(max = 200)
    String notaFiscal;

    @ManyToOne
    @JoinColumn(name = "IDDEPOSITOTRANSPORTE")
    DepositoModel depositoTransporte;

    @ManyToOne
    @JoinColumn(name = "IDPESSOAENTREGA")
    PessoaModel pessoaEntrega;

    Integer codEntidade;

    Integer idRequisicaoCompra;

    Integer idEmpenho;

    @Length(max = 50)
    String modalidadeLicitacao;

    @Length(max = 250)
    String nomeXmlNota;

    @ManyToOne
    @JoinColumn(name = "IDMOVIMENTOENTRADAXMLNOTA")
    MovimentoEntradaXmlNotaModel xmlNota;

    Integer idMovimento;

    Integer codigo;

    /**
     * Stored as the SimNao constant name, with the same renaming rule as origem.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "FLENTIDADEREPASSADOR")
    SimNao flEntidadeRepassador;

    Integer numeroLcto;

    Integer numeroLiquidacao;

    Integer exercicioLiquidacao;

    Integer codEntidadeLiquidacao;

    Integer numeroEqal;

    Integer exercicioEqal;

    Integer codEntidadeEqal;

    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTOORIGEM")
    CentroCustoModel centroCustoOrigem;

    /**
     * The field is mapped to a column literally named UUID. It has no uuid-char type, so it uses
     * Hibernate's default UUID mapping rather than the text form of the other UUID fields.
     */
    @Column(name = "UUID")
    UUID idOrigemIntegracao;

    /**
     * This is also persisted as the SimNao constant name.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "MOVIMENTOINTEGRACAOWEB")
    SimNao movimentoIntegracaoWeb;

    Integer codLiquidacaoWeb;

    Integer exercicioLiquidacaoWeb;

    @Transient
    String motivoExclusao;

    @Transient
    Timestamp dataExclusao;

    @Transient
    UUID idUsuarioExcluidor;

    /**
     * Builds a new instance by calling a setter for each persisted field except the four audit
     * fields. The three transient exclusion fields are not copied either, so all seven are null on
     * the result.
     */
    public MovimentoEntradaModel clonar() {
        var entradaNova = new MovimentoEntradaModel();
        // The id is copied as well, so the copy equals the original under the id-only equality and
        // identifies the same row.
        entradaNova.setIdMovimentoEntrada(idMovimentoEntrada);
        entradaNova.setIdCliente(idCliente);
        entradaNova.setNumero(numero);
        // Related entities are passed by reference, not duplicated. Changing the deposit, supplier
        // or any other linked object through the copy also changes it as seen from the original.
        entradaNova.setTipoMovimentacao(tipoMovimentacao);
        entradaNova.setOrigem(origem);
        entradaNova.setDeposito(deposito);
        entradaNova.setData(data);
        entradaNova.setCentroCusto(centroCusto);
        entradaNova.setFornecedor(fornecedor);
        entradaNova.setPessoaRepassadora(pessoaRepassadora);
        entradaNova.setPessoaServidor(pessoaServidor);
        entradaNova.setLeiAto(leiAto);
        entradaNova.setNumeroConvenio(numeroConvenio);
        entradaNova.setAnoConvenio(anoConvenio);
        entradaNova.setObjetoConvenio(objetoConvenio);
        entradaNova.setNotaExplicativa(notaExplicativa);
        entradaNova.setNumeroEmpenho(numeroEmpenho);
        entradaNova.setLicitacao(licitacao);
        entradaNova.setContrato(contrato);
        entradaNova.setRequisicaoCompra(requisicaoCompra);
        entradaNova.setRequisicaoEmpenho(requisicaoEmpenho);
        entradaNova.setDepositoOrigem(depositoOrigem);
        entradaNova.setMovimentoSaida(movimentoSaida);
        entradaNova.setTransferencia(transferencia);
        entradaNova.setDescricao(descricao);
        entradaNova.setEfetivado(efetivado);
        entradaNova.setNotaFiscal(notaFiscal);
        entradaNova.setDepositoTransporte(depositoTransporte);
        entradaNova.setPessoaEntrega(pessoaEntrega);
        entradaNova.setCodEntidade(codEntidade);
        entradaNova.setIdRequisicaoCompra(idRequisicaoCompra);
        entradaNova.setIdEmpenho(idEmpenho);
        entradaNova.setModalidadeLicitacao(modalidadeLicitacao);
        entradaNova.setAnoNumeroEmpenho(anoNumeroEmpenho);
        entradaNova.setAnoLicitacao(anoLicitacao);
        entradaNova.setAnoContrato(anoContrato);
        entradaNova.setAnoRequisicaoCompra(anoRequisicaoCompra);
        entradaNova.setAnoRequisicaoEmpenho(anoRequisicaoEmpenho);
        entradaNova.setFlEntidadeRepassador(flEntidadeRepassador);
        entradaNova.setNumeroLcto(numeroLcto);
        entradaNova.setCentroCustoOrigem(centroCustoOrigem);
        entradaNova.setIdOrigemIntegracao(idOrigemIntegracao);
        entradaNova.setRegistroRecepcao(registroRecepcao);
        entradaNova.setNomeXmlNota(nomeXmlNota);
        entradaNova.setXmlNota(xmlNota);
        entradaNova.setIdMovimento(idMovimento);
        entradaNova.setCodigo(codigo);
        entradaNova.setNumeroLiquidacao(numeroLiquidacao);
        entradaNova.setExercicioLiquidacao(exercicioLiquidacao);
        entradaNova.setCodEntidadeLiquidacao(codEntidadeLiquidacao);
        entradaNova.setNumeroEqal(numeroEqal);
        entradaNova.setExercicioEqal(exercicioEqal);
        entradaNova.setCodEntidadeEqal(codEntidadeEqal);
        entradaNova.setMovimentoIntegracaoWeb(movimentoIntegracaoWeb);
        entradaNova.setCodLiquidacaoWeb(codLiquidacaoWeb);
        entradaNova.setExercicioLiquidacaoWeb(exercicioLiquidacaoWeb);

        // Before the returned instance can pass validation, idUsuarioCriador, dataCriacao,
        // idUsuarioAtualizador and dataAtualizacao must be set, since all are @NotNull and none
        // was copied.
        return entradaNova;
    }
}
