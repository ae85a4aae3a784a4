/*
 * JPA entity for table ENTIDADE, holding an entity's registration, address, contact and image data
 * keyed by its integer code; EntidadeDao loads it.
 */
package br.com.seltebex.almoxarifado.model.integracao.web;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
@Entity
@Table(name = "ENTIDADE")
public class EntidadeModel {
	
	@Id
	private Integer codEntidade;
	
	/**
	 * Images are held as raw byte arrays with no declared length limit.
	 */
	private byte[] imagemBrasao;
	
	private byte[] imagemMarcaDAgua;
	
	@Length(max=40)
	private String  cargoRepresentanteLegal;
	
	@Length(max=20)
	private String fax;
	
	@Length(max=70)
    private	String logradouro;
    
	@Length(max=15)
    private String cnpj;
    
	@Length(max=20)
    private String numero;
    
    private Integer codEntidadeTce;
    
   
    @Length(max=80)
    private String email;
    
    @Length(max=40)
    private	String bairro;
    
    @Length(max=20)
    private String telefone;
    
    @Length(max=8)
    private	String cep;
    
    @Length(max=40)
    private String complemento;
    
    @Length(max=100)
    private String horarioFuncionamento;
    
    @Length(max=70)
    private	String nome;
    
    @Length(max=20)
    private String inscricaoEstadual;
    
    private Integer cnae;
    
    private Integer codFPas;
    
    /**
     * Both UUID columns are plain strings capped at 36 characters, the length of hyphenated UUID
     * text.
     */
    @Length(max=36)
    @Column(name = "MUNICIPIO_CLIENTE_UUID")
	private String municipioClienteUuid;	
    
    @Length(max=36)
    @Column(name = "ENTIDADE_UUID")
	private String entidadeUuid;

}
