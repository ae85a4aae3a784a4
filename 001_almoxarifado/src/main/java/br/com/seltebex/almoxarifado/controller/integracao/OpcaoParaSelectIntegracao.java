/*
 * Option for a select list in the integration screens: a value, a display text, an optional
 * tooltip, a disabled flag and a numeric code. Equality and hashing depend on the value alone, so
 * options can be deduplicated in sets by value.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import br.com.seltebex.utils.tratamento.TrataNulo;

import java.util.UUID;

public class OpcaoParaSelectIntegracao {

	private String valor;
	private String texto;
	private String tooltip;
	private boolean disabled;
	private Integer codigo;

	/**
	 * The uuid must not be null, because toString is called on it; the value is always stored as
	 * the UUID's text.
	 */
	public OpcaoParaSelectIntegracao(final UUID uuid, final String texto, final Integer codigo) {
		this.valor = uuid.toString();
		this.texto = texto;
		this.codigo = codigo;
	}

	public OpcaoParaSelectIntegracao(final UUID uuid, final String texto, final boolean disabled, final Integer codigo) {
		this.valor = uuid.toString();
		this.texto = texto;
		this.disabled = disabled;
		this.codigo = codigo;
	}

	@Override
	public String toString() {
		// Only valor and texto appear, written as an object literal with quoted fields.
		return "{valor:\"" + getValor() + "\",texto:\"" + getTexto() + "\"}";
	}

	public String getValor() {
		return TrataNulo.getString(this.valor);
	}

	/**
	 * Values set by the constructors are UUID text, which fails to parse and gives null; only a
	 * numeric string passed to setValor yields a number.
	 */
	public Integer getValorComoInteger() {
		if (TrataNulo.getString(this.valor).isEmpty()) {
			return null;
		}
		try {
			return Integer.parseInt(this.valor);
		} catch (Exception e) {
			return null;
		}
	}

	public void setValor(final String valor) {
		this.valor = valor;
	}

	public String getTexto() {
		return TrataNulo.getString(this.texto);
	}

	public void setTexto(final String texto) {
		this.texto = texto;
	}

	public boolean getDisabled() {
		return this.disabled;
	}

	public void setDisabled(final boolean disabled) {
		this.disabled = disabled;
	}

	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(final Integer codigo) {
		this.codigo = codigo;
	}

	public String getTooltip() {
		return TrataNulo.getString(this.tooltip);
	}

	public void setTooltip(final String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * Exposes the tooltip under a second name, returning exactly what getTooltip returns.
	 */
	public String getTitle() {
		return getTooltip();
	}

	/**
	 * Hashes valor only, matching equals, so two options with the same valor but different texts
	 * are equal and collide.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.valor == null) ? 0 : this.valor.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		OpcaoParaSelectIntegracao other = (OpcaoParaSelectIntegracao) obj;
		if (this.valor == null) {
			if (other.valor != null) {
				return false;
			}
		} else if (!this.valor.equals(other.valor)) {
			return false;
		}
		return true;
	}

}
