/*
 * Copies field values from one object onto another by reflection with the Mirror library: each
 * field listed for the source class is read from the source and set by name on the destination.
 * Final fields are skipped and a failed write is ignored. A null destination or source raises
 * ExcecaoDeNegocio before anything is copied.
 */
package br.com.seltebex.utils.negocio;

import br.com.seltebex.utils.ExcecaoDeNegocio;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import net.vidageek.mirror.dsl.Mirror;
import net.vidageek.mirror.exception.MirrorException;

public class CopiaDados {

	public void copiaDados(Object destino, Object origem) {
		if (destino == null) {
			throw new ExcecaoDeNegocio("Objeto destino não pode ser nulo");
		}
		
		if (origem == null) {
			throw new ExcecaoDeNegocio("Objeto origem não pode ser nulo");
		}
		
		Mirror mirror = new Mirror();
		
		Iterator<Field> iterator = mirror.on(origem.getClass()).reflectAll().fields().iterator();
		
		while (iterator.hasNext()) {
			Field f = iterator.next();
			
			Field f1;
			
			//se o campo for final não deve ser "settado"
			f1 = mirror.on(origem.getClass()).reflect().field(f.getName());
			// A null lookup result also skips the field, so nothing is read for it.
			if (f1 == null || Modifier.isFinal(f1.getModifiers())) {
				continue;
			}
			
			Object valor = mirror.on(origem).get().field(f.getName());
			try {
				mirror.on(destino).set().field(f.getName()).withValue(valor);
			} catch (MirrorException e) {
				// campos inexistentes no destino são ignorados
			}
		}
	}
}
