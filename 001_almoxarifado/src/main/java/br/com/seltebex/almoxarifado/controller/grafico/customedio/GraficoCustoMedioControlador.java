/*
 * Builds the monthly average-cost series for one product's chart. It loads the product and checks
 * that it belongs to the client id resolved for the shared PRODUTO table. It then walks month by
 * month over the product's history window, asking MovimentoEntradaDAO for the average entry cost
 * between each month's first and last day. The result is ordered oldest month first, and it is
 * empty when the product is missing or owned by another client.
 */
package br.com.seltebex.almoxarifado.controller.grafico.customedio;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class GraficoCustoMedioControlador {

    private AlmoxarifadoSessaoJwt sessaoJwt;

    public GraficoCustoMedioControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    public List<CustoMedioVO> listaParaGraficoCustoMedio(UUID idProduto) {
        List<CustoMedioVO> lista = new ArrayList<>();
        ComumControlador comum = new ComumControlador();
        UUID idClienteProduto = comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        UUID idCliente= sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
            if (produto != null && produto.getIdCliente().equals(idClienteProduto)) {
                // The window defaults to 2 months; a stored tempoHistorico replaces it only when
                // greater than 1, so null, 0 or 1 all give 2.
                Integer historico = 2;
                if(produto.getTempoHistorico() != null){
                    if(produto.getTempoHistorico() >1){
                        historico = produto.getTempoHistorico();
                    }
                }

                MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
                for (int index = 0; index < historico.intValue(); index++) {
                    // The offset is -(historico-1-index) months from today: with historico 3,
                    // index 0, 1 and 2 give -2, -1 and 0, so the current month comes last.
                    Date data = TrataData.adicionarMesesToDate(new Date(),(((historico.intValue() - 1) -index) * -1));
                    Date inicio = TrataData.getPrimeiroDiaDoMes(data);
                    Date fim = TrataData.getUltimoDiaDoMes(data);
                    BigDecimal valorMedio = entradaDao.custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(idCliente,null,idProduto,idClienteProduto,TrataData.getDataTimestamp(inicio,"00:00"),TrataData.getDataTimestamp(fim,"00:00"));
                    String mes = TrataData.getMonthName(data);
                    // The average is rounded to 2 decimals with banker's rounding, so 10.125
                    // becomes 10.12.
                    lista.add(new CustoMedioVO(mes,valorMedio.setScale(2, RoundingMode.HALF_EVEN)));
                }
            }
        }

        return lista;
    }
}
