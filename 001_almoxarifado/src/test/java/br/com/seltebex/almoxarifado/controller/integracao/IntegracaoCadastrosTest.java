/*
 * Imports each kind of master data and then reads it back by code. JSON is parsed into the sending
 * VO, and importar gets each item's code plus the controller's validation and write methods, named
 * by string. Kinds go in dependency order: unit, classification, expense object, derivation,
 * occurrence, person, supplier, cost centre, movement type, product, depot. Later items point at
 * earlier ones by code, for example products by group codigoBase and unit 'U' + suffix. The
 * connection, configuration, suffix, codigoBase and reception record come from IntegracaoTesteBase
 * and are shared by every call. Each step asserts the exact error text of the refused items.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.centrocusto.CentroCustoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.centrocusto.CentroCustoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.centrocusto.CentroCustoVO;
import br.com.seltebex.almoxarifado.controller.integracao.deposito.DepositoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.deposito.DepositoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente.DerivacaoComponenteEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente.DerivacaoComponenteImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.objetodespesa.ObjetoDespesaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.objetodespesa.ObjetoDespesaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.PessoaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.PessoaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor.FornecedorEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor.FornecedorImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor.FornecedorVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ProdutoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ProdutoVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao.ClassificacaoProdutoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao.ClassificacaoProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia.OcorrenciaProdutoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia.OcorrenciaProdutoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao.TipoMovimentacaoEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao.TipoMovimentacaoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao.TipoMovimentacaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.unidade.UnidadeEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.unidade.UnidadeImportacaoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeDAO;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeDAO;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Master data in, as the other system sends it, behind the licence check; then looked up by code. */
class IntegracaoCadastrosTest extends IntegracaoTesteBase {

	/**
	 * Id of the client's copy of a shared table; every lookup by code below takes it as its key.
	 */
	private UUID tabela(TabelasCompartilhadas t) {
		return new ComumControlador().idClienteTabelas(idCliente(), t);
	}

