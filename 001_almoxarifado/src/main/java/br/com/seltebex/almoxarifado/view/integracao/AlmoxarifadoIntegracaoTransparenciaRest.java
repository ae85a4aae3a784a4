/*
 * Serves transparency queries under /integracao/transparencia. Only the access key travels in the
 * path; every filter arrives as an optional request header. Each handler converts headers the same
 * way: a missing or blank header becomes null, a date passes through TrataData.getDate into a
 * Timestamp, and identifiers are parsed as UUIDs. The resulting values go to a new
 * PortalTransparenciaControlador. A malformed UUID or product code makes the parse throw before
 * the controller is called.
 */
package br.com.seltebex.almoxarifado.view.integracao;

import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.RetornoOpcaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.transparencia.PortalTransparenciaControlador;
import br.com.seltebex.almoxarifado.controller.integracao.transparencia.RetornoRazaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.transparencia.RetornoTransparenciaVO;
import br.com.seltebex.autorizacao.util.interfaces.AcessoPublico;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/integracao/transparencia")
public class AlmoxarifadoIntegracaoTransparenciaRest {

    @AcessoPublico
    @GetMapping("/depositos/{chaveAcesso}")
    public RetornoOpcaoVO retornarDepositos(HttpServletRequest request, @PathVariable("chaveAcesso") String chaveAcesso){

        // The reference date comes from the dataConsulta header. When the header is absent or
        // blank the controller receives null.
        String data = request.getHeader("dataConsulta");
        Timestamp dataConsulta = null;
        if(data != null && !data.isBlank()){
            // TrataData.getDate parses the header text. Its millisecond value is then wrapped as a
            // Timestamp, the type the controller expects.
            Date dataConvertida = TrataData.getDate(data);
            dataConsulta = new Timestamp(dataConvertida.getTime());
        }

        return new PortalTransparenciaControlador().retornarDepositosComProdutoDisponiveis(chaveAcesso, dataConsulta);
    }

    @AcessoPublico
    @GetMapping("/centro-custo/{chaveAcesso}")
    public RetornoOpcaoVO retornarCentroCusto(HttpServletRequest request, @PathVariable("chaveAcesso") String chaveAcesso){
        String data = request.getHeader("dataConsulta");
        Timestamp dataConsulta = null;
        if(data != null && !data.isBlank()){
            Date dataConvertida = TrataData.getDate(data);
            dataConsulta = new Timestamp(dataConvertida.getTime());
        }

        // The deposit filter is a UUID here, while the movements endpoints bind deposit ids as
        // String. UUID.fromString throws IllegalArgumentException on text that is not a UUID.
        String idDepositoString = request.getHeader("idDeposito");
        UUID idDeposito = null;
        if (idDepositoString != null && !idDepositoString.isBlank()) {
            idDeposito = UUID.fromString(idDepositoString);
        }

        return new PortalTransparenciaControlador().retornarCentroCustoPorDeposito(chaveAcesso, dataConsulta , idDeposito);
    }

    @AcessoPublico
    @GetMapping("/produtos/{chaveAcesso}")
    public RetornoOpcaoVO retornarProdutos(HttpServletRequest request, @PathVariable("chaveAcesso") String chaveAcesso){
        String data = request.getHeader("dataConsulta");
        Timestamp dataConsulta = null;
        if(data != null && !data.isBlank()){
            Date dataConvertida = TrataData.getDate(data);
            dataConsulta = new Timestamp(dataConvertida.getTime());
        }

        String idDepositoString = request.getHeader("idDeposito");
        UUID idDeposito = null;
        if (idDepositoString != null && !idDepositoString.isBlank()) {
            idDeposito = UUID.fromString(idDepositoString);
        }

        // The product code is parsed as a decimal integer. A header of 12 becomes 12, while a
        // non-numeric value throws NumberFormatException.
        String codigo = request.getHeader("codigo");
        Integer codigoProduto = null;
        if (codigo != null && !codigo.isBlank()) {
           codigoProduto = Integer.parseInt(codigo);
        }

        // The name header is passed as received. It is null when absent, and unlike the other
        // headers a blank value is not turned into null.
        String nome = request.getHeader("nome");

        return new PortalTransparenciaControlador().retornarProdutoDisponiveisPorDataConsultaPodencoFiltrarPorDeposito(chaveAcesso, dataConsulta , idDeposito, codigoProduto, nome);
    }

