package br.com.seltebex.utils.tratamento;

import java.text.Normalizer;

public class TrataString {

	/**
	 * Troca cada letra acentuada pela mesma letra sem acento ("Ação" vira "Acao"). Nulo continua nulo.
	 */
	public static String trocarCaracterPeloEquivalenteSemAcento(String texto) {
		if (texto == null) {
			return null;
		}
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

}
