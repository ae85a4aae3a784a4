/*
 * Serves the stock-movement integration endpoints under /integracao/movimentos. Each handler
 * builds a new controller for the call and returns that controller's result as the response body,
 * so the class keeps no per-request state. POST handlers pass the raw JSON body as a String, with
 * the servlet request, to an import controller. GET and DELETE handlers pass path segments, nearly
 * always starting with an access key, to lookup methods. The two keystore fields go only to the
 * entry and exit controllers and the liquidation lookup. Only the product-return handler changes
 * the HTTP status.
 */
package br.com.seltebex.almoxarifado.view.integracao;

import br.com.seltebex.almoxarifado.controller.integracao.IntegracaoEstatistica;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.consultasimam.ConsultaSimAMControlador;
import br.com.seltebex.almoxarifado.controller.integracao.consultasimam.RetornoConsultaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.DepositoEntradaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaLiquidacaoRetornoVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.MovimentoEntradaRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.TipoMovimentoEntradaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.TotalizadorProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.esus.DevolucaoDoEsusControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaListaRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.MovimentoSaidaFrotasImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.RetornoOpcaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao.SolicitacaoImportacaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao.SolicitacaoRetornaVO;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/integracao/movimentos")
public class AlmoxarifadoIntegracaoMovimentosRest {

    /**
     * Keystore path and password, held on the controller instance and shared by every request it
     * serves. They are passed unchanged to the entry and exit import controllers and to the
     * liquidation lookup.
     */
    private String caminhoKeystore;
    private String senhaKeystore;

    /**
     * The body is bound as plain text, so JSON parsing and any checks on the movements happen
     * inside MovimentoEntradaImportacaoControlador. Its list of simplified responses is returned
     * as the body without change.
     */
    @AcessoPublico
    @PostMapping("/entradas")
    public List<RespostaSimplificadaVO> receberMovimentoEntrada(HttpServletRequest request, @RequestBody String json){
        return new MovimentoEntradaImportacaoControlador().receberMovimentosEntradas(request, json, caminhoKeystore, senhaKeystore);
    }

    /**
     * Seven path segments in a fixed order. Every segment except the access key binds to Integer,
     * so a non-numeric segment fails binding before the controller runs. For example,
     * /entradas/K/1/20/30/40/50/2 passes codEntidade=1, idRequisicaoCompra=20, idEmpenho=30,
     * idMovimento=40, codigo=50 and origem=2, in the same order as the path.
     */
    @AcessoPublico
    @GetMapping("/entradas/{chaveAcesso}/{codEntidade}/{idRequisicaoCompra}/{idEmpenho}/{idMovimento}/{codigo}/{origem}")
    public MovimentoEntradaRetornaVO retornarMovimentoEntrada(@PathVariable("chaveAcesso") String chaveAcesso,
                                                              @PathVariable("codEntidade") Integer codEntidade,
                                                              @PathVariable("idRequisicaoCompra") Integer idRequisicaoCompra,
                                                              @PathVariable("idEmpenho") Integer idEmpenho,
                                                              @PathVariable("idMovimento") Integer idMovimento,
                                                              @PathVariable("codigo") Integer codigo,
                                                              @PathVariable("origem") Integer origem){
        return new MovimentoEntradaImportacaoControlador().retornarMovimentosEntradas(chaveAcesso, codEntidade, idRequisicaoCompra, idEmpenho, idMovimento, codigo, origem, caminhoKeystore, senhaKeystore);
    }

    /**
     * Exit counterpart of the entry import. It gets the same raw-body handling and the same
     * keystore arguments.
     */
    @AcessoPublico
    @PostMapping("/saidas")
    public List<RespostaSimplificadaVO> receberMovimentoSaida(HttpServletRequest request, @RequestBody String json){
        return new MovimentoSaidaImportacaoControlador().receberMovimentosSaidas(request, json, caminhoKeystore, senhaKeystore);
    }