	@Test
	void cadastrosEntramEVoltamPorCodigo() {
		UnidadeImportacaoControlador uni = new UnidadeImportacaoControlador();
		UnidadeDAO unidadeDao = new UnidadeDAO(conexao);
		// One reception record is used for most kinds below; a second one is opened only for the
		// expense-object check.
		RegistroRecepcaoModel r = recepcao(RegistroRecepcaoTipo.UNIDADE);
		// Sends three units: the one without nome is refused and the other two are saved. Each
		// refused item gives a line 'code: reason', and the expected text holds exactly one such
		// line.
		List<RespostaSimplificadaVO> erros = importar(json("{unidades:[{sigla:'U" + sufixo + "',nome:'Unidade " + sufixo + "'},{sigla:'V" + sufixo
				+ "',nome:'Outra'},{sigla:'X" + sufixo + "'}]}", UnidadeEnvioVO.class).getUnidades(), u -> u.getSigla(),
				u -> (String) chamar(uni, "validarUnidade", u), l -> chamar(uni, "gravar", l, true, configuracao, r, unidadeDao, conexao));
		assertEquals("X" + sufixo + ": nome é obrigatório. \n", mensagens(erros));
		assertEquals("Outra", unidadeDao.buscarUnidadePorIdClienteESigla(tabela(TabelasCompartilhadas.UNIDADE), "V" + sufixo).getNome());
		// ' U…' is not found as sent but is stored trimmed, so the database refuses it as U…: W…, sent after it, is still saved
		erros = importar(json("{unidades:[{sigla:' U" + sufixo + "',nome:'Repetida'},{sigla:'W" + sufixo + "',nome:'Nova'}]}", UnidadeEnvioVO.class).getUnidades(),
				u -> u.getSigla(), u -> (String) chamar(uni, "validarUnidade", u), l -> chamar(uni, "gravar", l, true, configuracao, r, unidadeDao, conexao));
		assertEquals(" U" + sufixo + ": Já existe uma unidade com a mesma sigla.\n", mensagens(erros));
		assertEquals("Nova", unidadeDao.buscarUnidadePorIdClienteESigla(tabela(TabelasCompartilhadas.UNIDADE), "W" + sufixo).getNome());

		ClassificacaoProdutoImportacaoControlador cla = new ClassificacaoProdutoImportacaoControlador();
		ClassificacaoProdutoDAO claDao = new ClassificacaoProdutoDAO(conexao);
		// Fields shared by every classification level.
		String base = ",tempoReposicao:1,tempoHistorico:12,percentualSeguranca:0,categoria:'OUTROS'";
		// Group codigoBase, subgroup 1 under it, and class 1 under both. A child names its parents
		// only by code (codigoGrupo, codigoSubGrupo), and the whole batch goes to the validation
		// with each item.
		var classificacoes = json("{classificacoes:[{codigo:" + codigoBase + ",nome:'G" + sufixo + "',tipo:'GRUPO'" + base + "},{codigo:1,codigoGrupo:" + codigoBase
				+ ",nome:'S" + sufixo + "',tipo:'SUBGRUPO'" + base + "},{codigo:1,codigoSubGrupo:1,codigoGrupo:" + codigoBase + ",nome:'C" + sufixo
				+ "',tipo:'CLASSE'" + base + "}]}", ClassificacaoProdutoEnvioVO.class).getClassificacoes();
		UUID idCla = tabela(TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
		erros = importar(classificacoes, c -> c.getCodigo(), c -> (String) chamar(cla, "validarClassificacoes", c, claDao, idCla, classificacoes),
				l -> chamar(cla, "gravar", l, true, configuracao, r, claDao, conexao));
		assertEquals("", mensagens(erros));

		ObjetoDespesaImportacaoControlador obj = new ObjetoDespesaImportacaoControlador();
		ObjetoDespesaDAO objDao = new ObjetoDespesaDAO(conexao);
		// TCE object types of the configured state, against which each category and type pair is
		// validated.
		var tiposTce = objDao.listarTiposObjetosDespesasTcePorUf(configuracao.getEstado());
		// pairs no other test takes (fuel 1/6, as IntegracaoTesteBase sends 9001; tyres 2/30): 9001 and 9002 keep them and are overwritten on each run
		erros = importar(json("{objetosDespesas:[{codigo:9001,idCategoriaObjetoDespesa:1,idTipoObjetoDespesa:6},"
				+ "{codigo:9002,idCategoriaObjetoDespesa:2,idTipoObjetoDespesa:30}]}", ObjetoDespesaEnvioVO.class).getObjetosDespesas(), o -> o.getCodigo(),
				o -> (String) chamar(obj, "validarObjetoDespesa", o, tiposTce), l -> chamar(obj, "gravar", l, true, configuracao, r, objDao, conexao));
		assertEquals("", mensagens(erros));
		// a new code with the pair of 9001 is refused alone: 9002, sent before it, is still saved with this reception
		RegistroRecepcaoModel r2 = recepcao(RegistroRecepcaoTipo.OBJETO_DESPESA);
		erros = importar(json("{objetosDespesas:[{codigo:9002,idCategoriaObjetoDespesa:2,idTipoObjetoDespesa:30},{codigo:" + codigoBase
				+ ",idCategoriaObjetoDespesa:1,idTipoObjetoDespesa:6}]}", ObjetoDespesaEnvioVO.class).getObjetosDespesas(), o -> o.getCodigo(),
				o -> (String) chamar(obj, "validarObjetoDespesa", o, tiposTce), l -> chamar(obj, "gravar", l, true, configuracao, r2, objDao, conexao));
		assertEquals(codigoBase + ": Já existe um objeto de despesa com a mesma categoria e tipo.\n", mensagens(erros));
		// Clears the persistence context so the read below comes from the database, not from an
		// entity cached before the second write.
		conexao.clearEntityManager();
		// 9002 now carries r2, the reception of the batch in which codigoBase was refused.
		assertEquals(r2.getIdRegistroRecepcao(), objDao.buscarObjetoDespesaPorIdClienteECodigo(tabela(TabelasCompartilhadas.OBJETO_DESPESA), 9002)
				.getRegistroRecepcao().getIdRegistroRecepcao());

		DerivacaoComponenteImportacaoControlador der = new DerivacaoComponenteImportacaoControlador();
		DerivacaoComponenteDAO derDao = new DerivacaoComponenteDAO(conexao);
		// Parent codigoBase and child codigoBase + 1, which points to it through codigoPai, in one
		// batch.
		var derivacoes = json("{derivacoes:[{codigo:" + codigoBase + ",sigla:'D" + sufixo + "',nome:'Derivação'},{codigo:" + (codigoBase + 1) + ",sigla:'K" + sufixo
				+ "',nome:'Componente',codigoPai:" + codigoBase + "}]}", DerivacaoComponenteEnvioVO.class).getDerivacoes();
		UUID idDer = tabela(TabelasCompartilhadas.DERIVACAO_COMPONENTE);
		erros = importar(derivacoes, d -> d.getCodigo(), d -> (String) chamar(der, "validarDerivacaoComponente", d, derDao, idDer, derivacoes),
				l -> chamar(der, "gravar", l, true, configuracao, r, derDao, conexao));
		assertEquals("", mensagens(erros));

		OcorrenciaProdutoImportacaoControlador oco = new OcorrenciaProdutoImportacaoControlador();
		// Occurrence type codigoBase is the one the first product's occurrence cites.
		erros = importar(json("{ocorrencias:[{codigo:" + codigoBase + ",descricao:'Quebra " + sufixo + "'},{codigo:" + (codigoBase + 1) + ",descricao:'Vencido " + sufixo + "'}]}",
				OcorrenciaProdutoEnvioVO.class).getOcorrencias(), o -> o.getCodigo(), o -> (String) chamar(oco, "validarOcorrenciaProduto", o),
				l -> chamar(oco, "gravar", l, true, configuracao, r, new OcorrenciaProdutoDAO(conexao), conexao));
		assertEquals("", mensagens(erros));

		PessoaImportacaoControlador pes = new PessoaImportacaoControlador();
		CidadeIbgeDAO cidadeDao = new CidadeIbgeDAO(conexao);
		// Two natural persons with CPFs from cpf(); suppliers and the first cost centre refer to
		// them by code.
		erros = importar(json("{pessoas:[{codigo:" + codigoBase + ",tipo:'F',nome:'Pessoa " + sufixo + "',cpfCnpj:'" + cpf() + "'},{codigo:" + (codigoBase + 1)
				+ ",tipo:'F',nome:'Outra " + sufixo + "',cpfCnpj:'" + cpf() + "'}]}", PessoaEnvioVO.class).getPessoas(), p -> p.getCodigo(),
				p -> (String) chamar(pes, "validarPessoa", p, cidadeDao),
				l -> chamar(pes, "gravar", l, true, configuracao, r, new PessoaDAO(conexao), new FornecedorDAO(conexao), conexao));
		assertEquals("", mensagens(erros));

		FornecedorImportacaoControlador forn = new FornecedorImportacaoControlador();
		// Each supplier points to the person with the same code.
		erros = importar(json("{fornecedores:[{codigo:" + codigoBase + ",codigoPessoaFornecedor:" + codigoBase + ",nomeFantasia:'Forn " + sufixo + "'},{codigo:"
				+ (codigoBase + 1) + ",codigoPessoaFornecedor:" + (codigoBase + 1) + ",nomeFantasia:'Forn2 " + sufixo + "'}]}", FornecedorEnvioVO.class).getFornecedores(),
				f -> f.getCodigo(), f -> (String) chamar(forn, "validarFornecedor", f, conexao, idCliente()),
				l -> chamar(forn, "gravar", l, true, configuracao, r, new FornecedorDAO(conexao), new PessoaDAO(conexao), conexao));
		assertEquals("", mensagens(erros));

		CentroCustoImportacaoControlador cen = new CentroCustoImportacaoControlador();
		CentroCustoDAO cenDao = new CentroCustoDAO(conexao);
		// The first centre names person codigoBase as responsible; the third has no local and is
		// the only one refused.
		erros = importar(json("{centros:[{codigo:" + codigoBase + ",nome:'Centro " + sufixo + "',local:'Sede',codPessoaResponsavel:" + codigoBase + "},{codigo:" + (codigoBase + 1)
				+ ",nome:'Centro2 " + sufixo + "',local:'Anexo'},{codigo:" + (codigoBase + 2) + ",nome:'Sem local'}]}", CentroCustoEnvioVO.class).getCentros(),
				c -> c.getCodigo(), c -> (String) chamar(cen, "validarCentroCusto", c, idCliente(), conexao),
				l -> chamar(cen, "gravar", l, true, configuracao, r, cenDao, conexao));
		assertEquals((codigoBase + 2) + ": local é obrigatório. \n", mensagens(erros));

		TipoMovimentacaoImportacaoControlador tip = new TipoMovimentacaoImportacaoControlador();
		TipoMovimentacaoDAO tipDao = new TipoMovimentacaoDAO(conexao);
		erros = importar(json("{tiposMovimentacoes:[{codigo:" + codigoBase + ",nome:'Entrada " + sufixo + "',categoria:'OUTROS',tipo:'ENTRADA'},{codigo:"
				+ (codigoBase + 1) + ",nome:'Saída " + sufixo + "',categoria:'OUTROS',tipo:'SAIDA'}]}", TipoMovimentacaoEnvioVO.class).getTiposMovimentacoes(),
				t -> t.getCodigo(), t -> (String) chamar(tip, "validarTipoMovimentacao", t, configuracao, tipDao),
				l -> chamar(tip, "gravar", l, true, configuracao, r, tipDao, conexao));
		assertEquals("", mensagens(erros));

		ProdutoImportacaoControlador pro = new ProdutoImportacaoControlador();
		// Product fields shared by all items: the classification tree, expense object 9001 and
		// unit U + suffix, all saved above.
		String camposProduto = ",codigoGrupo:" + codigoBase + ",codigoSubGrupo:1,codigoClasse:1,codigoObjeto:9001,estoqueMinimo:1,estoqueMaximo:10,tempoReposicao:1,"
				+ "tempoHistorico:12,siglaUnidade:'U" + sufixo + "'";
		// The first product carries one occurrence of type codigoBase. The third has no
		// codigoObjeto and is refused, while the second is stored.
		erros = importar(json("{produtos:[{codigo:" + codigoBase + ",nome:'Produto " + sufixo + "'" + camposProduto + ",ocorrencias:[{codigo:1,codigoTipoOcorrencia:" + codigoBase + ",descricao:'Lote quebrado',dataHoraOcorrencia:'01/06/2024 10:00:00'}]},{codigo:"
				+ (codigoBase + 1) + ",nome:'Produto2 " + sufixo + "'" + camposProduto + "},{codigo:" + (codigoBase + 2) + ",nome:'Sem objeto',codigoGrupo:" + codigoBase
				+ ",codigoSubGrupo:1,codigoClasse:1,estoqueMinimo:1,estoqueMaximo:10,tempoReposicao:1,tempoHistorico:12}]}", ProdutoEnvioVO.class)
				.getProdutos(), x -> x.getCodigo(), x -> (String) chamar(pro, "validarProduto", x, claDao, derDao, objDao, unidadeDao,
						new OcorrenciaProdutoDAO(conexao), idCliente()), l -> chamar(pro, "gravar", l, true, configuracao, r, conexao));
		assertEquals((codigoBase + 2) + ": objeto de despesa é obrigatório. \n", mensagens(erros));
		// The second product is found by code even though the third item of the same batch was
		// refused.
		assertEquals("Produto2 " + sufixo, new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(tabela(TabelasCompartilhadas.PRODUTO), codigoBase + 1).getNome());

		DepositoImportacaoControlador dep = new DepositoImportacaoControlador();
		DepositoDAO depDao = new DepositoDAO(conexao);
		erros = importar(json("{depositos:[{codigo:" + codigoBase + ",nome:'Dep " + sufixo + "',sigla:'D" + sufixo + "',virtual:'S',ativo:'S'},{codigo:" + (codigoBase + 1)
				+ ",nome:'Dep2 " + sufixo + "',sigla:'E" + sufixo + "',virtual:'S',ativo:'S'}]}", DepositoEnvioVO.class).getDepositos(), d -> d.getCodigo(),
				d -> (String) chamar(dep, "validarDeposito", d, cidadeDao), l -> chamar(dep, "gravar", l, true, configuracao, r, depDao, conexao));
		assertEquals("", mensagens(erros));

		// looked up by code and listed ("todos"), as the GET routes do after the check
		ProdutoDAO produtoDao = new ProdutoDAO(conexao);
		// Reads the first product back with its multipliers and occurrences; its VO lists the one
		// occurrence sent.
		var produto = produtoDao.buscarProdutoPorIdClienteECodigo(tabela(TabelasCompartilhadas.PRODUTO), codigoBase);
		assertEquals(1, new ProdutoVO(produto, produtoDao.buscarMultiplicadorProdutoPorIdProduto(idCliente(), produto.getIdProduto()),
				produtoDao.buscarProdutoOcorrenciaPorIdProduto(idCliente(), produto.getIdProduto())).getOcorrencias().size());
		assertEquals("Forn2 " + sufixo, new FornecedorVO(new FornecedorDAO(conexao).buscarFornecedorPorIdClienteECodigo(tabela(TabelasCompartilhadas.FORNECEDOR),
				codigoBase + 1)).getNomeFantasia());
		assertEquals("Centro " + sufixo, new CentroCustoVO(cenDao.buscarCentroCustoPorIdClienteECodigo(tabela(TabelasCompartilhadas.CENTRO_CUSTO), codigoBase)).getNome());
		assertEquals("Saída " + sufixo, new TipoMovimentacaoVO(tipDao.buscarTipoMovimentacaoPorIdClienteECodigo(tabela(TabelasCompartilhadas.TIPO_MOVIMENTACAO),
				codigoBase + 1)).getNome());
		// Listings filtered by the suffix count only this run's rows: two centres (the third was
		// refused), two depots and two movement types.
		assertEquals(2, cenDao.listarCentroCustoPorIdClienteIntegracao(tabela(TabelasCompartilhadas.CENTRO_CUSTO), 1, 10, sufixo, null).getQuantidadeTotal());
		assertEquals(2, depDao.listarDepositosPorIdClienteIntegracao(tabela(TabelasCompartilhadas.DEPOSITO), 1, 10, sufixo, null).getQuantidadeTotal());
		assertEquals(2, tipDao.listarTipoMovimentacaoPorIdClienteIntegracao(tabela(TabelasCompartilhadas.TIPO_MOVIMENTACAO), 1, 10, sufixo, null)
				.getQuantidadeTotal());
		// Children of derivation codigoBase: the first one listed is the component sent under it.
		var pai = derDao.buscarDerivacaoComponentePorIdClienteECodigo(idDer, codigoBase, null);
		assertEquals("Componente", derDao.listarDerivacaoComponentePorIdClienteIntegracao(idDer, pai.getIdDerivacaoComponente(), 1, 10, null, null)
				.getRegistros().get(0).getNome());
	}

	/**
	 * Builds a random CPF with valid check digits. Nine random digits come first. d9 uses weights
	 * 10..2 over d0..d8, and d10 uses weights 11..2 over d0..d9. Each check digit is soma × 10 mod
	 * 11, and the final mod 10 turns 10 into 0. Example: for 123456789, soma is 210 and 2100 mod
	 * 11 = 10, giving 0; then soma is 255 and 2550 mod 11 = 9, giving 12345678909.
	 */
	static String cpf() {
		int[] d = new int[11];
		java.util.Random aleatorio = new java.util.Random();
		for (int i = 0; i < 9; i++) {
			d[i] = aleatorio.nextInt(10);
		}
		for (int j = 9; j < 11; j++) {
			int soma = 0;
			for (int i = 0; i < j; i++) {
				soma += d[i] * (j + 1 - i);
			}
			d[j] = (soma * 10 % 11) % 10;
		}
		StringBuilder texto = new StringBuilder();
		for (int x : d) {
			texto.append(x);
		}
		return texto.toString();
	}
}
