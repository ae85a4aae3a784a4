/*
 * Holds the client name, user and password that the ESUS payload forms inherit as identification.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class IdentificacaoEsusVO {

  private String cliente;
  private String usuario;
  private String senha;
}
