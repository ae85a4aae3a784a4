/*
 * Maps supplier data between its JSON form and FornecedorModel. Gson reads each field under its
 * camelCase name or any listed alternate, so upper- and lower-case keys bind to the same field.
 * The popular methods start from a clone of the stored supplier, or from a new model, and lay only
 * the values the form sent over it. The three-argument overload then fills any text field that is
 * still blank from a PessoaModel. The FornecedorModel constructor goes the other way and reduces
 * linked persons to their codes.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor;

import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.UUID;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class FornecedorVO {

    @SerializedName(value = "codigo", alternate = {"CODIGO"})
    private Integer codigo;
    @SerializedName(value = "codigoPessoaFornecedor", alternate = {"CODIGOPESSOAFORNECEDOR", "codigopessoafornecedor"})
    private Integer codigoPessoaFornecedor;

    @SerializedName(value = "nomeFantasia", alternate = {"NOMEFANTASIA", "nomefantasia"})
    private String nomeFantasia;
    @SerializedName(value = "telefone", alternate = {"TELEFONE"})
    private String telefone;
    @SerializedName(value = "celular", alternate = {"CELULAR"})
    private String celular;
    @SerializedName(value = "email", alternate = {"EMAIL"})
    private String email;
    @SerializedName(value = "enderecoWeb", alternate = {"ENDERECOWEB", "enderecoweb"})
    private String enderecoWeb;
    @SerializedName(value = "cpfCnpj", alternate = {"CPFCNPJ", "cpfcnpj"})
    private String cpfCnpj;

    @SerializedName(value = "codigoPessoaResponsavel", alternate = {"CODIGOPESSOARESPONSAVEL", "codigopessoaresponsavel"})
    private Integer codigoPessoaResponsavel;

    /**
     * When fornecedorOriginal is null, codigo and idCliente come from the VO and the argument.
     * Otherwise both keep the clone's values and idCliente is ignored.
     */
    public FornecedorModel popularFornecedorModelAtravesDoFormulario(FornecedorModel fornecedorOriginal, UUID idCliente) {

        FornecedorModel fornecedorNova = new FornecedorModel();
        if (fornecedorOriginal == null) {
            fornecedorNova.setCodigo(this.codigo);
            fornecedorNova.setIdCliente(idCliente);
        } else {
            fornecedorNova = fornecedorOriginal.clonar();
        }

        // An empty nomeFantasia does not clear the stored name. The linked pessoaFornecedor's
        // trimmed name is used instead, and if that is also blank the existing value stays.
        if (this.nomeFantasia != null && !this.nomeFantasia.isEmpty()) {
            fornecedorNova.setNomeFantasia(this.nomeFantasia);
        } else if (fornecedorNova.getPessoaFornecedor() != null && fornecedorNova.getPessoaFornecedor().getNome() != null && !fornecedorNova.getPessoaFornecedor().getNome().isEmpty()) {
            fornecedorNova.setNomeFantasia(fornecedorNova.getPessoaFornecedor().getNome().trim());
        }
        // Only null is skipped here, so an empty string from the form clears these four fields.
        // For nomeFantasia and cpfCnpj, an empty string counts as absent.
        if (this.telefone != null) {
            fornecedorNova.setTelefone(this.telefone);
        }
        if (this.celular != null) {
            fornecedorNova.setCelular(this.celular);
        }
        if (this.email != null) {
            fornecedorNova.setEmail(this.email);
        }
        if (this.enderecoWeb != null) {
            fornecedorNova.setEnderecoWeb(this.enderecoWeb);
        }
        if (this.cpfCnpj != null && !this.cpfCnpj.isEmpty()) {
            fornecedorNova.setCnpj(this.cpfCnpj);
        }
        return fornecedorNova;
    }
    /**
     * pessoaOriginal must not be null. After the form values are applied, each text field that is
     * still null or empty takes the person's trimmed value: an empty nomeFantasia with person name
     * " Loja A " becomes "Loja A".
     */
    public FornecedorModel popularFornecedorModelAtravesDoFormulario(FornecedorModel fornecedorOriginal, PessoaModel pessoaOriginal, UUID idCliente) {

        FornecedorModel fornecedorNova = popularFornecedorModelAtravesDoFormulario(fornecedorOriginal, idCliente);

        fornecedorNova.setNomeFantasia(getValor(fornecedorNova.getNomeFantasia(), pessoaOriginal.getNome()));
        fornecedorNova.setCnpj(getValor(fornecedorNova.getCnpj(), pessoaOriginal.getCpfCnpj()));
        fornecedorNova.setTelefone(getValor(fornecedorNova.getTelefone(), pessoaOriginal.getTelefone()));
        fornecedorNova.setCelular(getValor(fornecedorNova.getCelular(), pessoaOriginal.getCelular()));
        fornecedorNova.setEmail(getValor(fornecedorNova.getEmail(), pessoaOriginal.getEmail()));
        fornecedorNova.setEnderecoWeb(getValor(fornecedorNova.getEnderecoWeb(), pessoaOriginal.getEnderecoWeb()));

        return fornecedorNova;
    }

    /**
     * Returns valorAtual unchanged when it is non-empty, else the trimmed valorNovo, else null. So
     * "" with a null valorNovo becomes null.
     */
    private String getValor(String valorAtual, String valorNovo) {
        return valorAtual != null && !valorAtual.isEmpty() ? valorAtual : valorNovo != null ? valorNovo.trim() : null;
    }

    /**
     * fornecedor must not be null. Linked persons are kept only as codes, and a code stays null
     * when its link is absent. idCliente is not copied.
     */
    public FornecedorVO(FornecedorModel fornecedor) {
        this.codigo = fornecedor.getCodigo();

        if (fornecedor.getPessoaFornecedor() != null) {
            this.codigoPessoaFornecedor = fornecedor.getPessoaFornecedor().getCodigo();
        }
        this.nomeFantasia = fornecedor.getNomeFantasia();
        this.telefone = fornecedor.getTelefone();
        this.celular = fornecedor.getCelular();
        this.email = fornecedor.getEmail();
        this.enderecoWeb = fornecedor.getEnderecoWeb();
        this.cpfCnpj = fornecedor.getCnpj();
        if (fornecedor.getResponsavel() != null) {
            this.codigoPessoaResponsavel = fornecedor.getResponsavel().getCodigo();
        }
    }

    /**
     * Gives Gson and callers an empty instance to fill field by field.
     */
    public FornecedorVO() {
    }
}
