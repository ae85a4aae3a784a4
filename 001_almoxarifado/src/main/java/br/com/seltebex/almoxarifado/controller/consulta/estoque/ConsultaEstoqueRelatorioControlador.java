/*
 * Loads stock data for the synthetic and analytic stock reports of the client found in the JWT
 * session under ALMOXARIFADO. Each public method opens a Conexao, builds a
 * ConsultaEstoqueFiltroDAO on it and passes the client id with the filter. The analytic path
 * returns the DAO rows as they are. The synthetic path groups the raw rows by product code, turns
 * each row into a ProdutoMovimentoVO, drops products whose quantities sum to zero, and maps each
 * remaining group to one ConsultaEstoqueVO.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import static br.com.seltebex.autorizacao.util.constantes.SistemaIds.ALMOXARIFADO;
import static java.math.BigDecimal.ZERO;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.toList;

import br.com.seltebex.almoxarifado.model.consulta.estoque.ConsultaEstoqueFiltroDAO;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ConsultaEstoqueRelatorioControlador {

  private static final Logger log = LoggerFactory.getLogger(ConsultaEstoqueRelatorioControlador.class);

  private final AlmoxarifadoSessaoJwt sessaoJwt;

  public List<ConsultaEstoqueVO> consultaEstoqueParaRelatorioSintetico(EstoqueFiltroVO formularioRequest) {
    return consultaEstoqueParaRelatorioSintetico(formularioRequest, sessaoJwt.getIdCliente(ALMOXARIFADO));
  }

  public List<String[]> consultaEstoqueParaRelatorioAnalitico(EstoqueFiltroVO params) {
    // Try-with-resources closes the connection when the method returns or throws.
    try (Conexao conexao = new Conexao(sessaoJwt)) {


      log.info("Consultando estoque para relatório analítico... ");

      ConsultaEstoqueFiltroDAO dao = new ConsultaEstoqueFiltroDAO(conexao);

      return dao.consultaEstoqueProdutoParaRelatorioAnalitico(params, sessaoJwt.getIdCliente(ALMOXARIFADO));
    }
  }

  private List<ConsultaEstoqueVO> consultaEstoqueParaRelatorioSintetico(EstoqueFiltroVO params, UUID idCliente) {
    try (Conexao conexao = new Conexao(sessaoJwt)) {

      log.info("Consultando estoque para relatório sintético... ");

      ConsultaEstoqueFiltroDAO dao = new ConsultaEstoqueFiltroDAO(conexao);
      List<Object[]> dadosProdutoEstoque = dao.consultaEstoqueProdutoParaRelatorioSintetico(params, idCliente);

      // LinkedHashMap keeps products in the order their first row comes back from the DAO, so the
      // report follows the query ordering rather than hash order.
      Map<Integer, List<ProdutoMovimentoVO>> produtosPorId = dadosProdutoEstoque.stream()
          .collect(gerarMapAgrupadoPorCodigoProduto());

      // Example: product 7 with rows of 5 and -5 sums to 0 and is dropped, while product 8 with a
      // single row of 3 is kept.
      return produtosPorId.values()
          .stream()
          .filter(this::somenteSaldoNaoZerado)
          .map(ConsultaEstoqueVO::new)
          .toList();

    }
  }

  private Collector<Object[], ?, Map<Integer, List<ProdutoMovimentoVO>>> gerarMapAgrupadoPorCodigoProduto() {
    return Collectors.groupingBy(this::groupByCodigoProduto, LinkedHashMap::new, mapping(ProdutoMovimentoVO::new, toList()));
  }

  private Integer groupByCodigoProduto(Object[] linhaBanco) {
    // Column 0 must hold an Integer product code. Any other type throws ClassCastException, and a
    // null makes groupingBy throw NullPointerException.
    return (Integer) linhaBanco[0];
  }

  private boolean somenteSaldoNaoZerado(List<ProdutoMovimentoVO> produtoMovimentoLista) {
    BigDecimal saldo = produtoMovimentoLista.stream()
        .map(ProdutoMovimentoVO::getQuantidade)
        .reduce(ZERO, BigDecimal::add);

    // compareTo ignores scale, so a sum of 0.00 also counts as zero, which equals would not do.
    return saldo.compareTo(ZERO) != 0;
  }

  public ConsultaEstoqueRelatorioControlador(final AlmoxarifadoSessaoJwt sessaoJwt) {
    this.sessaoJwt = sessaoJwt;
  }



}
