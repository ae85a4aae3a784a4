/*
 * Carries one permission check: client, user and action ids kept as strings, a class name, the
 * requested level, and a message holder for errors. toJson turns the whole object into JSON with
 * Gson, so the same type serves as the request body and as the shape a reply is read back into.
 */
package br.com.seltebex.autorizacao.util.permissao;

import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * Serve tanto para enviar quanto para receber
 *
 */
public class VerificarPermissaoFormulario  {

	
	/**
	 * Starts with an empty holder, so errors can be added right away without a null check;
	 * setEsMensagens can still replace it.
	 */
	private EsMensagens esMensagens = new EsMensagens();
	private String idCliente;
	private String idUsuario;
	private String idAcao;
	private String nomeClasse;
	private NivelPermissao nivelPermissaoSolicitada;
	
	/*
	 * Construtor
	 */
	public VerificarPermissaoFormulario() {
		/* NOP */
	}
	
	/*
	 * Os UUID serão gerados pelas strings
	 */
	public UUID getIdClienteUuid() {
		// Returns null when the id is unset; otherwise the string is parsed on every call, and
		// UUID.fromString throws IllegalArgumentException if it is not in UUID form. The same
		// holds for the user and action getters below.
		if (this.idCliente == null) return null;
		return UUID.fromString(idCliente);
	}
	
	/*
	 * Os UUID serão gerados pelas strings
	 */
	public UUID getIdUsuarioUuid() {
		if (this.idUsuario == null) return null;
		return UUID.fromString(idUsuario);
	}
	
	/*
	 * Os UUID serão gerados pelas strings
	 */
	public UUID getIdAcaoUuid() {
		if (this.idAcao == null) return null;
		return UUID.fromString(idAcao);
	}
	
	
	/* get e sets */
		
	public EsMensagens getEsMensagens() {
		return esMensagens;
	}
	public void setEsMensagens(EsMensagens esMensagens) {
		this.esMensagens = esMensagens;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getIdAcao() {
		return idAcao;
	}

	public void setIdAcao(String idAcao) {
		this.idAcao = idAcao;
	}

	public String getNomeClasse() {
		return nomeClasse;
	}

	public void setNomeClasse(String nomeClasse) {
		this.nomeClasse = nomeClasse;
	}

	public NivelPermissao getNivelPermissaoSolicitada() {
		return nivelPermissaoSolicitada;
	}

	public void setNivelPermissaoSolicitada(NivelPermissao nivelPermissaoSolicitada) {
		this.nivelPermissaoSolicitada = nivelPermissaoSolicitada;
	}
	
	/**
	 * Gson writes every non-transient field, including esMensagens, so any messages already added
	 * travel with the request.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
