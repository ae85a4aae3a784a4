/*
 * Receives e-SUS devoluções as JSON and records them as entradas that reverse earlier e-SUS
 * transfer saídas. receberDevolucoesEsus parses the body, checks the access key, reception log and
 * licence, validates each entrada through validarEntrada and validarProduto, then passes the valid
 * ones to gravar, which saves each in its own transaction. gravar finds the matching transfer
 * saída, reuses or builds the devolução entrada, and caps each returned quantity by what was sent
 * minus what was already returned. All steps share one Conexao opened for the integration user,
 * and every problem is returned as a RespostaSimplificadaVO instead of being thrown.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.esus;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.hibernate.exception.ConstraintViolationException;

public class DevolucaoDoEsusControlador {

    /**
     * Suffix of the unique constraint name that tratarErro reports as a duplicate entrada code.
     */
    private static final String UNIQUE_01 = "ak_movimentoentrada_01";

    /**
     * Returns only problems, so an empty list means every entrada was stored. Request-level
     * failures carry just a message and stop the run early; per-entrada failures carry idEntrada
     * so the caller can tell which ones failed.
     */
    public List<RespostaSimplificadaVO> receberDevolucoesEsus(final HttpServletRequest request, final String json) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();

        DevolucaoDoEsusVO envio = null;
        // Any parse failure becomes a single generic error instead of an exception.
        try {
            envio = TratadorJson.tratarJson(json, DevolucaoDoEsusVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }

        if (envio.getEntradas() == null || envio.getEntradas().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviado nenhuma entrada."));
            return erros;
        }

        Boolean ok = false;
        // try-with-resources closes the connection on every early return below as well as at the
        // normal end.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }

            // The reception record is needed before anything is stored, because gravar links new
            // entradas to it and registrarFim later closes it.
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(),
                    RegistroRecepcaoTipo.MOVIMENTO_ENTRADA);
            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }

            // A licence failure returns after the reception has been registered but before
            // registrarFim runs.
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Exemplo está vencida ou é inválida."));
                return erros;
            }

            List<DevolucaoEntradaDoEsusVO> entradas = new ArrayList<>();
            // Products are looked up under the client id that owns the shared PRODUTO table, which
            // can differ from the configuração client.
            UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);

            for (DevolucaoEntradaDoEsusVO entrada : envio.getEntradas()) {

                String erro = validarEntrada(entrada, conexao, idClienteProduto);

                // Entradas with any validation message are reported and left out, while the rest
                // still go on to gravar, so one bad entrada does not block the others.
                if (erro != null && !erro.isBlank()) {
                    erros.add(new RespostaSimplificadaVO(entrada.getIdEntrada(), null, erro));
                } else {
                    entradas.add(entrada);
                }
            }

            // gravar commits each valid entrada in its own transaction and catches errors per
            // entrada, so one failed entrada undoes no other; only an exception escaping gravar
            // reaches the rollback below.
            conexao.beginTransaction();
            try {
                erros.addAll(gravar(entradas, configuracao, registroRecepcao, conexao));
                conexao.commitTransaction();
                // ok is passed to registrarFim to mark whether the write step completed.
                ok = true;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Entradas. " + e.getMessage()));
            }

            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }

        return erros;
    }

    /**
     * Collects every problem of one entrada into a single string, returning "" when it is valid;
     * the caller tests isBlank. For example, a missing idEntrada plus a product with no lote gives
     * "idEntrada é obrigatório. lote é obrigatório. ".
     */
    private String validarEntrada(final DevolucaoEntradaDoEsusVO entrada, final Conexao conexao, final UUID idClienteProduto) {

        String identificacaoEntrada = "";

        if (entrada.getIdEntrada() == null || entrada.getIdEntrada() < 0) {
            identificacaoEntrada += "idEntrada é obrigatório. ";
        }

        // A null list and an empty list both give the same "no products" message.
        if (entrada.getProdutos() != null && entrada.getProdutos().isEmpty() == false) {
            for (DevolucaoProdutoDoEsusVO produto : entrada.getProdutos()) {
                identificacaoEntrada += validarProduto(produto, conexao, idClienteProduto);
            }
        } else {
            identificacaoEntrada += "entrada sem produtos. ";
        }

        return identificacaoEntrada;
    }

    /**
     * Checks one product line and returns its messages concatenated, or "" if it is valid. The
     * product lookup needs the database and runs only when idProduto is present and not negative.
     */
    private String validarProduto(final DevolucaoProdutoDoEsusVO produto, final Conexao conexao, final UUID idClienteProduto) {
        String identificacaoProduto = "";

        if (produto.getIdProduto() == null || produto.getIdProduto() < 0) {
            identificacaoProduto += "idProduto é obrigatório. ";
        } else {
            ProdutoModel produtoEntrada = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto, produto.getIdProduto());
            if (produtoEntrada == null) {
                identificacaoProduto += "produto não é válido. ";
            }
        }

        // A zero or negative quantity is rejected, so gravar can assume a positive quantity.
        if (produto.getQuantidade() == null || produto.getQuantidade().doubleValue() <= 0) {
            identificacaoProduto += "quantidade é obrigatório. ";
        }

        if (produto.getValidade() == null) {
            identificacaoProduto += "validade é obrigatório. ";
        }

        if (produto.getLote() == null) {
            identificacaoProduto += "lote é obrigatório. ";
        }

        return identificacaoProduto;
    }

    /**
     * Writes each valid entrada and returns the per-entrada errors. An entrada is only accepted
     * against an existing TRANSFERENCIA_ESUS saída whose number equals idEntrada for the same
     * client.
     */
    private List<RespostaSimplificadaVO> gravar(final List<DevolucaoEntradaDoEsusVO> entradas, final ConfiguracaoModel configuracao,
            final RegistroRecepcaoModel registroRecepcao, final Conexao conexao) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
        MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);

        for (DevolucaoEntradaDoEsusVO entradaVo : entradas) {

            List<RespostaSimplificadaVO> errosEntrada = new ArrayList<>();
            try {
                // Achando a entrada do e-sus como uma saída
                // Transformar Saida em Entrada de devolução
                // Verificar se a devolução existe, pelo número da entrada
                // Se já existe, dar o update
                // Se não, da o insert

                // Verificar se a saída de transferência existe
                MovimentoSaidaModel saida = saidaDao.buscarSaidaPorNumeroSaidaEIdClienteEOrigemSaida(entradaVo.getIdEntrada(), configuracao.getIdCliente(),
                        OrigemSaida.TRANSFERENCIA_ESUS);
                // Without that saída there is nothing to return against, so the entrada is
                // reported as an unknown transfer.
                if (saida != null) {
                    List<SaidaProdutoEntradaModel> produtos = saidaDao.buscarSaidaProdutoEntradaPorIdMovimentoSaida(saida.getIdMovimentoSaida());

                    // A devolução already stored under the same number and DEVOLUCAO_ESUS origin
                    // is reused, so repeated requests add lines to one entrada instead of creating
                    // another.
                    MovimentoEntradaModel entrada = entradaDao.buscarEntradaPorNumeroEntradaEIdClienteEOrigemEntrada(entradaVo.getIdEntrada(),
                            configuracao.getIdCliente(), OrigemEntrada.DEVOLUCAO_ESUS);

                    // A new devolução copies its header from the saída, is dated now, is marked
                    // efetivado and is tied to this client and reception.
                    if (entrada == null) {
                        entrada = new MovimentoEntradaModel();
                        entrada.setNumero(saida.getNumero());
                        entrada.setDeposito(saida.getDeposito());
                        entrada.setTipoMovimentacao(saida.getTipoMovimentacao());
                        entrada.setFornecedor(saida.getFornecedor());
                        entrada.setNotaFiscal(saida.getNotaFiscal());
                        entrada.setNumeroEmpenho(saida.getNumeroEmpenho());
                        entrada.setPessoaServidor(saida.getPessoaServidor());
                        entrada.setData(TrataData.getAgoraTimestamp());
                        entrada.setOrigem(OrigemEntrada.DEVOLUCAO_ESUS);
                        entrada.setEfetivado(true);
                        // setar os dados de integração
                        entrada.setIdCliente(configuracao.getIdCliente());
                        entrada.setRegistroRecepcao(registroRecepcao);
                    }

                    // Lines already stored on this devolução are used both to subtract earlier
                    // returns and to continue the sequence numbering.
                    List<EntradaProdutoModel> produtosDevolvidos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada());

                    List<EntradaProdutoModel> produtosDevolucao = new ArrayList<>();
                    // New lines are numbered after the existing ones: with 3 stored lines, the
                    // next two get sequence 4 and 5.
                    Integer sequencia = produtosDevolvidos.size();

                    for (DevolucaoProdutoDoEsusVO produtoDevolucao : entradaVo.getProdutos()) {

                        // quantidade becomes the amount still returnable for this produto,
                        // validade and lote, which is the sum sent out on the saída minus the sum
                        // already returned.
                        BigDecimal quantidade = new BigDecimal(0);
                        ProdutoModel prod = null;
                        BigDecimal valorUnitario = new BigDecimal(0);
                        for (SaidaProdutoEntradaModel saidaProduto : produtos) {

                            String lote = saidaProduto.getEntrada().getLoteProduto();
                            // A null stored lote counts as "", matching getLoteNaoNulo, so a null
                            // lot and an empty lot are treated as the same lot.
                            if (lote == null) {
                                lote = "";
                            }

                            if (saidaProduto.getEntrada().getProduto().getCodigo().equals(produtoDevolucao.getIdProduto())
                                    && saidaProduto.getEntrada().getValidade().equals(produtoDevolucao.getValidadeTimestamp())
                                    && produtoDevolucao.getLoteNaoNulo().equals(lote)) {
                                quantidade = quantidade.add(saidaProduto.getQuantidadeUtilizada());
                                // When several saída lines match, product and unit value come from
                                // the last one.
                                prod = saidaProduto.getEntrada().getProduto();
                                valorUnitario = saidaProduto.getEntrada().getValorUnitario();
                            }
                        }
                        // Lines already returned and lines of this return still to be saved both count.
                        for (EntradaProdutoModel produtoDevolvido : Stream.concat(produtosDevolvidos.stream(), produtosDevolucao.stream()).toList()) {

                            String lote = produtoDevolvido.getLoteProduto();
                            if (lote == null) {
                                lote = "";
                            }

                            if (produtoDevolvido.getProduto().getCodigo().equals(produtoDevolucao.getIdProduto())
                                    && produtoDevolvido.getValidade().equals(produtoDevolucao.getValidadeTimestamp())
                                    && produtoDevolucao.getLoteNaoNulo().equals(lote)) {
                                quantidade = quantidade.subtract(produtoDevolvido.getQuantidade());
                            }
                        }

                        // Worked case: 10 units sent, 4 already returned, so 6 are left; a request
                        // for 7 is rejected and a request for 6 is accepted. A missing match
                        // leaves prod null and is rejected the same way.
                        if (prod == null || (quantidade.doubleValue() < produtoDevolucao.getQuantidade().doubleValue())) {
                            errosEntrada.add(new RespostaSimplificadaVO(entradaVo.getIdEntrada(), null,
                                    "Produto não encontrado nessa entrada ou já foi devolvido o máximo possível."));
                        } else {
                            sequencia++;
                            EntradaProdutoModel produtoEntrada = new EntradaProdutoModel();
                            produtoEntrada.setProduto(prod);
                            produtoEntrada.setValidade(produtoDevolucao.getValidadeTimestamp());
                            produtoEntrada.setLoteProduto(produtoDevolucao.getLote());
                            produtoEntrada.setQuantidade(produtoDevolucao.getQuantidade());
                            // The multiplier quantity is set equal to the returned quantity.
                            produtoEntrada.setQuantidadeMultiplicador(produtoDevolucao.getQuantidade());
                            produtoEntrada.setValorUnitario(valorUnitario);
                            // Line total is unit value times returned quantity, for example 2.50 ×
                            // 4 = 10.00.
                            produtoEntrada.setValorTotal(valorUnitario.multiply(produtoDevolucao.getQuantidade()));
                            produtoEntrada.setSequencia(sequencia);
                            produtoEntrada.setFornecedor(saida.getFornecedor());

                            produtosDevolucao.add(produtoEntrada);
                        }
                    }

                    // The entrada is saved only if every one of its products passed, so a partly
                    // invalid devolução stores nothing.
                    if (errosEntrada.size() == 0) {
                        // criar ou atualizar a entrada, dependendo do hibernate
                        entrada = entradaDao.gravar(entrada);
                        for (EntradaProdutoModel devolucao : produtosDevolucao) {
                            // Lines are linked to the saved entrada so they reference its
                            // persisted instance.
                            devolucao.setMovimentoEntrada(entrada);
                            devolucao = entradaDao.gravarEntradaProduto(devolucao);
                        }
                    }

                    erros.addAll(errosEntrada);
                } else {
                    erros.add(new RespostaSimplificadaVO(entradaVo.getIdEntrada(), null, "Transferência não encontrada."));
                }

                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // An exception affects only this entrada; the loop goes on with the next one.
                erros.add(new RespostaSimplificadaVO(entradaVo.getIdEntrada(), null, tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Turns a save exception into a message. If the cause is a Hibernate
     * ConstraintViolationException whose name ends in UNIQUE_01, it reports a duplicate code;
     * otherwise, or when the cast fails, it returns a generic message with the exception text.
     */
    private String tratarErro(final Exception e) {
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    // The name is lowercased before the suffix test, so a match does not depend on
                    // the case the database reports it in.
                    if (constraintName.toLowerCase().endsWith(UNIQUE_01) == true) {
                        return "Já existe uma entrada com o mesmo código.";
                    }
                    return "Erro ao gravar a entrada." + e.getMessage();
                }
                return "Erro ao gravar a entrada." + e.getMessage();
            } else {
                return "Erro ao gravar a entrada." + e.getMessage();
            }
        } catch (Exception ex) {
            return "Erro ao gravar a entrada." + e.getMessage();

        }

    }

}