    /**
     * Same seven-segment layout and Integer binding as the entry lookup, answered by the exit
     * import controller.
     */
    @AcessoPublico
    @GetMapping("/saidas/{chaveAcesso}/{codEntidade}/{idRequisicaoCompra}/{idEmpenho}/{idMovimento}/{codigo}/{origem}")
    public MovimentoSaidaRetornaVO retornarMovimentoSaida(@PathVariable("chaveAcesso") String chaveAcesso,
                                                              @PathVariable("codEntidade") Integer codEntidade,
                                                              @PathVariable("idRequisicaoCompra") Integer idRequisicaoCompra,
                                                              @PathVariable("idEmpenho") Integer idEmpenho,
                                                              @PathVariable("idMovimento") Integer idMovimento,
                                                              @PathVariable("codigo") Integer codigo,
                                                              @PathVariable("origem") Integer origem){
        return new MovimentoSaidaImportacaoControlador().retornarMovimentosSaidas(chaveAcesso, codEntidade, idRequisicaoCompra, idEmpenho, idMovimento, codigo, origem, caminhoKeystore, senhaKeystore);
    }

    /**
     * Unlike entry and exit imports, request imports receive no keystore arguments.
     */
    @AcessoPublico
    @PostMapping("/solicitacoes")
    public List<RespostaSimplificadaVO> receberSolicitacao(HttpServletRequest request, @RequestBody String json){
        return new SolicitacaoImportacaoControlador().receberSolicitacoes(request, json);
    }

    /**
     * Looks up one request by its numeric id under the given access key.
     */
    @AcessoPublico
    @GetMapping("/solicitacoes/{chaveAcesso}/{idSolicitacao}")
    public SolicitacaoRetornaVO retornarSolicitacao(@PathVariable("chaveAcesso") String chaveAcesso,
                                                          @PathVariable("idSolicitacao") Integer idSolicitacao){
        return new SolicitacaoImportacaoControlador().retornarSolicitacao(chaveAcesso, idSolicitacao);
    }

    /**
     * Shares its method name with the one-segment /depositos handler further down. Spring tells
     * them apart by segment count: this two-segment form asks the fleet controller for deposits
     * holding the given product.
     */
    @AcessoPublico
    @GetMapping("/depositos/{chaveAcesso}/{codigoProduto}")
    public RetornoOpcaoVO retornarDepositos(@PathVariable("chaveAcesso") String chaveAcesso, @PathVariable("codigoProduto") Integer codigoProduto){
        return new MovimentoSaidaFrotasImportacaoControlador().retornarDepositosDisponivelComProdutoSelecionado(chaveAcesso, codigoProduto);
    }

    /**
     * Two patterns map to this one handler. dataSaldo is marked not required, so the three-segment
     * path reaches the controller with dataSaldo null. The deposit id stays a String here. The
     * call passes idDeposito before codigoProduto, which is the reverse of the path order.
     */
    @AcessoPublico
    @GetMapping({ "/centro-custo/{chaveAcesso}/{codigoProduto}/{idDeposito}" , "/centro-custo/{chaveAcesso}/{codigoProduto}/{idDeposito}/{dataSaldo}" })
    public RetornoOpcaoVO retornarCentroCusto(@PathVariable("chaveAcesso") String chaveAcesso,
                                                 @PathVariable("codigoProduto") Integer codigoProduto,
                                                 @PathVariable("idDeposito") String idDeposito,
                                                 @PathVariable(value = "dataSaldo", required = false ) String dataSaldo
    ){
        return new MovimentoSaidaFrotasImportacaoControlador().retornarCentroCustoDisponivelPorDepositoEProdutoSelecionado(chaveAcesso, idDeposito, codigoProduto, dataSaldo);
    }

    /**
     * Fleet exit import. Like request imports, it takes only the request and the raw body, with no
     * keystore arguments.
     */
    @AcessoPublico
    @PostMapping("/saida-frotas")
    public List<RespostaSimplificadaVO> receberMovimentoSaidaFrotas(HttpServletRequest request, @RequestBody String json){
        return new MovimentoSaidaFrotasImportacaoControlador().receberMovimentosSaidas(request, json);
    }

