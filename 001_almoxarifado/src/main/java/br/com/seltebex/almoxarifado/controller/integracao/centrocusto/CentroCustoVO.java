/*
 * Carries a cost center between the integration JSON and CentroCustoModel in both directions. Gson
 * reads each field under its lower-case name or the upper-case alternates, so either key casing
 * fills the same field. The model-based constructor builds the outgoing form, and
 * popularCentroCustoModelAtravesDoFormulario goes the other way, producing a model to be saved.
 */
package br.com.seltebex.almoxarifado.controller.integracao.centrocusto;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import lombok.Data;

@Data
public class CentroCustoVO {
	@SerializedName(value = "codigo", alternate = {"CODIGO"})
	private Integer codigo;

	@SerializedName(value = "nome", alternate = {"NOME"})
	private String nome;
	
	@SerializedName(value = "local", alternate = {"LOCAL"})
	private String local;
	
	@SerializedName(value = "orgao", alternate = {"ORGAO"})
	private String orgao;
	
	@SerializedName(value = "unidade", alternate = {"UNIDADE"})
	private String unidade;
	
	@SerializedName(value = "codPessoaResponsavel", alternate = {"CODPESSOARESPONSAVEL", "codpessoaresponsavel"})
	private Integer codPessoaResponsavel;

	/**
	 * Starts from centroOriginal.clonar() when an original is given; codigo and idCliente are
	 * applied only when there is none. Text fields are trimmed, and a null field keeps the
	 * starting model's value. codPessoaResponsavel is not copied here.
	 */
	public CentroCustoModel popularCentroCustoModelAtravesDoFormulario(CentroCustoModel centroOriginal, UUID idCliente) {
		CentroCustoModel centroNova = new CentroCustoModel();
		
		if (centroOriginal == null) {
			centroNova.setCodigo(codigo);
			centroNova.setIdCliente(idCliente);
			
		} else {
			centroNova = centroOriginal.clonar();
		}
		
		if (nome != null)
			centroNova.setNome(nome.trim());
		if (local != null)
			centroNova.setLocal(local.trim());
		if (orgao != null)
			centroNova.setOrgao(orgao.trim());
		if (unidade != null)
			centroNova.setUnidade(unidade.trim());

		// The type is always set to LOCAL, whatever the original had.
		centroNova.setTipo(TipoCentroCusto.LOCAL);
		
		return centroNova;
	}

	public CentroCustoVO(CentroCustoModel centro) {
		super();
		
		this.codigo = centro.getCodigo();
		this.nome = centro.getNome();
		this.local = centro.getLocal();
		this.orgao = centro.getOrgao();
		this.unidade = centro.getUnidade();
		// codPessoaResponsavel stays null when the model has no responsible person.
		if (centro.getPessoaResponsavel() != null) {
			this.codPessoaResponsavel = centro.getPessoaResponsavel().getCodigo();
		}	
	}

	public CentroCustoVO() {
		super();
	}

}
