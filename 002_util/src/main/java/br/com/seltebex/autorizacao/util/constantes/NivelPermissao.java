/*
 * Orders permission levels from least to most, and converts them to and from the integers 0 to 3.
 */
package br.com.seltebex.autorizacao.util.constantes;

public enum NivelPermissao {
	LOGADO,
	LOGADO_PODE_LER,
	LOGADO_PODE_LER_ALTERAR,
	LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR;
	
	/**
	 * Any value outside 0 to 3 throws a RuntimeException instead of returning null.
	 */
	public static NivelPermissao deInt(int nivelInt) {
		switch(nivelInt) {
			case 0: return LOGADO;
			case 1: return LOGADO_PODE_LER;
			case 2: return LOGADO_PODE_LER_ALTERAR;
			case 3: return LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR;
			default:throw new RuntimeException("Nivel "+nivelInt+" não suportado");
		}
	}
	
	/**
	 * Uses ordinal, so deInt(paraInt()) gives back the same level only while the declaration order
	 * matches the switch cases.
	 */
	public int paraInt() {
		return this.ordinal();
	}
}
