/*
 * Converts deposit records in both directions between JSON payloads, read through Gson, and
 * DepositoModel. When a payload is applied to a model, it either starts a new record or works on a
 * clone of an existing one. Only the fields the payload actually carries are written over that
 * record. The model-based constructor goes the other way, copying every model field into a new
 * instance for output. Lombok generates the accessors, equals and hashCode over all fields.
 */
package br.com.seltebex.almoxarifado.controller.integracao.deposito;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class DepositoVO {

    /**
     * Gson reads either the lowercase or the uppercase key, and writes the lowercase one; every
     * field below follows this pattern.
     */
    @SerializedName(value = "codigo", alternate = {"CODIGO"})
    private Integer codigo;

    @SerializedName(value = "nome", alternate = {"NOME"})
    private String nome;

    @SerializedName(value = "virtual", alternate = {"VIRTUAL"})
    private SimNao virtual;

    @SerializedName(value = "rua", alternate = {"RUA"})
    private String rua;

    @SerializedName(value = "numero", alternate = {"NUMERO"})
    private String numero;

    @SerializedName(value = "complemento", alternate = {"COMPLEMENTO"})
    private String complemento;

    @SerializedName(value = "bairro", alternate = {"BAIRRO"})
    private String bairro;

    @SerializedName(value = "estado", alternate = {"ESTADO"})
    private EstadoBrasil estado;

    /**
     * This field also accepts the all-lowercase key "cidadeibge", and its value lands in the
     * model's cidade property.
     */
    @SerializedName(value = "cidadeIbge", alternate = {"CIDADEIBGE", "cidadeibge"})
    private Integer cidadeIbge;

    @SerializedName(value = "cep", alternate = {"CEP"})
    private String cep;

    @SerializedName(value = "telefone", alternate = {"TELEFONE"})
    private String telefone;

    @SerializedName(value = "celular", alternate = {"CELULAR"})
    private String celular;

    @SerializedName(value = "email", alternate = {"EMAIL"})
    private String email;

    @SerializedName(value = "ativo", alternate = {"ATIVO"})
    private SimNao ativo;

    @SerializedName(value = "sigla", alternate = {"SIGLA"})
    private String sigla;

    public DepositoModel popularDepositoModelAtravesDoFormulario(DepositoModel depositoOriginal, UUID idCliente) {

        DepositoModel depositoNova = new DepositoModel();

        // A new record takes codigo from this payload and the client from the argument. When an
        // original exists, its clone replaces the instance created above and keeps the original's
        // codigo and client, so this.codigo and idCliente are ignored.
        if (depositoOriginal == null) {
            depositoNova.setCodigo(this.codigo);
            depositoNova.setIdCliente(idCliente);
        } else {
            depositoNova = depositoOriginal.clonar();
        }

        // A null field leaves the target's value unchanged, so a partial payload updates only what
        // it sends. For example, a payload with only nome " Central " yields nome "Central" and
        // keeps every other field. An empty string is not null and does overwrite.
        if (this.nome != null) {
            depositoNova.setNome(this.nome.trim());
        }

        if (this.virtual != null) {
            depositoNova.setVirtual(this.virtual);
        }

        if (this.rua != null) {
            depositoNova.setRua(this.rua.trim());
        }

        if (this.numero != null) {
            depositoNova.setNumero(this.numero.trim());
        }

        if (this.complemento != null) {
            depositoNova.setComplemento(this.complemento.trim());
        }

        if (this.bairro != null) {
            depositoNova.setBairro(this.bairro.trim());
        }

        if (this.estado != null) {
            depositoNova.setEstado(this.estado);
        }

        if (this.cidadeIbge != null) {
            depositoNova.setCidade(this.cidadeIbge);
        }

        if (this.cep != null) {
            depositoNova.setCep(this.cep.trim());
        }

        if (this.telefone != null) {
            depositoNova.setTelefone(this.telefone.trim());
        }

        if (this.celular != null) {
            depositoNova.setCelular(this.celular.trim());
        }

        if (this.email != null) {
            depositoNova.setEmail(this.email.trim());
        }

        if (this.ativo != null) {
            depositoNova.setAtivo(this.ativo);
        }

        // Unlike the other text fields, sigla is stored as received, without trimming.
        if (this.sigla != null) {
            depositoNova.setSigla(this.sigla);
        }

        return depositoNova;
    }

    /**
     * Fails with a NullPointerException when deposito is null, because the first getter is called
     * on it without a check.
     */
    public DepositoVO(final DepositoModel deposito) {
        this.codigo = deposito.getCodigo();
        this.nome = deposito.getNome();
        this.virtual = deposito.getVirtual();
        this.rua = deposito.getRua();
        this.numero = deposito.getNumero();
        this.complemento = deposito.getComplemento();
        this.bairro = deposito.getBairro();
        this.estado = deposito.getEstado();
        if (deposito.getCidade() != null) {
            this.cidadeIbge = deposito.getCidade();
        }
        this.cep = deposito.getCep();
        this.telefone = deposito.getTelefone();
        this.celular = deposito.getCelular();
        this.email = deposito.getEmail();
        this.ativo = deposito.getAtivo();
        this.sigla = deposito.getSigla();
    }

    /**
     * Declaring the model-based constructor removes the implicit one, so this no-argument
     * constructor is what allows an empty instance to be created.
     */
    public DepositoVO() {
    }

}
