/*
 * Fetches one entry-movement record from the external web integration API for a client and
 * exercise year, and returns it or null. One connection, opened from the JWT session, serves three
 * lookups: the API base URL from system parameters, the client's entity UUIDs and the HTTP call
 * itself. A null result means "not found"; any failure along the way is printed and rethrown as
 * an unchecked exception.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimentoentrada;

import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.integracao.web.EntidadeDao;
import br.com.seltebex.almoxarifado.model.integracao.web.EntidadeModel;
import br.com.seltebex.almoxarifado.model.integracao.web.ParameterSystemWebDAO;
import br.com.seltebex.almoxarifado.model.integracao.web.ParametroIntegracaoWebType;
import br.com.seltebex.almoxarifado.webservice.IntegradorWeb;
import br.com.seltebex.almoxarifado.webservice.IntegradorWebBuilder;
import br.com.seltebex.almoxarifado.webservice.converter.DadosIntegracaoJsonConverter;
import br.com.seltebex.almoxarifado.webservice.header.ConfiguraHeaderWsBuscaDadosIntegracao;
import br.com.seltebex.autorizacao.util.jwt.SessaoJwt;
import br.com.seltebex.dao.Conexao;

import java.util.UUID;

public class MoviementoEntradaContabilidadeWebControlador {

    SessaoJwt sessaoJwt;

    private static final String URI_BUSCA_MOVIMENTO_ENTRADA = "/liquidacao/numero/";

    public MoviementoEntradaContabilidadeWebControlador(SessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Builds the endpoint from the configured base URL and codLicitacaoWeb. For example, code 15
     * gives a path ending in /liquidacao/numero/15, followed by the exercise and
     * respostaAlmoxarifado query parameters. The JSON reply is parsed into
     * RetornoDadosIntegracaoVO.
     */
    public DadosIntegracaoMovimentoEntradaVO buscaMovimentoEntradaIntegracao(UUID idCliente, Integer codLicitacaoWeb, Integer exercicio) {

        // Try-with-resources closes the connection after either return, so the integrator must
        // finish its call inside this block.
        try (var conexao = new Conexao(sessaoJwt, Boolean.TRUE)) {
            String endpoint = buscaUrlApi(conexao) + URI_BUSCA_MOVIMENTO_ENTRADA + codLicitacaoWeb
                    +"?exercicioLiquidacao="+ exercicio
                    + "&respostaAlmoxarifado=true";
            // buscaCliente runs inside the try, so a non-numeric client id from the account lookup
            // also ends in the catch and is rethrown.
            EntidadeModel entidade = new EntidadeDao(conexao).getEntidade(buscaCliente(idCliente));

            IntegradorWeb<Void, RetornoDadosIntegracaoVO> integrador = new IntegradorWebBuilder<Void, RetornoDadosIntegracaoVO>()
                    .headers(ConfiguraHeaderWsBuscaDadosIntegracao.obterHeaders(entidade.getEntidadeUuid(), entidade.getMunicipioClienteUuid()))
                    .conversorRetorno(new DadosIntegracaoJsonConverter())
                    .conexao(conexao)
                    .endpoint(endpoint).origem("SCF")
                    .build();
            RetornoDadosIntegracaoVO retornoDadosIntegracao = integrador.obterObjeto();
            DadosIntegracaoMovimentoEntradaVO dadosIntegracao = retornoDadosIntegracao.getDados();

            // A reply with no dados, or with dados lacking a numero, counts as no record.
            return  (dadosIntegracao != null && dadosIntegracao.getNumero() != null) ? dadosIntegracao : null;
        } catch (Exception ex) {
            // Every exception, including a null reply from obterObjeto, is printed and rethrown
            // so that it is not mistaken for a missing record.
            ex.printStackTrace();
            throw new IllegalStateException("Falha ao buscar movimento de entrada na integração web.", ex);
        }
    }

    private String buscaUrlApi(Conexao conexao) {
        return new ParameterSystemWebDAO(conexao).getParameterString(ParametroIntegracaoWebType.INTEGRACAO_WEB_URL_PRODUCAO);
    }

    /**
     * Looks up the numeric client id for the given UUID. A blank answer gives 0; any other text
     * must parse as an int or parsing throws.
     */
    private int buscaCliente(UUID idCliente) {
        ContaControlador contaControlador = new ContaControlador();
        String urls = contaControlador.buscarIdClienteNoScaPorIdCliente(idCliente);

        if (!urls.isBlank() && !urls.isEmpty()) {
            return Integer.parseInt(urls);
        }
        return 0;
    }

}
