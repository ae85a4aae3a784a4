/*
 * Compares objects for Ordenador by a named property, read through its getter by reflection, with
 * a dotted name walking nested getters. Descending order is ascending order with the arguments
 * swapped. Strings compare ignoring case and accents; numbers, dates, calendars and enums compare
 * by value or ordinal; anything else compares by its toString text. Nulls sort first in ascending
 * order, and any exception during a comparison is printed and turned into -1.
 */
package br.com.seltebex.utils.ordenacao;

import br.com.seltebex.utils.tratamento.TrataString;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class OrdenadorComparator implements Comparator<Object> {

	protected enum SortType {
		ASC, DESC
	};

	/**
	 * A property path such as "nome" or "cliente.nome"; each segment is turned into a getter name.
	 */
	private String campo;
	private SortType sortType;

	public OrdenadorComparator(String campo, SortType sortType) {
		this.campo = campo;
		this.sortType = sortType;
	}

	@Override
	public int compare(Object primeiro, Object segundo) {
		if (this.sortType.equals(SortType.DESC)) {
			return desc(primeiro, segundo);
		} else {
			return asc(primeiro, segundo);
		}
	}
	
	/**
	 * Nulls come before non-nulls. Otherwise both strings are upper-cased and passed through
	 * TrataString's accent replacement before an ordinary compareTo, so case does not affect the
	 * order.
	 */
	public int compareToIgnoreCaseAndIgnoreAccent(String primeiro, String segundo) {
		if (primeiro != null && segundo == null) {
			return 1;
		} else if (primeiro == null && segundo != null) {
			return -1;
		} else if (primeiro == null && segundo == null) {
			return 0;
		} else {
			primeiro = primeiro.toUpperCase();
			segundo = segundo.toUpperCase();
			primeiro = TrataString.trocarCaracterPeloEquivalenteSemAcento(primeiro);
			segundo = TrataString.trocarCaracterPeloEquivalenteSemAcento(segundo);
			return primeiro.compareTo(segundo);
		}
	}

	private int asc(Object primeiro, Object segundo) {
		Object obj1 = null;
		Object obj2 = null;

		try {
			// Elements that are themselves a String, Integer or BigDecimal are compared directly
			// and the property name is ignored; the second element is cast to the first one's
			// type.
			if (primeiro == null || segundo == null) {
				return primeiro == null ? (segundo == null ? 0 : -1) : 1;
			} else if (primeiro instanceof String) {
				return this.compareToIgnoreCaseAndIgnoreAccent(String.valueOf(primeiro), String.valueOf(segundo));
			} else if (primeiro instanceof Integer) {
				return ((Integer)primeiro).compareTo((Integer)segundo);
			} else if (primeiro instanceof BigDecimal) {
				return ((BigDecimal)primeiro).compareTo((BigDecimal)segundo);
			}

			obj1 = this.pegarConteudoDoCampo(primeiro, this.campo);
			obj2 = this.pegarConteudoDoCampo(segundo, this.campo);

			// A null property value sorts before a non-null one, the same rule as for null
			// elements above.
			if (obj1 == null || obj2 == null) {
				if (obj1 != null && obj2 == null) { // Nulos ficam antes dos não nulos
					return 1;
				} else if (obj1 == null && obj2 != null) { // Nulos ficam antes dos não nulos
					return -1;
				} else if (obj1 == null && obj2 == null) {
					return 0;
				} else { // Nunca irá chegar aqui
					return -1;
				}
			} else {
				// These four types are compared as doubles parsed from their text; for example, a
				// Short 7 against a Float 2.5 compares 7.0 with 2.5 and gives a positive result.
				if (obj1 instanceof Float || obj1 instanceof Double || obj1 instanceof Byte || obj1 instanceof Short) {
					Double numero = Double.valueOf(String.valueOf(obj1));
					return numero.compareTo(Double.valueOf(String.valueOf(obj2)));
				} else if (obj1 instanceof Integer) {
					return ((Integer) obj1).compareTo((Integer) obj2);
				} else if (obj1 instanceof Date) {
					return ((Date) obj1).compareTo((Date) obj2);
				} else if (obj1 instanceof Calendar) {
					return ((Calendar) obj1).compareTo((Calendar) obj2);
				} else if (obj1 instanceof Enum<?>) {
					// Enums are ordered by declaration position, not by name.
					return Integer.compare(((Enum<?>) obj1).ordinal(), ((Enum<?>) obj2).ordinal());
				} else if (obj1 instanceof Long) {
					return ((Long) obj1).compareTo((Long) obj2);
				} else if (obj1 instanceof BigDecimal) {
					return ((BigDecimal)obj1).compareTo((BigDecimal)obj2);
				} else {
					// Any other type, String properties included, falls back to a comparison of
					// the toString text.
					return this.compareToIgnoreCaseAndIgnoreAccent(String.valueOf(obj1), String.valueOf(obj2));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Erro ao ordenar collection");
			return -1;
		}
	}

	/**
	 * Swapping the arguments reverses every rule of asc, so in descending order nulls go last.
	 */
	private int desc(Object primeiro, Object segundo) {
		return (this.asc(segundo, primeiro));
	}

	/**
	 * Builds the getter name: "nome" gives "getNome" and "x" gives "getX"; a null or blank name
	 * throws.
	 */
	private String formatarNomeDoGetter(String nomeDoCampo) {
		if (nomeDoCampo == null || nomeDoCampo.trim().isEmpty()) {
			throw new RuntimeException("Não é possível ordenar: Campo inválido");
		}

		String nomeDoMetodo = "";
		if (nomeDoCampo.length() == 1) {
			nomeDoMetodo = "get" + nomeDoCampo.substring(0, 1).toUpperCase();	
		} else {
			nomeDoMetodo = "get" +
				nomeDoCampo.substring(0, 1).toUpperCase() +
				nomeDoCampo.substring(1);
		}

		return nomeDoMetodo;
	}

	/**
	 * A dotted path is split at its first dot. For "cliente.endereco.cidade", getCliente is
	 * called, then "endereco.cidade" is resolved on its result. A null along the way returns null
	 * through the check above.
	 */
	private Object pegarConteudoDoCampo(Object objeto, String nomeDoCampo) {
		if (objeto == null) {
			return null;
		}

		if (nomeDoCampo.contains(".")) {
			String nomeDoObjetoSeguinte = nomeDoCampo.substring(0, nomeDoCampo.indexOf("."));
			Object objetoSeguinte = 
				this.pegarConteudoDoCampo(objeto, nomeDoObjetoSeguinte);

			String nomeDoObjetoSeguinteAoSeguinte = nomeDoCampo.substring(nomeDoCampo.indexOf(".") + 1);
			return 
				this.pegarConteudoDoCampo(objetoSeguinte, nomeDoObjetoSeguinteAoSeguinte);
		}
		
		String nomeDoMetodo = this.formatarNomeDoGetter(nomeDoCampo);
		Method metodo = pegarMetodo(objeto.getClass(), nomeDoMetodo);

		Object conteudo = null;
		try {
			conteudo = metodo.invoke(objeto);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Não é possível ordenar, sem acesso ao chamar o método: " +
				objeto.getClass().getName() + "." + nomeDoMetodo + "()");
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("Não é possível ordenar, erro ao tentar chamar o método: " +
				objeto.getClass().getName() + "." + nomeDoMetodo + "()", e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Não é possível ordenar, erro ao chamar o método: " +
				objeto.getClass().getName() + "." + nomeDoMetodo + "()", e);
		}

		return conteudo;
	}

	/**
	 * The name found ignoring case is looked up with getMethod, which sees only public no-argument
	 * methods. When no name matched, the empty string makes getMethod fail, and the error reports
	 * the requested getter name.
	 */
	private Method pegarMetodo(Class<? extends Object> classe, String nomeDoMetodo) {
		String nomeDoMetodoEncontrado = pegarNomeDoMetodo(classe, nomeDoMetodo);

		Method metodo;
		try {
			metodo = classe.getMethod(nomeDoMetodoEncontrado);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("Não é possível ordenar, método não encontrado: " +
				classe.getName() + "." + nomeDoMetodo + "()");
		} catch (SecurityException e) {
			throw new RuntimeException("Não é possível ordenar, sem acesso ao método não encontrado: " +
				classe.getName() + "." + nomeDoMetodo + "()");
		}

		return metodo;
	}

	/**
	 * Returns the first method, listed from the class upwards, whose name equals nmMethod ignoring
	 * case; for example, "getnome" finds "getNome". The empty string means no match.
	 */
	private <T>String pegarNomeDoMetodo(Class<T> clazz, String nmMethod) {
		for (Method method : listarMetodosRecursivamente(clazz)) {
			if (method.getName().toLowerCase().equals(nmMethod.toLowerCase())) {
				return method.getName();
			}
		}
		return "";
	}
	
	/**
	 * Gathers the declared methods of the class and of each superclass up to Object, private ones
	 * included.
	 */
	private ArrayList<Method> listarMetodosRecursivamente(Class<?> clazz) {
		ArrayList<Method> methodList = new ArrayList<Method>();
		//Cria uma lista de metodos
		methodList.addAll( Arrays.asList( clazz.getDeclaredMethods() ) );
		//Itera a hierarquia de classes
		while ( clazz.getSuperclass() != null ) {
			//"Sobe" a cadeia de heranca
			clazz = clazz.getSuperclass();
			//Coloca todos os metodos do nivel atual
			methodList.addAll( Arrays.asList( clazz.getDeclaredMethods() ) );
		}
		return methodList;
	}
}
