/*
 * Manages stock exits ("saídas") for the client taken from the session token: listing, loading,
 * validating, creating, updating and deleting them, plus attachments, the PDF report and warnings
 * about recent withdrawals by a consumer's CPF. Each public operation opens its own Conexao in
 * try-with-resources, reads the client id from sessaoJwt, and checks that any loaded record
 * carries that client id. Write operations first merge the EsMensagens returned by the validation
 * methods and stop before any transaction if one holds an error. Creating or updating saves the
 * header, then each product line, then calls gravarListaSaidaEntrada to allocate that line's
 * quantity against available entry lines, and rolls back when any allocation falls short.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaAnexoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaVinculadaEntrada;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.ValidadorDeDocumento;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only the session token; each method builds its DAOs and connection per call, so an
 * instance keeps no database state between calls.
 */
public class MovimentoSaidaControlador {

	private static final Logger log = LoggerFactory.getLogger(MovimentoSaidaControlador.class);

	/**
	 * Suffix of the constraint name that tratarErro maps to the duplicate-number message; it is
	 * compared with endsWith after the name is lowercased.
	 */
	private static final String CONSTRAINT_UNIQUE = "ak_movimentosaida_01";
	/**
	 * Bytes per megabyte, used by validarAnexos to turn an attachment's byte count into megabytes.
	 */
	private static final long MEGABYTE = 1024L * 1024L;
	/**
	 * Attachment limit in megabytes used when the client configuration has no tamanhoMaximoAnexo.
	 */
	private static final int TAMANHO_PADRAO_ARQUIVO = 5;
	/**
	 * Passed as the inventory flag by atualizar and the consumer check, so the inventory lock
	 * applies and entries come from the non-inventory query.
	 */
	private static final Boolean NAO_MOVIMENTO_INVENTARIO = false;
	
	/**
	 * Fuel exit type id that makes the convenio fields mandatory in
	 * validarConvenioObrigatorioParaSaidaCombustivel.
	 */
	private static final Integer ID_TIPO_SAIDA_COMBUSTIVEL_CONVENIOS = 6;

	/**
	 * Source of the client id, the user id and every Conexao; set once by the constructor.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public MovimentoSaidaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * Fills the form with one page of exits for the client, listing only origins from
	 * OrigemSaida.getOpcoesTelaSaida and using the form's own filter, page number and page size. A
	 * null form is replaced by a new one, so its default page settings apply.
	 */
	public MovimentoSaidaFormularioListagem carregarTelaListagem(MovimentoSaidaFormularioListagem formulario,
			HttpServletRequest request) {
		if (formulario == null) {
			formulario = new MovimentoSaidaFormularioListagem();
		}
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		// Administrators pass a null user id and an empty role list to the DAO; other users pass
		// their own id and role ids, which the query receives to narrow the rows.
		boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
		UUID idUsuario = null;
		List<UUID> idsPapeis = new ArrayList<>();
		if (!admin) {
			idUsuario = sessaoJwt.getIdUsuario();
			idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
		}
		// The conversion runs inside the try so the same open connection serves the per-row
		// product and cost center lookups.
		try (var conexao = new Conexao(sessaoJwt)) {
			var paginaSaidas = new MovimentoSaidaDAO(conexao)
					.listarMovimentoSaidaPaginadoPorIdClienteEPaginaERegistroPorPagina(idCliente,
							formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
							OrigemSaida.getOpcoesTelaSaida(), formulario.montarFiltro(), idUsuario, idsPapeis);
			formulario.setPaginaSaidas(converterPaginaMovimentoSaidaModelParaMovimentoSaidaListagemVo(paginaSaidas, conexao));
		}
		return formulario;

	}

