/*
 * Data access for product-validity warnings, all through the shared Conexao. It stores each
 * client's validity configuration and the rows saying who receives VALIDADE messages. It also
 * finds stock entries close to expiry that were not reported recently, and removes every message
 * tied to a stock entry. Every RecebeMensagemModel query here fixes tipo to VALIDADE.
 */
package br.com.seltebex.almoxarifado.model.mensagem.validade;

import br.com.seltebex.almoxarifado.model.mensagem.MensagemLidaModel;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemRecebeModel;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemSistemaModel;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.tratamento.TrataData;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ConfiguracaoMensagemValidadeDAO {
	
	/**
	 * The value is negative, so adding it to today moves the date back three days. An entry with a
	 * VALIDADE message newer than that date is not returned again.
	 */
	private static final int DIAS_SEM_REPETIR_MENSAGEM = -3;
	/**
	 * Months ahead used when the client has no configuration row.
	 */
	public static final int MESES_PADRAO = 5;
	
	private Conexao conexao;
	
	public ConfiguracaoMensagemValidadeDAO(Conexao conexao) {
		this.conexao = conexao;
	}
		
	/**
	 * buscarEntradaProdutoValidade treats a null result from this method as "no configuration" and
	 * then uses MESES_PADRAO.
	 */
	public ConfiguracaoMensagemValidadeModel buscarConfiguracaoMensagemPorIdCliente(UUID idCliente) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT configuracao ");
		consulta.concatenar("FROM ConfiguracaoMensagemValidadeModel configuracao ");
		consulta.concatenar("WHERE configuracao.idCliente = :idCliente ");
		consulta.adicionarParametro("idCliente", idCliente);
		
		return conexao.buscarResultadoUnico(consulta);
	}
	
	/**
	 * A null id means a new record, so it is inserted; otherwise it is updated. The object
	 * returned by the connection is passed back to the caller.
	 */
	public ConfiguracaoMensagemValidadeModel gravar(ConfiguracaoMensagemValidadeModel configuracao) {
		if(configuracao.getIdConfiguracaoMensagemValidade() == null) {
			return conexao.inserir(configuracao);
		}
		else {
			return conexao.atualizar(configuracao);
		}
	}
	
	/**
	 * Despite the method name, the type is not a parameter: it always filters on VALIDADE.
	 */
	public List<RecebeMensagemModel> buscarRecebeMensagemPorIdClienteETipo(UUID idCliente){
			ConsultaComParametros consulta = new ConsultaComParametros();
			consulta.concatenar("SELECT recebe ");
			consulta.concatenar("FROM RecebeMensagemModel recebe ");
			consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
			consulta.concatenar("AND recebe.tipo = :tipo ");
			consulta.adicionarParametro("idCliente", idCliente);
			consulta.adicionarParametro("tipo", TipoMensagem.VALIDADE);
			
			return conexao.buscar(consulta);
	}
	
	public RecebeMensagemModel gravarRecebeMensagemModel(RecebeMensagemModel recebe) {
		if(recebe.getIdRecebeMensagem() == null) {
			return conexao.inserir(recebe);
		}
		else {
			return conexao.atualizar(recebe);
		}
	}
	
	public void excluirRecebeMensagemModel(RecebeMensagemModel recebe) {
		conexao.excluir(recebe);
	}
	
	/**
	 * Expects at most one VALIDADE receiver row per client and user.
	 */
	public RecebeMensagemModel buscarRecebeMensagemPorIdClienteETipoEIdUsuario(UUID idCliente, UUID idUsuario){
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");
		consulta.concatenar("AND recebe.idUsuario = :idUsuario ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.VALIDADE);
		consulta.adicionarParametro("idUsuario", idUsuario);
		
		return conexao.buscarResultadoUnico(consulta);
	}
	
	public RecebeMensagemModel buscarRecebeMensagemPorIdRecebeMensagem(UUID idRecebeMensagem) {
		return conexao.buscar(RecebeMensagemModel.class, idRecebeMensagem);
	}

	/**
	 * Same as the user lookup, but keyed by role.
	 */
	public RecebeMensagemModel buscarRecebeMensagemPorIdClienteETipoEIdPapel(UUID idCliente, UUID idPapel) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar("SELECT recebe ");
		consulta.concatenar("FROM RecebeMensagemModel recebe ");
		consulta.concatenar("WHERE recebe.idCliente = :idCliente ");
		consulta.concatenar("AND recebe.tipo = :tipo ");
		consulta.concatenar("AND recebe.idPapel = :idPapel ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("tipo", TipoMensagem.VALIDADE);
		consulta.adicionarParametro("idPapel", idPapel);
		
		return conexao.buscarResultadoUnico(consulta);
	}
	
	/**
	 * Returns entries whose expiry falls on or before today plus the configured months. Entries
	 * already past expiry are included, because there is no lower bound. An entry is left out if
	 * it is fully used or had a VALIDADE message within the last three days.
	 */
	public List<EntradaProdutoModel> buscarEntradaProdutoValidade(UUID idCliente){
		ConfiguracaoMensagemValidadeModel configuracao = this.buscarConfiguracaoMensagemPorIdCliente(idCliente);
		Date data = new Date();
		data = TrataData.ajustaHoraParaZeroHoras(data);
		// dataLimite must be taken from today's midnight before data is moved forward by months.
		// Reordering these steps would shift the three-day window into the future.
		Date dataLimite = TrataData.adicionarDiasToDate(data, ConfiguracaoMensagemValidadeDAO.DIAS_SEM_REPETIR_MENSAGEM);
		
		if(configuracao != null) {
			data = TrataData.adicionarMesesToDate(data, configuracao.getMesesAntesValidade());
		}
		else {
			data = TrataData.adicionarMesesToDate(data, MESES_PADRAO);
		}
		
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT entradaProduto ");
		consulta.concatenar(" FROM EntradaProdutoModel entradaProduto ");
		consulta.concatenar(" WHERE entradaProduto.movimentoEntrada.idCliente = :idCliente ");
		// Entries without an expiry date are never reported.
		consulta.concatenar(" AND entradaProduto.validade IS NOT NULL ");
		consulta.concatenar(" AND entradaProduto.validade <= :data ");
		// Keeps only entries with stock left. COALESCE turns "no withdrawals" into 0. For example,
		// 10 entered with 4 used gives 10 > 4 and the entry is kept; 10 entered with 10 used is
		// dropped.
		consulta.concatenar(" AND entradaProduto.quantidade > ( ");
		consulta.concatenar(" 	SELECT COALESCE(SUM(saidaProdutoEntrada.quantidadeUtilizada), 0) FROM SaidaProdutoEntradaModel saidaProdutoEntrada ");
		consulta.concatenar(" 	WHERE saidaProdutoEntrada.entrada.idEntradaProduto = entradaProduto.idEntradaProduto ");
		consulta.concatenar(" ) ");
		// This correlated subquery excludes an entry once a VALIDADE message for it exists with a
		// date after dataLimite. For example, a message sent two days ago suppresses the entry;
		// one sent four days ago does not.
		consulta.concatenar(" AND entradaProduto.idEntradaProduto NOT IN ( ");
		consulta.concatenar(" 	SELECT mensagem.entradaProduto.idEntradaProduto FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" 	WHERE mensagem.idCliente = entradaProduto.movimentoEntrada.idCliente ");
		consulta.concatenar(" 	AND mensagem.data > :dataLimite ");
		consulta.concatenar(" 	AND mensagem.entradaProduto IS NOT NULL ");
		consulta.concatenar(" 	AND mensagem.tipo = :tipo");
		consulta.concatenar(" 	AND mensagem.entradaProduto.idEntradaProduto = entradaProduto.idEntradaProduto");
		consulta.concatenar(" ) ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("data", data);
		consulta.adicionarParametro("dataLimite", dataLimite);
		consulta.adicionarParametro("tipo", TipoMensagem.VALIDADE);
		
		return conexao.buscar(consulta);
	}
	
	/**
	 * Deletes the receiver rows and read marks that point to the entry's system messages first,
	 * then the messages themselves. Reversing this order would remove messages that other rows
	 * still reference. Rows are loaded and deleted one at a time, and nothing happens when none
	 * match.
	 */
	public void apagarMensagensEntradaProduto(UUID idEntradaProduto) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT mensagemRecebe FROM MensagemRecebeModel mensagemRecebe ");
		consulta.concatenar(" WHERE mensagemRecebe.mensagemSistema.entradaProduto.idEntradaProduto = :idEntradaProduto ");
		consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		List<MensagemRecebeModel> recebeMensagens = conexao.buscar(consulta);
		for (MensagemRecebeModel recebe : recebeMensagens) {
			conexao.excluir(recebe);
		}
		
		consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT mensagemLida FROM MensagemLidaModel mensagemLida ");
		consulta.concatenar(" WHERE mensagemLida.mensagemSistema.entradaProduto.idEntradaProduto = :idEntradaProduto ");
		consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		List<MensagemLidaModel> mensagensLida = conexao.buscar(consulta);
		for (MensagemLidaModel lida : mensagensLida) {
			conexao.excluir(lida);
		}
		
		consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT mensagem FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" WHERE mensagem.entradaProduto.idEntradaProduto = :idEntradaProduto ");
		consulta.adicionarParametro("idEntradaProduto", idEntradaProduto);
		List<MensagemSistemaModel> mensagens = conexao.buscar(consulta);
		for (MensagemSistemaModel mensagem : mensagens) {
			conexao.excluir(mensagem);
		}
	}
	
}
