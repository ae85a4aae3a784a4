/*
 * Encodes a password reversibly: criptografar Base64-encodes it and appends a fixed suffix, and
 * descriptografar strips that suffix and decodes the rest back to text.
 */
package br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao;

import java.util.Base64;

public class CriptografiaSenhaBanco {

    private static final String KEY_INCREMENTADA = "KEY_INCREMENTADA_PLACEHOLDER";

    public static String criptografar(String senha) {
        // getBytes() and new String(...) both use the platform default charset, so both sides must
        // run with the same charset for non-ASCII passwords to round-trip. A null password throws
        // NullPointerException.
        String senhaCriptografada = Base64.getEncoder().encodeToString(senha.getBytes());
        senhaCriptografada = senhaCriptografada.concat(KEY_INCREMENTADA);
        return senhaCriptografada;
    }

    public static String descriptografar(String senha) {
        // replace removes every occurrence of the suffix, not only the trailing one. A remainder
        // that is not valid Base64 makes decode throw IllegalArgumentException.
        String senhaDescriptografada = senha.replace(KEY_INCREMENTADA, "");
        senhaDescriptografada = new String(Base64.getDecoder().decode(senhaDescriptografada));
        return senhaDescriptografada;
    }
}
