/*
 * Reads and writes depot structure records through the shared Conexao connection. Each query is
 * built by appending JPQL fragments to a ConsultaComParametros and binding its named parameters
 * before the call. Structures form a tree per depot through estruturaPai, and the methods find a
 * depot's roots, a leaf, a node's children, or whether a node has any child. gravar chooses insert
 * or update from whether the entity already has an id.
 */
package br.com.seltebex.almoxarifado.model.deposito.estrutura;

import br.com.seltebex.dao.Conexao;
import br.com.seltebex.dao.ConsultaComParametros;

import java.util.List;
import java.util.UUID;

public class DepositoEstruturaDAO {
	/**
	 * Connection handed in by the caller and used by every method; this DAO never opens or closes
	 * it itself.
	 */
	private Conexao conexao;

	public DepositoEstruturaDAO(Conexao conexaoBanco) {
		this.conexao = conexaoBanco;
	}

    /**
     * Both filters apply, so a structure of the given depot is returned only when it also belongs
     * to idCliente; results are sorted by nome.
     */
    public List<DepositoEstruturaModel> listarEstruturaDepositoPorIdDeposito(UUID idCliente, UUID idDeposito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT estrutura ");
        consulta.concatenar("FROM DepositoEstruturaModel estrutura ");
        consulta.concatenar("JOIN estrutura.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND estrutura.idCliente = :idCliente ");
        consulta.concatenar("ORDER BY estrutura.nome ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        consulta.adicionarParametro("idCliente", idCliente);
        return conexao.buscar(consulta);
    }
	
    public DepositoEstruturaModel buscarDepositoEstruturaPorIdDepositoEstrutura(UUID idDepositoEstrutura) {
    	return conexao.buscar(DepositoEstruturaModel.class, idDepositoEstrutura);
    }
		
    /**
     * A null id means a new record, because the id is only generated on insert by the entity's
     * UUID generator; any id already set sends the entity to atualizar.
     */
    public DepositoEstruturaModel gravar(DepositoEstruturaModel estrutura) {
    	if(estrutura.getIdDepositoEstrutura() == null) {
    		return conexao.inserir(estrutura);
    	} else {
	    	return conexao.atualizar(estrutura);
    	} 	
    }
    
    public void excluir(DepositoEstruturaModel model) {
        conexao.excluir(model);
    }
    
    /**
     * A node has children when some structure names it as estruturaPai. Only the first match is
     * asked for, which is enough for a yes/no answer; no match gives false.
     */
    public boolean existeFilhoParaIdDepositoEstrutura(UUID idDepositoEstrutura) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT estrutura ");
        consulta.concatenar("FROM DepositoEstruturaModel estrutura ");
        consulta.concatenar("JOIN estrutura.estruturaPai estruturaPai ");
        consulta.concatenar("WHERE estruturaPai.idDepositoEstrutura = :idDepositoEstrutura ");
        consulta.adicionarParametro("idDepositoEstrutura", idDepositoEstrutura);
        DepositoEstruturaModel estrutura = conexao.buscarPrimeiroResultado(consulta);
        return estrutura != null;
    }
    
    /**
     * Finds a leaf of the depot's tree: a structure whose id is not the parent of any structure in
     * the same depot. The subquery reaches parent ids through an inner JOIN, so it holds no nulls
     * that would empty the NOT IN. With a chain A > B > C, A and B appear as parents, so C is
     * returned; with several leaves the query has no ORDER BY to decide which comes first.
     */
    public DepositoEstruturaModel ultimaEstruturaDoDepositoPorIdDeposito(UUID idDeposito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT estrutura ");
        consulta.concatenar("FROM DepositoEstruturaModel estrutura ");
        consulta.concatenar("JOIN estrutura.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND estrutura.idDepositoEstrutura NOT IN ( ");
        consulta.concatenar("	SELECT estruturaPai.idDepositoEstrutura ");
        consulta.concatenar("	FROM DepositoEstruturaModel estrutura1 ");
        consulta.concatenar("	JOIN estrutura1.estruturaPai estruturaPai ");
        consulta.concatenar("	JOIN estrutura1.deposito deposito1 ");
        consulta.concatenar("	WHERE deposito1.idDeposito = :idDeposito ");
        consulta.concatenar(" ) ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        DepositoEstruturaModel estrutura = conexao.buscarPrimeiroResultado(consulta);
        return estrutura;
    }
	
    /**
     * Roots are the structures with no estruturaPai; when a depot has more than one root, only the
     * first result comes back.
     */
    public DepositoEstruturaModel primeiraEstruturaDoDepositoPorIdDeposito(UUID idDeposito) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT estrutura ");
        consulta.concatenar("FROM DepositoEstruturaModel estrutura ");
        consulta.concatenar("JOIN estrutura.deposito deposito ");
        consulta.concatenar("WHERE deposito.idDeposito = :idDeposito ");
        consulta.concatenar("AND estrutura.estruturaPai IS NULL ");
        consulta.adicionarParametro("idDeposito", idDeposito);
        DepositoEstruturaModel estrutura = conexao.buscarPrimeiroResultado(consulta);
        return estrutura;
    }
    
    /**
     * Returns one child of the given parent, the first result when there are several; unlike the
     * methods above it does not restrict by depot.
     */
    public DepositoEstruturaModel EstruturaDoDepositoPorIdDepositoEstruturaPai(UUID idDepositoEstruturaPai ) {
        ConsultaComParametros consulta = new ConsultaComParametros();
        consulta.concatenar("SELECT estrutura ");
        consulta.concatenar("FROM DepositoEstruturaModel estrutura ");
        consulta.concatenar("JOIN estrutura.estruturaPai estruturaPai ");
        consulta.concatenar("WHERE estruturaPai.idDepositoEstrutura = :idDepositoEstruturaPai ");
        consulta.adicionarParametro("idDepositoEstruturaPai", idDepositoEstruturaPai);
        DepositoEstruturaModel estrutura = conexao.buscarPrimeiroResultado(consulta);
        return estrutura;
    }
}
