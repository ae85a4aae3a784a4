/*
 * Represents one option of a select list: a string value, display text, an optional tooltip and a
 * disabled flag. Constructors take String, Integer or UUID values and store them as strings, and
 * getters pass stored text through TrataNulo.getString. Equality and hashing use the value alone.
 * The static map builds options by reflection from any list, reading two named fields of each
 * element.
 */
package br.com.seltebex.utils.front;

import br.com.seltebex.utils.tratamento.TrataNulo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class OpcaoParaSelect {

	private String valor;
	private String texto;
	private String tooltip;
	private boolean disabled;
	
	public OpcaoParaSelect(String valor, String texto) {
		this.valor=valor;
		this.texto=texto;
		this.disabled=false;
	}
	
	public OpcaoParaSelect(String valor, String texto, boolean disabled) {
		this.valor=valor;
		this.texto=texto;
		this.disabled=disabled;
	}
	
	public OpcaoParaSelect(String valor, String texto, String tooltip) {
		this.valor = valor;
		this.texto=texto;
		this.tooltip=tooltip;
		this.disabled=false;
	}	
	
	/**
	 * Integer values go through TrataNulo.getInteger and toString, so 5 is stored as "5".
	 */
	public OpcaoParaSelect(Integer valor, String texto,String tooltip) {
		this.valor = TrataNulo.getInteger(valor).toString();
		this.texto = texto;
		this.tooltip=tooltip;
		this.disabled=false;
	}
	
	public OpcaoParaSelect(Integer valor, String texto) {
		this.valor = TrataNulo.getInteger(valor).toString();
		this.texto = texto;
		this.disabled=false;
	}
	
	public OpcaoParaSelect(Integer valor, String texto, boolean disabled) {
		this.valor = TrataNulo.getInteger(valor).toString();
		this.texto = texto;
		this.disabled = disabled;
	}
	
	public OpcaoParaSelect(Integer valor, Integer texto) {
		this.valor = TrataNulo.getInteger(valor).toString();
		this.texto = TrataNulo.getInteger(texto).toString();
		this.disabled=false;
	}
	
	/**
	 * A null uuid makes toString throw NullPointerException.
	 */
	public OpcaoParaSelect(UUID uuid, String texto) {
		this.valor = uuid.toString();
		this.texto = texto;
		this.disabled = false;
	}	
	
	public OpcaoParaSelect(UUID uuid, String texto, boolean disabled) {
		this.valor = uuid.toString();
		this.texto = texto;
		this.disabled = disabled;
	}

	public String toString() {
		return "{valor:\"" + this.getValor() + "\","+
				"texto:\"" + this.getTexto() + "\"}";
	}
	
	public String getValor() {
		return TrataNulo.getString(this.valor);
	}
	
	/**
	 * An empty value, or text Integer.parseInt rejects, gives null; "10" gives 10.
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

	
	public boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((valor == null) ? 0 : valor.hashCode());
		return result;
	}

	/**
	 * Equal when the raw valor fields match; texto, tooltip and disabled are ignored, consistent
	 * with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OpcaoParaSelect other = (OpcaoParaSelect) obj;
		if (valor == null) {
			if (other.valor != null)
				return false;
		} else if (!valor.equals(other.valor))
			return false;
		return true;
	}

	/**
	 * Alias of getTooltip, exposing the same text under the name title.
	 */
	public String getTitle() {
		return this.getTooltip();
	}
	
	
	public String getTooltip() {
		return TrataNulo.getString(this.tooltip);
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
	/**
	 * Returns null for a null list; otherwise it returns one option per element, taking valor and
	 * texto from the named fields. getDeclaredField on each element's runtime class finds only
	 * fields declared in that class, not inherited ones, and setAccessible lets private fields be
	 * read. A missing field jumps to the outer catch, prints the stack trace and returns the
	 * options built so far. A null element throws NullPointerException to the caller.
	 */
	public static List<OpcaoParaSelect> map(List<?>c, String fieldValor, String fieldTexto) {
		if (c == null) return null;
		List<OpcaoParaSelect> list = new ArrayList<>();
		try {
			for (Object c1:c) {				
				Field fieldText = c1.getClass().getDeclaredField(fieldTexto);
				fieldText.setAccessible(true);
				Field fieldValue = c1.getClass().getDeclaredField(fieldValor);
				fieldValue.setAccessible(true);
				try {
					// A null field stays null instead of becoming the text "null"; other values
					// become their toString, so an Integer 3 becomes "3".
					String text = Objects.toString(fieldText.get(c1), null);
					String value = Objects.toString(fieldValue.get(c1), null);
					list.add(new OpcaoParaSelect(value, text));
				} catch (IllegalArgumentException | IllegalAccessException e1) {
					e1.printStackTrace();
				}
			}
		} catch (NoSuchFieldException | SecurityException e1) {
			e1.printStackTrace();
		}
		return list;
	}
}
