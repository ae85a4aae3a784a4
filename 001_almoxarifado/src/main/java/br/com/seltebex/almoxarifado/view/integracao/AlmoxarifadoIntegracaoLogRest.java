/*
 * Serves one GET under /integracao/log that takes an access key, a CPF and two date strings
 * straight from the path. It passes them to LogControlador.listarLog and returns its String result
 * as the response body.
 */
package br.com.seltebex.almoxarifado.view.integracao;

import br.com.seltebex.almoxarifado.controller.integracao.log.LogControlador;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/integracao/log")
public class AlmoxarifadoIntegracaoLogRest {

	@AcessoPublico
	@GetMapping(value = { "/{chaveAcesso}/{cpf}/{dataInicial}/{dataFinal}" })
	public String retornaLog(@PathVariable(value ="chaveAcesso") String chaveAcesso, 
			@PathVariable(value = "cpf") String cpf,
			@PathVariable(value = "dataInicial") String dataInicial,
			@PathVariable(value = "dataFinal") String dataFinal) {
		// The dates are not parsed here, so the accepted format is whatever listarLog expects.
		return new LogControlador().listarLog(chaveAcesso, cpf, dataInicial, dataFinal);
	}
}
