/*
 * Flat view of a supplier, either filled from a FornecedorModel or left empty for form binding.
 * Linked people are reduced to their UUIDs and timestamps are turned into text.
 */
package br.com.seltebex.almoxarifado.controller.pessoa.fornecedor;

import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class FornecedorVO {
	
	private UUID id;
	private Integer codigo;
	private UUID pessoaFornecedor;
	private TipoPessoa tipoFornecedor;
	private String nomeFantasia;
	private String telefone;
	private String celular;
	private String email;
	private String enderecoWeb;
	private String cnpj;
	private UUID responsavel;
	private String dataCriacao;
	private String dataAtualizacao;
	private String usuarioCriador;
	private String usuarioAtualizador;

	public FornecedorVO(final FornecedorModel fornecedor) {
		
		this.id = fornecedor.getIdFornecedor();
		this.codigo = fornecedor.getCodigo();
		// Person id and type are taken only when the link exists; otherwise both stay null, as
		// responsavel does below.
		if(fornecedor.getPessoaFornecedor() != null) {
			this.pessoaFornecedor = fornecedor.getPessoaFornecedor().getIdPessoa();
			this.tipoFornecedor = fornecedor.getPessoaFornecedor().getTipo();
		}
		
		
		this.nomeFantasia = fornecedor.getNomeFantasia();
		this.telefone = fornecedor.getTelefone();
		this.celular = fornecedor.getCelular();
		this.email = fornecedor.getEmail();
		this.enderecoWeb = fornecedor.getEnderecoWeb();
		this.cnpj = fornecedor.getCnpj();
		if (fornecedor.getResponsavel() != null) {
			this.responsavel = fornecedor.getResponsavel().getIdPessoa();
		}
		
		// Both timestamps must be set on the model; each is formatted as a two-digit day and
		// month, a four-digit year and 24-hour time with seconds.
		this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(fornecedor.getDataCriacao());
		this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(fornecedor.getDataAtualizacao());
		
		
	}

	/**
	 * Leaves every field null; FornecedorFormulario starts from this empty instance.
	 */
	public FornecedorVO() {
		super();
	}

}
