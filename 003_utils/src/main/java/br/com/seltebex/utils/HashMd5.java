/*
 * Hashes the text's UTF-8 bytes with MD5 and returns lowercase hex.
 */
package br.com.seltebex.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashMd5 {

	/**
	 * Retorna o hash MD5 do texto (UTF-8) em hexadecimal, 32 caracteres.
	 */
	public String hashMd5(String texto) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the digest positive; %032x pads dropped leading zeros back to 32
			// digits.
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

}
