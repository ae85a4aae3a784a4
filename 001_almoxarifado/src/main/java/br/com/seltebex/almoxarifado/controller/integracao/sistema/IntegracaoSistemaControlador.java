/*
 * Routes esus sends from the warehouse to one controller per record type: products, suppliers, and
 * a bulk send of everything still pending for a client. Each call builds a new esus controller, so
 * no state is shared between calls. The overloads that take a Conexao pass the caller's connection
 * through, while the two-argument forms pass none. enviarPendencias runs the three esus
 * controllers one after another and merges all their messages into one result.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema;

import br.com.seltebex.almoxarifado.controller.integracao.sistema.esus.EsusEntradaControlador;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.esus.EsusFornecedorControlador;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.esus.EsusProdutoControlador;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.UUID;

/**
 * Controlador que servirá como entrada para todas as integrações com todos os outros sistemas.
 * Sugiro criar um controlador para cada sistema que será integrado, na qual será chamado por essa classe.
 */
public class IntegracaoSistemaControlador {

	/**
	 * Método responsável por chamar o controlador que irá enviar o produto para o esus.
	 * @param idProduto O id do produto que será integrado.
	 * @param idCliente O id do cliente.
	 */
	public void enviarProduto(final UUID idProduto, final UUID idCliente) {
		// A new controller is created on every call and thrown away afterwards.
		new EsusProdutoControlador().enviarProduto(idProduto, idCliente);
	}

	/**
	 * Método responsável por chamar o controlador que irá enviar o fornecedor para o esus.
	 * @param idFornecedor O id do fornecedor que será integrado.
	 * @param idCliente O id do cliente.
	 */
	public void enviarFornecedor(final UUID idFornecedor, final UUID idCliente) {
		new EsusFornecedorControlador().enviarFornecedor(idFornecedor, idCliente);
	}

	/**
	 * Método responsável por chamar o controlador que irá enviar o produto para o esus.
	 * @param idProduto O id do produto que será integrado.
	 * @param idCliente O id do cliente.
	 * @param con A conexão
	 */
	public void enviarProduto(final UUID idProduto, final UUID idCliente, final Conexao con) {
		// Passes the caller's Conexao through unchanged, so the esus work can use that connection.
		new EsusProdutoControlador().enviarProduto(idProduto, idCliente, con);
	}

	/**
	 * Método responsável por chamar o controlador que irá enviar o fornecedor para o esus.
	 * @param idFornecedor O id do fornecedor que será integrado.
	 * @param idCliente O id do cliente.
	 * @param con A conexão.
	 */
	public void enviarFornecedor(final UUID idFornecedor, final UUID idCliente, final Conexao con) {
		// Passes the caller's Conexao through unchanged, the same way the product overload does.
		new EsusFornecedorControlador().enviarFornecedor(idFornecedor, idCliente, con);
	}

	/**
	 * Método responsável por enviar todas as pendências do esus integradas para o esus.
	 * @param idCliente O id do cliente que será integrado.
	 * @return A mensagem com o status de todos os processos.
	 */
	public EsMensagens enviarPendencias(final UUID idCliente) {
		// Starts empty and collects the messages of all three sends, even when one of them reports
		// problems.
		final EsMensagens esMensagens = new EsMensagens();
		// Products and suppliers are sent before entries, whose payload (EntradaEsusVO) carries
		// product and supplier codes.
		esMensagens.adicionar(new EsusProdutoControlador().enviarPendencias(idCliente));
		esMensagens.adicionar(new EsusFornecedorControlador().enviarPendencias(idCliente));
		// Entries go last, after the products and suppliers they refer to.
		esMensagens.adicionar(new EsusEntradaControlador().enviarPendencias(idCliente));

		// Callers get one combined status covering products, suppliers and entries.
		return esMensagens;
	}

}