    /**
     * Shares its path with the DELETE handler below and differs only by HTTP method. This one
     * reads the fleet exit identified by idFrotas and origem.
     */
    @AcessoPublico
    @GetMapping("/saida-frotas/{chaveAcesso}/{idFrotas}/{origem}")
    public MovimentoSaidaRetornaVO retornarMovimentoSaidaFrotas(@PathVariable("chaveAcesso") String chaveAcesso, @PathVariable("idFrotas") Integer idFrotas, @PathVariable("origem") Integer origem){
        return new MovimentoSaidaFrotasImportacaoControlador().retornarMovimentosSaidas(chaveAcesso, idFrotas, origem);
    }

    /**
     * Returns every fleet exit for an origem under the access key, instead of a single one by id.
     */
    @AcessoPublico
    @GetMapping("/saida-frotas-lista/{chaveAcesso}/{origem}")
    public MovimentoSaidaListaRetornaVO retornarMovimentoSaidaListaFrotas(@PathVariable("chaveAcesso") String chaveAcesso, @PathVariable("origem") Integer origem){
        return new MovimentoSaidaFrotasImportacaoControlador().retornarListaMovimentosSaidas(chaveAcesso, origem);
    }

    /**
     * Removal request for a fleet exit. The controller reports the outcome as a list of simplified
     * responses, not as an HTTP status.
     */
    @AcessoPublico
    @DeleteMapping("/saida-frotas/{chaveAcesso}/{idFrotas}/{origem}")
    public List<RespostaSimplificadaVO> apagarMovimentoSaidaFrotas(@PathVariable("chaveAcesso") String chaveAcesso, @PathVariable("idFrotas") Integer idFrotas, @PathVariable("origem") Integer origem){
        return new MovimentoSaidaFrotasImportacaoControlador().apagarMovimentosSaidas(chaveAcesso, idFrotas, origem);
    }

    /**
     * Exit movement types come from the fleet controller wrapped in a RetornoOpcaoVO. The entry
     * types below come back as a plain list.
     */
    @AcessoPublico
    @GetMapping("/tipo-movimento-saida/{chaveAcesso}")
    public RetornoOpcaoVO tipoMovimentoSaida(@PathVariable("chaveAcesso") String chaveAcesso){
        return new MovimentoSaidaFrotasImportacaoControlador().tipoMovimentoSaida(chaveAcesso);
    }

    @AcessoPublico
    @GetMapping("/tipo-movimento-entrada/{chaveAcesso}")
    public List<TipoMovimentoEntradaVO> tipoMovimentoEntrada(@PathVariable("chaveAcesso") String chaveAcesso){
        return new MovimentoEntradaImportacaoControlador().tipoMovimentoEntrada(chaveAcesso);
    }

    /**
     * One-segment deposit listing answered by the entry import controller. Compare the two-segment
     * product filter above.
     */
    @AcessoPublico
    @GetMapping("/depositos/{chaveAcesso}")
    public List<DepositoEntradaVO> retornarDepositos(@PathVariable("chaveAcesso") String chaveAcesso){
        return new MovimentoEntradaImportacaoControlador().retornarDepositos(chaveAcesso);
    }

    /**
     * In this path idEmpenho comes before idRequisicaoCompra, the reverse of the /entradas lookup.
     * Clients must follow this order, and the call keeps it.
     */
    @AcessoPublico
    @GetMapping({ "/totalizador-produtos/{chaveAcesso}/{codEntidade}/{idEmpenho}/{idRequisicaoCompra}/{numeroEmpenho}/{exercicioNumeroEmpenho}" })
    public TotalizadorProdutoFormulario retornarTotalizadoresProduto(@PathVariable("chaveAcesso") String chaveAcesso,
                                                                            @PathVariable("codEntidade") Integer codEntidade,
                                                                            @PathVariable("idEmpenho") Integer idEmpenho,
                                                                            @PathVariable("idRequisicaoCompra") Integer idRequisicaoCompra,
                                                                            @PathVariable("numeroEmpenho") Integer numeroEmpenho,
                                                                            @PathVariable("exercicioNumeroEmpenho") Integer exercicioNumeroEmpenho
    ){
        return new MovimentoEntradaImportacaoControlador().retornarTotaisProdutosDoMovimentoEntradas(chaveAcesso, codEntidade, idEmpenho, idRequisicaoCompra, numeroEmpenho, exercicioNumeroEmpenho);
    }

