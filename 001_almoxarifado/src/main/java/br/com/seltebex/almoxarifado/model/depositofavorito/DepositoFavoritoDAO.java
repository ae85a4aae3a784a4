/*
 * Stores and looks up the records that mark a depot as a user's favourite, through the shared
 * Conexao. Lookups build JPQL with ConsultaComParametros and ask for a single result, filtering by
 * user and optionally by depot or client. Records are only inserted or deleted; this DAO has no
 * update path.
 */
package br.com.seltebex.almoxarifado.model.depositofavorito;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.UUID;

public class DepositoFavoritoDAO {
	private Conexao conexao;	
	
	public DepositoFavoritoDAO(Conexao conexao) {
		this.conexao = conexao;
	}
	
    public DepositoFavoritoModel buscarFavoritoPorIdDeposito(UUID idDeposito){
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT depositoFavorito ");
		consulta.concatenar(" FROM DepositoFavoritoModel depositoFavorito ");
		consulta.concatenar(" WHERE depositoFavorito.idDeposito = :idDeposito ");
    	consulta.adicionarParametro("idDeposito", idDeposito);
    	DepositoFavoritoModel deposito = conexao.buscarPrimeiroResultado(consulta);
    	return deposito;
    }

    /**
     * Always calls inserir, whatever the entity's id holds.
     */
    public DepositoFavoritoModel gravar(DepositoFavoritoModel depositoFavorito) {
    	return conexao.inserir(depositoFavorito);
    }
    
    public void excluir(DepositoFavoritoModel model){
    	conexao.excluir(model);
    }		
    
    /**
     * Both idUsuario and idDeposito must match, and the single-result call is used, so at most one
     * favourite per user and depot is assumed.
     */
    public DepositoFavoritoModel buscarDepositoFavoritoPorIdDepositoEIdUsuario(UUID idDeposito, UUID idUsuario){
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT depositoFavorito ");
		consulta.concatenar(" FROM DepositoFavoritoModel depositoFavorito ");
		consulta.concatenar(" WHERE depositoFavorito.idUsuario = :idUsuario ");
		consulta.concatenar(" AND depositoFavorito.idDeposito = :idDeposito ");
		
    	consulta.adicionarParametro("idUsuario", idUsuario);
    	consulta.adicionarParametro("idDeposito", idDeposito);
		
		return conexao.buscarResultadoUnico(consulta);
    }
    
    /**
     * Filters by user alone, across every client and depot, still through the single-result call.
     */
    public DepositoFavoritoModel buscarDepositoFavoritoPorIdUsuario(UUID idUsuario){
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT depositoFavorito ");
		consulta.concatenar(" FROM DepositoFavoritoModel depositoFavorito ");
		consulta.concatenar(" WHERE depositoFavorito.idUsuario = :idUsuario ");
    	consulta.adicionarParametro("idUsuario", idUsuario);
		return conexao.buscarResultadoUnico(consulta);
    }
    
    public DepositoFavoritoModel buscarDepositoFavoritoPorIdUsuarioEIdCliente(UUID idUsuario, UUID idCliente){
		ConsultaComParametros consulta = new ConsultaComParametros();
		consulta.concatenar(" SELECT depositoFavorito ");
		consulta.concatenar(" FROM DepositoFavoritoModel depositoFavorito ");
		consulta.concatenar(" WHERE depositoFavorito.idUsuario = :idUsuario ");
    	// Parameters are bound by name, so adding one before its fragment is appended still works;
    	// the query narrows the user's favourite to one client.
    	consulta.adicionarParametro("idUsuario", idUsuario);
		consulta.concatenar(" AND depositoFavorito.idCliente = :idCliente ");
    	consulta.adicionarParametro("idCliente", idCliente);
		return conexao.buscarResultadoUnico(consulta);
    }
}
