/*
 * Supplies a fixed UsuarioLogado built from an id string and a cpf, with no lookup behind it.
 */
package br.com.seltebex.autorizacao.util.constantes;

import br.com.seltebex.utils.dao.interfaces.UsuarioLogado;

import java.util.UUID;

public class UsuarioHardcode implements UsuarioLogado {

    private final UUID idUsuario;

    private final String cpf;

    public UsuarioHardcode(String idUsuarioStr, String cpf){
        // UUID.fromString throws IllegalArgumentException when the string is not a valid UUID, so
        // construction fails early.
        this.idUsuario = UUID.fromString(idUsuarioStr);
        this.cpf = cpf;
    }

    @Override
    public UUID getIdUsuario() {
        return idUsuario;
    }

    @Override
    public String getCpf() {
        return cpf;
    }

}