    /**
     * The controller's list of simplified responses decides the status as well as forming the
     * body.
     */
    @AcessoPublico
    @PostMapping("/devolucao-produtos")
    public List<RespostaSimplificadaVO> devolucaoEsus(HttpServletRequest request, @RequestBody String json, HttpServletResponse response){
       List<RespostaSimplificadaVO> retorno = new DevolucaoDoEsusControlador().receberDevolucoesEsus(request, json);

       // A non-empty list sets 400 Bad Request; an empty list leaves the default status. For
       // example, if the controller returns two responses, the client gets 400 with both in the
       // body.
       if(retorno.size() > 0){
           response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
       }

       return retorno;
    }

    /**
     * Spring converts both date segments from path text to Timestamp before the call. A segment it
     * cannot convert is rejected and never reaches ConsultaSimAMControlador.
     */
    @AcessoPublico
    @GetMapping("/entrada-extra-combustivel/{chaveAcesso}/{dataInicio}/{dataFim}")
    public RetornoConsultaVO entradaExtraCombustivel(@PathVariable("chaveAcesso") String chaveAcesso, @PathVariable("dataInicio") Timestamp dataInicio, @PathVariable("dataFim") Timestamp dataFim){
       return  new ConsultaSimAMControlador().retornarListaConsultaEntradaParaSimAM(chaveAcesso, dataInicio, dataFim);
    }

    /**
     * Exit-side counterpart of the query above, with the same date binding.
     */
    @AcessoPublico
    @GetMapping("/saida-extra-combustivel/{chaveAcesso}/{dataInicio}/{dataFim}")
    public RetornoConsultaVO saidaExtraCombustivel(@PathVariable("chaveAcesso") String chaveAcesso, @PathVariable("dataInicio") Timestamp dataInicio, @PathVariable("dataFim") Timestamp dataFim){
        return  new ConsultaSimAMControlador().retornarListaConsultaSaidaParaSimAM(chaveAcesso, dataInicio, dataFim);
    }

    /**
     * Integration statistics for the access key, served by the entry import controller.
     */
    @AcessoPublico
    @GetMapping("/estatistica/{chaveAcesso}")
    public List<IntegracaoEstatistica> retornaEstatisticaIntegracao(@PathVariable("chaveAcesso") String chaveAcesso){
        return new MovimentoEntradaImportacaoControlador().retornaEstatisticaIntegracao(chaveAcesso);
    }

    /**
     * Fuel stock for the same kind of date range as the two queries above.
     */
    @AcessoPublico
    @GetMapping("/estoque-combustivel/{chaveAcesso}/{dataInicio}/{dataFim}")
    public RetornoConsultaVO estoqueCombustivel(@PathVariable("chaveAcesso") String chaveAcesso, @PathVariable("dataInicio") Timestamp dataInicio, @PathVariable("dataFim") Timestamp dataFim){
        return new ConsultaSimAMControlador().retornarEstoqueCombustivelParaSimAM(chaveAcesso, dataInicio, dataFim);
    }

    /**
     * Three segments after /entradas/liquidacao, so it cannot collide with the seven-segment
     * /entradas lookup. The keystore arguments are passed along with the liquidation number and
     * year.
     */
    @AcessoPublico
    @GetMapping("/entradas/liquidacao/{chaveAcesso}/{numeroLiquidacao}/{exercicioLiquidacao}")
    public MovimentoEntradaLiquidacaoRetornoVO retornarMovimentoEntradaPorNumeroLiquidacao(@PathVariable("chaveAcesso") String chaveAcesso,
                                                                                           @PathVariable("numeroLiquidacao") Integer numeroLiquidacao,
                                                                                           @PathVariable("exercicioLiquidacao") Integer exercicioLiquidacao) {
        return new MovimentoEntradaImportacaoControlador().retornaMovimentoEntradaLiquidacao(chaveAcesso, numeroLiquidacao, exercicioLiquidacao, caminhoKeystore, senhaKeystore);
    }
}
