/*
 * Sends suppliers to the ESUS integration endpoint and records one transmission result per
 * supplier. The public enviarFornecedor overloads load the client's ESUS integration and the
 * supplier, choose PUT when a successful transmission already exists, otherwise POST, and wrap the
 * supplier in a one-element list. The private enviarFornecedor serializes that list with Gson and
 * calls HTTP or HTTPS. Exceptions and non-2xx codes count as errors, and records are inserted on
 * the caller's connection or in a transaction of their own. enviarPendencias repeatedly re-reads
 * pending suppliers and POSTs each one.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.controller.integracao.ChamadorEndPointViaWS;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaRest;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.almoxarifado.model.integracao.RegistroDAO;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoStatus;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import com.google.gson.Gson;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EsusFornecedorControlador {

    /**
     * Appended to the integration's base URL to form the supplier endpoint.
     */
    private static final String ENDPOINT_FORNECEDORES = "/webservices/integracao/cadastrarfornecedor";

    /**
     * Returns nothing, so callers cannot see the outcome; it is only kept in the transmission
     * records. The lookup connection is closed before the HTTP call.
     */
    public void enviarFornecedor(UUID idFornecedor,UUID idCliente) {
        IntegracaoModel integracao = null;
        FornecedorModel fornecedor = null;
        String method = "POST";

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);

            if (integracao != null) {
                fornecedor = new FornecedorDAO(conexao).buscarFornecedorPorIdFornecedor(idFornecedor);

                if (fornecedor != null) {
                    // A prior successful record turns the request into PUT, updating the supplier
                    // instead of creating it again.
                    boolean jaFoiIntegrado = new RegistroDAO(conexao).verificarSeFornecedorFoiIntegradoComSucesso(idCliente, idFornecedor, Integracoes.ESUS);
                    if (jaFoiIntegrado) {
                        method = "PUT";
                    }
                }
            }
        }

        if (integracao != null && fornecedor != null) {
            List<FornecedorModel> fornecedores = new ArrayList<>();
            fornecedores.add(fornecedor);

            this.enviarFornecedor(fornecedores, idCliente,integracao,null,method);
        }
    }

    /**
     * Runs on the caller's connection, which stays open during the HTTP call and receives the
     * inserts without commit, leaving the transaction to the caller.
     */
    public void enviarFornecedor(UUID idFornecedor,UUID idCliente, Conexao conexao) {
        IntegracaoModel integracao = null;
        FornecedorModel fornecedor = null;
        String method = "POST";

        integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);

        if (integracao != null) {
            fornecedor = new FornecedorDAO(conexao).buscarFornecedorPorIdFornecedor(idFornecedor);

            if (fornecedor != null) {
                boolean jaFoiIntegrado = new RegistroDAO(conexao).verificarSeFornecedorFoiIntegradoComSucesso(idCliente, idFornecedor, Integracoes.ESUS);
                if (jaFoiIntegrado) {
                    method = "PUT";
                }
            }
        }

        if (integracao != null && fornecedor != null) {
            List<FornecedorModel> Fornecedors = new ArrayList<>();
            Fornecedors.add(fornecedor);

            this.enviarFornecedor(Fornecedors, idCliente,integracao,conexao,method);
        }
    }

    /**
     * The success message is fixed and does not depend on whether any supplier failed.
     */
    public EsMensagens enviarPendencias(UUID idCliente) {
        EsMensagens esMensagens = new EsMensagens();

        this.enviarPendenciasFornecedor(idCliente);
        esMensagens.adicionarNovoSucesso("Processo concluído. confira a aba de mensagens em configuração para verificar se ocorreu algum erro.");

        return esMensagens;
    }

    private void enviarPendenciasFornecedor(UUID idCliente) {
        IntegracaoModel integracao = null;
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);
        }

        if (integracao != null) {
            Pagina<FornecedorModel> paginaFornecedores;
            do {
                try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
                    // Each pass re-runs the pending query without a page number, and the loop
                    // stops only when it reports a total of zero.
                    paginaFornecedores = new FornecedorDAO(conexao).listarPendenciasFornecedoresIntegracaoEsus(idCliente, Integracoes.ESUS);
                }

                for (FornecedorModel fornecedor : paginaFornecedores.getRegistros()) {
                    List<FornecedorModel> fornecedores = new ArrayList<>();
                    fornecedores.add(fornecedor);

                    // Each pending supplier goes in its own request, always as POST, without
                    // checking earlier successful transmissions.
                    this.enviarFornecedor(fornecedores, idCliente, integracao,null,"POST");
                }
            } while (paginaFornecedores.getQuantidadeTotal() > 0);
        }
    }

    /**
     * Does nothing, not even recording, when integration is null or the list is empty.
     */
    private void enviarFornecedor(List<FornecedorModel> fornecedores, UUID idCliente, IntegracaoModel integracao, Conexao conexao, String method) {
        RespostaRest retorno = new RespostaRest();
        boolean erro = false;
        if (integracao != null && fornecedores.size() > 0) {
            FornecedorEsusFormulario formulario = new FornecedorEsusFormulario();
            formulario.popularListaFornecedores(fornecedores);
            formulario.popularIdentificacao(integracao);

            String json = new Gson().toJson(formulario);

            ChamadorEndPointViaWS envioPost = new ChamadorEndPointViaWS();
            try {
                if (integracao.getUrl().startsWith("https://")) {
                    retorno = envioPost.invocarServicoViaPostOuPutHttps(integracao.getUrl() + ENDPOINT_FORNECEDORES, json, method);
                } else {
                    retorno = envioPost.invocarServicoViaPostOuPutHttp(integracao.getUrl() + ENDPOINT_FORNECEDORES, json, method);
                }
            } catch (Exception e) {
                retorno.setCodigo(-1);
                retorno.setMensagem(e.getMessage());
                erro = true;
            }

            // Statuses outside 200–299, such as 400 or 503, mark the attempt as an error; -1 from
            // an exception is already flagged.
            if (!erro && (retorno.getCodigo() < 200 || retorno.getCodigo() > 299)) {
                erro = true;
            }

            List<RegistroTransmissaoModel> registros = new ArrayList<>();

            // One timestamp is shared by all records of this request.
            Timestamp data = new Timestamp(new Date().getTime());
            // A single request covers the whole list, so every supplier in it gets the same status
            // and message. With two suppliers and a 500 response, both records are ERRO.
            for (FornecedorModel fornecedor : fornecedores) {

                RegistroTransmissaoModel registro = new RegistroTransmissaoModel();
                registro.setData(data);
                registro.setFornecedor(fornecedor);
                registro.setIdCliente(idCliente);
                registro.setMensagem(retorno.getMensagem());
                registro.setNome(Integracoes.ESUS);

                if (erro) {
                    registro.setStatus(RegistroTransmissaoStatus.ERRO);
                } else {
                    registro.setStatus(RegistroTransmissaoStatus.SUCESSO);
                }

                registros.add(registro);
            }

            // Without a caller connection the records are written in their own transaction.
            if (conexao == null) {
                this.gerarRegistrosTransmissaoFornecedors(registros);
            } else {
                this.gerarRegistrosTransmissaoFornecedores(registros, conexao);
            }
        }
    }

    /**
     * All records of one request share a single transaction, so a failed insert rolls back every
     * record of that batch; the error is printed, not rethrown.
     */
    private void gerarRegistrosTransmissaoFornecedors(List<RegistroTransmissaoModel> registros) {
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            conexao.beginTransaction();
            try {
                gerarRegistrosTransmissaoFornecedores(registros, conexao);
                conexao.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                conexao.rollbackTransaction();
            }
        }
    }

    /**
     * Inserts each record in list order on the given connection, leaving commit or rollback to its
     * owner.
     */
    private void gerarRegistrosTransmissaoFornecedores(List<RegistroTransmissaoModel> registros, Conexao conexao) {
        for (RegistroTransmissaoModel registro : registros) {
            conexao.inserir(registro);
        }
    }
}
