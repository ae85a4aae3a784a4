/*
 * Receives, validates, stores, reads back and deletes outgoing stock movements (saídas) sent
 * through the integration web service, plus the option lists that service needs for deposits, cost
 * centres and movement types. Every public method opens its own Conexao as the integration user,
 * resolves the client configuration from the access key and checks the license before it reads or
 * writes. A received saída goes through parsing, validarMovimentoSaida and validarProduto, and
 * then gravar inside one transaction. gravar links each product line to incoming stock entries
 * through gravarListaSaidaEntrada. Lookups in shared tables use the client id returned by
 * idClienteTabelas for that table, not the caller's own client id.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaEnvioVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaListaRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaRetornaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.MovimentoSaidaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.SaidaProdutoVO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoIntegracao;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Essa classe faz o controle dos movimentos de saida vindos do Frotas.
 */
public class MovimentoSaidaFrotasImportacaoControlador {

    /**
     * Suffix of the unique constraint that tratarErro turns into a duplicate-code message; it is
     * matched against the lower-cased constraint name with endsWith, so any schema or table prefix
     * before it still matches.
     */
    private static final String UNIQUE_01 = "ak_movimentosaida_01";

    /**
     * Handles one received saída and returns its error list; an empty list means the saída was
     * committed. The steps run in order (parse, presence check, access key, reception record,
     * license, validation, write), and each failing step returns at once with a single message.
     */
    public List<RespostaSimplificadaVO> receberMovimentosSaidas(HttpServletRequest request, String json) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        MovimentoSaidaEnvioVO envio = null;
        // Only the exact midnight-UTC suffix is rewritten to a -03:00 offset, so a date sent at
        // UTC midnight keeps its calendar day in that zone instead of becoming 21:00 of the
        // previous day; any other time of day keeps its Z suffix.
        json = json.replaceAll("T00:00:00.000Z", "T00:00:00.000-0300");
        try {
            // Any parse failure is reported as one generic message and the method stops before a
            // connection is opened.
            envio = TratadorJson.tratarJson(json, MovimentoSaidaEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }

        // A request carries a single saída; without it nothing is registered or validated.
        if (envio.getSaida() == null) {
            erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Saída."));
            return erros;
        }

        Boolean ok = false;
        // try-with-resources closes the connection on every exit, including the early returns
        // inside the block.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }

            // The reception is registered before the license and validation checks, so requests
            // those checks reject still leave a reception record.
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.MOVIMENTO_SAIDA);
            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Acme está vencida ou é inválida."));
                return erros;
            }

            // All validation problems come back as one concatenated string, and a blank string
            // means the saída is valid; the resulting error is tagged with the saída's idFrotas.
            String erro = validarMovimentoSaida(envio.getSaida(), conexao, configuracao.getIdCliente());
            if ((erro != null) && (!erro.isBlank())) {
                erros.add(new RespostaSimplificadaVO(envio.getSaida().getIdFrotas(), erro));
            }
            // The request's sobrescrever flag is resolved by RegistroRecepcaoControlador; gravar
            // uses it to decide whether existing records are overwritten.
            Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());

            // Writing happens only when validation produced no error, so the transaction is never
            // opened for invalid data.
            if (erros.size() == 0) {
                conexao.beginTransaction();
                try {
                    // gravar catches its own exceptions and returns them as errors, so a non-empty
                    // list here rolls back everything it wrote; the catch below covers exceptions
                    // thrown outside gravar, such as from the commit.
                    erros.addAll(gravar(envio.getSaida(), sobrescrever, configuracao, registroRecepcao, conexao));
                    if (erros.size() == 0) {
                        conexao.commitTransaction();
                        ok = true;
                    } else {
                        conexao.rollbackTransaction();
                    }

                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Saídas. " + e.getMessage()));
                }
            }
            // ok becomes true only after a successful commit, so the reception is closed as failed
            // in every other path that reaches this line.
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }
        return erros;
    }

    /**
     * Runs every check regardless of earlier failures and appends one sentence per problem, so the
     * caller receives all problems at once. Records fetched by id are also checked against the
     * client that owns the shared table, because an id lookup alone is not limited to a client.
     */
    private String validarMovimentoSaida(MovimentoSaidaVO saida, Conexao conexao, UUID idCliente) {
        String identificacaoSaida = "";
        if (saida.getIdFrotas() == null) {
            identificacaoSaida += "Id no frotas é obrigatório. ";
        }

        // Only origem 50 or 55 is accepted; null is rejected too.
        if (saida.getOrigem() == null
                || ((saida.getOrigem().intValue() != 50
                && (saida.getOrigem().intValue() != 55)))) {
            identificacaoSaida += "origem não é válida. ";
        }

        // A code of zero or below is treated as absent and skips the check; a positive code must
        // exist among the shared-table owner's movement types.
        if ((saida.getCodigoTipoMovimentacao() != null) && (saida.getCodigoTipoMovimentacao() > 0)) {
            UUID idClienteTipo = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
            TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao).buscarTipoMovimentacaoPorIdClienteECodigo(idClienteTipo, saida.getCodigoTipoMovimentacao());
            if (tipo == null) {
                identificacaoSaida += "tipo de movimentação não é válida. ";
            }
        }

        // This check is independent of the code check above, so a saída sending both a bad code
        // and a bad id gets the same message twice.
        if (saida.getIdTipoMovimentacao() != null) {
            UUID idClienteTipo = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
            TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao).buscarTipoMovimentacaoPorIdTipoMovimentacao(saida.getIdTipoMovimentacao());
            if (tipo == null || !tipo.getIdCliente().equals(idClienteTipo)) {
                identificacaoSaida += "tipo de movimentação não é válida. ";
            }
        }

        // The deposit here is checked by its UUID string; blank strings are treated as absent.
        if ((saida.getIdDeposito() != null) && (!saida.getIdDeposito().isBlank())) {
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO);
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(UUID.fromString(saida.getIdDeposito()));
            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                identificacaoSaida += "depósito não é válido. ";
            }
        }

        if (saida.getData() == null) {
            identificacaoSaida += "data é obrigatório. ";
        }

        // Same ownership rule as the deposit: the cost centre must exist and belong to the client
        // that owns the shared CENTRO_CUSTO table.
        if ((saida.getIdCentroCusto() != null) && (!saida.getIdCentroCusto().isBlank())) {
            UUID idClienteCentro = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO);
            CentroCustoModel centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(UUID.fromString(saida.getIdCentroCusto()));
            if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
                identificacaoSaida += "centro de custo não é válido. ";
            }
        }

        // Person codes are only checked when positive; zero or null skips the lookup.
        if ((saida.getCodigoPessoaRecebedora() != null) && (saida.getCodigoPessoaRecebedora() > 0)) {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, saida.getCodigoPessoaRecebedora());
            if (pessoa == null) {
                identificacaoSaida += "pessoa recebedora não é válido. ";
            }
        }

        if ((saida.getCodigoPessoaServidor() != null) && (saida.getCodigoPessoaServidor() > 0)) {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, saida.getCodigoPessoaServidor());
            if (pessoa == null) {
                identificacaoSaida += "servidor não é válido. ";
            }
        }

        // Text limits follow the maximum lengths quoted in the messages: lei/ato 50, objeto do
        // convênio 500, nota explicativa 1000 characters; blank values skip the check.
        if ((saida.getLeiAto() != null) && (!saida.getLeiAto().isBlank())) {
            if (saida.getLeiAto().length() > 50) {
                identificacaoSaida += "lei/ato excede o tamanho máximo (50). ";
            }
        }

        // The year range is inclusive, so 1900 and 2099 pass and 1899 or 2100 fail.
        if (saida.getAnoConvenio() != null) {
            if ((saida.getAnoConvenio() < 1900) || (saida.getAnoConvenio() > 2099)) {
                identificacaoSaida += "ano do convênio não é válido. ";
            }
        }

        if ((saida.getObjetoConvenio() != null) && (!saida.getObjetoConvenio().isBlank())) {
            if (saida.getObjetoConvenio().length() > 500) {
                identificacaoSaida += "objeto do convênio excede o tamanho máximo (500). ";
            }
        }

        if ((saida.getNotaExplicativa() != null) && (!saida.getNotaExplicativa().isBlank())) {
            if (saida.getNotaExplicativa().length() > 1000) {
                identificacaoSaida += "nota explicativa excede o tamanho máximo (1000). ";
            }
        }

        // Each product's messages are appended directly without naming the line they came from.
        // The inventory check uses codigoDeposito, while the deposit validated above is the one
        // given by idDeposito.
        if ((saida.getProdutos() != null) && (!saida.getProdutos().isEmpty())) {
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DEPOSITO);
            UUID idClienteProduto = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PRODUTO);
            for (SaidaProdutoVO produto : saida.getProdutos()) {
                identificacaoSaida += validarProduto(produto, idClienteProduto, conexao, idCliente, saida.getCodigoDeposito(), idClienteDeposito);
            }

        } else {
            // A null or empty product list is an error, so a saída is never accepted without at
            // least one line.
            identificacaoSaida += "movimeto de saída tem que ter pelo menos um produto. ";
        }
        return identificacaoSaida;
    }

    /**
     * Validates one product line with the same append-a-sentence pattern, returning an empty
     * string when the line is valid.
     */
    private String validarProduto(SaidaProdutoVO produto, UUID idClienteProduto, Conexao conexao, UUID idCliente, Integer codigoDeposito, UUID idClienteDeposito) {
        String identificacaoProduto = "";

        // Zero is an accepted sequencia; only null or negative values fail. gravar later uses
        // sequencia to find an existing line of the same saída.
        if ((produto.getSequencia() == null) || (produto.getSequencia() < 0)) {
            identificacaoProduto += "sequencia é obrigatório. ";
        }

        // Codes below 1 count as missing, and the inventory check runs only for a product that was
        // found.
        if ((produto.getCodigoProduto() != null) && (produto.getCodigoProduto() >= 1)) {
            ProdutoModel produtoSaida = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto, produto.getCodigoProduto());
            if (produtoSaida == null) {
                identificacaoProduto += "produto não é válido. ";
            } else {
                // A product that is being inventoried in the given deposit is rejected, so no
                // stock leaves while it is being counted.
                boolean inventario = new ProdutoDAO(conexao).verificarProdutoSendoInventariado(idCliente, codigoDeposito, idClienteDeposito, produto.getCodigoProduto(), idClienteProduto);
                if (inventario) {
                    identificacaoProduto += "produto está sendo inventariado. ";
                }
            }
        } else {
            identificacaoProduto += "código do produto é obrigatório. ";
        }

        // Quantity must be strictly positive; compareTo ignores scale, so 0.00 is rejected just
        // like 0.
        if ((produto.getQuantidade() == null) || (produto.getQuantidade().compareTo(BigDecimal.ZERO) <= 0)) {
            identificacaoProduto += "quantidade é obrigatório. ";
        }

        // Unit and total values are only checked for presence: zero is allowed, and the total is
        // not compared with quantity times unit value.
        if (produto.getValorUnitario() == null) {
            identificacaoProduto += "valor unitário é obrigatório. ";
        }

        if (produto.getValorTotal() == null) {
            identificacaoProduto += "valor total é obrigatório. ";
        }

        if ((produto.getMarca() != null) && (!produto.getMarca().isBlank())) {
            if (produto.getMarca().length() > 250) {
                identificacaoProduto += "marca excede o tamanho máximo (250). ";
            }
        }

        if ((produto.getModelo() != null) && (!produto.getModelo().isBlank())) {
            if (produto.getModelo().length() > 250) {
                identificacaoProduto += "modelo excede o tamanho máximo (250). ";
            }
        }
        return identificacaoProduto;
    }

    /**
     * Inserts or updates the saída identified by client, idFrotas and origem, then writes its
     * lines and links each line to stock entries. It runs inside the caller's transaction and
     * returns errors instead of throwing. When any error occurs it deletes the lines and header it
     * wrote, and the caller then rolls back.
     */
    private List<RespostaSimplificadaVO> gravar(MovimentoSaidaVO saidaVO, Boolean sobrescrever, ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao, Conexao conexao) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
        TipoMovimentacaoDAO tipoDao = new TipoMovimentacaoDAO(conexao);
        DepositoDAO depositoDao = new DepositoDAO(conexao);
        CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
        PessoaDAO pessoaDao = new PessoaDAO(conexao);
        ProdutoDAO produtoDao = new ProdutoDAO(conexao);
        MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
        UUID idClienteCentro = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CENTRO_CUSTO);
        UUID idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
        UUID idClienteTipo = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.TIPO_MOVIMENTACAO);

        try {

            // The integration origem code is converted to OrigemSaida, so the same idFrotas may
            // exist once per origin.
            MovimentoSaidaModel saida = saidaDao.buscarMovimentoSaidaPorIdClienteEIdFrota(configuracao.getIdCliente(), saidaVO.getIdFrotas(), OrigemSaida.obterOrigemPeloCodigoIntegracao(saidaVO.getOrigem()));
            Integer numero;
            if (saida == null) {
                // A new saída gets the highest number among the origins from getOpcoesTelaSaida
                // plus one (for example, last 41 gives 42); an existing saída keeps its number
                // when it is repopulated.
                numero = saidaDao.retornaUltimoNumeroPorIdClienteEOrigem(configuracao.getIdCliente(), OrigemSaida.getOpcoesTelaSaida()) + 1;
            } else {
                numero = saida.getNumero();
            }
            // The populate method receives the found model or null and returns the model to save,
            // so the number has to be set again after it.
            saida = saidaVO.popularMovimentoSaidaModelAtravesDoFormulario(saida, configuracao.getIdCliente());
            saida.setNumero(numero);

            // idCentroCusto is kept apart from the model because the stock-entry queries below
            // filter by it.
            UUID idCentroCusto = null;
            if ((saidaVO.getIdCentroCusto() != null) && (!saidaVO.getIdCentroCusto().isBlank())) {
                CentroCustoModel centro = centroDao.buscarCentroDeCustoPorIdCentroCusto(UUID.fromString(saidaVO.getIdCentroCusto()));
                saida.setCentroCusto(centro);
                if (centro != null) {
                    idCentroCusto = centro.getIdCentroCusto();
                }
            }

            // Header references are resolved and saved only for a new saída or when overwriting is
            // allowed; otherwise the stored header is not saved here and only the lines below are
            // processed.
            if (sobrescrever || (saida.getIdMovimentoSaida() == null)) {
                // A positive movement-type code takes precedence; the id is used only when no
                // positive code was sent.
                if ((saidaVO.getCodigoTipoMovimentacao() != null) && (saidaVO.getCodigoTipoMovimentacao() > 0)) {
                    TipoMovimentacaoModel tipo = tipoDao.buscarTipoMovimentacaoPorIdClienteECodigo(idClienteTipo, saidaVO.getCodigoTipoMovimentacao());
                    saida.setTipoMovimentacao(tipo);
                } else {
                    if (saidaVO.getIdTipoMovimentacao() != null) {
                        TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao).buscarTipoMovimentacaoPorIdTipoMovimentacao(saidaVO.getIdTipoMovimentacao());
                        saida.setTipoMovimentacao(tipo);
                    }
                }
                if ((saidaVO.getIdDeposito() != null) && (!saidaVO.getIdDeposito().isBlank())) {
                    DepositoModel deposito = depositoDao.buscarDepositoPorIdDeposito(UUID.fromString(saidaVO.getIdDeposito()));
                    saida.setDeposito(deposito);
                }
                // A cost-centre code overrides the centre set from idCentroCusto above, and a code
                // that is not found leaves both the centre and the filter null.
                if (saidaVO.getCodigoCentroCusto() != null) {
                    CentroCustoModel centro = centroDao.buscarCentroCustoPorIdClienteECodigo(idClienteCentro, saidaVO.getCodigoCentroCusto());
                    saida.setCentroCusto(centro);
                    idCentroCusto = (centro != null) ? centro.getIdCentroCusto() : null;
                }
                // Any non-null person code is looked up here, including zero or negative codes
                // that validation skipped.
                if (saidaVO.getCodigoPessoaRecebedora() != null) {
                    PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, saidaVO.getCodigoPessoaRecebedora());
                    saida.setPessoaRecebedora(pessoa);
                }
                if (saidaVO.getCodigoPessoaServidor() != null) {
                    PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, saidaVO.getCodigoPessoaServidor());
                    saida.setPessoaServidor(pessoa);
                }
                saida.setRegistroRecepcao(registroRecepcao);
                // The saved model is used from here on, because the lines need its generated
                // idMovimentoSaida.
                saida = saidaDao.gravar(saida);

            }

            if (saidaVO.getProdutos() != null) {
                for (SaidaProdutoVO produtoVO : saidaVO.getProdutos()) {
                    // Lines are matched to stored ones by the saída id and the sequencia, so
                    // resending the same sequencia updates that line rather than adding one.
                    SaidaProdutoModel produto = saidaDao.buscarSaidaProdutoPorIdMovimentoSaidaECodigoSaidaProduto(saida.getIdMovimentoSaida(), produtoVO.getSequencia());
                    produto = produtoVO.popularSaidaProdutoModelAtravesDoFormulario(produto, saida.getIdMovimentoSaida());
                    // An existing line is rewritten only when overwriting is allowed; its old
                    // entry links are deleted first, so the allocation below starts from zero for
                    // that line.
                    if (sobrescrever || (produto.getIdSaidaProduto() == null)) {
                        if (produto.getIdSaidaProduto() != null) {
                            saidaEntradaDao.apagarSaidaEntradaPorIdSaidaProduto(produto.getIdSaidaProduto());
                        }
                        produto.setMovimentoSaida(saida);
                        ProdutoModel prod = produtoDao.buscarProdutoPorIdClienteECodigo(idClienteProduto, produtoVO.getCodigoProduto());
                        produto.setProduto(prod);
                        produto.setRegistroRecepcao(registroRecepcao);
                        produto = saidaDao.gravarSaidaProduto(produto);

                        // Stock entries are allocated only when the saída has a deposit; without
                        // one the line is saved with no entry links.
                        if (saida.getDeposito() != null) {
                            // Entries are first taken from the partial list and, only if it is
                            // empty, from the paginated list; both filter by client, deposit, cost
                            // centre, product, validade and lote.
                            List<EntradaProdutoModel> entradas = entradaDao.listarProdutoEntradaDisponivelParcialPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                                    saida.getIdCliente(), saida.getDeposito().getIdDeposito(), idCentroCusto,
                                    produto.getProduto().getIdProduto(), produto.getValidade(), produtoVO.getLote());
                            if ((entradas.size() == 0)) {
                                entradas = entradaDao.listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                                        saida.getIdCliente(), saida.getDeposito().getIdDeposito(), idCentroCusto,
                                        produto.getProduto().getIdProduto(), produto.getValidade(), produtoVO.getLote());
                            }
                            erros.addAll(gravarListaSaidaEntrada(entradas, produto, saidaEntradaDao, saida, entradaDao, idCentroCusto, null, produtoVO.getLote()));
                        }

                        // erros accumulates across lines, so after the first failure each later
                        // line is also deleted right after it is saved, along with its links.
                        if ((erros.size() > 0) && (produto != null) && (produto.getIdSaidaProduto() != null)) {
                            saidaEntradaDao.apagarSaidaEntradaPorIdSaidaProduto(produto.getIdSaidaProduto());
                            saidaDao.excluirSaidaProduto(produto);
                        }
                    }
                }
            }

            // With any error the header is deleted as well; the caller then rolls back the whole
            // transaction.
            if ((erros.size() > 0) && (saida != null) && (saida.getIdMovimentoSaida() != null)) {
                saidaDao.excluir(saida);
            }
        } catch (Exception e) {
            // Any exception becomes one error tagged with idFrotas, and that non-empty list makes
            // the caller roll back.
            erros.add(new RespostaSimplificadaVO(saidaVO.getIdFrotas(), tratarErro(e)));
        }

        return erros;
    }

    /**
     * Builds the message for a write failure by inspecting only the direct cause of the exception.
     * A cause of another type makes the cast throw, which the catch turns into the generic
     * message; a null cause falls through to the final return.
     */
    private String tratarErro(Exception e) {
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    // For example, a constraint named "public.AK_MOVIMENTOSAIDA_01" lower-cases to
                    // a name ending in the suffix and gives the duplicate-code message.
                    if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                        return "Já existe uma saída com o mesmo código.";
                    } else {
                        return "Erro ao gravar a saída." + e.getMessage();
                    }
                } else {
                    return "Erro ao gravar a saída." + e.getMessage();
                }
            }
        } catch (Exception ex) {
            return "Erro ao gravar a saída." + e.getMessage();
        }
        return "Erro ao gravar a saída." + e.getMessage();
    }

    /**
     * Returns one saída with its product lines; every failure is reported through esMensagens, and
     * the saída field is then left unset.
     */
    public MovimentoSaidaRetornaVO retornarMovimentosSaidas(String chaveDeAcesso, Integer idFrotas, Integer origem) {
        MovimentoSaidaRetornaVO retorno = new MovimentoSaidaRetornaVO();

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Acme está vencida ou é inválida.");
                return retorno;
            }

            // The lookup uses the same key as gravar, that is client, idFrotas and the origin
            // converted from its integration code.
            MovimentoSaidaModel saida = new MovimentoSaidaDAO(conexao).buscarMovimentoSaidaPorIdClienteEIdFrota(configuracao.getIdCliente(), idFrotas, OrigemSaida.obterOrigemPeloCodigoIntegracao(origem));
            if (saida != null) {
                List<SaidaProdutoModel> produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida());
                retorno.setSaida(new MovimentoSaidaVO(saida, produtos));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Movimento de saída não encontrado.");
            }
        }
        return retorno;
    }

    /**
     * Lists the client's saídas for one origin, each converted without product lines (null is
     * passed instead of a line list).
     */
    public MovimentoSaidaListaRetornaVO retornarListaMovimentosSaidas(String chaveDeAcesso, Integer origem) {
        MovimentoSaidaListaRetornaVO retorno = new MovimentoSaidaListaRetornaVO();

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Acme está vencida ou é inválida.");
                return retorno;
            }

            List<MovimentoSaidaModel> saidas = new MovimentoSaidaDAO(conexao).buscarMovimentosSaidaPorIdCliente(configuracao.getIdCliente(), OrigemSaida.obterOrigemPeloCodigoIntegracao(origem));
            retorno.setSaidas(new ArrayList<>());
            for (MovimentoSaidaModel saida : saidas) {
                // Null entries are skipped so that no empty VO is built.
                if (saida != null) {
                    retorno.getSaidas().add(new MovimentoSaidaVO(saida, null));
                }
            }
        }
        return retorno;
    }

    /**
     * Spreads a line's quantity over stock entries in list order, taking each entry's unused
     * balance until the quantity is covered, and saves one link per entry it touches. Example:
     * need 10 with entries A (6 free) and B (8 free) gives 10-6=4, link A for 6, then 4-8=-4, link
     * B for -4+8=4, and the loop stops.
     */
    private List<RespostaSimplificadaVO> gravarListaSaidaEntrada(List<EntradaProdutoModel> entradas, SaidaProdutoModel produto, SaidaProdutoEntradaDAO saidaEntradaDao,
            MovimentoSaidaModel saida, MovimentoEntradaDAO entradaDao, UUID idCentroCusto,
            BigDecimal quantidadeRestante, String lote) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        SaidaProdutoEntradaModel item;
        EntradaProdutoModel entrada;

        BigDecimal quantidade;
        // The first call passes null and uses the line's full quantity; a recursive call passes
        // what is still missing.
        if (quantidadeRestante == null) {
            quantidade = produto.getQuantidade();
        } else {
            quantidade = quantidadeRestante;
        }

        // The loop stops as soon as the remaining quantity is zero or below, or when the entries
        // run out.
        for (int index = 0; (quantidade.doubleValue() > 0) && (index < entradas.size()); index++) {
            entrada = entradas.get(index);
            BigDecimal quantidadeEntrada = entrada.getQuantidade();
            // An entry's free balance is its quantity minus what saved links already use,
            // including links written earlier in this same transaction.
            BigDecimal quantidadeSaida = saidaEntradaDao.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());
            quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
            quantidade = quantidade.subtract(quantidadeEntrada);
            if (quantidade.doubleValue() > 0) {
                item = new SaidaProdutoEntradaModel(produto, entrada, quantidadeEntrada);
            } else {
                // On the last entry quantity is zero or negative, so quantity plus
                // quantidadeEntrada is exactly the part still needed before this entry.
                item = new SaidaProdutoEntradaModel(produto, entrada, (quantidade.add(quantidadeEntrada)));
            }
            // The line's product is replaced with the entry's product, and the follow-up query
            // below then uses that product's id.
            produto.setProduto(entrada.getProduto());
            saidaEntradaDao.gravar(item);
        }

        // If entries ran out before the quantity was covered, the paginated list is queried again
        // and the method recurses with the remainder; an empty result ends with a shortage error
        // tagged with idFrotas.
        if (quantidade.doubleValue() > 0) {
            entradas = entradaDao.listarProdutoEntradaDisponivelPaginadaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                    saida.getIdCliente(), saida.getDeposito().getIdDeposito(), idCentroCusto,
                    produto.getProduto().getIdProduto(), produto.getValidade(), lote);
            if (entradas.size() > 0) {
                erros.addAll(gravarListaSaidaEntrada(entradas, produto, saidaEntradaDao, saida, entradaDao, idCentroCusto, quantidade, lote));
            } else {
                erros.add(new RespostaSimplificadaVO(saida.getIdFrotas(), "Quantidade disponível em estoque menor que quantidade de saída no produto."));
            }
        }
        return erros;
    }

    /**
     * Returns, as integration options, the deposits where the product given by its code has stock
     * available, or a single message when any check fails.
     */
    public RetornoOpcaoVO retornarDepositosDisponivelComProdutoSelecionado(String chaveAcesso, Integer codigoProduto) {
        RetornoOpcaoVO retorno = new RetornoOpcaoVO();
        // A null product code is rejected before a connection is opened.
        if (codigoProduto == null) {
            retorno.setMensagem("Código do produto é obrigatório.");
            return retorno;
        }

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Acme está vencida ou é inválida.");
                return retorno;
            }

            UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
            ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto, codigoProduto);
            if (produto == null) {
                retorno.setMensagem("Produto não encontrado.");
                return retorno;
            }

            // The last four filters are passed as null, so only the client and product restrict
            // the deposit list.
            List<OpcaoParaSelect> depositos = new DepositoDAO(conexao).listarDepositosComProdutoDisponivel(configuracao.getIdCliente(), produto.getIdProduto(), null, null, null, null);
            List<OpcaoRetornoIntegracaoVO> lista = depositos.stream().map(deposito -> new OpcaoRetornoIntegracaoVO(deposito)).collect(Collectors.toList());
            retorno.setOpcoes(lista);
        }
        return retorno;
    }

    /**
     * Returns the cost centres (with validade and lote) that hold the product in the given
     * deposit, each with its balance at dataSaldo when that is given.
     */
    public RetornoOpcaoVO retornarCentroCustoDisponivelPorDepositoEProdutoSelecionado(String chaveAcesso, String idDeposito, Integer codigoProduto, String dataSaldo) {
        RetornoOpcaoVO retorno = new RetornoOpcaoVO();
        Timestamp data = null;
        if (idDeposito == null) {
            retorno.setMensagem("Id do depósito é obrigatório.");
            return retorno;
        }
        if (codigoProduto == null) {
            retorno.setMensagem("Código do produto é obrigatório.");
            return retorno;
        }
        // dataSaldo carries "*" where the space between date and time goes, so
        // "yyyy-mm-dd*hh:mm:ss" becomes the form Timestamp.valueOf parses.
        if (dataSaldo != null) {
            String dt = dataSaldo.replace("*", " ");
            data = Timestamp.valueOf(dt);
        }

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Acme está vencida ou é inválida.");
                return retorno;
            }

            UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
            ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto, codigoProduto);
            if (produto == null) {
                retorno.setMensagem("Produto não encontrado.");
                return retorno;
            }

            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DEPOSITO);
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(UUID.fromString(idDeposito));
            // The deposit must belong to the client that owns the shared DEPOSITO table, the same
            // rule validation uses.
            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                retorno.setMensagem("Depósito não encontrado.");
                return retorno;
            }

            CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
            // Each returned item is one combination of cost centre, validade and lote, and each
            // combination gets its own balance below.
            List<CentroCustoIntegracao> centros = centroDao.listarCentroCustoDisponivelPorIdClienteEIdDepositoEIdProduto(configuracao.getIdCliente(), deposito.getIdDeposito(), produto.getIdProduto(), data);
            List<OpcaoRetornoIntegracaoVO> lista = new ArrayList<>();
            for (CentroCustoIntegracao centro : centros) {
                BigDecimal quantidadeEntrada = centroDao.quantidadeProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(configuracao.getIdCliente(), deposito.getIdDeposito(),
                        centro.getIdCentroCusto(), produto.getIdProduto(), centro.getValidade(), centro.getLote(), data);
                BigDecimal quantidadeSaida = centroDao.quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(configuracao.getIdCliente(), deposito.getIdDeposito(),
                        centro.getIdCentroCusto(), produto.getIdProduto(), centro.getValidade(), centro.getLote(), data);
                // Balance is incoming minus outgoing quantity for that combination; for example 12
                // in and 5 out gives 7.
                centro.setQuantidade(quantidadeEntrada.subtract(quantidadeSaida));
                lista.add(new OpcaoRetornoIntegracaoVO(centro));
            }
            retorno.setOpcoes(lista);
        }
        return retorno;
    }

    /**
     * Deletes the saída identified by client, idFrotas and origem together with its lines and
     * entry links, returning an error list that is empty on success.
     */
    public List<RespostaSimplificadaVO> apagarMovimentosSaidas(String chaveDeAcesso, Integer idFrotas, Integer origem) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Acme está vencida ou é inválida."));
                return erros;
            }

            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            MovimentoSaidaModel saida = saidaDao.buscarMovimentoSaidaPorIdClienteEIdFrota(configuracao.getIdCliente(), idFrotas, OrigemSaida.obterOrigemPeloCodigoIntegracao(origem));
            if (saida == null) {
                erros.add(new RespostaSimplificadaVO("Movimento de saída não encontrado."));
                return erros;
            }
            // The lines are loaded before the transaction starts, so the loop below deletes
            // exactly the lines that existed at this point.
            List<SaidaProdutoModel> produtos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida());
            SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
            conexao.beginTransaction();
            try {

                // Links go first, then lines, then the header, so each record is removed before
                // whatever it points to; a failure at any step rolls all of them back.
                saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaida(saida.getIdMovimentoSaida());
                for (SaidaProdutoModel produto : produtos) {
                    saidaDao.excluirSaidaProduto(produto);
                }
                saidaDao.excluir(saida);
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao excluir a saída. " + e.getMessage()));
            }
        }

        return erros;
    }

    /**
     * Returns the movement types of kind SAIDA from the shared-table owner as integration options,
     * or a message when the access key or license check fails.
     */
    public RetornoOpcaoVO tipoMovimentoSaida(String chaveAcesso) {
        RetornoOpcaoVO retorno = new RetornoOpcaoVO();
        List<TipoMovimentacaoModel> tipos = new ArrayList<>();
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Acme está vencida ou é inválida.");
                return retorno;
            }

            UUID idCliente = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.TIPO_MOVIMENTACAO);
            tipos = new TipoMovimentacaoDAO(conexao).listarTipoMovimentacaoIdCliente(idCliente, TipoMovimentacao.SAIDA, null);
        }
        // The conversion runs after the connection is closed and uses only the models already
        // loaded; each type becomes an option of its id and name.
        List<OpcaoParaSelect> ajustes = tipos.stream().map(tipo -> new OpcaoParaSelect(tipo.getIdTipoMovimentacao(), tipo.getNome())).collect(Collectors.toList());
        List<OpcaoRetornoIntegracaoVO> lista = ajustes.stream().map(tipo -> new OpcaoRetornoIntegracaoVO(tipo)).collect(Collectors.toList());
        retorno.setOpcoes(lista);
        return retorno;
    }

}