    /**
     * Serves /itens-relatorio. It adds cost-centre and product UUID filters to the date and
     * deposit filters, each read and checked with the same rules.
     */
    @AcessoPublico
    @GetMapping("/itens-relatorio/{chaveAcesso}")
    public RetornoTransparenciaVO tipoMovimentoSaida(HttpServletRequest request, @PathVariable("chaveAcesso") String chaveAcesso){
        String data = request.getHeader("dataConsulta");
        Timestamp dataConsulta = null;
        if(data != null && !data.isBlank()){
            Date dataConvertida = TrataData.getDate(data);
            dataConsulta = new Timestamp(dataConvertida.getTime());
        }

        String idDepositoString = request.getHeader("idDeposito");
        UUID idDeposito = null;
        if (idDepositoString != null && !idDepositoString.isBlank()) {
            idDeposito = UUID.fromString(idDepositoString);
        }

        String idCentroCustoString = request.getHeader("idCentroCusto");
        UUID idCentroCusto = null;
        if (idCentroCustoString != null && !idCentroCustoString.isBlank()) {
            idCentroCusto = UUID.fromString(idCentroCustoString);
        }

        String idProdutoString = request.getHeader("idProduto");
        UUID idProduto = null;
        if (idProdutoString != null && !idProdutoString.isBlank()) {
            idProduto = UUID.fromString(idProdutoString);
        }

        return new PortalTransparenciaControlador().retornarItensRelatorioPorDataConsultaPodencoFiltrarPorDepositoEProduto(chaveAcesso, dataConsulta , idDeposito, idCentroCusto, idProduto);
    }

    @AcessoPublico
    @GetMapping("/consulta-razao/{chaveAcesso}")
    public RetornoRazaoVO listar(HttpServletRequest request, @PathVariable("chaveAcesso") String chaveAcesso){
        // The start of the range comes from the dataInicio header. The two bounds are parsed
        // independently, so either may be null while the other is set.
        String dataInicio = request.getHeader("dataInicio");
        Timestamp dataIncioConsulta = null;
        if(dataInicio != null && !dataInicio.isBlank()){
            Date dataInicioConvertida = TrataData.getDate(dataInicio);
            dataIncioConsulta = new Timestamp(dataInicioConvertida.getTime());
        }

        // The end of the range comes from the dataFim header, not dataFinal.
        String dataFinal = request.getHeader("dataFim");
        Timestamp dataFinalConsulta = null;
        if(dataFinal != null && !dataFinal.isBlank()){
            Date dataConvertida = TrataData.getDate(dataFinal);
            dataFinalConsulta = new Timestamp(dataConvertida.getTime());
        }

        String idDepositoString = request.getHeader("idDeposito");
        UUID idDeposito = null;
        if (idDepositoString != null && !idDepositoString.isBlank()) {
            idDeposito = UUID.fromString(idDepositoString);
        }

        String idCentroCustoString = request.getHeader("idCentroCusto");
        UUID idCentroCusto = null;
        if (idCentroCustoString != null && !idCentroCustoString.isBlank()) {
            idCentroCusto = UUID.fromString(idCentroCustoString);
        }

        String idProdutoString = request.getHeader("idProduto");
        UUID idProduto = null;
        if (idProdutoString != null && !idProdutoString.isBlank()) {
            idProduto = UUID.fromString(idProdutoString);
        }

        // The controller receives both bounds and the three UUID filters, any of which may be
        // null.
        return new PortalTransparenciaControlador().carregarTelaListagem(chaveAcesso, dataIncioConsulta, dataFinalConsulta, idDeposito, idCentroCusto, idProduto);
    }

}
