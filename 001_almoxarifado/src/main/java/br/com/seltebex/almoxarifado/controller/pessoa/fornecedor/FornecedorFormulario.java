/*
 * Holds the supplier form's submitted values in a FornecedorVO, alongside an EsMensagens holder,
 * and copies those values onto a FornecedorModel given by the caller. The model is changed in
 * place and returned. Text fields are trimmed, and the person and responsible references become
 * PessoaModel objects that carry only an id.
 */
package br.com.seltebex.almoxarifado.controller.pessoa.fornecedor;

import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class FornecedorFormulario {
	private FornecedorVO fornecedor = new FornecedorVO();
	private EsMensagens esMensagens = new EsMensagens();
	
    public FornecedorModel popularFornecedorModelAtravesDoFormulario(FornecedorModel fornecedor) {
    	// The supplier's person link is set only while the model has no id, so an existing record
    	// keeps its link whatever the form sends.
    	if (fornecedor.getIdFornecedor() == null) {
			if (this.fornecedor.getPessoaFornecedor() != null) {
				PessoaModel pessoa = new PessoaModel();
				pessoa.setIdPessoa(this.fornecedor.getPessoaFornecedor());
				fornecedor.setPessoaFornecedor(pessoa);
			} else {
				fornecedor.setPessoaFornecedor(null);
			}
		}

		// Every text field is overwritten: a null form value clears the model field, and trim
		// keeps blanks as empty strings, so "  " becomes "" rather than null.
		if (this.fornecedor.getNomeFantasia() != null) {
			fornecedor.setNomeFantasia(this.fornecedor.getNomeFantasia().trim());
		} else {
			fornecedor.setNomeFantasia(null);
		}

		if (this.fornecedor.getTelefone() != null) {
			fornecedor.setTelefone(this.fornecedor.getTelefone().trim());
		} else {
			fornecedor.setTelefone(null);
		}

		if (this.fornecedor.getCelular() != null) {
			fornecedor.setCelular(this.fornecedor.getCelular().trim());
		} else {
			fornecedor.setCelular(null);
		}

		if (this.fornecedor.getEmail() != null) {
			fornecedor.setEmail(this.fornecedor.getEmail().trim());
		} else {
			fornecedor.setEmail(null);
		}

		if (this.fornecedor.getEnderecoWeb() != null) {
			fornecedor.setEnderecoWeb(this.fornecedor.getEnderecoWeb().trim());
		} else {
			fornecedor.setEnderecoWeb(null);
		}

		if (this.fornecedor.getCnpj() != null) {
			fornecedor.setCnpj(this.fornecedor.getCnpj().trim());
		} else {
			fornecedor.setCnpj(null);
		}

		// Unlike the person link, the responsible person is replaced on updates too.
		if (this.fornecedor.getResponsavel() != null) {
			PessoaModel valorResponsavel = new PessoaModel();
			valorResponsavel.setIdPessoa(this.fornecedor.getResponsavel());
			fornecedor.setResponsavel(valorResponsavel);
		} else {
			fornecedor.setResponsavel(null);
		}

		return fornecedor;
    }
}
