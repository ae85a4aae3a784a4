package br.com.seltebex.utils;

/**
 * Valida os dígitos verificadores de CPF, CNPJ e CNH. Pontos, barras, traços e espaços de uma
 * máscara são ignorados.
 */
public class ValidadorDeDocumento {

	public static boolean ehCpfValido(String cpf) {
		String numeros = somenteNumeros(cpf, 11);
		if (numeros == null) {
			return false;
		}
		int[] pesos = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
		return digitoModulo11(numeros, 9, pesos, 1) == numeros.charAt(9) - '0'
				&& digitoModulo11(numeros, 10, pesos, 0) == numeros.charAt(10) - '0';
	}

	public static boolean ehCnpjValido(String cnpj) {
		String numeros = somenteNumeros(cnpj, 14);
		if (numeros == null) {
			return false;
		}
		int[] pesos = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
		return digitoModulo11(numeros, 12, pesos, 1) == numeros.charAt(12) - '0'
				&& digitoModulo11(numeros, 13, pesos, 0) == numeros.charAt(13) - '0';
	}

	/**
	 * CNH (registro nacional, 11 dígitos): o primeiro dígito usa pesos 9..1 (resto 10 vira 0 e
	 * desconta 2 do segundo); o segundo usa pesos 1..9.
	 */
	public static boolean ehCnhValida(String cnh) {
		String numeros = somenteNumeros(cnh, 11);
		if (numeros == null) {
			return false;
		}
		int soma = 0;
		for (int i = 0; i < 9; i++) {
			soma += (numeros.charAt(i) - '0') * (9 - i);
		}
		int primeiro = soma % 11;
		int desconto = 0;
		if (primeiro >= 10) {
			primeiro = 0;
			desconto = 2;
		}
		soma = 0;
		for (int i = 0; i < 9; i++) {
			soma += (numeros.charAt(i) - '0') * (i + 1);
		}
		int resto = soma % 11;
		int segundo = resto >= 10 ? 0 : resto - desconto;
		return primeiro == numeros.charAt(9) - '0' && segundo == numeros.charAt(10) - '0';
	}

	/**
	 * Retira a máscara; nulo quando não sobram exatamente {@code tamanho} dígitos ou quando todos são iguais.
	 */
	private static String somenteNumeros(String documento, int tamanho) {
		if (documento == null) {
			return null;
		}
		String numeros = documento.replaceAll("[\\s./-]", "");
		if (!numeros.matches("\\d{" + tamanho + "}") || numeros.chars().distinct().count() == 1) {
			return null;
		}
		return numeros;
	}

	/**
	 * Dígito módulo 11 dos {@code quantidade} primeiros números, com os pesos a partir de {@code inicioPesos}.
	 */
	private static int digitoModulo11(String numeros, int quantidade, int[] pesos, int inicioPesos) {
		int soma = 0;
		for (int i = 0; i < quantidade; i++) {
			soma += (numeros.charAt(i) - '0') * pesos[inicioPesos + i];
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

}
