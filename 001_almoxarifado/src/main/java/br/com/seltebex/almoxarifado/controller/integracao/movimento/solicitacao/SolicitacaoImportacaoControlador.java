/*
 * Imports stock requisitions and their products sent by an integration client, and returns one
 * stored requisition on request. receberSolicitacoes parses the JSON and merges the single
 * requisition into the list. It then resolves the client configuration from the access key,
 * records the reception and checks the license. Each requisition is validated through
 * validarSolicitacao and validarProduto, and gravar writes each valid one in its own
 * transaction. Problems come back as RespostaSimplificadaVO entries rather than exceptions, so a
 * caller gets an empty list when nothing was rejected. retornarSolicitacao reads a requisition and
 * its products for the client owning the access key.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.ProdutoSolicitacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoDAO;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SolicitacaoImportacaoControlador {

    /**
     * Returns early with a single message on unparseable JSON, an unknown access key, a failed
     * reception record or an invalid license. Otherwise invalid requisitions are reported with
     * their id and left out, while the valid ones are still written.
     */
    public List<RespostaSimplificadaVO> receberSolicitacoes(HttpServletRequest request, String json) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        SolicitacaoEnvioVO envio = null;
        // datas em UTC recebidas como meia-noite passam a ser tratadas no fuso -0300
        json = json.replaceAll("T00:00:00.000Z", "T00:00:00.000-0300");
        try {
            // A parse failure has to return here, because envio stays null and every later step
            // reads from it.
            envio = TratadorJson.tratarJson(json, SolicitacaoEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        // The single requisition field is appended after any list entries, so both request shapes
        // run through the same loop.
        if (envio.getSolicitacao() != null) {
            if (envio.getSolicitacoes() == null) {
                envio.setSolicitacoes(new ArrayList<>());
            }
            envio.getSolicitacoes().add(envio.getSolicitacao());
        }
        if (envio.getSolicitacoes() == null || envio.getSolicitacoes().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Solicitação."));
        } else {
            Boolean ok = false;
            // Try-with-resources closes the connection on every path, including the early returns
            // inside this block.
            try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
                RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

                ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
                if (configuracao == null) {
                    erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                    return erros;
                }
                // The reception is recorded before the license check, and the early returns below
                // never reach registrarFim.
                RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.SOLICITACAO);
                if (registroRecepcao == null) {
                    erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                    return erros;
                }

                if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                    erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
                    return erros;
                }

                List<SolicitacaoVO> solicitacoes = new ArrayList<>();
                for (SolicitacaoVO solicitacao : envio.getSolicitacoes()) {
                    String erro = validarSolicitacao(solicitacao, conexao, configuracao.getIdCliente());
                    // The validator returns all problems concatenated, so an empty or blank string
                    // means the requisition is valid.
                    if (erro != null && !erro.isBlank()) {
                        erros.add(new RespostaSimplificadaVO(solicitacao.getIdSolicitacao(), erro));
                    } else {
                        solicitacoes.add(solicitacao);
                    }
                }
                // The sobrescrever flag decides in gravar whether existing requisitions and
                // products found by id are rewritten or left untouched.
                Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
                // gravar commits each requisition in its own transaction. Errors for a single
                // requisition are caught inside gravar and roll back that requisition alone; only
                // an exception escaping gravar reaches the rollback below.
                conexao.beginTransaction();
                try {
                    erros.addAll(gravar(solicitacoes, sobrescrever, configuracao, registroRecepcao, conexao));
                    conexao.commitTransaction();
                    ok = true;
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Solicitações. " + e.getMessage()));
                }
                // The end of the reception is recorded whether the batch committed or was rolled
                // back, and ok is true only after a commit.
                registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
            }
        }
        return erros;
    }

    /**
     * Checks every rule and concatenates all messages instead of stopping at the first, returning
     * "" when valid. For example, a missing date and an empty product list give "data é
     * obrigatório. solicitação tem que ter pelo menos um produto. ". The person and cost center
     * are looked up only for codes above zero, so zero or negative codes skip those checks.
     */
    private String validarSolicitacao(SolicitacaoVO solicitacao, Conexao conexao, UUID idCliente) {
        String identificacaoSolicitacao = "";

        if (solicitacao.getCodEntidade() == null) {
            identificacaoSolicitacao += "código da entidade é obrigatório. ";
        }
        if (solicitacao.getExercicio() == null) {
            identificacaoSolicitacao += "exercício  é obrigatório. ";
        }
        if (solicitacao.getIdSolicitacao() == null) {
            identificacaoSolicitacao += "Id da solicitação é obrigatório. ";
        }
        if (solicitacao.getCodSolicitacao() == null) {
            identificacaoSolicitacao += "código da solicitação é obrigatório. ";
        }
        if (solicitacao.getTipoSolicitacao() == null) {
            identificacaoSolicitacao += "tipo da solicitação é obrigatório. ";
        }
        if (solicitacao.getDescricaoTipoSolicitacao() == null || solicitacao.getDescricaoTipoSolicitacao().isBlank()) {
            identificacaoSolicitacao += "descrição do tipo da solicitação é obrigatório. ";
        } else if (solicitacao.getDescricaoTipoSolicitacao().length() > 250) {
            identificacaoSolicitacao += "descrição do tipo da solicitação excede o tamanho máximo (250). ";
        }
        if (solicitacao.getData() == null) {
            identificacaoSolicitacao += "data é obrigatório. ";
        }
        if (solicitacao.getPessoaSolicitante() != null && solicitacao.getPessoaSolicitante().intValue() > 0) {
            // The lookup uses the client id returned by idClienteTabelas for the PESSOA table
            // rather than idCliente directly; the cost center and product checks do the same for
            // their own tables.
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, solicitacao.getPessoaSolicitante());
            if (pessoa == null) {
                identificacaoSolicitacao += "pessoa solicitante não é válida. ";
            }
        }
        if (solicitacao.getCodLocal() != null && solicitacao.getCodLocal().intValue() > 0) {
            UUID idClienteCentro = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CENTRO_CUSTO);
            CentroCustoModel centro = new CentroCustoDAO(conexao).buscarCentroCustoPorIdClienteECodigo(idClienteCentro, solicitacao.getCodLocal());
            if (centro == null) {
                identificacaoSolicitacao += "centro de custo não é válido. ";
            }
        }
        if (solicitacao.getProdutos() != null && !solicitacao.getProdutos().isEmpty()) {
            UUID idClienteProduto = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PRODUTO);
            for (ProdutoSolicitacaoVO produto : solicitacao.getProdutos()) {
                // Product messages are appended without a sequence or index, so the caller cannot
                // tell which product failed.
                identificacaoSolicitacao += validarProduto(produto, idClienteProduto, conexao);
            }
        } else {
            identificacaoSolicitacao += "solicitação tem que ter pelo menos um produto. ";
        }
        return identificacaoSolicitacao;
    }

    /**
     * A product code of zero counts as present and is looked up, while a negative code is reported
     * as missing. Quantity is rejected only when null or exactly zero, so negative quantities
     * pass. Lot description and unit are optional but limited to 250 characters.
     */
    private String validarProduto(ProdutoSolicitacaoVO produto, UUID idClienteProduto, Conexao conexao) {
        String identificacaoProduto = "";
        if (produto.getSequencia() == null) {
            identificacaoProduto += "sequencia é obrigatório. ";
        }
        if (produto.getCodigoProduto() == null || produto.getCodigoProduto().intValue() < 0) {
            identificacaoProduto += "código do produto é obrigatório. ";
        } else {
            ProdutoModel produtoEntrada = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto, produto.getCodigoProduto());
            if (produtoEntrada == null) {
                identificacaoProduto += "produto não é válido. ";
            }
        }
        if (produto.getLote() == null) {
            identificacaoProduto += "lote é obrigatório. ";
        }
        if (produto.getDescricaoLote() != null && !produto.getDescricaoLote().isBlank()) {
            if (produto.getDescricaoLote().length() > 250) {
                identificacaoProduto += "descrição do lote excede o tamanho máximo (250). ";
            }
        }
        if (produto.getItem() == null) {
            identificacaoProduto += "item é obrigatório. ";
        }
        if (produto.getQuantidade() == null || produto.getQuantidade().doubleValue() == 0.0) {
            identificacaoProduto += "quantidade é obrigatório. ";
        }
        if (produto.getUnidadeMedida() != null && !produto.getUnidadeMedida().isBlank()) {
            if (produto.getUnidadeMedida().length() > 250) {
                identificacaoProduto += "unidade de medida excede o tamanho máximo (250). ";
            }
        }
        return identificacaoProduto;
    }

    /**
     * Processes each requisition on its own. The header is written first, then each product
     * matched by sequence. An exception for one requisition is reported with its id and the loop
     * continues. Any rows of that requisition already written are rolled back with it.
     */
    private List<RespostaSimplificadaVO> gravar(List<SolicitacaoVO> solicitacoes, Boolean sobrescrever, ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao, Conexao conexao) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        SolicitacaoDAO solicitacaoDao = new SolicitacaoDAO(conexao);
        CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
        PessoaDAO pessoaDao = new PessoaDAO(conexao);
        ProdutoDAO produtoDao = new ProdutoDAO(conexao);
        for (SolicitacaoVO solicitacaoVo : solicitacoes) {
            try {
                SolicitacaoModel solicitacao = solicitacaoDao.buscarSolicitacaoProIdSolicitacao(configuracao.getIdCliente(), solicitacaoVo.getIdSolicitacao());
                // A found model with a null id is treated as a new requisition, so the header is
                // written only then or when sobrescrever is true.
                if (sobrescrever || solicitacao.getIdSolicitacao() == null) {
                    solicitacao = solicitacaoVo.popularMovimentoEntradaModelAtravesDoFormulario(solicitacao, configuracao.getIdCliente());
                    // Codes of zero or below were not checked during validation, so the cost
                    // center or person set here can come back null from the lookup.
                    if (solicitacaoVo.getCodLocal() != null) {
                        UUID idClienteCentro = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CENTRO_CUSTO);
                        CentroCustoModel centro = centroDao.buscarCentroCustoPorIdClienteECodigo(idClienteCentro, solicitacaoVo.getCodLocal());
                        solicitacao.setCentroCusto(centro);
                    }
                    if (solicitacaoVo.getPessoaSolicitante() != null) {
                        UUID idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
                        PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, solicitacaoVo.getPessoaSolicitante());
                        solicitacao.setPessoaSolicitante(pessoa);
                    }
                    solicitacao.setRegistroRecepcao(registroRecepcao);
                    // The stored model replaces the local one, so the products below reference the
                    // id the DAO assigned.
                    solicitacao = solicitacaoDao.gravar(solicitacao);
                }
                if (solicitacaoVo.getProdutos() != null) {
                    for (ProdutoSolicitacaoVO produtoVO : solicitacaoVo.getProdutos()) {
                        // Products are matched by requisition id and sequence, so resending a
                        // sequence rewrites that row only when sobrescrever is true.
                        ProdutoSolicitacaoModel produto = solicitacaoDao.buscarProdutoSolicitacaoProIdSolicitacao(configuracao.getIdCliente(), solicitacaoVo.getIdSolicitacao(), produtoVO.getSequencia());
                        if (sobrescrever || produto.getIdProdutoSolicitacao() == null) {
                            // When the header was not rewritten, solicitacao still holds the
                            // existing model found above, so the products attach to it.
                            produto = produtoVO.popularEntradaProdutoModelAtravesDoFormulario(produto, solicitacao.getIdSolicitacao());
                            produto.setSolicitacao(solicitacao);

                            UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
                            ProdutoModel prod = produtoDao.buscarProdutoPorIdClienteECodigo(idClienteProduto, produtoVO.getCodigoProduto());
                            produto.setProduto(prod);
                            produto.setRegistroRecepcao(registroRecepcao);
                            produto = solicitacaoDao.gravarProdutoSolicitacao(produto);
                        }
                    }
                }
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // Only the exception message is reported, tagged with the requisition's
                // integration id.
                erros.add(new RespostaSimplificadaVO(solicitacaoVo.getIdSolicitacao(), e.getMessage()));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Errors go into esMensagens and the requisition stays unset. This read path checks the key
     * and license but records no reception.
     */
    public SolicitacaoRetornaVO retornarSolicitacao(String chaveDeAcesso, Integer idSolicitacao) {
        SolicitacaoRetornaVO retorno = new SolicitacaoRetornaVO();
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }

            SolicitacaoModel solicitacao = new SolicitacaoDAO(conexao).buscarSolicitacaoProIdSolicitacao(configuracao.getIdCliente(), idSolicitacao);
            if (solicitacao != null) {
                // Products are loaded by the id of the found model, not by the integration id
                // passed in.
                List<ProdutoSolicitacaoModel> produtos = new SolicitacaoDAO(conexao).buscarProdutoSolicitacaoProIdSolicitacao(solicitacao.getIdSolicitacao());
                retorno.setSolicitacao(new SolicitacaoVO(solicitacao, produtos));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Solicitação não encontrada.");
            }
        }
        return retorno;
    }
}
