/*
 * Flattens a DepositoModel into display-ready values: enums are kept as they are, the city becomes
 * its text form, the parent deposit is reduced to its id, and the audit dates are rendered as
 * text. The no-argument constructor leaves every field null so the object can be filled through
 * its setters.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Esta classe é usada para enviar os dados de um {@link DepositoModel} para o front-end
 */

@Data
public class DepositoVO {
	
	private UUID id;
	private String nome;
	private SimNao virtual;
	private String rua;
	private String numero;
	private String complemento;
	private String bairro;
	private EstadoBrasil estado;
	private String cidade;
	private String cep;
	private String telefone;
	private String celular;
	private String email;
	private SimNao ativo;
	private String sigla;
	private Integer codigo;
	private String cpfResponsavel;
	private String nomeResponsavel;
	private SimNao responsavelEhFuncionario;
	private String cargoResponsavel;
	private UUID idDepositoPai;
	private SimNao principal;
	/**
	 * Creation and update timestamps are held as day/month/four-digit-year followed by 24-hour
	 * time with seconds.
	 */
	private String dataCriacao;
	private String dataAtualizacao;
	/**
	 * The model constructor sets neither user field, so they stay null unless their setters are
	 * called.
	 */
	private String usuarioCriador;
	private String usuarioAtualizador;
	
	public DepositoVO(DepositoModel deposito) {
		this.id = deposito.getIdDeposito();
		this.nome = deposito.getNome();
		this.virtual = deposito.getVirtual();
		this.rua = deposito.getRua();
		this.numero = deposito.getNumero();
		this.complemento = deposito.getComplemento();
		this.bairro = deposito.getBairro();
		this.estado = deposito.getEstado();
		// The null check lets a deposit without a city leave cidade null instead of failing on
		// toString.
		if (deposito.getCidade() != null) this.cidade = deposito.getCidade().toString();
		this.cep = deposito.getCep();
		this.telefone = deposito.getTelefone();
		this.celular = deposito.getCelular();
		this.email = deposito.getEmail();
		this.ativo = deposito.getAtivo();
		this.sigla = deposito.getSigla();
		this.codigo = deposito.getCodigo();
		this.cpfResponsavel = deposito.getCpfResponsavel();
		this.nomeResponsavel = deposito.getNomeResponsavel();
		this.responsavelEhFuncionario = deposito.getResponsavelEhFuncionario();
		this.cargoResponsavel = deposito.getCargoResponsavel();
		// Only the parent's id is sent, and a top-level deposit leaves idDepositoPai null.
		if (deposito.getDepositoPai() != null) idDepositoPai = deposito.getDepositoPai().getIdDeposito();
		principal = deposito.getPrincipal();
		// Both dates must be non-null, because formatting a null Date throws. A new formatter is
		// built for each call since SimpleDateFormat keeps mutable state.
		this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(deposito.getDataCriacao());
		this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(deposito.getDataAtualizacao());
	}

	public DepositoVO() {
	}
}
