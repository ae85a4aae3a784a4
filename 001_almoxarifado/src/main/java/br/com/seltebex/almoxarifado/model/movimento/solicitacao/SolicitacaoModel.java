/*
 * Holds a request persisted in table SOLICITACAO. It carries integer codes, a date, and links to a
 * requesting person, a cost centre and a reception record, plus creator and updater ids with their
 * timestamps. The identity is a generated UUID, and equality and hash code rest on that id alone.
 * clonar produces a shallow copy that keeps the same id.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "SOLICITACAO")
public class SolicitacaoModel implements EntidadeComLog {
    /**
     * Hibernate's UUIDGenerator assigns the id on persist, and uuid-char stores it as text rather
     * than binary. The id is null until then.
     */
    @Id
    @Column(name = "IDSOLICITACAO")
    @GenericGenerator(name = "SolicitacaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "SolicitacaoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idSolicitacao;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    private Integer codigoEntidade;

    @NotNull
    private Integer exercicio;

    @NotNull
    private Integer idSolicitacaoIntegracao;

    @NotNull
    private Integer codigoSolicitacao;

    @NotNull
    private Integer tipoSolicitacao;

    @NotNull
    @Length(max = 250)
    private String descricaoTipoSolicitacao;

    @NotNull
    private Timestamp data;

    @ManyToOne
    @JoinColumn(name = "IDPESSOASOLICITANTE")
    private PessoaModel pessoaSolicitante;

    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTO")
    private CentroCustoModel centroCusto;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuarioCriador;

    @NotNull
    private Timestamp dataCriacao;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuarioAtualizador;

    @NotNull
    private Timestamp dataAtualizacao;

    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    /**
     * Copies every field except registroRecepcao, which stays null in the result. The copy keeps
     * idSolicitacao, so it equals the original. It shares the same PessoaModel, CentroCustoModel
     * and Timestamp objects rather than duplicating them.
     */
    public SolicitacaoModel clonar() {
        SolicitacaoModel solicitacaoNova = new SolicitacaoModel();
        solicitacaoNova.setIdSolicitacao(this.idSolicitacao);
        solicitacaoNova.setIdCliente(this.idCliente);
        solicitacaoNova.setCodigoEntidade(this.codigoEntidade);
        solicitacaoNova.setExercicio(this.exercicio);
        solicitacaoNova.setIdSolicitacaoIntegracao(this.idSolicitacaoIntegracao);
        solicitacaoNova.setCodigoSolicitacao(this.codigoSolicitacao);
        solicitacaoNova.setTipoSolicitacao(this.tipoSolicitacao);
        solicitacaoNova.setDescricaoTipoSolicitacao(this.descricaoTipoSolicitacao);
        solicitacaoNova.setData(this.data);
        solicitacaoNova.setPessoaSolicitante(this.pessoaSolicitante);
        solicitacaoNova.setCentroCusto(this.centroCusto);
        solicitacaoNova.setIdUsuarioCriador(this.idUsuarioCriador);
        solicitacaoNova.setDataCriacao(this.dataCriacao);
        solicitacaoNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
        solicitacaoNova.setDataAtualizacao(this.dataAtualizacao);
        return solicitacaoNova;
    }
}
