/*
 * Serves the expiry-date lookup. It takes the client from the session JWT, works out an expiry
 * cutoff, and asks ConsultaValidadeDAO for that client's product entries, optionally narrowed by
 * deposit and by the form's start and end dates. carregarTelaListagem puts a paged grid of
 * ConsultaValidadeVO rows back into the form. gerarJasperValidadePDF loads the full unpaged list
 * and writes a report through RelatorioControlador: Jasper for most types, gerarRelatorioXlsCsvTXT
 * for CSV, XLSX and TXT. Both public methods use the same cutoff rule and open one Conexao per
 * call, which is closed before any output is built.
 */
package br.com.seltebex.almoxarifado.controller.consulta.validade;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.validade.ConsultaValidadeDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeDAO;
import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletResponse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class ConsultaValidadeControlador {

    /**
     * Supplies the client id for the ALMOXARIFADO system and is handed to every Conexao, so each
     * query runs for that client.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConsultaValidadeControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced with a blank one, so the screen can open with no filters. Paging
     * numbers come straight from the form, and the result page is stored on that same form, which
     * is returned.
     */
    public ConsultaValidadeFormularioListagem carregarTelaListagem(ConsultaValidadeFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new ConsultaValidadeFormularioListagem();
        }
        final UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        UUID idDeposito = null;
        // A missing or blank deposit id means no deposit filter. A non-blank value must be valid
        // UUID text, or UUID.fromString throws IllegalArgumentException before any connection is
        // opened.
        if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()){
            idDeposito = UUID.fromString(formulario.getIdDeposito());
        }
        
        // The cutoff starts at the current instant. When vencidos is set it stays there; otherwise
        // it is moved forward by the client's configured months before expiry.
        Timestamp validade = new Timestamp(new Date().getTime());
    		Pagina<EntradaProdutoModel> paginaEntradasProduto;
        try (Conexao conexao = new Conexao(this.sessaoJwt)) {
        		if ( ! formulario.isVencidos() ) {
        			ConfiguracaoMensagemValidadeModel confValidade = new ConfiguracaoMensagemValidadeDAO(conexao).buscarConfiguracaoMensagemPorIdCliente(idCliente);
        			// With no configuration row or no month count, five months are added. For
        			// example, a configured value of 3 moves the cutoff to three months from now.
        			if ( confValidade != null && confValidade.getMesesAntesValidade() != null) {
        				validade = new Timestamp(TrataData.adicionarMesesToDate(validade, confValidade.getMesesAntesValidade()).getTime());
        			} else {
        				validade = new Timestamp(TrataData.adicionarMesesToDate(validade, ConfiguracaoMensagemValidadeDAO.MESES_PADRAO).getTime());
        			}
        		}
        		
	        // The paged DAO variant: page number and size from the form are passed through, and
	        // the returned Pagina also carries the total count of matching rows.
	        paginaEntradasProduto = new ConsultaValidadeDAO(conexao)
	            .listarEntradaProdutoPorIdClienteEIdDepositoEDataInicioEFimEValidade(idCliente, idDeposito , validade , 
			       formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(),
			       formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }
        // Mapping runs after the connection is closed, so it only touches records that are already
        // loaded.
        final List<ConsultaValidadeVO> validadesVo = paginaEntradasProduto.getRegistros().stream()
            .map(entrada -> new ConsultaValidadeVO(entrada)).collect(Collectors.toList());
        
        // The DAO's total is kept, so the screen's pager reflects all matching rows and not just
        // this page.
        formulario.setPaginaValidades(new Pagina<ConsultaValidadeVO>(validadesVo, paginaEntradasProduto.getQuantidadeTotal()));
        return formulario;
    }
    
    
    /**
     * Uses the same cutoff and filters as carregarTelaListagem but the unpaged DAO query, so the
     * report holds every matching entry; tipoRelatorio chooses what is written to response.
     */
    public void gerarJasperValidadePDF(ConsultaValidadeFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
	    if (formulario == null) {
		    formulario = new ConsultaValidadeFormularioListagem();
	    }
	    final UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
	    
	    UUID idDeposito = null;
	    if (formulario.getIdDeposito() != null && !formulario.getIdDeposito().isBlank()) {
		    idDeposito = UUID.fromString(formulario.getIdDeposito());
	    }
	    
	    Timestamp validade = new Timestamp(new Date().getTime());
	    
	    BrasaoModel brasaoModel = null;
	    List<ConsultaValidadeVO> validadesVo = new ArrayList<>();
	    DepositoModel deposito = null;
	    
	    try (Conexao conexao = new Conexao(this.sessaoJwt)) {
		    // Same cutoff rule as the listing, so the screen and the report select the same
		    // entries.
		    if (!formulario.isVencidos()) {
			    ConfiguracaoMensagemValidadeModel confValidade =
				    new ConfiguracaoMensagemValidadeDAO(conexao).buscarConfiguracaoMensagemPorIdCliente(idCliente);
			    if (confValidade != null && confValidade.getMesesAntesValidade() != null) {
				    validade = new Timestamp(
					    TrataData.adicionarMesesToDate(validade, confValidade.getMesesAntesValidade()).getTime());
			    } else {
				    validade = new Timestamp(TrataData.adicionarMesesToDate(validade, ConfiguracaoMensagemValidadeDAO.MESES_PADRAO).getTime());
			    }
		    }
		    final List<EntradaProdutoModel> entradas = new ConsultaValidadeDAO(conexao)
			    .listarEntradaProdutoProdutoPorIdClienteEIdDepositoEDataInicioEFimEValidade(idCliente, idDeposito,
				    validade, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp());
		    validadesVo =
			    entradas.stream().map(entrada -> new ConsultaValidadeVO(entrada)).collect(
				    Collectors.toList());
		    
		    // The deposit is loaded only when a filter was given, and only its name is used, in
		    // the report header.
		    if (idDeposito != null) {
			    deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDeposito);
		    }
		    brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
		    // A missing coat of arms is replaced with an empty BrasaoModel, so exportJasper always
		    // receives a non-null one.
		    if (brasaoModel == null) {
			    brasaoModel = new BrasaoModel();
		    }
	    }
	    
	    HashMap<String, Object> parameters = new HashMap<>();
	    
	    // Deposits can belong to the client that owns the shared table. The name is printed only
	    // when the loaded deposit's client matches that owner; otherwise NOME_DEPOSITO is left
	    // out.
	    UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
	    
	    if (deposito != null && deposito.getIdCliente().equals(idClienteDeposito)){
		    parameters.put("NOME_DEPOSITO", deposito.getNome());
	    }
	    
	    parameters.put("VENCIDOS", formulario.isVencidos() ? "VENCIDOS" : "A VENCER E VENCIDOS");
	    
	    // INICIO and FIM are added only for the dates present on the form, each formatted as
	    // dd/MM/yyyy.
	    if (formulario.getDataInicio() != null || formulario.getDataFim() != null) {
		    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		    
		    if (formulario.getDataInicio() != null){
			    parameters.put("INICIO", dateFormat.format(formulario.dataInicioComoTimestamp()));
		    }
		    if (formulario.getDataFim() != null){
			    parameters.put("FIM", dateFormat.format(formulario.dataFimComoTimestamp()));
		    }
	    }
	    
	    // Any type other than CSV, XLSX or TXT, including null, goes to the Jasper template. The
	    // tabular formats ignore these parameters and build their own footer instead.
	    if (!TipoRelatorio.CSV.equals(tipoRelatorio) && !TipoRelatorio.XLSX.equals(tipoRelatorio) && !TipoRelatorio.TXT.equals(tipoRelatorio) ){
		    new RelatorioControlador()
			    .exportJasper(parameters, "/relatorio/consulta/validade", "ConsultaValidade.jasper",
				    validadesVo, response, brasaoModel, tipoRelatorio);
	    } else {
	    	gerarRelatorioXlsCsvTXT(validadesVo, formulario, response, tipoRelatorio);
		}
    }
    
    /**
     * Builds three fixed columns, one row per VO with validade formatted as dd/MM/yyyy. Every
     * column is flagged S, so all of them are shown.
     */
    private void gerarRelatorioXlsCsvTXT(List<ConsultaValidadeVO> consultaValidadeVOs, ConsultaValidadeFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio){
    	
    	String colunas[] = new String[] { "Produto", "Lote", "Validade" };
		List<String[]> linhas = new ArrayList();
		
		for ( ConsultaValidadeVO validadeVO : consultaValidadeVOs ) {
		    linhas.add(new String[]{validadeVO.getNomeProduto(), validadeVO.getLote(), new SimpleDateFormat("dd/MM/yyyy").format(validadeVO.getValidade())});
		}

		SimNao colunasAExibir[] = new SimNao[colunas.length];
		Arrays.fill(colunasAExibir, SimNao.S);

		final Timestamp dataInicio = formulario.dataInicioComoTimestamp();
		final Timestamp dataFim = formulario.dataFimComoTimestamp();
		// The footer always names both ends, and a missing date prints empty. For example, with
		// only a start date the text ends in "Fim: " followed by nothing.
		final String footer = "Início: " + tratarData(dataInicio) + " Fim: " + tratarData(dataFim);
		
		// Anything that is not XLSX or CSV falls to the text writer; when called from
		// gerarJasperValidadePDF, that can only be TXT.
		if (TipoRelatorio.XLSX.equals(tipoRelatorio)){
			new RelatorioControlador().gerarXlsx(colunasAExibir, colunas, linhas, footer, response, null);
		} else if (TipoRelatorio.CSV.equals(tipoRelatorio)){
			new RelatorioControlador().gerarRelatorioCsv( footer, colunas, linhas, response);
		} else {
			new RelatorioControlador().gerarRelatorioTxt( footer, colunas, linhas, response);
		}
    }

	public String tratarData(Timestamp data) {
		// Sem filtro de data o período fica em branco no rodapé
		if (data == null) {
			return "";
		}
		LocalDateTime localData = data.toLocalDateTime();
		// Day and month are not zero-padded, unlike the dd/MM/yyyy format used elsewhere here, so
		// a single-digit day prints as one digit.
		return localData.getDayOfMonth() + "/" + localData.getMonthValue() + "/" + localData.getYear();
	}
}
