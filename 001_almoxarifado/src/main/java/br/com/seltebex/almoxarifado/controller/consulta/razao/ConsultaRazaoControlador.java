/*
 * Builds a stock ledger report for one client and period: entries and exits are loaded through
 * ConsultaRazaoDAO and grouped into one ConsultaRazaoVO per deposit, with a product entry inside
 * it for each product moved. Each new deposit and product starts from an opening balance, which is
 * entries minus exits before the start date. The client comes from the form when its integration
 * flag is TRUE and from the JWT session otherwise. The listing screen and the exports share
 * carregarLista. Exports send CSV, XLSX and TXT to a flat row builder and every other type to a
 * Jasper template, opening a Conexao per block in try-with-resources.
 */
package br.com.seltebex.almoxarifado.controller.consulta.razao;

import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControladorRazao;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.razao.ConsultaRazaoDAO;
import br.com.seltebex.almoxarifado.model.consulta.razao.EntradaRazao;
import br.com.seltebex.almoxarifado.model.consulta.razao.SaidaRazao;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ConsultaRazaoControlador {
    /**
     * Session used both to resolve the client id and to open every Conexao this controller uses.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;
    
    public ConsultaRazaoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }
    /**
     * A null form is replaced by an empty one, and that same instance is returned holding the
     * list, so the caller gets the filters and the results together.
     */
    public ConsultaRazaoFormularioListagem carregarTelaListagem(ConsultaRazaoFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new ConsultaRazaoFormularioListagem();
        }

        List<ConsultaRazaoVO> razaoLista = carregarLista(formulario);
        formulario.setLista(razaoLista);

        return formulario;
    }


    /**
     * Returns the deposits in the order they are first seen, entries before exits. Movements of a
     * deposit that is already in the list are merged into it through ajustar, not added as a new
     * item.
     */
    public List<ConsultaRazaoVO> carregarLista(ConsultaRazaoFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new ConsultaRazaoFormularioListagem();
        }

        UUID idCliente;
        // Comparing with equals(Boolean.TRUE) makes a null or false flag fall back to the session
        // client.
        if(formulario.getIntegracao() != null && formulario.getIntegracao().equals(Boolean.TRUE)){
            idCliente = formulario.getIdCliente();
        }
        else{
            idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        }

        // In annual mode any dates already on the form are overwritten with the first and last day
        // of the chosen year, stored as epoch milliseconds. The form is changed in place, so
        // gerarJasperRazaoPDF, which passes its own form here, sees these dates afterwards. A
        // null, zero or negative year leaves the form's dates as they are.
        if(TipoRazao.ANUAL.equals(formulario.getTipo()) && formulario.getAno() != null && formulario.getAno().intValue() > 0){
            Date inicio =   TrataData.getDate(1,Calendar.JANUARY,  formulario.getAno()).getTime();
            Date fim =      TrataData.getDate(31, Calendar.DECEMBER, formulario.getAno()).getTime();

            formulario.setDataFim(fim.getTime());
            formulario.setDataInicio(inicio.getTime());
        }

        List<ConsultaRazaoVO> razaoLista = new ArrayList<>();
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            ConsultaRazaoDAO razaoDao = new ConsultaRazaoDAO(conexao);
            // Entries and exits use the same client, period, deposit, product, cost centre and
            // invoice filters, so the two lists cover the same scope.
            List<EntradaRazao> entradasProduto = razaoDao.listarEntradaProdutoNoPeriodo(idCliente, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(), formulario.idDepositoComoUUID(), formulario.idProdutoComoUUID(), formulario.idCentroCustoComoUUID(), formulario.getNotaFiscal());
            List<SaidaRazao> saidasProduto = razaoDao.listarSaidaProdutoNoPeriodo(idCliente, formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(), formulario.idDepositoComoUUID(), formulario.idProdutoComoUUID(), formulario.idCentroCustoComoUUID(), formulario.getNotaFiscal());
            // Only matters when a cost centre filter is given. In that case the DAO decides
            // whether that centre is a principal one.
            boolean centroCustoEhPrincipal = true;
            CentroCustoModel centroCustoVinculado = new CentroCustoModel();

            if(formulario.idCentroCustoComoUUID() != null){
                centroCustoEhPrincipal = new CentroCustoDAO(conexao).centroCustoJaEhPrincipal(formulario.idCentroCustoComoUUID());

                if(centroCustoEhPrincipal){
                    List<SaidaRazao> saidasProdutoCentroCustoPrincipal = new ArrayList<SaidaRazao>();
                    // Each exit that points to a linked cost centre gets the linked centre's name
                    // appended, like "Main | Other (vinculado)". This costs one DAO lookup per
                    // linked exit. Exits without a link are kept unchanged, and the rebuilt list
                    // keeps the original order.
                    for (SaidaRazao sr : saidasProduto) {
                        if(sr.getIdCentroCustoVinculado() != null){
                            centroCustoVinculado = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(sr.getIdCentroCustoVinculado());
                            if(centroCustoVinculado != null){
                                sr.setNomeCentroCusto(sr.getNomeCentroCusto().concat(" | " + centroCustoVinculado.getNome() + " (vinculado)"));
                            }
                        }

                        saidasProdutoCentroCustoPrincipal.add(sr);
                    }

                    saidasProduto = saidasProdutoCentroCustoPrincipal;
                }
            }

            // Entries run before exits, so a deposit that has both is created from its first entry
            // and then adjusted by its exits.
            for(EntradaRazao entradaProduto : entradasProduto) {
                // Linear search by deposit id over the list built so far. Its cost grows with the
                // number of deposits times the number of movements.
                ConsultaRazaoVO razao  = razaoLista.stream().filter(item->item.getId().equals(entradaProduto.getIdDepositoEntrada())).findAny().orElse(null);
                String mes = null;

                // The month name is only filled in annual mode. Otherwise null is passed to the
                // value object.
                if(TipoRazao.ANUAL.equals(formulario.getTipo()) && formulario.getAno() != null && formulario.getAno().intValue() > 0){
                    mes = TrataData.getMonthName(entradaProduto.getData());
                }


                // A new deposit needs two opening balances. The product balance uses the
                // movement's product. The deposit balance uses the form's product filter instead,
                // so when a product is selected both balances come from the same query arguments.
                // Each balance runs two DAO queries, four queries for every new deposit.
                if(razao == null){
                    BigDecimal quantidadeProduto = quantidadeTotalProduto(razaoDao, idCliente,  entradaProduto.getIdDepositoEntrada(), formulario.idCentroCustoComoUUID(), entradaProduto.getIdProdutoEntrada(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                    BigDecimal valorProduto = valorTotalProduto(razaoDao, idCliente, entradaProduto.getIdDepositoEntrada(), formulario.idCentroCustoComoUUID(), entradaProduto.getIdProdutoEntrada(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                    BigDecimal quantidadeDeposito = quantidadeTotalProduto(razaoDao, idCliente,  entradaProduto.getIdDepositoEntrada(), formulario.idCentroCustoComoUUID(), formulario.idProdutoComoUUID(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                    BigDecimal valorDeposito = valorTotalProduto(razaoDao, idCliente, entradaProduto.getIdDepositoEntrada(), formulario.idCentroCustoComoUUID(), formulario.idProdutoComoUUID(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());


                    razao = new ConsultaRazaoVO(entradaProduto, quantidadeDeposito, valorDeposito, quantidadeProduto, valorProduto, mes);
                    razaoLista.add(razao);
                }
                else{
                    BigDecimal quantidadeProduto = null;
                    BigDecimal valorProduto = null;

                    // Only a product not yet under this deposit triggers the opening-balance
                    // queries. For a product already present, both values stay null when passed to
                    // ajustar, which skips repeating the queries.
                    ProdutoRazaoVO produto = razao.getProdutos().stream().filter(item-> item.getId().equals(entradaProduto.getIdProdutoEntrada())).findAny().orElse(null);
                    if(produto == null){
                        quantidadeProduto = quantidadeTotalProduto(razaoDao, idCliente,  entradaProduto.getIdDepositoEntrada(), formulario.idCentroCustoComoUUID(), entradaProduto.getIdProdutoEntrada(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                        valorProduto = valorTotalProduto(razaoDao, idCliente, entradaProduto.getIdDepositoEntrada(), formulario.idCentroCustoComoUUID(), entradaProduto.getIdProdutoEntrada(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());
                    }

                    razao.ajustar(entradaProduto, quantidadeProduto, valorProduto, mes);
                }
            }

            // Mirrors the entry loop using the exit getters, so a deposit or product seen only
            // through exits still gets its opening balances.
            for(SaidaRazao saidaProduto : saidasProduto) {
                ConsultaRazaoVO razao  = razaoLista.stream().filter(item->item.getId().equals(saidaProduto.getIdDepositoSaida())).findAny().orElse(null);
                String mes = null;

                if(TipoRazao.ANUAL.equals(formulario.getTipo()) && formulario.getAno() != null && formulario.getAno().intValue() > 0){
                    mes = TrataData.getMonthName(saidaProduto.getData());
                }

                // Same four balance queries as for entries, keyed by the exit's deposit and
                // product.
                if(razao == null){
                    BigDecimal quantidadeProduto = quantidadeTotalProduto(razaoDao, idCliente,  saidaProduto.getIdDepositoSaida(), formulario.idCentroCustoComoUUID(), saidaProduto.getIdProdutoSaida(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                    BigDecimal valorProduto = valorTotalProduto(razaoDao, idCliente, saidaProduto.getIdDepositoSaida(), formulario.idCentroCustoComoUUID(), saidaProduto.getIdProdutoSaida(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                    BigDecimal quantidadeDeposito = quantidadeTotalProduto(razaoDao, idCliente,  saidaProduto.getIdDepositoSaida(), formulario.idCentroCustoComoUUID(), formulario.idProdutoComoUUID(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                    BigDecimal valorDeposito = valorTotalProduto(razaoDao, idCliente, saidaProduto.getIdDepositoSaida(), formulario.idCentroCustoComoUUID(), formulario.idProdutoComoUUID(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                    razao = new ConsultaRazaoVO(saidaProduto, quantidadeDeposito, valorDeposito, quantidadeProduto, valorProduto, mes);
                    razaoLista.add(razao);
                }
                else{
                    BigDecimal quantidadeProduto = null;
                    BigDecimal valorProduto = null;

                    ProdutoRazaoVO produto = razao.getProdutos().stream().filter(item-> item.getId().equals(saidaProduto.getIdProdutoSaida())).findAny().orElse(null);
                    if(produto == null){
                        quantidadeProduto = quantidadeTotalProduto(razaoDao, idCliente,  saidaProduto.getIdDepositoSaida(), formulario.idCentroCustoComoUUID(), saidaProduto.getIdProdutoSaida(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());

                        valorProduto = valorTotalProduto(razaoDao, idCliente, saidaProduto.getIdDepositoSaida(), formulario.idCentroCustoComoUUID(), saidaProduto.getIdProdutoSaida(), formulario.dataInicioComoTimestamp(), formulario.getNotaFiscal());
                    }

                    razao.ajustar(saidaProduto, quantidadeProduto, valorProduto, mes);
                }
            }
        }

        return razaoLista;
    }
    

    // Saldo em quantidade anterior à data de início: entradas menos saídas
    private BigDecimal quantidadeTotalProduto(ConsultaRazaoDAO razaoDao, UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp dataInicio, String notaFiscal){
        // Both DAO totals are cut off by the form's start date and filtered by the same cost
        // centre and invoice number. For example, 10 units in and 4 units out before the start
        // gives an opening quantity of 6. The subtraction expects the DAO to return a non-null
        // BigDecimal.
        BigDecimal quantidade = razaoDao.quantidadeProdutoPorIdClienteEIdDepositoEIdProdutoEData(idCliente, idDeposito, idCentroCusto, idProduto, dataInicio, notaFiscal);
        quantidade = quantidade.subtract(razaoDao.quantidadeSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEData(idCliente, idDeposito, idCentroCusto, idProduto, dataInicio, notaFiscal));
        return quantidade;
    }

    
    // Saldo em valor anterior à data de início: entradas menos saídas
    private BigDecimal valorTotalProduto(ConsultaRazaoDAO razaoDao, UUID idCliente, UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp dataInicio, String notaFiscal){
        // Same pattern in money, for example 500.00 in minus 200.00 out gives an opening value of
        // 300.00. The product id may be the form's filter, which can be null.
        BigDecimal valorTotal = razaoDao.valorProdutoPorIdClienteEIdDepositoEIdProdutoEData(idCliente, idDeposito, idCentroCusto, idProduto, dataInicio, notaFiscal);
        valorTotal = valorTotal.subtract(razaoDao.valorSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEData(idCliente, idDeposito, idCentroCusto, idProduto, dataInicio, notaFiscal));
        return valorTotal;
    }

    /**
     * Loads the data through carregarLista first. The PERIODO checks below therefore see the dates
     * that annual mode wrote onto the form.
     */
    public void gerarJasperRazaoPDF(ConsultaRazaoFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
        if (formulario == null) {
            formulario = new ConsultaRazaoFormularioListagem();
        }

        // The crest lookup below always uses the session client, whatever the form's integration
        // flag says.
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<ConsultaRazaoVO> razaoLista = carregarLista(formulario);
        HashMap<String, Object> parameters = new HashMap<>();

        // Annual mode labels the period with the year alone. Otherwise a label is built from
        // whichever dates exist. With no year and no dates, no PERIODO key is put in the
        // parameters.
        if(TipoRazao.ANUAL.equals(formulario.getTipo()) && formulario.getAno() != null && formulario.getAno().intValue() > 0){
            parameters.put("PERIODO", "Peri\u00f3do: " + formulario.getAno());
        }
        else if(formulario.getDataInicio() != null || formulario.getDataFim() != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");//formatar no padrão dia/mes/ano
            String periodo = "Período: ";

            // Both dates give "start até end", only a start date gives the start alone, and only
            // an end date gives the end alone.
            if(formulario.getDataInicio() != null){
                periodo = periodo + dateFormat.format(formulario.dataInicioComoTimestamp());

                if(formulario.getDataFim() != null){
                    periodo = periodo + " até " + dateFormat.format(formulario.dataFimComoTimestamp());
                }
            }
            else if(formulario.getDataFim() != null){
                periodo = periodo + dateFormat.format(formulario.dataFimComoTimestamp());
            }

            parameters.put("PERIODO", periodo);
        }

        BrasaoModel brasaoModel = null;
        // The crest lookup opens its own connection. A missing crest is replaced by an empty
        // BrasaoModel, so exportJasper always receives an object.
        try(Conexao conexao = new Conexao(sessaoJwt)) {
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if(brasaoModel == null){
                brasaoModel = new BrasaoModel();
            }
        }

        // Only these three types go to the flat builder. Any other value, including null, is
        // handed to the Jasper export.
        if(TipoRelatorio.CSV.equals(tipoRelatorio) || TipoRelatorio.XLSX.equals(tipoRelatorio) || TipoRelatorio.TXT.equals(tipoRelatorio)){
            gerarRelatorioXlsCsvTXT(razaoLista, formulario, response, tipoRelatorio);
        }
        else{
            new RelatorioControlador().exportJasper(parameters, "/relatorio/consulta/razao", "ConsultaRazao.jasper", razaoLista, response, brasaoModel, tipoRelatorio);
        }
    }

    private void gerarRelatorioXlsCsvTXT(List<ConsultaRazaoVO> razaoLista, ConsultaRazaoFormularioListagem formulario, HttpServletResponse response, TipoRelatorio tipoRelatorio) {
        // Each data row below fills these nine columns in this order, so a new column must be
        // added in both places.
        String[] colunas = new String[] {"Produto" , "Data." , "Nº Lcto." , "Fornecedor" , "Centro de custo" , "Tipo de movimentação" , "Quantidade" , "Valor Unitário" , "Valor Total"  };
        List<String[]> linhas = new ArrayList<>();
        List<String[]> header = new ArrayList<>();
        List<Integer> index = new ArrayList<>();

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        // Four decimal places with a comma as the decimal mark and a dot for grouping, so 1234.5
        // becomes "1.234,5000".
        DecimalFormat decimalFormat = new DecimalFormat( "#,##0.0000", symbols);
        for(ConsultaRazaoVO razao : razaoLista){
            for(ProdutoRazaoVO produto : razao.getProdutos()){
                for(MovimentoRazaoVO movimento : produto.getMovimentos()){
                    // One row per movement, flattened across every product of the deposit. Cost
                    // centre names are made single-line first so they cannot break a CSV or TXT
                    // row.
                    linhas.add(new String[] {
                        produto.getNomeProduto(), new SimpleDateFormat("dd/MM/yyyy").format(movimento.getData()), movimento.getNumero().toString(), movimento.getNomePessoa(), trataCentroCusto(movimento.getNomeCentroCusto()), movimento.getTipo(), decimalFormat.format(movimento.getQuantidade()), decimalFormat.format(movimento.getValorUnitario()), decimalFormat.format(movimento.getValorTotal())
                    });
                }
            }

    
            // After each deposit's rows, index records the running row count and header records
            // that deposit's opening summary, so header[i] pairs with index[i]. For example, 3
            // movements in deposit A and 2 in deposit B give an index of [3, 5].
            index.add(linhas.size());
            header.add(new String[] {razao.getNomeDeposito().toString(), "Quantidade: " + decimalFormat.format(razao.getQuantidadeAnterior()), "Valor Unitário: " + decimalFormat.format(razao.getValorUnitarioAnterior()), "Valor Total: " + decimalFormat.format(razao.getValorTotalAnterior())}); 
        }

        // Every column is marked visible, one S per entry in colunas.
        SimNao[] colunasAExibir = new SimNao[colunas.length];
        Arrays.fill(colunasAExibir, SimNao.S);

        // XLSX and CSV each get their own writer. Anything else reaching this method, which here
        // can only be TXT, goes to the text writer.
        if(TipoRelatorio.XLSX.equals(tipoRelatorio)){
            new RelatorioControladorRazao().gerarXls(colunasAExibir, colunas, linhas, "", response, null, header, index);
        }
        else if(TipoRelatorio.CSV.equals(tipoRelatorio)){
            new RelatorioControladorRazao().gerarRelatorioCsv(null, colunas,  linhas, response, header, index);
        }
        else{
            new RelatorioControladorRazao().gerarRelatorioTxt("", colunas, linhas, response, header, index);
        } 
    }

    private String trataCentroCusto(String nomeCentroCusto){
        if(nomeCentroCusto != null){
            // The CRLF alternative is tried first, so a Windows line break becomes one space, not
            // two. A lone CR or LF also becomes a single space.
            return nomeCentroCusto.replaceAll("\\r\\n|\\r|\\n", " ");
        }

        // A null name passes through as null, and the report writers receive it unchanged.
        return null;
    }
}