	/**
	 * Builds one listing VO per exit, running one product query for every row and one cost center
	 * query for rows with a linked center, so a page of N exits issues up to 2N extra queries. The
	 * DAO's total count is copied unchanged, so pagination still reflects the whole result and not
	 * just this page.
	 */
	private Pagina<MovimentoSaidaListagemVO> converterPaginaMovimentoSaidaModelParaMovimentoSaidaListagemVo(
			Pagina<MovimentoSaidaModel> paginaSaidas, Conexao conexao) {
		var registros = paginaSaidas.getRegistros();
		List<MovimentoSaidaListagemVO> saidasVo = new ArrayList<>();
		registros.forEach(saida -> {
			var produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida());
			// The linked cost center is fetched only when its id is present; otherwise the VO
			// receives null.
			var movimentoVO = new MovimentoSaidaListagemVO(saida, saida.getIdCentroCustoVinculado() != null
					? new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(saida.getIdCentroCustoVinculado())
					: null);
			movimentoVO.setProdutos(
					produtos.stream().map(produto -> new SaidaProdutoVO(produto)).collect(Collectors.toList()));
			saidasVo.add(movimentoVO);
		});
		return new Pagina<MovimentoSaidaListagemVO>(saidasVo, paginaSaidas.getQuantidadeTotal());
	}
	
	/**
	 * Returns the entries consumed by an exit. A missing exit, an exit of another client, or any
	 * exception all give the empty list, so a caller cannot tell a failure from an exit with no
	 * entries.
	 */
	public List<SaidaVinculadaEntrada> buscarEntradaDaSaida(UUID idMovimentoSaida){
		List<SaidaVinculadaEntrada> entradas = new ArrayList<>();
		try (var conexao = new Conexao(sessaoJwt)) {
			MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
			var saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
			// The ownership check comes before listing, so an id belonging to another client never
			// exposes entry data.
			if (saida == null || !saida.getIdCliente().equals(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
				return entradas;
			}
			entradas = saidaDao.listarEntradaDaSaida(idMovimentoSaida); 
		}catch(Exception e) {
			// em caso de erro retorna a lista vazia
		}
		
		return entradas;
	}

	/**
	 * Loads an exit with its product lines and attachment metadata into a form. When the exit is
	 * missing or belongs to another client, the form holds only the error message and no saida.
	 */
	public MovimentoSaidaFormulario buscar(UUID idMovimentoSaida) {
		MovimentoSaidaFormulario formulario = new MovimentoSaidaFormulario();
		EsMensagens esMensagens = new EsMensagens();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		MovimentoSaidaModel saida;
		List<SaidaProdutoModel> produtos;
		List<MovimentoSaidaAnexoModel> anexos;
		boolean centroCustoEhPrincipal = false;
		// All database reads happen inside the connection; user names are resolved afterwards
		// through ContaControlador.
		try (var conexao = new Conexao(sessaoJwt)) {
			var saidaDao = new MovimentoSaidaDAO(conexao);
			saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
			if (saida == null || !saida.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Saída não encontrada.");
				formulario.setEsMensagens(esMensagens);
				return formulario;
			}
			// A cost center with no registered parent (getCentroCustoPrincipal null) is treated as
			// a main center.
			if(saida.getCentroCusto() != null) {
				centroCustoEhPrincipal = saida.getCentroCusto().getCentroCustoPrincipal() == null ;
			}
			produtos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(idMovimentoSaida);
			// Attachments are read without their content so opening the form does not load file
			// bytes; abrirAnexo fetches the bytes of one attachment on demand.
			anexos = saidaDao.buscarMovimentoSaidaAnexoSemConteudoPorIdMovimentoSaida(idCliente, idMovimentoSaida);
		}
		var movimentoSaidaVo = new MovimentoSaidaVO(saida);
		movimentoSaidaVo.setUsuarioCriador(new ContaControlador().nomeUsuario(saida.getIdUsuarioCriador()));
		movimentoSaidaVo.setUsuarioAtualizador(new ContaControlador().nomeUsuario(saida.getIdUsuarioAtualizador()));
		var anexosVo = anexos.stream().map(anexo -> new MovimentoSaidaAnexoVO(anexo)).collect(Collectors.toList());
		// When the stored center is a child and no linked id was saved, the form shows it as the
		// linked center with no main one, the shape cadastrar and atualizar store as the exit's
		// own center. Example: stored center C with parent P and no linked id gives idCentroCusto
		// null and idCentroCustoVinculado C.
		if(saida.getIdCentroCustoVinculado() == null && !centroCustoEhPrincipal && movimentoSaidaVo.getIdCentroCusto() != null) {
			movimentoSaidaVo.setIdCentroCustoVinculado(movimentoSaidaVo.getIdCentroCusto());
			movimentoSaidaVo.setIdCentroCusto(null);
		}
		var produtosVo = produtos.stream().map(produto -> new SaidaProdutoVO(produto)).collect(Collectors.toList());
		formulario.setSaida(movimentoSaidaVo);
		formulario.setProdutos(produtosVo);
		formulario.setAnexos(anexosVo);
		return formulario;
	}

	/**
	 * Checks the header against the database and collects every problem rather than stopping at
	 * the first, so the user sees all errors together. Ownership of each referenced record is
	 * checked against the id that ComumControlador.idClienteTabelas returns for that table, not
	 * against the session client directly. A null saida throws on the first getter.
	 */
	public EsMensagens validarMovimentoSaida(MovimentoSaidaVO saida, Conexao conexao, HttpServletRequest request) {
		EsMensagens esMensagens = new EsMensagens();
		if (saida.getIdTipoMovimentacao() == null) {
			esMensagens.adicionarNovoErro("Tipo de movimento é obrigatório.");
		} else {
			UUID idClienteTipo = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
			TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao)
					.buscarTipoMovimentacaoPorIdTipoMovimentacao(saida.getIdTipoMovimentacao());
			// A missing type and a type owned by another client produce the same message.
			if (tipo != null && tipo.getIdCliente().equals(idClienteTipo)) {
				if (!(tipo.getTipo().equals(TipoMovimentacao.SAIDA))) {
					esMensagens.adicionarNovoErro("Tipo de movimentação não é válido para a saída.");
				} else {
					// Convenio requirements are checked only after the type is confirmed to be an
					// exit type of this client.
					esMensagens.adicionar(validarConvenioObrigatorioParaSaidaCombustivel(tipo, saida));
				}
			} else {
				esMensagens.adicionarNovoErro("Tipo de movimentação não é válida.");
			}
		}

		if (saida.getIdDeposito() == null) {
			esMensagens.adicionarNovoErro("Depósito é obrigatório.");
		} else {
			UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
			DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(saida.getIdDeposito());
			// The deposit must exist for the client and the user must also have access to it; each
			// failure has its own message.
			if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)) {
				if (!(new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(saida.getIdDeposito(), request))) {
					esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
				}
			} else {
				esMensagens.adicionarNovoErro("Depósito não encontrado.");
			}
		}

		// Main center alone: it must belong to the client and be accessible to the user.
		if (saida.getIdCentroCusto() != null && saida.getIdCentroCustoVinculado() == null) {
			UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
			CentroCustoModel centro = new CentroCustoDAO(conexao)
					.buscarCentroDeCustoPorIdCentroCusto(saida.getIdCentroCusto());
			if (centro != null && centro.getIdCliente().equals(idClienteCentro)) {
				if (!(new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(saida.getIdCentroCusto(), request))) {
					esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
				}
			} else {
				esMensagens.adicionarNovoErro("Centro de custo não é válido.");
			}
		}
		
		// Main and linked both given: the linked center's registered parent must be exactly the
		// given main center, and then the linked center must belong to the client and be
		// accessible. Example: main A with linked B whose parent is C gives "Centro de custo
		// vinculado não é válido.", as does a linked center with no parent.
		if (saida.getIdCentroCusto() != null && saida.getIdCentroCustoVinculado() != null) {
			CentroCustoModel centroPrincipal = new CentroCustoDAO(conexao)
					.centroCustoPrincipalPorIdCentroCustoVinculado(saida.getIdCentroCustoVinculado());
			if(centroPrincipal != null) {
				if (centroPrincipal.getIdCentroCusto().equals(saida.getIdCentroCusto())) {
					UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
					CentroCustoModel centroCustoVinculado = new CentroCustoDAO(conexao)
							.buscarCentroDeCustoPorIdCentroCusto(saida.getIdCentroCustoVinculado());
					if (centroCustoVinculado != null && centroCustoVinculado.getIdCliente().equals(idClienteCentro)) {
						if (!(new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(saida
								.getIdCentroCustoVinculado(), request))) {
							esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
						}
					} else {
						esMensagens.adicionarNovoErro("Centro de custo vinculado não é válido.");
					}
				}else {
					esMensagens.adicionarNovoErro("Centro de custo vinculado não é válido.");
				}
			}else {
				esMensagens.adicionarNovoErro("Centro de custo vinculado não é válido.");
			}
		}
		
		//se principal for nulo e vinculado tiver id
		if (saida.getIdCentroCusto() == null && saida.getIdCentroCustoVinculado() != null) {
			// The linked center alone is checked the way a main center is, since cadastrar and
			// atualizar then store it as the exit's own cost center.
			UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
			CentroCustoModel centroCustoVinculado = new CentroCustoDAO(conexao)
					.buscarCentroDeCustoPorIdCentroCusto(saida.getIdCentroCustoVinculado());
			if (centroCustoVinculado != null && centroCustoVinculado.getIdCliente().equals(idClienteCentro)) {
				if (!(new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(saida
						.getIdCentroCustoVinculado(), request))) {
					esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
				}
			} else {
				esMensagens.adicionarNovoErro("Centro de custo não é válido.");
			}
		}

		if (saida.getData() == null) {
			esMensagens.adicionarNovoErro("Data é obrigatório.");
		} else {
			// The new date must fall in a month that is still open for the session client; a
			// closed month blocks any movement dated in it.
			boolean mesFechado = new FechamentoDAO(conexao)
					.verificarMesFechado(saida.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
			if (mesFechado) {
				String mes = TrataData.getMonthName(saida.getData());
				esMensagens.adicionarNovoErro(
						"O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
			}
		}

		// Receiver and servant are optional; they are looked up only when an id is given, and both
		// must belong to the client of the shared people table.
		if (saida.getIdPessoaRecebedora() != null) {
			UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
			PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(saida.getIdPessoaRecebedora());
			if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
				esMensagens.adicionarNovoErro("Pessoa recebedora não é válido.");
			}
		}
		
		if (saida.getIdPessoaServidor() != null) {
			UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
			PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(saida.getIdPessoaServidor());
			if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
				esMensagens.adicionarNovoErro("Servidor não é válido.");
			}
		}

		// Length limits apply only to non-blank text; null or blank fields pass here and become
		// required only where validarConvenioObrigatorioParaSaidaCombustivel demands them.
		if (saida.getLeiAto() != null && !saida.getLeiAto().isBlank() && saida.getLeiAto().length() > 50) {
			esMensagens.adicionarNovoErro("Lei/Ato excede o tamanho máximo (50).");
		}
		// The year bounds are inclusive: 1900 and 2099 pass, 1899 and 2100 fail.
		if (saida.getAnoConvenio() != null && (saida.getAnoConvenio().intValue() < 1900
				|| saida.getAnoConvenio().intValue() > 2099)) {
			esMensagens.adicionarNovoErro("Ano do convênio não é válido.");
		}
		if (saida.getObjetoConvenio() != null && !saida.getObjetoConvenio().isBlank()
				&& saida.getObjetoConvenio().length() > 500) {
			esMensagens.adicionarNovoErro("Objeto do convênio excede o tamanho máximo (500).");
		}
		if (saida.getNotaExplicativa() != null && !saida.getNotaExplicativa().isBlank()
				&& saida.getNotaExplicativa().length() > 1000) {
			esMensagens.adicionarNovoErro("Nota explicativa excede o tamanho máximo (1000).");
		}
		if (saida.getDescricao() != null && !saida.getDescricao().isBlank() && saida.getDescricao().length() > 10000) {
			esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (10000).");
		}
		// The length check comes first, so a CPF longer than 11 characters gets only the size
		// message; shorter non-blank values then go through ValidadorDeDocumento.ehCpfValido.
		if (saida.getCpfConsumidorFinal() != null && !saida.getCpfConsumidorFinal().isBlank()
				&& saida.getCpfConsumidorFinal().length() > 11) {
			esMensagens.adicionarNovoErro("CPF do consumidor final excede o tamanho máximo (11).");
		}else if(saida.getCpfConsumidorFinal() != null && !saida.getCpfConsumidorFinal().isBlank()
				&& !ValidadorDeDocumento.ehCpfValido(saida.getCpfConsumidorFinal())) {
			esMensagens.adicionarNovoErro("CPF do consumidor final informado não é valido.");
		}
		if (saida.getNomeConsumidorFinal() != null && !saida.getNomeConsumidorFinal().isBlank()
				&& saida.getNomeConsumidorFinal().length() > 100) {
			esMensagens.adicionarNovoErro("Nome do consumidor final excede o tamanho máximo (100).");
		}
		
		if (saida.getCepConsumidorFinal() != null && !saida.getCepConsumidorFinal().isBlank()
				&& saida.getCepConsumidorFinal().length() > 10) {
			esMensagens.adicionarNovoErro("CEP do consumidor final excede o tamanho máximo (10).");
		}
		
		if (saida.getEnderecoConsumidorFinal() != null && !saida.getEnderecoConsumidorFinal().isBlank()
				&& saida.getEnderecoConsumidorFinal().length() > 200) {
			esMensagens.adicionarNovoErro("Endereço do consumidor final excede o tamanho máximo (200).");
		}
		
		if (saida.getNumeroConsumidorFinal() != null && !saida.getNumeroConsumidorFinal().isBlank()
				&& saida.getNumeroConsumidorFinal().length() > 10) {
			esMensagens.adicionarNovoErro("Número do consumidor final excede o tamanho máximo (10).");
		}
		
		if (saida.getNotaFiscal() != null && !saida.getNotaFiscal().isBlank()
				&& saida.getNotaFiscal().length() > 100) {
			esMensagens.adicionarNovoErro("Nota fiscal excede o tamanho máximo (100).");
		}

		return esMensagens;
	}
	
	/**
	 * Static and package-visible, so it can run without a session. It returns no errors unless the
	 * type is in the fuel category and its exit type id equals
	 * ID_TIPO_SAIDA_COMBUSTIVEL_CONVENIOS; then lei/ato, year, number and object are all required,
	 * with blank text counting as missing.
	 */
	static EsMensagens validarConvenioObrigatorioParaSaidaCombustivel(TipoMovimentacaoModel tipo, 
			MovimentoSaidaVO saida) {
		EsMensagens esMensagens = new EsMensagens();
		// equals is called on the constants, so a null category or a null fuel exit id yields
		// false instead of throwing.
		boolean saidaCombustivelConvenios = tipo != null
			&& CategoriaClassificacao.COMBUSTIVEL.equals(tipo.getCategoria())
			&& tipo.getTipoSaida() != null
			&& ID_TIPO_SAIDA_COMBUSTIVEL_CONVENIOS.equals(tipo.getTipoSaida().getIdTipoSaidaCombustivel());
		if (!saidaCombustivelConvenios) {
			return esMensagens;
		}
		if (saida.getLeiAto() == null || saida.getLeiAto().isBlank()) {
			esMensagens.adicionarNovoErro("Lei/Ato é obrigatório para saída de combustível por Convênios.");
		}
		if (saida.getAnoConvenio() == null) {
			esMensagens.adicionarNovoErro("Ano do convênio é obrigatório para saída de combustível por Convênios.");
		}
		if (saida.getNumeroConvenio() == null) {
			esMensagens.adicionarNovoErro("Número do convênio é obrigatório para saída de combustível por Convênios.");
		}
		if (saida.getObjetoConvenio() == null || saida.getObjetoConvenio().isBlank()) {
			esMensagens.adicionarNovoErro("Objeto do convênio é obrigatório para saída de combustível por Convênios.");
		}
		return esMensagens;
	}

	/**
	 * Validates each product line and, as a side effect, sets quantidade to the amount in base
	 * units: quantidadeMultiplicador times the multiplier's quantity, or quantidadeMultiplicador
	 * itself when no multiplier is chosen. Example: 3 boxes with a multiplier of 12 gives
	 * quantidade 36. cadastrar calls it before building the line models from the same VOs.
	 */
	private EsMensagens validarSaidaProduto(List<SaidaProdutoVO> produtos, Conexao conexao, UUID idDeposito, 
			Boolean movimentadoPorInventario) {
		EsMensagens esMensagens = new EsMensagens();
		var produtoDao = new ProdutoDAO(conexao);
		// An empty list gets an error and the loop then does nothing; a null list throws.
		if (produtos.size() == 0) {
			esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
		}
		for (SaidaProdutoVO produto : produtos) {
			if (produto.getIdProduto() == null) {
				esMensagens.adicionarNovoErro("Produto é obrigatório.");
			} else {
				UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
				var produtoSaida = produtoDao.buscarProdutoPorIdProduto(produto.getIdProduto());
				if (produtoSaida == null || !produtoSaida.getIdCliente().equals(idClienteProduto)) {
					esMensagens.adicionarNovoErro("Produto não encontrado.");
				} else {
					// The inventory lock is ignored when the exit is itself generated by an
					// inventory; the flag is unboxed only when the product is actually under
					// inventory, because of the short-circuit.
					var inventario = produtoDao.verificarProdutoSendoInventariado(
							sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), idDeposito, produto.getIdProduto())
							&& !movimentadoPorInventario;
					if (inventario) {
						esMensagens
							.adicionarNovoErro("Produto '" + produtoSaida.getNome() + "' está sendo inventariado.");
					}
					// A product blocked in its registration cannot leave stock, whatever its
					// availability.
					if(produtoSaida.getBloqueado().equals(SimNao.S)) {
						esMensagens
						.adicionarNovoErro("Produto '" + produtoSaida.getNome() + "' está bloqueado no cadastro de produto.");
					}
				}
			}
			// Zero is compared through doubleValue, so 0.00 counts as missing; only null and zero
			// are rejected here.
			if (produto.getQuantidadeMultiplicador() == null
					|| produto.getQuantidadeMultiplicador().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Quantidade é obrigatório.");
			}else {
				MultiplicadorProdutoModel multiplicador = null;
				if(produto.getIdMultiplicador() != null) {
					UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt,
							TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
					// The multiplier must exist, belong to the same product as the line, and
					// belong to the client of the shared multiplier table.
					multiplicador = produtoDao
							.buscarMultiplicadorProdutoPorIdMultiplicadorProdutoEIdProduto(produto.getIdMultiplicador());
					if (multiplicador == null
							|| !multiplicador.getProduto().getIdProduto().equals(produto.getIdProduto())
							|| !multiplicador.getIdCliente().equals(idClienteMultiplicador)) {
						esMensagens.adicionarNovoErro("Multiplicador não encontrado.");
					}
				}
				// A multiplier that was found is applied even when it failed the checks above; the
				// error already recorded stops any save.
				if(multiplicador == null) {
					produto.setQuantidade(produto.getQuantidadeMultiplicador());
				}else {
					produto.setQuantidade(produto.getQuantidadeMultiplicador().multiply(multiplicador.getQuantidade()));
				}
			}
			// Values are checked only for presence; valorTotal is not recomputed from quantity and
			// unit value here.
			if (produto.getValorUnitario() == null || produto.getValorUnitario().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Valor unitário é obrigatório.");
			}
			if (produto.getValorTotal() == null || produto.getValorTotal().doubleValue() == 0) {
				esMensagens.adicionarNovoErro("Valor total é obrigatório.");
			}
		}
		return esMensagens;
	}

	/**
	 * Checks name, content and MIME type of each attachment. Size in megabytes comes from the byte
	 * count and is compared with the client's configured limit, or TAMANHO_PADRAO_ARQUIVO.
	 * Example: 5,500,000 bytes is about 5.25 MB and fails a 5 MB limit, while exactly 5,242,880
	 * bytes is 5.0 and passes, because only a larger size fails.
	 */
	EsMensagens validarAnexos(List<MovimentoSaidaAnexoVO> anexos, ConfiguracaoDAO confDao) {
		EsMensagens esMensagens = new EsMensagens();
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		for (MovimentoSaidaAnexoVO anexo : anexos) {
			if (anexo.getNome() == null) {
				esMensagens.adicionarNovoErro("Nome do anexo é obrigatório.");
			} else if (anexo.getNome().length() > 100) {
				esMensagens.adicionarNovoErro("Nome do anexo excede o tamanho máximo (100).");
			}
			if (anexo.getAnexo() == null) {
				esMensagens.adicionarNovoErro("Arquivo é obrigatório.");
			} else {
				// The configuration is read again for each attachment with content, and its getter
				// is called directly, so a null configuration would throw.
				var conf = confDao.buscarConfiguracaoPorIdCliente(idCliente);
				try (var streamArquivo = new ByteArrayInputStream(anexo.getAnexo())) {
					// For a freshly built ByteArrayInputStream, available() is the full array
					// length.
					double tamanho = (streamArquivo.available() / (double) MEGABYTE);
					int tamanhoMaximo = conf.getTamanhoMaximoAnexo() != null ? conf.getTamanhoMaximoAnexo()
							: TAMANHO_PADRAO_ARQUIVO;
					if (tamanhoMaximo < tamanho) {
						esMensagens.adicionarNovoErro("Arquivo excede o tamanho máximo defiinido nas configurações.");
					}
				} catch (IOException e) {
					esMensagens.adicionarNovoErro("Erro ao validar o arquivo.");
				}
			}
			if (anexo.getMimeArquivo() == null) {
				esMensagens.adicionarNovoErro("Mime do arquivo é obrigatório.");
			} else if (anexo.getMimeArquivo().length() > 150) {
				esMensagens.adicionarNovoErro("Mime do arquivo excede o tamanho máximo (150).");
			}
		}
		return esMensagens;
	}

	/**
	 * Creates an exit in three steps: validate header, lines and attachments on one connection;
	 * build the models from the form; then, in one transaction, take the next number and save
	 * header, lines, their entry allocations and attachments. movimentoInventario is unboxed in an
	 * if below, so it must not be null.
	 */
	public EsMensagens cadastrar(MovimentoSaidaFormulario formulario, HttpServletRequest request, Boolean movimentoInventario){
		if (formulario == null) {
			formulario = new MovimentoSaidaFormulario();
		}
		EsMensagens esMensagens = new EsMensagens();
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		var saida = new MovimentoSaidaModel();
		saida.setIdCliente(idCliente);
		
		try (var conexao = new Conexao(sessaoJwt)) {
			esMensagens.adicionar(validarMovimentoSaida(formulario.getSaida(), conexao, request));
			esMensagens.adicionar(validarSaidaProduto(formulario.getProdutos(), conexao, formulario.getSaida().getIdDeposito(),
					movimentoInventario));
			esMensagens.adicionar(validarAnexos(formulario.getAnexos(), new ConfiguracaoDAO(conexao)));
			
			if (esMensagens.contemErro()) {
				return esMensagens;
			}			
			// Lines with a validity date are saved before undated ones, so they take the lower
			// sequence numbers and consume entries first.
			saida = formulario.getSaida().popularMovimentoSaidaModelAtravesDoFormulario(saida);
			var produtosComValidade = formulario.montarListaSaidaProdutoModelComValidadeAtravesDoFormulario();
			var produtosSemValidade = formulario.montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario();
			var anexos = formulario.montarListaMovimentoSaidaAnexoModelAtravesDoFormulario();
			
			UUID idCentroCustoPrincipal = formulario.getSaida().getIdCentroCusto();
			UUID idCentroCustoVinculado = formulario.getSaida().getIdCentroCustoVinculado();			
			// A main center without a linked one clears any linked id the model received from the
			// form.
			if(idCentroCustoPrincipal != null && idCentroCustoVinculado == null) {
				saida.setIdCentroCustoVinculado(null);
			}
			// se tem principal nulo e vinculado, o vinculado passa a ser o centro de custo da saída
			if (idCentroCustoPrincipal == null && idCentroCustoVinculado != null) {
				// The new model carries only the id; no lookup of the center is made here.
				CentroCustoModel centroCustoVinculado = new CentroCustoModel();
				centroCustoVinculado.setIdCentroCusto(idCentroCustoVinculado);
				saida.setCentroCusto(centroCustoVinculado);
				saida.setIdCentroCustoVinculado(null);				
			}
			
			// Only inventory-generated exits take their origin from the form; other exits keep
			// whatever origin the model has after being populated.
			if(movimentoInventario) {
				saida.setOrigem(formulario.getSaida().getOrigem());
			}

			MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
			conexao.beginTransaction();
			try {
				// The number is the client's highest number among screen origins plus one. If
				// another save takes the same number first, the unique constraint rejects this
				// insert and tratarErro reports it as a duplicate number.
				Integer numero = saidaDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente,
						OrigemSaida.getOpcoesTelaSaida());
				saida.setNumero(numero + 1);
				saida = saidaDao.gravar(saida);
				// The sequence starts at 1 and continues across both lists, so undated lines
				// follow the dated ones.
				int sequencia = 1;
				for (SaidaProdutoModel saidaProduto : produtosComValidade) {
					saidaProduto.setMovimentoSaida(saida);
					saidaProduto.setSequencia(sequencia);
					// The saved line is reassigned so the allocation receives the persisted
					// instance with its id.
					saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);
					esMensagens.adicionar(gravarListaSaidaEntrada(saidaProduto, conexao, movimentoInventario));
					sequencia++;
				}
				for (SaidaProdutoModel saidaProduto : produtosSemValidade) {
					saidaProduto.setMovimentoSaida(saida);
					saidaProduto.setSequencia(sequencia);
					saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);
					esMensagens.adicionar(gravarListaSaidaEntrada(saidaProduto, conexao, movimentoInventario));
					sequencia++;
				}
				// Attachments are tied to the session client, not to any client value from the
				// form.
				for (MovimentoSaidaAnexoModel anexo : anexos) {
					anexo.setMovimentoSaida(saida);
					anexo.setIdCliente(idCliente);
					anexo = saidaDao.gravarAnexo(anexo);
				}
				// Allocation shortfalls are returned as messages, not thrown, so this check is
				// what rolls back a save where a line could not be fully covered.
				if (esMensagens.contemErro()) {
					conexao.rollbackTransaction();
				} else {
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucessoInsercao();
				}
			} catch (Exception e) {
				// Any exception, including constraint violations, rolls everything back and is
				// turned into a message by tratarErro.
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}	
		return esMensagens;
		
	}

	/**
	 * Splits one product line into lines per validity date, taking each date's available quantity
	 * in the deposit and cost center in the order the DAO lists them. Example: 10 units wanted,
	 * dates V1 with 6 and V2 with 8 available: V1 gets 6, V2 gets 4, nothing is left. A remainder,
	 * or the whole quantity when no date was used, is returned on the original object, which is
	 * modified.
	 */
	public List<SaidaProdutoModel> ajustarValidadesSaidaProduto(SaidaProdutoModel saidaProduto,
			MovimentoSaidaModel saida, Conexao conexao) {
		List<SaidaProdutoModel> produtosAjustados = new ArrayList<>();
		MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
		UUID idCentroCusto = saida.getCentroCusto() != null ? saida.getCentroCusto().getIdCentroCusto() : null;
		List<OpcaoParaSelect> validades = entradaDao.listarValidadesProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(saida.getIdCliente(), 
				saida.getDeposito().getIdDeposito(), idCentroCusto, saidaProduto.getProduto().getIdProduto(), null);
		BigDecimal quantidadeSaidaProduto = saidaProduto.getQuantidade();
		boolean ajustou = false;
		for (int index = 0; validades.size() > index && quantidadeSaidaProduto.floatValue() > 0; index++) {
			var validade = validades.get(index).getValor();
			Timestamp val = null;
			// Options with a null value or "0" carry no date; they are skipped and do not count as
			// an adjustment.
			if (validade != null && !validade.equals("0")) {
				ajustou = true;
				val = new Timestamp(TrataData.getDate(validade, "yyyy-MM-dd").getTime());
				FiltroBuscaModel filtros = new FiltroBuscaModel();
				filtros.setIdCentroCusto(idCentroCusto);
				filtros.setValidadeProduto(val);
				BigDecimal quantidadeEntrada = new MovimentoEntradaControlador(sessaoJwt)
						.quantidadeProdutoDisponivelPorIdDepositoEIdProdutoComFiltro(
								saida.getDeposito().getIdDeposito(), saidaProduto.getProduto().getIdProduto(), filtros);
				// A positive remainder means this date is taken whole; otherwise the subtraction
				// is undone, the part gets only what was still needed, and the remainder becomes
				// zero, which ends the loop.
				quantidadeSaidaProduto = quantidadeSaidaProduto.subtract(quantidadeEntrada);
				SaidaProdutoModel itemAjustado = saidaProduto.clonar();
				if(quantidadeSaidaProduto.doubleValue() > 0) {
					itemAjustado.setQuantidade(quantidadeEntrada);
				}else {
					quantidadeSaidaProduto = quantidadeSaidaProduto.add(quantidadeEntrada);
					itemAjustado.setQuantidade(quantidadeSaidaProduto);
					quantidadeSaidaProduto = new BigDecimal(0);
				}
				itemAjustado.setValidade(val);
				// Each part gets its share of quantidadeMultiplicador, rounded to 4 decimals.
				// Example: a line of 2 boxes equal to 24 units, with a part of 6 units, gives 2 ×
				// 6 / 24 = 0.5000 boxes, and valorTotal becomes 0.5000 times valorUnitario.
				var quantidadeMultiplicador = saidaProduto.getQuantidadeMultiplicador().multiply(itemAjustado.getQuantidade());
				itemAjustado.setQuantidadeMultiplicador(
						quantidadeMultiplicador.divide(saidaProduto.getQuantidade(), 4, RoundingMode.HALF_UP));
				itemAjustado.setValorTotal(
						itemAjustado.getQuantidadeMultiplicador().multiply(itemAjustado.getValorUnitario()));
				itemAjustado.setMultiplicador((saidaProduto.getMultiplicador()));
				produtosAjustados.add(itemAjustado);
			}
		}
		// With no date used, the remainder still equals the original quantity, so the line comes
		// back with the same amounts and only valorTotal recomputed.
		if(!ajustou || quantidadeSaidaProduto.floatValue() > 0) {
			var quantidadeMultiplicador = saidaProduto.getQuantidadeMultiplicador().multiply(quantidadeSaidaProduto);
			saidaProduto.setQuantidadeMultiplicador(
					quantidadeMultiplicador.divide(saidaProduto.getQuantidade(), 4, RoundingMode.HALF_UP));
			saidaProduto.setQuantidade(quantidadeSaidaProduto);
			saidaProduto.setValorTotal(
					saidaProduto.getQuantidadeMultiplicador().multiply(saidaProduto.getValorUnitario()));
			produtosAjustados.add(saidaProduto);				
		}
		return produtosAjustados;
	
	}

	/**
	 * Records which entry lines supply a saved exit line, consuming entries in the order the DAO
	 * returns them. Each entry's free amount is its quantity minus what earlier exits already use;
	 * the exit takes all of it, or only what it still needs from the last one. Example: need 10,
	 * entries free 4 and 9: links of 4 and 6 are written.
	 */
	public EsMensagens gravarListaSaidaEntrada(SaidaProdutoModel saidaProduto, Conexao conexao,
			Boolean movimentoInventario) {
		EsMensagens esMensagens = new EsMensagens();
		SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);		
		// Never assigned, so the non-inventory query always receives null for this argument.
		EntradaProdutoModel entradaProduto = null;
		// a saída gerada pelo inventário não traz lote nem validade: consome as entradas pela validade mais próxima
		List<EntradaProdutoModel> entradas = movimentoInventario
				? new MovimentoEntradaDAO(conexao).listarProdutoEntradaDisponivelParaSaidaProdutoModel(saidaProduto)
				: new MovimentoEntradaDAO(conexao).listarProdutoEntradaDisponivelParaMovimentoSaida(saidaProduto, entradaProduto);
		BigDecimal quantidade = saidaProduto.getQuantidade();
		for (int index = 0; quantidade.doubleValue() > 0 && index < entradas.size(); index++) {
			EntradaProdutoModel entrada = entradas.get(index);
			BigDecimal quantidadeEntrada = entrada.getQuantidade();
			BigDecimal quantidadeSaida = saidaEntradaDao
					.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());
			// Links already written in this transaction are counted by
			// quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto, assuming the DAO reads on the
			// same connection.
			quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
			quantidade = quantidade.subtract(quantidadeEntrada);
			SaidaProdutoEntradaModel item;
			// A positive remainder means this entry is taken whole; otherwise the subtraction is
			// undone, only the remaining need is linked, and the need drops to zero to end the
			// loop.
			if ((quantidade.doubleValue() > 0)) {
				item = new SaidaProdutoEntradaModel(saidaProduto, entrada, quantidadeEntrada);
			} else {
				quantidade = quantidade.add(quantidadeEntrada);
				item = new SaidaProdutoEntradaModel(saidaProduto, entrada, quantidade);
				quantidade = new BigDecimal(0);
			}
		
			saidaEntradaDao.gravar(item);
		}

		// When the entries run out first, the links already written stay in the open transaction
		// and the returned error makes the caller roll them back; the product is loaded only to
		// name it in the message.
		if (quantidade.doubleValue() > 0) {
			ProdutoModel prod = new 
					ProdutoDAO(conexao).buscarProdutoPorIdProduto(saidaProduto.getProduto().getIdProduto()); 
			esMensagens.adicionarNovoErro(
					"Quantidade disponível menor que quantidade solicitada na saída no produto " + prod.getNome() +".");
		}
		return esMensagens;
	}

	/**
	 * Turns a save failure into a message. Only when the exception's direct cause is a Hibernate
	 * ConstraintViolationException whose name ends with CONSTRAINT_UNIQUE is the duplicate-number
	 * text used. A cause of another type makes the cast throw ClassCastException, which the outer
	 * catch turns into the generic text with the exception's message; a null cause takes the inner
	 * else branch.
	 */
	private EsMensagens tratarErro(Exception e) {
		EsMensagens esMensagens = new EsMensagens();
		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
						esMensagens.adicionarNovoErro("Já existe uma saída com o mesmo número.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao gravar a saída " + e.getMessage());
					}
				} else {
					esMensagens.adicionarNovoErro("Erro ao gravar a saída " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar a saída " + e.getMessage());
			}
		} catch (Exception ex) {
			esMensagens.adicionarNovoErro("Erro ao gravar a saída " + e.getMessage());
		}
		return esMensagens;
	}

	/**
	 * Updates an exit. After the form is validated, the stored exit must belong to the client,
	 * must not be a blocked import, must be in an open month and must use an accessible deposit.
	 * Product lines are matched by id: stored lines missing from the form are deleted with their
	 * entry links, form lines are copied onto stored or new models, and lines are saved and
	 * re-allocated in one transaction.
	 */
	public EsMensagens atualizar(UUID idMovimentoSaida, MovimentoSaidaFormulario formulario, HttpServletRequest request) {
		if (formulario == null) {
			formulario = new MovimentoSaidaFormulario();
		}
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		EsMensagens esMensagens = new EsMensagens();
		try (var conexao = new Conexao(sessaoJwt)) {
			esMensagens.adicionar(validarMovimentoSaida(formulario.getSaida(), conexao, request));
			esMensagens.adicionar(validarSaidaProduto(formulario.getProdutos(), conexao, formulario.getSaida().getIdDeposito(), NAO_MOVIMENTO_INVENTARIO));
			var saidaDao = new MovimentoSaidaDAO(conexao);
			var saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
			if (saida == null || !saida.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Saída não encontrado.");
			} else if (!saida.getOrigem().equals(OrigemSaida.MANUAL) && saida.getTipoMovimentacao() != null
					&& saida.getDeposito() != null) {
				esMensagens.adicionarNovoErro(
						"Saída importada da " + saida.getOrigem().getDescricao() + " não pode ser alterada.");
			} else if (new FechamentoDAO(conexao).verificarMesFechado(saida.getData(), idCliente)) {
				esMensagens.adicionarNovoErro(
						"O período já está fechado, não é possível fazer novas movimentações no mês de "
								+ TrataData.getMonthName(saida.getData()) + ".");
			} else if (saida.getDeposito() != null && !(new DepositoControlador(sessaoJwt)
					.possuoAcessoAoDeposito(saida.getDeposito().getIdDeposito(), request))) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
			}
			if (esMensagens.contemErro()) {
				return esMensagens;
			}
			saida = formulario.getSaida().popularMovimentoSaidaModelAtravesDoFormulario(saida);
			List<SaidaProdutoModel> produtos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(idMovimentoSaida);
			List<SaidaProdutoModel> listaProdutosExcluir = montarListaProdutosExclusao(produtos,
					formulario.getProdutos());
			List<SaidaProdutoModel> listaProdutosGravar = montarListaProdutosGravar(produtos, formulario.getProdutos());

			UUID idCentroCustoPrincipal = formulario.getSaida().getIdCentroCusto();
			UUID idCentroCustoVinculado = formulario.getSaida().getIdCentroCustoVinculado();
			if (idCentroCustoPrincipal != null && idCentroCustoVinculado == null) {
				saida.setIdCentroCustoVinculado(null);
			}
			// se tem principal nulo e vinculado, o vinculado passa a ser o centro de custo da saída
			if (idCentroCustoPrincipal == null && idCentroCustoVinculado != null) {
				CentroCustoModel centroCustoVinculado = new CentroCustoModel();
				centroCustoVinculado.setIdCentroCusto(idCentroCustoVinculado);
				saida.setCentroCusto(centroCustoVinculado);
				saida.setIdCentroCustoVinculado(null);				
			}
			
			SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
			conexao.beginTransaction();
			try {
				saida = saidaDao.gravar(saida);
				// New sequence numbers continue after the highest stored sequence; deleted lines
				// leave gaps.
				int index = saidaDao.retornaUltimaSequenciaPorIdMovimentoSaida(saida.getIdMovimentoSaida());
				for (SaidaProdutoModel saidaProduto : listaProdutosExcluir) {
					// Entry links go before their line so no allocation refers to a deleted line.
					saidaEntradaDao.apagarSaidaEntradaPorIdSaidaProduto(saidaProduto.getIdSaidaProduto());
					saidaDao.excluirSaidaProduto(saidaProduto);
				}
				var listaSemValidade = new ArrayList<SaidaProdutoModel>();
				for (SaidaProdutoModel saidaProduto : listaProdutosGravar) {
					saidaProduto.setMovimentoSaida(saida);
					// Existing lines of an imported exit get new links from
					// gravarListaSaidaEntrada without their old links being deleted or the line
					// being saved again.
					if (!saida.getOrigem().equals(OrigemSaida.MANUAL) && saidaProduto.getIdSaidaProduto() != null) {
						esMensagens.adicionar(gravarListaSaidaEntrada(saidaProduto, conexao, NAO_MOVIMENTO_INVENTARIO));
					} else {
						// For manual exits, or lines without an id, any old links are dropped so
						// the allocation is rebuilt from scratch.
						if (saidaProduto.getIdSaidaProduto() != null) {
							saidaEntradaDao.apagarSaidaEntradaPorIdSaidaProduto(saidaProduto.getIdSaidaProduto());
						}
						// Dated lines are saved and allocated now; undated ones wait in
						// listaSemValidade and consume entries afterwards, matching cadastrar's
						// order. Each save takes a fresh sequence, so existing lines are
						// renumbered.
						if (saidaProduto.getValidade() != null) {
							index++;
							saidaProduto.setSequencia(index);
							saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);
							esMensagens
									.adicionar(gravarListaSaidaEntrada(saidaProduto, conexao, NAO_MOVIMENTO_INVENTARIO));
						} else {
							listaSemValidade.add(saidaProduto);
						}
					}
				}
				for (SaidaProdutoModel saidaProduto : listaSemValidade) {
					index++;
					saidaProduto.setMovimentoSaida(saida);
					saidaProduto.setSequencia(index);
					saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);
					esMensagens.adicionar(gravarListaSaidaEntrada(saidaProduto, conexao, NAO_MOVIMENTO_INVENTARIO));
				}
				// As in cadastrar, a shortfall reported by any allocation rolls back the whole
				// update.
				if (esMensagens.contemErro()) {
					conexao.rollbackTransaction();
				} else {
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucessoAtualizacao();
				}
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}
		return esMensagens;

	}

	/**
	 * Pairs each form line with the stored line of the same id, or a new model when none matches,
	 * including when the form id is null, then copies the form values onto it. equals is called on
	 * the stored ids, so each stored line needs an id.
	 */
	private List<SaidaProdutoModel> montarListaProdutosGravar(List<SaidaProdutoModel> produtos,
			List<SaidaProdutoVO> produtosVo) {
		List<SaidaProdutoModel> listaGravar = new ArrayList<>();
		for (SaidaProdutoVO produtoVo : produtosVo) {
			SaidaProdutoModel produto = produtos.stream()
					.filter(prod -> prod.getIdSaidaProduto().equals(produtoVo.getId())).findAny().orElse(null);
			if (produto == null) {
				produto = new SaidaProdutoModel();
			}
			produto = produtoVo.montarSaidaProdutoModelPeloFormulario(produto);
			listaGravar.add(produto);
		}
		return listaGravar;
	}

	/**
	 * Stored lines whose id matches no form line are the ones to delete; a form with no lines
	 * would mark every stored line.
	 */
	private List<SaidaProdutoModel> montarListaProdutosExclusao(List<SaidaProdutoModel> produtos,
			List<SaidaProdutoVO> produtosVo) {

		List<SaidaProdutoModel> listaExcluir = new ArrayList<>();
		for (SaidaProdutoModel produto : produtos) {
			var produtoVo = produtosVo.stream()
					.filter(prod -> produto.getIdSaidaProduto().equals(prod.getId())).findAny().orElse(null);
			if (produtoVo == null) {
				listaExcluir.add(produto);
			}
		}
		return listaExcluir;
	}

	/**
	 * Returns one attachment with its bytes, or null when none is found for the session client id
	 * and the given attachment id.
	 */
	public MovimentoSaidaAnexoVO abrirAnexo(UUID idMovimentoSaidaAnexo) {
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		MovimentoSaidaAnexoModel anexo;
		try (var conexao = new Conexao(sessaoJwt)) {
			anexo = new MovimentoSaidaDAO(conexao)
					.buscarMovimentoSaidaAnexoPorIdClienteEIdMovimentoSaidaAnexo(idCliente, idMovimentoSaidaAnexo);
		}
		if (anexo == null) {
			return null;
		}
		var retorno = new MovimentoSaidaAnexoVO(anexo);
		// Content is set explicitly; the VO built by the constructor is what the metadata-only
		// lists use.
		retorno.setAnexo(anexo.getAnexo());
		return retorno;
	}

	/**
	 * Returns attachment metadata for the exit without file bytes, looked up with the session
	 * client id.
	 */
	public List<MovimentoSaidaAnexoVO> listarAnexos(UUID idMovimentoSaida) {
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (var conexao = new Conexao(sessaoJwt)) {
			return new MovimentoSaidaDAO(conexao)
					.buscarMovimentoSaidaAnexoSemConteudoPorIdMovimentoSaida(idCliente, idMovimentoSaida).stream()
					.map(anexo -> new MovimentoSaidaAnexoVO(anexo)).collect(Collectors.toList());
		}
	}

	/**
	 * Adds one attachment to an exit owned by the client. The incoming id is cleared so the VO is
	 * always built as a new record, then the same validation used on create applies.
	 */
	public EsMensagens incluirAnexo(UUID idMovimentoSaida, MovimentoSaidaAnexoVO anexoVo) {
		EsMensagens esMensagens = new EsMensagens();
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (var conexao = new Conexao(sessaoJwt)) {
			var saidaDao = new MovimentoSaidaDAO(conexao);
			var saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
			if (saida == null || !saida.getIdCliente().equals(idCliente)) {
				return esMensagens.adicionarNovoErro("Saída não encontrada.");
			}
			anexoVo.setId(null);
			esMensagens.adicionar(validarAnexos(Arrays.asList(anexoVo), new ConfiguracaoDAO(conexao)));
			if (esMensagens.contemErro()) {
				return esMensagens;
			}
			var anexo = anexoVo.montarMovimentoSaidaAnexoModelAtravesDoFormulario(new MovimentoSaidaAnexoModel());
			anexo.setMovimentoSaida(saida);
			anexo.setIdCliente(idCliente);
			conexao.beginTransaction();
			try {
				saidaDao.gravarAnexo(anexo);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoInsercao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				// Failures are logged with the exit id and reported with a fixed message rather
				// than through tratarErro.
				log.error("Erro ao gravar o anexo da saída {}", idMovimentoSaida, e);
				esMensagens.adicionarNovoErro("Erro ao gravar o anexo.");
			}
		}
		return esMensagens;
	}

	/**
	 * Deletes an attachment found for the session client; the exit's deposit, month and origin are
	 * not checked.
	 */
	public EsMensagens excluirAnexo(UUID idMovimentoSaidaAnexo) {
		EsMensagens esMensagens = new EsMensagens();
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (var conexao = new Conexao(sessaoJwt)) {
			var saidaDao = new MovimentoSaidaDAO(conexao);
			var anexo = saidaDao.buscarMovimentoSaidaAnexoPorIdClienteEIdMovimentoSaidaAnexo(idCliente,
					idMovimentoSaidaAnexo);
			if (anexo == null) {
				return esMensagens.adicionarNovoErro("Anexo não encontrado.");
			}
			conexao.beginTransaction();
			try {
				saidaDao.excluirAnexo(anexo);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoExclusao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				log.error("Erro ao excluir o anexo {} da saída", idMovimentoSaidaAnexo, e);
				esMensagens.adicionarNovoErro("Erro ao excluir o anexo.");
			}
		}
		return esMensagens;
	}

	/**
	 * Deletes an exit only when it belongs to the client, the user reaches its deposit and cost
	 * center, its month is open, none of its products is under inventory, and it is manual. The
	 * checks run in that order and the first failure is the only message.
	 */
	public EsMensagens excluir(UUID idMovimentoSaida, HttpServletRequest request) {
		EsMensagens esMensagens = new EsMensagens();
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (var conexao = new Conexao(sessaoJwt)) {
			var saidaDao = new MovimentoSaidaDAO(conexao);
			var saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
			if (saida == null || !saida.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Saída não encontrada.");
			} else if (saida.getDeposito() != null && !(new DepositoControlador(sessaoJwt)
					.possuoAcessoAoDeposito(saida.getDeposito().getIdDeposito(), request))) {
				esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
			} else if (saida.getCentroCusto() != null && (!(new CentroCustoControlador(sessaoJwt)
					.possuoAcessoAoCentroDeCusto(saida.getCentroCusto().getIdCentroCusto(), request)))) {
				esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
			} else {
				boolean mesFechado = new FechamentoDAO(conexao)
						.verificarMesFechado(saida.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
				if (mesFechado) {
					String mes = TrataData.getMonthName(saida.getData());
					esMensagens.adicionarNovoErro(
							"O período já está fechado, não é possível fazer novas movimentações no mês de " + mes
									+ ".");
				} else {
					boolean inventario = saidaDao.verificarMovimentoSaidaTemProdutoSendoInventariado(
							saida.getIdCliente(), idMovimentoSaida);
					if(inventario) {
						esMensagens.adicionarNovoErro("Saída contem produto(s) sendo inventariado(s). Exclusão não permitida.");
					}else if (!saida.getOrigem().equals(OrigemSaida.MANUAL)) {
						esMensagens.adicionarNovoErro(
								"Saída importada da " + saida.getOrigem().getDescricao() + " não pode ser excluida.");
					}
				}
			}
			if (esMensagens.contemErro()) {
				return esMensagens;
			}
			List<SaidaProdutoModel> produtos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(idMovimentoSaida);
			SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
			conexao.beginTransaction();
			try {
				// Child rows go first: entry links for the whole exit, then each product line,
				// then the header, all in one transaction.
				saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaida(idMovimentoSaida);
				for (SaidaProdutoModel produto : produtos) {
					saidaDao.excluirSaidaProduto(produto);
				}
				saidaDao.excluir(saida);
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoExclusao();
			} catch (Exception e) {
				// The exception's own message is appended to the user message, unlike the
				// attachment operations.
				esMensagens.adicionarNovoErro("Erro ao excluir a saída. " + e.getMessage());
				conexao.rollbackTransaction();
			}
		}
		return esMensagens;
	}

	/**
	 * Opens its own connection and runs the same inventory test that excluir applies, with the
	 * session client id.
	 */
	public boolean verificarMovimentoSaidaTemProdutoSendoInventariado(UUID idMovimentoSaida) {
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		try (var conexao = new Conexao(sessaoJwt)) {
			return new MovimentoSaidaDAO(conexao).verificarMovimentoSaidaTemProdutoSendoInventariado(idCliente,
					idMovimentoSaida);
		}
	}
	
	/**
	 * Builds a one-package line from a barcode, which identifies a multiplier (package) of a
	 * product. The product must have at least one available entry in the deposit and cost center.
	 * Example: a package of 12 units at a recent average cost of 2.50 gives quantidade 12,
	 * quantidadeMultiplicador 1, and valorUnitario and valorTotal of 30.00. Returns null when the
	 * barcode or stock is not found.
	 */
	public SaidaProdutoVO montarSaidaPeloCodigoBarrasProduto(String codigoBarras, UUID idDeposito, UUID idCentroCusto) {		
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
		List<EntradaProdutoModel> entradas = new ArrayList<>();
		try (var conexao = new Conexao(sessaoJwt)) {
			var multiplicador = new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorCodigoBarrasEIdCliente(codigoBarras, idClienteMultiplicador);
			if(multiplicador != null) {
				entradas = new MovimentoEntradaDAO(conexao)
						.listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
								idCliente, idDeposito, idCentroCusto, multiplicador.getProduto().getIdProduto());
				// The entry list only decides whether a line is built; the available quantity
				// comes from a separate query.
				if(entradas != null && entradas.size() != 0) {
					var disponivel = new MovimentoEntradaControlador(sessaoJwt)
							.quantidadeProdutoDisponivelPorIdDepositoEIdCentroCusto(
									idDeposito, idCentroCusto, multiplicador.getProduto().getIdProduto());
					var custoMedio = new MovimentoEntradaControlador(sessaoJwt)
							.custoMedioEntradasRecentesPorIdDepositoEIdProduto(idDeposito, multiplicador.getProduto().getIdProduto());
					var saida = new SaidaProdutoVO();
					var produto = multiplicador.getProduto();
					if(produto.getDescricao() != null) {
						saida.setDescricaoProduto(produto.getDescricao().getDescricao());
					}
					saida.setIdMultiplicador(multiplicador.getIdMultiplicadorProduto());
					saida.setIdProduto(produto.getIdProduto());
					// The displayed name joins product code and name with " - ".
					saida.setNomeProduto(produto.getCodigo() + " - " + produto.getNome());
					saida.setQuantidade(multiplicador.getQuantidade());
					saida.setQuantidadeMultiplicador(new BigDecimal(1));
					var valorMultiplicador = custoMedio.multiply(multiplicador.getQuantidade());
					saida.setValorTotal(valorMultiplicador);
					saida.setValorUnitario(valorMultiplicador);
					saida.setQuantidadeDisponivel(disponivel);
					return saida;
				}
			}
			return null;
		}
	}
	
	/**
	 * Writes the exit's PDF report to the response. Data is loaded inside the connection and user
	 * names after it closes; the report is produced only when the exit exists and belongs to the
	 * session client, otherwise nothing is written. imprimirDescricaoProd is unboxed, so it must
	 * not be null.
	 */
	public void gerarJasperPDF(UUID idMovimentoSaida, String nome, Boolean imprimirDescricaoProd, String cliente, HttpServletResponse response) {
		List<SaidaProdutoModel> produtos = new ArrayList<>();
		List<SaidaProdutoModel> produto = new ArrayList<>();
		List<Integer> saidaVinculada = new ArrayList<>();
		CentroCustoModel centroCustoVinculado = null;
		MovimentoSaidaModel saida;
		List<SaidaVinculadaEntrada> entrada;
		BrasaoModel brasaoModel = null;
		
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		
		try (var conexao = new Conexao(sessaoJwt)) {
			MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
			saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
			
			// Entries are listed before the ownership check, but they reach the report only when
			// the check near the end passes.
			entrada = saidaDao.listarEntradaDaSaida(idMovimentoSaida); 

			if(saida != null) {				
				produtos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(idMovimentoSaida);
				if(saida.getIdCentroCustoVinculado() != null) {
					centroCustoVinculado = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(saida.getIdCentroCustoVinculado());
				}
			}
			
			brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
			
			// An empty BrasaoModel is used when the client has none, so the exporter always
			// receives an object.
			if(brasaoModel == null) {
				brasaoModel = new BrasaoModel();
			}
		}
		
		UUID idUsuarioLogado = sessaoJwt.getIdUsuario();
		String nomeUsuarioLogado = new ContaControlador().nomeUsuario(idUsuarioLogado);
		
		for(var item : produtos) {
			// Clearing the description on the loaded models hides it in the report when the caller
			// asked not to print it.
			if(!imprimirDescricaoProd) {
				item.getProduto().setDescricao(null);
			}
			produto.add(item);
		}
		
		if (saida != null && saida.getIdCliente().equals(idCliente)) {
			MovimentoSaidaRelatorioVO saidaVo = new MovimentoSaidaRelatorioVO(saida, produto, centroCustoVinculado);
			List<MovimentoSaidaRelatorioVO> saidas = new ArrayList<>();
			saidas.add(saidaVo);
			HashMap<String, Object> parameters = new HashMap<>();
			parameters.put("NUMERO_MOVIMENTO", saida.getNumero());
			parameters.put("NOME", nome);
			parameters.put("USUARIO_LOGADO", nomeUsuarioLogado);
			parameters.put("NOME_ENTIDADE", cliente);
			
			// NUMERO_ENTRADA is set only when the exit consumed entries.
			if(!entrada.isEmpty()) {
				for (SaidaVinculadaEntrada item : entrada) {
					Integer numeroEntrada = item.getNumeroEntrada();
					saidaVinculada.add(numeroEntrada);
				}
				
				// Entry numbers become one text by removing the list brackets; for example [12,
				// 15] becomes "12, 15".
				String numeroEntrada = saidaVinculada.toString().replaceAll("\\[|\\]", "").replaceAll(", ", ", ");
				parameters.put("NUMERO_ENTRADA", numeroEntrada);
			}
			
			new RelatorioControlador().exportJasper(parameters, "/relatorio/movimento/saida",
					"MovimentoSaida.jasper", saidas, response, brasaoModel, TipoRelatorio.PDF);
		}
	}
	
	/**
	 * Collects past exit lines of the same product whose creation time is 30 days or less from
	 * now, for any of the new lines. Days are truncated, so 30 days and 23 hours counts as 30 and
	 * still matches. Repeats collapse according to SaidaProdutoModel's equals and hashCode in the
	 * HashSet.
	 */
	private Set<SaidaProdutoModel> verificarSaidas(List<SaidaProdutoModel> novasSaidas, List<SaidaProdutoModel> saidas) {
		Set<SaidaProdutoModel> observacoes = new HashSet<>();
		for(SaidaProdutoModel novaSaida : novasSaidas) {
			for(SaidaProdutoModel s : saidas) {
				if(novaSaida.getProduto().getIdProduto().equals(s.getProduto().getIdProduto())) {
					//ultima retirada
					Timestamp dataDaRetirada = s.getDataCriacao();
					Timestamp dataAtual = new Timestamp(new Date().getTime());					
					long diferenca = Math.abs(dataAtual.getTime() - dataDaRetirada.getTime());
					long ultimaRetiradaEmDias = TimeUnit.DAYS.convert(diferenca, TimeUnit.MILLISECONDS);
					//mesmo produto retirado há 30 dias ou menos
					if(novaSaida.getProduto().getIdProduto().equals(s.getProduto().getIdProduto())
						&& ultimaRetiradaEmDias <= 30L) {
						observacoes.add(s);
					}					
				}
			}
		}
		return observacoes;
	}
	
	/**
	 * Warns when the consumer's CPF already withdrew any requested product within 30 days. It runs
	 * the same header and line validation as cadastrar, without attachments, and returns an empty
	 * observation list when validation fails or no CPF is given; the validation errors themselves
	 * are not returned.
	 */
	public ObservacaoVO verifcarSaidaProdutoPorConsumidorFinal(MovimentoSaidaFormulario formulario, HttpServletRequest request) {
		if (formulario == null) {
			formulario = new MovimentoSaidaFormulario();
		}
		ObservacaoVO observacaoVo = new ObservacaoVO();
		EsMensagens esMensagens = new EsMensagens();
		SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
		List<String> observacoes = new ArrayList<>();
		
		Set<SaidaProdutoModel> obsProdutosComValidade = new HashSet<>();
		Set<SaidaProdutoModel> obsProdutosSemValidade = new HashSet<>();		
		
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		var saida = new MovimentoSaidaModel();
		saida.setIdCliente(idCliente);
		
		try (var conexao = new Conexao(sessaoJwt)) {
			esMensagens.adicionar(validarMovimentoSaida(formulario.getSaida(), conexao, request));
			esMensagens.adicionar(validarSaidaProduto(formulario.getProdutos(), conexao, formulario.getSaida().getIdDeposito(), NAO_MOVIMENTO_INVENTARIO));
			
			if (esMensagens.contemErro()) {
				return observacaoVo;
			}			
			saida = formulario.getSaida().popularMovimentoSaidaModelAtravesDoFormulario(saida);
			var produtosComValidade = formulario.montarListaSaidaProdutoModelComValidadeAtravesDoFormulario();		
			var produtosSemValidade = formulario.montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario();
			var saidaDao = new MovimentoSaidaDAO(conexao);
			if(saida.getCpfConsumidorFinal() != null) {
				var saidasParaEsteConsumidor = saidaDao.buscarSaidaProdutoPorPorCpfConsumidorFinal(saida.getCpfConsumidorFinal());
				obsProdutosComValidade = verificarSaidas(produtosComValidade, saidasParaEsteConsumidor);
				obsProdutosSemValidade = verificarSaidas(produtosSemValidade, saidasParaEsteConsumidor);
			}
		}
		//observações para formatar a msg 
		if(obsProdutosSemValidade.size() > 0) {
			obsProdutosComValidade.addAll(obsProdutosSemValidade);
		}
		for (SaidaProdutoModel s : obsProdutosComValidade) {
			//para não ter registros iguais mas vai reportar todas retiradas (dias)
			boolean obsJaExiste = false;
			StringBuilder strBuilder = new StringBuilder();
			String dataRetirada = formatoData.format(s.getDataCriacao());
			String observacao = strBuilder.append("Produto ").append(s.getProduto().getNome())
			.append(" retirado por este consumidor no dia ").append(dataRetirada).append(". ").toString();
			for(String obs :  observacoes) {
				if(obs.equals(observacao)) {
					obsJaExiste = true;					
				}
			}
			if(!obsJaExiste) {
				observacoes.add(observacao);
			}
		}
		observacaoVo.setObservacoes(observacoes);
		return observacaoVo;		
	}
	
	/**
	 * Changes only the delivered flag. It applies the same ownership and imported-origin rules as
	 * atualizar, without month, deposit or cost center checks, and saves the header in its own
	 * transaction.
	 */
	public EsMensagens alterarEntregue(UUID idMovimentoSaida, Boolean entregue) {
		var idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		EsMensagens esMensagens = new EsMensagens();
		try (var conexao = new Conexao(sessaoJwt)) {
			var saidaDao = new MovimentoSaidaDAO(conexao);
			var saida = saidaDao.buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
			if (saida == null || !saida.getIdCliente().equals(idCliente)) {
				esMensagens.adicionarNovoErro("Saída não encontrado.");
			} else if (!saida.getOrigem().equals(OrigemSaida.MANUAL) && saida.getTipoMovimentacao() != null
					&& saida.getDeposito() != null) {
				esMensagens.adicionarNovoErro(
						"Saída importada da " + saida.getOrigem().getDescricao() + " não pode ser alterada.");
			}
			if (esMensagens.contemErro()) {
				return esMensagens;
			}
			// Only the header is saved; product lines and entry links are left as they are.
			saida.setEntregue(entregue);
			
			conexao.beginTransaction();
			try {
				saida = saidaDao.gravar(saida);		
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucessoAtualizacao();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionar(tratarErro(e));
			}
		}
		return esMensagens;
	}
	
}
