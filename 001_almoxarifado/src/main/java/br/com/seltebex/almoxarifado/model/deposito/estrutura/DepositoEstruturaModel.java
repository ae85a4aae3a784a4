/*
 * JPA entity for one node of a depot's structure tree, tied to its depot and optionally to a
 * parent node through estruturaPai. getNivel and getNomeComPai walk up the parent chain
 * recursively. Each step counts a tentativa, so a chain longer than 20 steps, or one that loops
 * back on itself, stops instead of recursing until the stack overflows.
 */
package br.com.seltebex.almoxarifado.model.deposito.estrutura;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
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
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "DEPOSITOESTRUTURA")
@Data
@ToString
@EqualsAndHashCode(of="idDepositoEstrutura")
public class DepositoEstruturaModel implements EntidadeComLog{
	
    @Id
    @Column(name = "IDDEPOSITOESTRUTURA")
    @GenericGenerator(name = "DepositoEstruturaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DepositoEstruturaUUIDGenerator")
    @org.hibernate.annotations.Type(type="uuid-char")
    private UUID idDepositoEstrutura;
	
	@NotNull
	@org.hibernate.annotations.Type(type="uuid-char")
	private UUID idCliente;

    @NotNull
    @ManyToOne()
    @JoinColumn(name = "IDDEPOSITO")
	private DepositoModel deposito;
	
	@NotNull
	@Length(max=50)
	private String nome;
	
	@NotNull
	@Length(max=10)
	private String sigla;
	
	private Integer quantidadeMedia;

    // A estrutura acima dessa estrutura
	@ManyToOne()
    @JoinColumn(name = "ESTRUTURAPAI")
	private DepositoEstruturaModel estruturaPai;
	
	@NotNull
    @org.hibernate.annotations.Type(type="uuid-char")
	private UUID idUsuarioCriador;
	
	@NotNull
	private Timestamp dataCriacao;
	
	@NotNull
    @org.hibernate.annotations.Type(type="uuid-char")
	private UUID idUsuarioAtualizador;
	
	@NotNull
	private Timestamp dataAtualizacao;
	
	/**
	 * Depth in the tree, counting the root as 1: for C under B under A, C gives 3.
	 */
	public Integer getNivel() {
		return this.getNivelProtegendoContraStackOverflow(1);
	}
	
	private Integer getNivelProtegendoContraStackOverflow(Integer tentativa) {
		// Past 20 steps the walk stops and counts this node as 1, so a node that is its own parent
		// reports 21.
		if(tentativa > 20) {
			// O ideal seria gravar em log o problema
			return 1;
		} else {
			if(this.estruturaPai == null) {
				return 1;
			} else {
				return this.estruturaPai.getNivelProtegendoContraStackOverflow(tentativa + 1) + 1;
			}			
		}
	}
	
	public String getNomeComPai() {
		return this.getNomeComPaiProtegendoContraStackOverflow(1);
	}
	
	/**
	 * Builds the path from the root down, joined by " > ": for C under B under A it gives "A > B >
	 * C". After 20 steps the current name stands alone, cutting the chain off.
	 */
	private String getNomeComPaiProtegendoContraStackOverflow(Integer tentativa) {
		if(tentativa > 20) {
			// O ideal seria gravar em log o problema
			return this.nome;
		} else {
			if(this.estruturaPai == null) {
				return this.nome;
			} else {
				return this.estruturaPai.getNomeComPaiProtegendoContraStackOverflow(tentativa + 1) + " > " + this.nome;
			}			
		}
	}
}
