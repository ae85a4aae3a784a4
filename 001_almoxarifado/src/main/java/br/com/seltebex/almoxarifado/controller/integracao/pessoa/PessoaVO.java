/*
 * Converts person records between JSON and the PessoaModel domain object, in both directions. Gson
 * fills the fields and accepts either the camelCase name or the listed alternates.
 * popularPessoaModelAtravesDoFormulario builds a model from those fields, starting either from a
 * fresh record or from a clone of a stored one, and overwrites only the fields that arrived
 * non-null. The PessoaModel constructor goes the other way, flattening a stored record for output.
 * Lombok @Data generates the accessors, equals/hashCode and toString.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.almoxarifado.model.pessoa.CategoriaCnh;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.SexoPessoa;
import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import br.com.seltebex.utils.tratamento.TrataData;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data
public class PessoaVO {
    /**
     * Read by the model-building method only when no original record is given, so an existing
     * record keeps its own codigo.
     */
    @SerializedName(value = "codigo", alternate = "CODIGO")
    private Integer codigo;

    /**
     * One-letter person type: "J" maps to JURIDICA and "F" maps to FISICA.
     */
    @SerializedName(value = "tipo", alternate = "TIPO")
    private String tipo;

    @SerializedName(value = "nome", alternate = "NOME")
    private String nome;

    @SerializedName(value = "rua", alternate = "RUA")
    private String rua;

    @SerializedName(value = "numero", alternate = "NUMERO")
    private String numero;

    @SerializedName(value = "complemento", alternate = "COMPLEMENTO")
    private String complemento;

    @SerializedName(value = "bairro", alternate = "BAIRRO")
    private String bairro;

    @SerializedName(value = "estado", alternate = "ESTADO")
    private EstadoBrasil estado;

    /**
     * Stored in the model's cidade field, in both directions.
     */
    @SerializedName(value = "cidadeIbge", alternate = {"CIDADEIBGE", "cidadeibge"})
    private Integer cidadeIbge;

    @SerializedName(value = "cidadeNome", alternate = {"CIDADENOME", "cidadenome"})
    private String cidadeNome;

    @SerializedName(value = "cep", alternate = "CEP")
    private String cep;

    @SerializedName(value = "telefone", alternate = "TELEFONE")
    private String telefone;

    @SerializedName(value = "celular", alternate = "CELULAR")
    private String celular;

    @SerializedName(value = "email", alternate = "EMAIL")
    private String email;

    @SerializedName(value = "cpfCnpj", alternate = {"CPFCNPJ", "cpfcnpj"})
    private String cpfCnpj;

    @SerializedName(value = "cnh", alternate = "CNH")
    private String cnh;

    /**
     * These three dates go through TrataData.ajustaHoraParaZeroHoras on input and are copied
     * unchanged on output.
     */
    @SerializedName(value = "primeiraHabilitacao", alternate = {"PRIMEIRAHABILITACAO", "primeirahabilitacao"})
    private Timestamp primeiraHabilitacao;

    @SerializedName(value = "emissao", alternate = "EMISSAO")
    private Timestamp emissao;

    @SerializedName(value = "validade", alternate = "VALIDADE")
    private Timestamp validade;

    @SerializedName(value = "situacao", alternate = "SITUACAO")
    private String situacao;

    @SerializedName(value = "categoria", alternate = "CATEGORIA")
    private CategoriaCnh categoria;

    @SerializedName(value = "rg", alternate = "RG")
    private String rg;

    @SerializedName(value = "sexo", alternate = "SEXO")
    private SexoPessoa sexo;

    @SerializedName(value = "enderecoWeb", alternate = {"ENDERECOWEB", "enderecoweb"})
    private String enderecoWeb;

    /**
     * Set by the PessoaModel constructor from the responsible person's codigo, and only when a
     * responsible person exists.
     */
    @SerializedName(value = "codigoPessoaResponsavel", alternate = {"CODIGOPESSOARESPONSAVEL", "codigopessoaresponsavel"})
    private Integer codigoPessoaResponsavel;

    @SerializedName(value = "nomeFantasia", alternate = {"NOMEFANTASIA", "nomefantasia"})
    private String nomeFantasia;

    /**
     * Partial update. With pessoaOriginal null, a new model takes codigo and idCliente from the
     * caller. Otherwise the method works on pessoaOriginal.clonar(), and idCliente is ignored. A
     * null field leaves the model's value as it was, so a form that omits nome keeps the stored
     * name.
     */
    public PessoaModel popularPessoaModelAtravesDoFormulario(PessoaModel pessoaOriginal, UUID idCliente) {
        // When an original exists, this fresh instance is replaced by the clone.
        PessoaModel pessoaNova = new PessoaModel();
        if (pessoaOriginal == null) {
            pessoaNova.setCodigo(codigo);
            pessoaNova.setIdCliente(idCliente);
        } else {
            pessoaNova = pessoaOriginal.clonar();
        }

        // The value is trimmed and upper-cased first, so " j " gives JURIDICA and "f" gives
        // FISICA. Any other non-null value, such as "X" or "", clears the type to null. A null
        // tipo keeps the current type.
        if (tipo != null) {
            if (tipo.trim().toUpperCase().equals("J")) {
                pessoaNova.setTipo(TipoPessoa.JURIDICA);
            } else if (tipo.trim().toUpperCase().equals("F")) {
                pessoaNova.setTipo(TipoPessoa.FISICA);
            } else {
                pessoaNova.setTipo(null);
            }
        }

        // Only null skips a field. A blank value like "  " is trimmed to "" and overwrites the
        // stored text, so sending blank clears a field while omitting it keeps it.
        if (nome != null) pessoaNova.setNome(nome.trim());
        if (rua != null) pessoaNova.setRua(rua.trim());
        if (numero != null) pessoaNova.setNumero(numero.trim());
        if (complemento != null) pessoaNova.setComplemento(complemento.trim());
        if (bairro != null) pessoaNova.setBairro(bairro.trim());
        if (estado != null) pessoaNova.setEstado(estado);
        if(cidadeIbge != null) {
            pessoaNova.setCidade(cidadeIbge);
        }

        if (cep != null) pessoaNova.setCep(cep.trim());
        if (telefone != null) pessoaNova.setTelefone(telefone.trim());
        if (celular != null) pessoaNova.setCelular(celular.trim());
        if(email != null) pessoaNova.setEmail(email.trim());
        if(cpfCnpj != null) pessoaNova.setCpfCnpj(cpfCnpj.trim());
        if(cnh != null) pessoaNova.setCnh(cnh.trim());

        // Each date is normalized and then rewrapped as a new Timestamp, built from the Date's
        // epoch milliseconds.
        if(primeiraHabilitacao != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(primeiraHabilitacao);
            pessoaNova.setPrimeiraHabilitacao(new Timestamp(dt.getTime()));
        }
        if(emissao != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(emissao);
            pessoaNova.setEmissao(new Timestamp(dt.getTime()));
        }
        if(validade != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(validade);
            pessoaNova.setValidade(new Timestamp(dt.getTime()));
        }

        if(situacao != null) pessoaNova.setSituacao(situacao.trim());
        if (categoria != null) pessoaNova.setCategoria(categoria);
        if(rg != null) pessoaNova.setRg(rg.trim());
        if(sexo != null) pessoaNova.setSexo(sexo);
        if(enderecoWeb != null) pessoaNova.setEnderecoWeb(enderecoWeb.trim());
        if(nomeFantasia != null) pessoaNova.setNomeFantasia(nomeFantasia.trim());

        return pessoaNova;
    }

    /**
     * Throws NullPointerException when pessoa is null, because getTipo is called at once. Dates
     * are copied without normalization, so they may differ from what the model-building method
     * would store.
     */
    public PessoaVO(PessoaModel pessoa) {
        if (pessoa.getTipo() != null) {
            // Any non-null type other than JURIDICA is written as "F". A null type leaves tipo
            // null.
            tipo = (pessoa.getTipo() == TipoPessoa.JURIDICA) ? "J" : "F";
        }

        codigo = pessoa.getCodigo();
        nome = pessoa.getNome();
        rua = pessoa.getRua();
        numero = pessoa.getNumero();
        complemento = pessoa.getComplemento();
        bairro = pessoa.getBairro();
        estado = pessoa.getEstado();
        if(pessoa.getCidade() != null) {
            cidadeIbge = pessoa.getCidade();
        }
        cep = pessoa.getCep();
        telefone = pessoa.getTelefone();
        celular = pessoa.getCelular();
        email = pessoa.getEmail();
        cpfCnpj = pessoa.getCpfCnpj();
        cnh = pessoa.getCnh();

        primeiraHabilitacao = pessoa.getPrimeiraHabilitacao();
        emissao = pessoa.getEmissao();
        validade = pessoa.getValidade();

        situacao = pessoa.getSituacao();
        categoria = pessoa.getCategoria();
        rg = pessoa.getRg();
        sexo = pessoa.getSexo();
        enderecoWeb = pessoa.getEnderecoWeb();
        nomeFantasia = pessoa.getNomeFantasia();
        if(pessoa.getResponsavel() != null) {
            codigoPessoaResponsavel = pessoa.getResponsavel().getCodigo();
        }
    }

    /**
     * Leaves every field null, for callers that fill the object through setters or
     * deserialization.
     */
    public PessoaVO() {

    }
}
