/*
 * Holds one fixed client identifier, parsed once as a UUID constant.
 */
package br.com.seltebex.autorizacao.util.constantes;

import java.util.UUID;

public class ClientesHardcode {

    public static final UUID ID_CLIENTE_SELTEBEX = UUID.fromString("98b07a56-76f9-7c64-bc92-a43e59aa8c43");

}
