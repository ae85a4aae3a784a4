/*
 * Drives the financial quota screens: listing, loading one monthly quota, creating, updating and
 * deleting. Each operation returns either a form object or an EsMensagens holding errors and
 * success notices. Every method first resolves, through ComumControlador and the session in
 * sessaoJwt, the client that owns the shared COTA_FINANCEIRA table, and treats a monthly record of
 * any other client as not found. Database work goes through a CotaFinanceiraDAO over a Conexao
 * opened per call in try-with-resources. Writes run between begin and commit; any exception
 * triggers a rollback and is recorded as an error message. A parent CotaFinanceiraModel is tied to
 * a product or cost centre and owns CotaFinanceiraMensalModel rows for each month and year.
 */
package br.com.seltebex.almoxarifado.controller.cotafinanceira;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraDAO;
import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraMensalModel;
import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class CotaFinanceiraControlador {

    /**
     * Set once at construction. It both opens every Conexao and determines the owning client id.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public CotaFinanceiraControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by a new one, so that form's own filter and paging values drive the
     * query. The DAO receives the filters exactly as the form holds them, and the resulting page
     * is converted and stored back on the same form, which is returned.
     */
    public CotaFinanceiraFormularioListagem carregarTelaListagem(CotaFinanceiraFormularioListagem formulario){
        if (formulario == null){
            formulario = new CotaFinanceiraFormularioListagem();
        }

        UUID idClienteCotaFinanceira = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.COTA_FINANCEIRA);
        Pagina<CotaFinanceiraModel> paginaCotas;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaCotas = new CotaFinanceiraDAO(conexao).listarCotaFinanceiraPaginadoPorIdClienteEPaginaERegistroPorPagina(
                    idClienteCotaFinanceira,
                    formulario.getMes(),
                    formulario.getAno(),
                    formulario.getTipo(),
                    formulario.getNumeroPaginaAtual(),
                    formulario.getRegistrosPorPagina(),
                    formulario.getOrdenacao(),
                    formulario.getBusca()

            );
        }

        formulario.setPaginaCotas(
                converterPaginaCotaFinanceiraModelParaCotaFinanceiraListagemVo(paginaCotas)
            );

        return formulario;
    }

    /**
     * Maps only the records of the current page and copies getQuantidadeTotal unchanged. For
     * example, a page of 10 records from a result whose total is 57 keeps 57.
     */
    private Pagina<CotaFinanceiraListagemVO> converterPaginaCotaFinanceiraModelParaCotaFinanceiraListagemVo(Pagina<CotaFinanceiraModel> paginaCotas) {
        List<CotaFinanceiraListagemVO> cotasVo = paginaCotas.getRegistros().stream().map(cota -> new CotaFinanceiraListagemVO(cota)).collect(Collectors.toList());
        return new Pagina<>(cotasVo,paginaCotas.getQuantidadeTotal());
    }

    /**
     * Looks up one monthly quota by quota id, month and year, passing null for product and cost
     * centre. A missing record and one owned by another client both yield the same not-found error
     * and a form with no cota.
     */
    public CotaFinanceiraFormulario buscar(UUID idCotaFinanceira, Integer mes, Integer ano){
        CotaFinanceiraFormulario formulario = new CotaFinanceiraFormulario();
        UUID idClienteCotaFinanceira = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.COTA_FINANCEIRA);
        EsMensagens esMensagens = new EsMensagens();
        CotaFinanceiraMensalModel mensal;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            mensal = new CotaFinanceiraDAO(conexao).cotaFinanceiraMensalModelPorIdCotaFinanceiraEMesEAno(idCotaFinanceira,mes,ano,null,null);
        }
        if (mensal == null || !mensal.getCotaFinanceira().getIdCliente().equals(idClienteCotaFinanceira)){
            esMensagens.adicionarNovoErro("Cota financeira não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        CotaFinanceiraVO cotaFinanceiraVO = new CotaFinanceiraVO(mensal);
        // Creator and updater names come from the account service after the connection has closed.
        // When that service returns nothing, the name is an empty string.
        cotaFinanceiraVO.setUsuarioCriador(new ContaControlador().nomeUsuario(mensal.getIdUsuarioCriador()));
        cotaFinanceiraVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(mensal.getIdUsuarioAtualizador()));
        formulario.setCota(cotaFinanceiraVO);
        return formulario;

    }

    /**
     * Collects every failure instead of stopping at the first, so a cota with mes 12 and valor 0
     * gets two errors. Accepted ranges are mes 0 to 11, ano 1500 to 2999 and valor of at least
     * 0.0001, so 0.00005 is rejected. Either a product or a cost centre is enough.
     */
    public EsMensagens validarCotaFinanceira(CotaFinanceiraVO cota){
        EsMensagens esMensagens = new EsMensagens();
        if (cota.getIdCentroCusto() == null && cota.getIdProduto() == null){
            esMensagens.adicionarNovoErro("Centro de custo/Produto é obrigatório.");
        }
        if (cota.getMes() == null || cota.getMes() < 0 || cota.getMes() > 11){
            esMensagens.adicionarNovoErro("Mês é obrigatório.");
        }
        if (cota.getAno() == null || cota.getAno() < 1500 || cota.getAno() > 2999){
            esMensagens.adicionarNovoErro("Ano é obrigatório.");
        }
        if (cota.getValor() == null || cota.getValor().compareTo(new BigDecimal("0.0001")) < 0){
            esMensagens.adicionarNovoErro("Valor é obrigatório.");
        }
        return esMensagens;
    }

    public EsMensagens cadastrar(CotaFinanceiraFormulario formulario){
        if (formulario == null){
            formulario = new CotaFinanceiraFormulario();
        }
        // Validation errors are kept but not returned yet. The duplicate check below still runs,
        // so both kinds of error reach the user together.
        EsMensagens esMensagens = validarCotaFinanceira(formulario.getCota());
        UUID idClienteCotaFinanceira = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.COTA_FINANCEIRA);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            CotaFinanceiraDAO cotaDao = new CotaFinanceiraDAO(conexao);
            // Duplicate lookup: a null quota id with the month, year, product and cost centre
            // finds an existing monthly row for the same target. Finding one is an error;
            // otherwise a new monthly model is prepared.
            CotaFinanceiraMensalModel mensal = cotaDao.cotaFinanceiraMensalModelPorIdCotaFinanceiraEMesEAno(
                    null,formulario.getCota().getMes(),formulario.getCota().getAno(),
                    formulario.getCota().getIdProduto(),formulario.getCota().getIdCentroCusto()
            );
            if (mensal != null){
                esMensagens.adicionarNovoErro("Já existe uma cota financeira para o mesmo mês e ano para esse produto/centro de custo.");
            }else{
                mensal = new CotaFinanceiraMensalModel();
            }

            if (esMensagens.contemErro()){
                return esMensagens;
            }
            // Reuses this client's parent quota for the product or cost centre if one exists.
            // Otherwise it builds a new parent whose product and cost centre are reference objects
            // holding only their ids, and sets the owning client.
            CotaFinanceiraModel cota = cotaDao.buscarCotaFinanceiraModelPorIdCotaFinanceira(
                    idClienteCotaFinanceira,
                    formulario.getCota().getIdProduto(),
                    formulario.getCota().getIdCentroCusto()
            );
            if (cota == null){
                cota = new CotaFinanceiraModel();
                if (formulario.getCota().getIdProduto()!= null){
                    ProdutoModel produto = new ProdutoModel();
                    produto.setIdProduto(formulario.getCota().getIdProduto());
                    cota.setProduto(produto);
                }
                if (formulario.getCota().getIdCentroCusto()!= null){
                    CentroCustoModel centro = new CentroCustoModel();
                    centro.setIdCentroCusto(formulario.getCota().getIdCentroCusto());
                    cota.setCentroCusto(centro);
                }
                cota.setIdCliente(idClienteCotaFinanceira);
            }
            mensal.setAno(formulario.getCota().getAno());
            mensal.setMes(formulario.getCota().getMes());
            mensal.setValor(formulario.getCota().getValor());

            // Parent and monthly row are written in one transaction. A parent without an id is
            // saved first so the monthly row points to the instance returned by gravar, and a
            // failure in either write rolls back both.
            conexao.beginTransaction();
            try {
                if (cota.getIdCotaFinanceira() == null){
                    cota = cotaDao.gravar(cota);
                }
                mensal.setCotaFinanceira(cota);
                mensal = cotaDao.gravar(mensal);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            }catch (Exception e){
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }
        }
        return esMensagens;
    }

    /**
     * Validates before opening a connection, so invalid input never reaches the database. Only
     * year, month and value are rewritten, so the parent quota, along with its product and cost
     * centre, stays as stored.
     */
    public EsMensagens atualizar(UUID idCotaFinanceiraMensal, CotaFinanceiraFormulario formulario){
        if (formulario == null){
            formulario = new CotaFinanceiraFormulario();
        }
        UUID idClienteCotaFinanceira = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.COTA_FINANCEIRA);
        EsMensagens esMensagens = validarCotaFinanceira(formulario.getCota());
        if (esMensagens.contemErro()){
            return esMensagens;
        }

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            CotaFinanceiraDAO cotaDao = new CotaFinanceiraDAO(conexao);
            CotaFinanceiraMensalModel mensal = cotaDao.buscarCotaFinanceiraMensalModelPorIdCotaFinanceiraMensal(idCotaFinanceiraMensal);
            // Same ownership test as buscar: a row belonging to another client is reported as not
            // found and left unchanged.
            if (mensal == null || !mensal.getCotaFinanceira().getIdCliente().equals(idClienteCotaFinanceira)){
                esMensagens.adicionarNovoErro("Cota financeira não encontrada.");
                return esMensagens;
            }

            CotaFinanceiraMensalModel existente = cotaDao.cotaFinanceiraMensalModelPorIdCotaFinanceiraEMesEAno(
                    mensal.getCotaFinanceira().getIdCotaFinanceira(),formulario.getCota().getMes(),formulario.getCota().getAno(),null,null
            );
            if (existente != null && (!Objects.equals(mensal.getMes(), formulario.getCota().getMes()) || !Objects.equals(mensal.getAno(), formulario.getCota().getAno()))){
                esMensagens.adicionarNovoErro("Já existe uma cota financeira para o mesmo mês e ano para esse produto/centro de custo.");
                return esMensagens;
            }

            mensal.setAno(formulario.getCota().getAno());
            mensal.setMes(formulario.getCota().getMes());
            mensal.setValor(formulario.getCota().getValor());

            conexao.beginTransaction();
            try {
                mensal = cotaDao.gravar(mensal);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            }catch (Exception e){
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }

        }

        return esMensagens;
    }

    /**
     * Applies the same ownership check as atualizar before passing the monthly model to excluir
     * inside a transaction. An exception there is rolled back and reported as an error instead of
     * being thrown.
     */
    public EsMensagens excluir(UUID idCotaFinanceiraMensal){

        UUID idClienteCotaFinanceira = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.COTA_FINANCEIRA);
        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            CotaFinanceiraDAO cotaDao = new CotaFinanceiraDAO(conexao);
            CotaFinanceiraMensalModel mensal = cotaDao.buscarCotaFinanceiraMensalModelPorIdCotaFinanceiraMensal(idCotaFinanceiraMensal);
            if (mensal == null || !mensal.getCotaFinanceira().getIdCliente().equals(idClienteCotaFinanceira)){
                esMensagens.adicionarNovoErro("Cota financeira não encontrada.");
                return esMensagens;
            }
            conexao.beginTransaction();
            try {
                cotaDao.excluir(mensal);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            }catch (Exception e){
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }

        }

        return esMensagens;
    }
}
