package br.com.seltebex.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Criptografia AES (CBC, PKCS5) dos textos guardados nas configurações. O texto criptografado é o
 * vetor de inicialização seguido do conteúdo cifrado, em Base64.
 */
public class CriptografiaAES {

	private static final String ALGORITMO = "AES/CBC/PKCS5Padding";
	private static final int TAMANHO_IV = 16;
	private static final byte[] CHAVE = "almoxarifado-aes".getBytes(StandardCharsets.UTF_8);

	public String descriptografar(String textoCriptografado) throws Exception {
		byte[] bytes = Base64.getDecoder().decode(textoCriptografado.trim());
		Cipher cipher = Cipher.getInstance(ALGORITMO);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHAVE, "AES"), new IvParameterSpec(bytes, 0, TAMANHO_IV));
		return new String(cipher.doFinal(bytes, TAMANHO_IV, bytes.length - TAMANHO_IV), StandardCharsets.UTF_8);
	}

}
