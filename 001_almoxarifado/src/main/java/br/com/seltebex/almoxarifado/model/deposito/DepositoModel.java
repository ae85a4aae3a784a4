/*
 * Maps a DEPOSITO table row: one warehouse owned by a client, with its address, contact data,
 * responsible person and audit fields. Deposits can form a hierarchy through a link to a parent
 * deposit, and can point to an integration reception record. Enum flags are kept as their constant
 * names. Bean Validation limits the text lengths, and clonar gives a shallow field-by-field copy.
 */
package br.com.seltebex.almoxarifado.model.deposito;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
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
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Lombok builds accessors, and equals and hashCode use only idDeposito, so two unsaved instances,
 * both with a null id, compare equal.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "DEPOSITO")
public class DepositoModel implements EntidadeComLog {

    /**
     * Hibernate's UUIDGenerator fills the key when the row is first saved, and uuid-char stores it
     * as a character column rather than binary.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDDEPOSITO")
    @GenericGenerator(name = "DepositoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DepositoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idDeposito;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @Length(max = 250)
    private String nome;

    /**
     * EnumType.STRING writes the constant name, so renaming a SimNao constant breaks rows already
     * stored.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "VIRTUAL")
    private SimNao virtual;

    @Length(max = 100)
    private String rua;

    @Length(max = 10)
    private String numero;

    @Length(max = 50)
    private String complemento;

    @Length(max = 50)
    private String bairro;

    @Enumerated(EnumType.STRING)
    @Column(name = "ESTADO")
    private EstadoBrasil estado;

    /**
     * Holds a plain integer for the city, not a mapped relation, so nothing checks it against a
     * city table.
     */
    private Integer cidade;

    /**
     * The 8-character limit fits an eight-digit CEP written without a hyphen.
     */
    @Length(max = 8)
    private String cep;

    /**
     * The 11-character limits here and on celular fit a two-digit area code plus up to nine
     * digits, written without punctuation.
     */
    @Length(max = 11)
    private String telefone;

    @Length(max = 11)
    private String celular;

    @Length(max = 50)
    private String email;

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "ATIVO")
    private SimNao ativo;

    /**
     * Creator and updater ids and their timestamps are all required, so they must be set before
     * the entity is validated or saved.
     */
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

    @NotNull
    private Integer codigo;

    @NotNull
    @Length(max = 10)
    private String sigla;

    /**
     * Optional link to the integration reception record this deposit came from; a null join column
     * means there is no such record.
     */
    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    @Length(max = 11)
    private String cpfResponsavel;

    @Length(max = 250)
    private String nomeResponsavel;

    @Enumerated(EnumType.STRING)
    @Column(name = "RESPONSAVELEHFUNCIONARIO")
    private SimNao responsavelEhFuncionario;

    @Length(max = 50)
    private String cargoResponsavel;

    /**
     * Self-reference that builds the deposit tree; a null IDDEPOSITOPAI marks a top-level deposit.
     */
    @ManyToOne
    @JoinColumn(name = "IDDEPOSITOPAI")
    private DepositoModel depositoPai;

    @Enumerated(EnumType.STRING)
    private SimNao principal;

    /**
     * Copies the fields from idDeposito through codigo, sigla, the responsible data, the parent link
     * and principal into a new instance and keeps the same id, so the copy equals the original.
     * The Timestamp and UUID objects are shared rather than
     * duplicated, and fields not set here stay null in the copy.
     */
    public DepositoModel clonar() {
        DepositoModel depositoNova = new DepositoModel();
        depositoNova.setIdDeposito(this.idDeposito);
        depositoNova.setIdCliente(this.idCliente);
        depositoNova.setNome(this.nome);
        depositoNova.setVirtual(this.virtual);
        depositoNova.setRua(this.rua);
        depositoNova.setNumero(this.numero);
        depositoNova.setComplemento(this.complemento);
        depositoNova.setBairro(this.bairro);
        depositoNova.setEstado(this.estado);
        depositoNova.setCidade(this.cidade);
        depositoNova.setCep(this.cep);
        depositoNova.setTelefone(this.telefone);
        depositoNova.setCelular(this.celular);
        depositoNova.setEmail(this.email);
        depositoNova.setAtivo(this.ativo);
        depositoNova.setIdUsuarioCriador(this.idUsuarioCriador);
        depositoNova.setDataCriacao(this.dataCriacao);
        depositoNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
        depositoNova.setDataAtualizacao(this.dataAtualizacao);
        depositoNova.setCodigo(this.codigo);
        depositoNova.setSigla(this.sigla);
        depositoNova.setCpfResponsavel(this.cpfResponsavel);
        depositoNova.setNomeResponsavel(this.nomeResponsavel);
        depositoNova.setResponsavelEhFuncionario(this.responsavelEhFuncionario);
        depositoNova.setCargoResponsavel(this.cargoResponsavel);
        depositoNova.setDepositoPai(this.depositoPai);
        depositoNova.setPrincipal(this.principal);
        return depositoNova;
    }
}
