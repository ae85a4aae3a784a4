/*
 * Replaces null with a default: zero for the numeric types, false for Boolean and the empty string
 * for String. The DeUmObject variants first convert through TrataObjeto, so its conversion
 * exceptions pass through unchanged; for example, getDoubleDeUmObject on a String fails on the
 * cast to Number.
 */
package br.com.seltebex.utils.tratamento;

import java.math.BigDecimal;

public class TrataNulo {

	public static BigDecimal getBigDecimal(BigDecimal value) {
		if (value == null) {
			return new BigDecimal(0.0);
		} else {
			return value;
		}
	}

	public static BigDecimal getBigDecimalDeUmObject(Object value) {
		return getBigDecimal(TrataObjeto.pegarBigDecimalDeObject(value));
	}

	public static Boolean getBoolean(Boolean value) {
		if (value == null) {
			return false;
		} else {
			return value;
		}
	}
	
	public static Double getDouble(Double value) {
		if (value == null) {
			return 0D;
		} else {
			return value.doubleValue();
		}
	}

	public static Double getDoubleDeUmObject(Object value) {
		return getDouble(TrataObjeto.pegarDoubleDeObject(value));
	}
	
	public static Integer getInteger(Integer value) {
		if (value == null) {
			return 0;
		} else {
			return value.intValue();
		}
	}

	public static Integer getIntegerDeUmObject(Object value) {
		return getInteger(TrataObjeto.pegarIntegerDeObject(value));
	}
	
	public static Long getLong(Long value) {
		if (value == null) {
			return 0L;
		} else {
			return value.longValue();
		}
	}

	public static Long getLongDeUmObject(Object value) {
		return getLong(TrataObjeto.pegarLongDeObject(value));
	}
	
	public static String getString(String value) {
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}
	
	/**
	 * Types other than String, Character and Number convert to null in TrataObjeto, so they come
	 * back here as the empty string.
	 */
	public static String getStringDeUmObject(Object value) {
		return getString(TrataObjeto.pegarStringDeObject(value));
	}
}
