/*
 * Represents one entry of a selectable list: a string value, display text, a selected flag and an
 * optional tooltip. Constructors accept String, Integer or UUID values and store them all as
 * strings. Getters pass the stored text through TrataNulo.getString. Equality and hashing depend
 * on the value alone, so items in a set or map are de-duplicated by value.
 */
package br.com.seltebex.utils.front;

import br.com.seltebex.utils.tratamento.TrataNulo;

import java.util.UUID;

public class ItemParaSeletor {

	private String valor;
	private String texto;
	private boolean selecionado;
	private String tooltip;
	
	public ItemParaSeletor(String valor, String texto, boolean selecionado) {
		this.valor = valor;
		this.texto = texto;
		this.setSelecionado(selecionado);
	}
	
	public ItemParaSeletor(String valor, String texto, boolean selecionado, String tooltip) {
		this.valor = valor;
		this.texto=texto;
		this.setSelecionado(selecionado);
		this.tooltip=tooltip;
	}	
	
	/**
	 * Integer values go through TrataNulo.getInteger and then toString, so the stored value is the
	 * decimal text of that result; for example 42 becomes "42".
	 */
	public ItemParaSeletor(Integer valor, String texto, boolean selecionado, String tooltip) {
		this.setSelecionado(selecionado);
		this.valor = TrataNulo.getInteger(valor).toString();
		this.texto = texto;
		this.tooltip=tooltip;
	}
	
	public ItemParaSeletor(Integer valor, String texto, boolean selecionado) {
		this.selecionado=selecionado;
		this.valor = TrataNulo.getInteger(valor).toString();
		this.texto = texto;
	}
	
	public ItemParaSeletor(Integer valor, Integer texto, boolean selecionado) {
		this.selecionado=selecionado;
		this.valor = TrataNulo.getInteger(valor).toString();
		this.texto = TrataNulo.getInteger(texto).toString();
	}
	
	/**
	 * Calling toString on the UUID throws NullPointerException when uuid is null.
	 */
	public ItemParaSeletor(UUID uuid, String texto, boolean selecionado) {
		this.selecionado=selecionado;
		this.valor = uuid.toString();
		this.texto = texto;
	}	

	public ItemParaSeletor() {
	}

	public String toString() {
		return "{valor:\"" + this.getValor() + "\","+
				"texto:\"" + this.getTexto() + "\","+
				"selecionado:\"" + selecionado + "\"}";
	}
	
	public String getValor() {
		return TrataNulo.getString(this.valor);
	}
	
	/**
	 * Returns null for an empty value and for any text Integer.parseInt rejects: "7" gives 7,
	 * while "abc" or "3.5" give null.
	 */
	public Integer getValorComoInteger() {
		if (TrataNulo.getString(valor).isEmpty()) return null;
		try {
			return Integer.parseInt(valor);
		}catch(Exception e) {			
			return null;
		}
		
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getTexto() {
		return TrataNulo.getString(this.texto);
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((valor == null) ? 0 : valor.hashCode());
		return result;
	}

	/**
	 * Two items with the same raw valor field are equal even if texto, tooltip or selection
	 * differ; the field itself is compared, not getValor, and hashCode uses the same field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ItemParaSeletor other = (ItemParaSeletor) obj;
		if (valor == null) {
			if (other.valor != null)
				return false;
		} else if (!valor.equals(other.valor))
			return false;
		return true;
	}

	public String getTooltip() {
		return TrataNulo.getString(this.tooltip);
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}
}
