/*
 * Defines fixed UsuarioLogado instances, each paired with its id string, for operations that run
 * without a real signed-in user.
 */
package br.com.seltebex.autorizacao.util.constantes;

import br.com.seltebex.utils.dao.interfaces.UsuarioLogado;

public class UsuariosHardcode {

    public static final String ID_USUARIO_CRIADOR = "41f3e5ce-ae13-8c9f-adf8-2bddd2614254";

    /**
     * Built during class initialisation from the string constant above; the cpf field holds the
     * literal text "Sem CPF".
     */
    public static final UsuarioLogado USUARIO_CRIADOR = new UsuarioHardcode( ID_USUARIO_CRIADOR,"Sem CPF");

    public static final String ID_USUARIO_WS_LICENCA = "3fd07d2b-f699-431d-9464-ff30e72f4829";

    public static final UsuarioLogado USUARIO_WS_LICENCA = new UsuarioHardcode( ID_USUARIO_WS_LICENCA,"Sem CPF");

    public static final String ID_USUARIO_WS_INTEGRACAO = "d083dd62-bf93-4638-9a04-fff38aea924d";

    public static final UsuarioLogado USUARIO_WS_INTEGRACAO = new UsuarioHardcode( ID_USUARIO_WS_INTEGRACAO,"Sem CPF");
}
