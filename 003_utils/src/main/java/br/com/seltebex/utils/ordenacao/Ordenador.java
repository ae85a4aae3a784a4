/*
 * Sorts a collection by one or more bean properties, ascending or descending, and returns a new
 * ArrayList without the null elements. The input is only iterated, not reordered. Each property
 * gets its own OrdenadorComparator and its own sort pass, and blank property names are skipped.
 */
package br.com.seltebex.utils.ordenacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Ordenador {
	
	public static <T>List<T> ordenarAsc(Collection<T> collectionOriginal, String... camposParaOrdenacao) {
		if (collectionOriginal == null) {
			// A null collection gives null, while an empty collection or an empty list of
			// properties gives the filtered copy unsorted.
			return null;
		}
		
		List<T> lista = instanciaListaSemNulos(collectionOriginal);
		
		if (collectionOriginal.isEmpty()) {
			return lista;
		}
		
		if (camposParaOrdenacao == null || camposParaOrdenacao.length == 0) {
			return lista;
		}
		
		List<String> camposParaOrdenacaoEmLista = new ArrayList<String>(Arrays.asList(camposParaOrdenacao));
		// Fields are sorted last to first and Collections.sort is stable, so the first field
		// becomes the main key. For ("nome", "idade") the list is sorted by idade, then by nome,
		// and equal names keep their idade order.
		Collections.reverse(camposParaOrdenacaoEmLista);
		
		for (String campoParaOrdenar : camposParaOrdenacaoEmLista) {
			if (campoParaOrdenar == null || campoParaOrdenar.trim().isEmpty()) {
				continue;
			}
			
			OrdenadorComparator comparador = new OrdenadorComparator(campoParaOrdenar, OrdenadorComparator.SortType.ASC);
			Collections.sort(lista, comparador);
		}
		
		return lista;
	}
	
	public static <T>List<T> ordenarDesc(Collection<T> collectionOriginal, String... camposParaOrdenacao) {
		if (collectionOriginal == null) {
			return null;
		}
		
		List<T> lista = instanciaListaSemNulos(collectionOriginal);
		
		if (collectionOriginal.isEmpty()) {
			return lista;
		}
		
		if (camposParaOrdenacao == null || camposParaOrdenacao.length == 0) {
			return lista;
		}
		
		List<String> camposParaOrdenacaoEmLista = new ArrayList<String>(Arrays.asList(camposParaOrdenacao));
		// This is the same reversed, stable multi-pass sort as the ascending method; only the
		// comparator direction differs.
		Collections.reverse(camposParaOrdenacaoEmLista);
		
		for (String campoParaOrdenar : camposParaOrdenacaoEmLista) {
			if (campoParaOrdenar == null || campoParaOrdenar.trim().isEmpty()) {
				continue;
			}
			
			OrdenadorComparator comparador = new OrdenadorComparator(campoParaOrdenar, OrdenadorComparator.SortType.DESC);
			Collections.sort(lista, comparador);
		}
		
		return lista;
	}

	private static <T>List<T> instanciaListaSemNulos(Collection<T> collection) {
		List<T> lista = new ArrayList<T>();
		for (T item : collection) {
			if (item != null) {
				lista.add(item);
			}
		}
		return lista;
	}
}
