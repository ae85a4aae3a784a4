/*
 * Data access for the system messages: saves a message, its receivers and the read marks, and
 * lists the messages a user has still to read. A message is for the user when one of its
 * receivers is the user or one of the user's roles; an administrator sees every message of the
 * client. Only messages from the given date on, and not yet marked read by the user, are listed,
 * newest first.
 */
package br.com.seltebex.almoxarifado.model.mensagem;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

public class MensagemDAO {

	private Conexao conexao;

	public MensagemDAO(Conexao conexao) {
		this.conexao = conexao;
	}

	public MensagemSistemaModel gravar(MensagemSistemaModel mensagem) {
		if (mensagem.getIdMensagemSistema() == null) {
			return conexao.inserir(mensagem);
		} else {
			return conexao.atualizar(mensagem);
		}
	}

	public MensagemRecebeModel gravar(MensagemRecebeModel recebe) {
		if (recebe.getIdMensagemRecebe() == null) {
			return conexao.inserir(recebe);
		} else {
			return conexao.atualizar(recebe);
		}
	}

	public MensagemLidaModel gravar(MensagemLidaModel lida) {
		if (lida.getIdMensagemLida() == null) {
			return conexao.inserir(lida);
		} else {
			return conexao.atualizar(lida);
		}
	}

	public MensagemSistemaModel buscarMensagemSistemaPorIdMensagemSistema(UUID idMensagemSistema) {
		return conexao.buscar(MensagemSistemaModel.class, idMensagemSistema);
	}

	public Pagina<MensagemSistemaModel> mensagensUsuario(UUID idCliente, UUID idUsuario, List<UUID> idsPapeis, boolean admin,
			Timestamp data, Integer numeroPaginaAtual, Integer registrosPorPagina) {
		ConsultaComParametros consulta = consultaMensagensUsuario(idCliente, idUsuario, idsPapeis, admin, data);

		ConsultaComParametros contador = new ConsultaComParametros();
		contador.concatenar(" SELECT COUNT(mensagem) ");
		contador.concatenar(consulta);

		Long numeroRegistros = conexao.buscarResultadoUnico(contador);

		ConsultaComParametros consultaPaginada = new ConsultaComParametros();
		consultaPaginada.concatenar(" SELECT mensagem ");
		consultaPaginada.concatenar(consulta);
		consultaPaginada.concatenar(" ORDER BY mensagem.data DESC ");

		List<MensagemSistemaModel> listaConsulta = conexao.buscarPaginada(consultaPaginada, numeroPaginaAtual, registrosPorPagina);

		return new Pagina<>(listaConsulta, numeroRegistros);
	}

	public List<MensagemSistemaModel> todasMensagensUsuario(UUID idCliente, UUID idUsuario, List<UUID> idsPapeis, boolean admin,
			Timestamp data) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT mensagem ");
		consulta.concatenar(consultaMensagensUsuario(idCliente, idUsuario, idsPapeis, admin, data));
		consulta.concatenar(" ORDER BY mensagem.data DESC ");

		return conexao.buscar(consulta);
	}

	private ConsultaComParametros consultaMensagensUsuario(UUID idCliente, UUID idUsuario, List<UUID> idsPapeis, boolean admin,
			Timestamp data) {
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" FROM MensagemSistemaModel mensagem ");
		consulta.concatenar(" WHERE mensagem.idCliente = :idCliente ");
		consulta.concatenar(" AND mensagem.data >= :data ");
		consulta.adicionarParametro("idCliente", idCliente);
		consulta.adicionarParametro("data", data);

		if (!admin) {
			consulta.concatenar(" AND EXISTS ( ");
			consulta.concatenar(" 	SELECT recebe FROM MensagemRecebeModel recebe ");
			consulta.concatenar(" 	WHERE recebe.mensagemSistema = mensagem ");
			consulta.concatenar(" 	AND ( recebe.idUsuario = :idUsuario ");
			// An empty IN list is not valid SQL, so roles are only compared when the user has some.
			if (idsPapeis != null && !idsPapeis.isEmpty()) {
				consulta.concatenar(" 	OR recebe.idPapel IN (:idsPapeis) ");
				consulta.adicionarParametro("idsPapeis", idsPapeis);
			}
			consulta.concatenar(" 	) ");
			consulta.concatenar(" ) ");
		}

		consulta.concatenar(" AND NOT EXISTS ( ");
		consulta.concatenar(" 	SELECT lida FROM MensagemLidaModel lida ");
		consulta.concatenar(" 	WHERE lida.mensagemSistema = mensagem ");
		consulta.concatenar(" 	AND lida.idUsuario = :idUsuario ");
		consulta.concatenar(" ) ");
		consulta.adicionarParametro("idUsuario", idUsuario);

		return consulta;
	}

}
