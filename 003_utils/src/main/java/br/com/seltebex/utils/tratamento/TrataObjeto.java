/*
 * Converts loosely typed values into BigDecimal, Character, Date, Double, Integer, Long, String or
 * Timestamp, and returns null for null input. Oracle Datum values are recognised by the class name
 * of their topmost superclass and converted through a reflective timestampValue call, so no driver
 * class is referenced at compile time.
 */
package br.com.seltebex.utils.tratamento;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public class TrataObjeto {
	
	/**
	 * True only for a non-empty string made entirely of Character.isDigit characters, so "-1" and
	 * "1.5" give false; valor must not be null.
	 */
	public static boolean ehNumerico(String valor) {
		return !valor.isEmpty() && valor.chars().allMatch(Character::isDigit);
	}

	public static BigDecimal pegarBigDecimalDeObject(Object value) {
		if (value == null) {
			return null;
		} else {
			// Goes through toString, so a Double 0.1 becomes 0.1 rather than its binary expansion;
			// non-numeric text throws NumberFormatException.
			return new BigDecimal(value.toString());
		}
	}

	public static Character pegarCharacterDeObject(Object value) {
		if (value == null) {
			return null;
		}
		
		return ((Character)value).charValue();
	}

	public static Date pegarDateDeObject(Object value) {
		if (value == null) {
			return null;
		}

		try {
			if (ehUmOracleDatum(value)) {
				return getTimestampFromDatumViaReflection(value);
			} else if (value instanceof java.sql.Date) {
				// A java.sql.Date is copied by its millisecond value into a plain java.util.Date;
				// any other value is cast and must already be a Date.
				return new java.util.Date(((java.sql.Date)value).getTime());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return (Date)value;
	}

	public static Double pegarDoubleDeObject(Object value) {
		if (value == null) {
			return null;
		}
		
		return ((Number)value).doubleValue();
	}

	public static Integer pegarIntegerDeObject(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			// An empty string gives null; any other string must parse as an int, or
			// Integer.valueOf throws.
			return ((String)value).isEmpty() ? null : Integer.valueOf((String)value);
		} else {
			// Non-string values must be Numbers, and intValue truncates, so a Double 3.9 gives 3.
			return ((Number)value).intValue();
		}
	}

	public static Long pegarLongDeObject(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			String valorString = pegarStringDeObject(value);
			if (valorString.isEmpty()) {
				return null;
			} else {
				return Long.valueOf(valorString);
			}
		} else {
			return ((Number)value).longValue();
		}
	}

	public static String pegarStringDeObject(Object value) {
		if (value == null) {
			return null;
		}

		if (value instanceof String) {
			return (String)value;
		}
		
		if (value instanceof Character) {
			return String.valueOf(value);
		}
		
		if (value instanceof Number) {
			return String.valueOf(value);
		}
		
		// Types other than String, Character and Number give null, not their toString text.
		return null;
	}

	public static Timestamp pegarTimestampDeObject(Object value) {
		if (value == null) {
			return null;
		}
		
		try {
			if (ehUmOracleDatum(value)) {
				return getTimestampFromDatumViaReflection(value);
			} else if (value instanceof java.sql.Date) {
				return new Timestamp(((java.sql.Date)value).getTime());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return (Timestamp)value;
	}
	
	// Sobe a hierarquia até a classe logo abaixo de Object
	private static boolean ehUmOracleDatum(Object value) {
		Class<?> superclass = value.getClass();
		// The loop stops at the class whose superclass is Object, and that class is then matched
		// against oracle.sql.Datum by name.
		while (!superclass.getSuperclass().getName().equals(Object.class.getName())) {
			superclass = superclass.getSuperclass();
		}
		
		return superclass.getName().equals("oracle.sql.Datum");
	}
	
	private static Timestamp getTimestampFromDatumViaReflection(Object datum) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		// getMethod finds only a public timestampValue, and its result is cast to Timestamp.
		Method metodo = datum.getClass().getMethod("timestampValue");
		return (Timestamp)metodo.invoke(datum);
	}
}
