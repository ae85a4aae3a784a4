/*
 * Holds an access key, one PessoaVO, a list of PessoaVO and a Boolean sobrescrever flag, which
 * stays null until set, for a person request.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa;

import java.util.List;

import lombok.Data;

/**
 * Classe de encapsulamento de comunicação para Pessoa
 */
@Data
public class PessoaEnvioVO
{
   private String chaveDeAcesso;
   private PessoaVO pessoa;
   private List<PessoaVO> pessoas;
   private Boolean sobrescrever;
}
