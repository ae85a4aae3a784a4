/*
 * Builds the monthly series for an entry-versus-exit chart of one product. The product is loaded
 * and checked against the client that owns the shared product table. Then, for each month in the
 * product's history window, the entry DAO and exit DAO are asked for totals within that month, and
 * one EntradaSaidaVO is added per month. All lookups share one Conexao, which is opened and closed
 * inside the method.
 */
package br.com.seltebex.almoxarifado.controller.grafico.entradasaida;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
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

public class GraficoEntradaSaidaControlador {

	private AlmoxarifadoSessaoJwt sessaoJwt;

	public GraficoEntradaSaidaControlador(final AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	public List<EntradaSaidaVO> listaParaGraficoEntradaSaida(final UUID idProduto) {

		List<EntradaSaidaVO> lista = new ArrayList<EntradaSaidaVO>();

		ComumControlador comum = new ComumControlador();
		// Products may live under a different client than the almoxarifado one, so two ids are
		// kept: idClienteProduto for ownership of the product and idCliente for the movements.
		UUID idClienteProduto = comum.idClienteTabelas(this.sessaoJwt, TabelasCompartilhadas.PRODUTO);
		UUID idCliente = this.sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

		try (Conexao conexao = new Conexao(this.sessaoJwt)) {
			ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
			// A missing product or one owned by another client is not an error; the method returns
			// an empty list.
			if ((produto != null) && produto.getIdCliente().equals(idClienteProduto)) {

				// The window defaults to two months, and any stored history of 1 or less, or null,
				// is replaced by that default.
				Integer historico = 2;
				if ((produto.getTempoHistorico() != null) && (produto.getTempoHistorico() > 1)) {
					historico = produto.getTempoHistorico();
				}

				MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
				MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);

				for (int index = 0; index < historico; index++) {
					// The offset runs from the oldest month to the current one; with historico 3
					// the offsets are -2, -1 and 0, so the list ends with the current month.
					Date data = TrataData.adicionarMesesToDate(new Date(), ((historico - 1 - index) * -1));
					Date inicio = TrataData.getPrimeiroDiaDoMes(data);
					Date fim = TrataData.getUltimoDiaDoMes(data);

					// The null argument leaves the deposit open, so movements from every deposit
					// are summed.
					BigDecimal entradaProduto = entradaDao.quantidadeEntradaDeProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(idCliente,
							null,
							idProduto,
							idClienteProduto,
							TrataData.getDataTimestamp(inicio, "00:00"),
							TrataData.getDataTimestamp(fim, "00:00"));

					BigDecimal saidaProduto = saidaDao.quantidadeSaidaDeProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(idCliente,
							null,
							idProduto,
							idClienteProduto,
							TrataData.getDataTimestamp(inicio, "00:00"),
							TrataData.getDataTimestamp(fim, "00:00"));

					String mes = TrataData.getMonthName(data);

					lista.add(
							new EntradaSaidaVO(
									mes,
									entradaProduto.setScale(4, RoundingMode.HALF_EVEN),
									saidaProduto.setScale(4, RoundingMode.HALF_EVEN)));

				}

			}

		}

		return lista;
	}

}
