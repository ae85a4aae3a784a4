/*
 * Sends a stock exit to the ESUS integration endpoint as an entry and stores a transmission record
 * of each attempt's outcome. The public enviarEntrada overloads load the client's ESUS
 * integration, the exit and its products. They choose PUT when a successful transmission for that
 * exit already exists, otherwise POST, and only send exits of type TRANSFERENCIA_ESUS. The private
 * enviarEntrada serializes the form with Gson, calls HTTP or HTTPS, and classifies the result. It
 * then inserts a RegistroTransmissaoModel, either on the caller's connection or in its own
 * transaction. enviarPendencias re-reads pending exits page after page and POSTs each one.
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
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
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

public class EsusEntradaControlador  {

    private static final String ENDPOINT_ENTRADA = "/webservices/integracao/cadastrarentrada";

    /**
     * The lookups run on a connection of its own that is closed before the HTTP call. The null
     * connection passed on makes the record be written in a separate transaction. Returns empty
     * messages when there is no ESUS integration, no exit, or a different movement type.
     */
    public EsMensagens enviarEntrada(UUID idMovimentoSaida, UUID idCliente) {
        EsMensagens esMensagens = new EsMensagens();
        IntegracaoModel integracao = null;
        MovimentoSaidaModel saida = null;
        List<SaidaProdutoEntradaModel> produtos = new ArrayList<>();
        String method = "POST";

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);

            if (integracao != null) {
                saida = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
                produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoEntradaPorIdMovimentoSaida(idMovimentoSaida);

                if (saida != null) {
                    // A prior successful record switches the request to PUT, so resending an
                    // already accepted exit updates it instead of creating it again.
                    boolean jaFoiIntegrado = new RegistroDAO(conexao).verificarSeSaidaFoiIntegradoComSucesso(idCliente, idMovimentoSaida, Integracoes.ESUS);
                    if (jaFoiIntegrado) {
                        method = "PUT";
                    }
                }
            }
        }

        if (integracao != null && saida != null) {
            // Exits of any other movement type are silently skipped, leaving the returned messages
            // empty.
            if (TipoMovimentacao.TRANSFERENCIA_ESUS.equals(saida.getTipoMovimentacao().getTipo())) {
                esMensagens.adicionar(this.enviarEntrada(saida, produtos, idCliente, integracao, null, method));
            }
        }
        return esMensagens;
    }

    /**
     * Same flow as the previous overload, but everything runs on the caller's connection. That
     * connection stays open during the HTTP call, and the record is inserted on it without any
     * begin or commit here, so the caller owns the transaction.
     */
    public EsMensagens enviarEntrada(UUID idMovimentoSaida, UUID idCliente, Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        IntegracaoModel integracao = null;
        MovimentoSaidaModel saida = null;
        List<SaidaProdutoEntradaModel> produtos = new ArrayList<>();
        String method = "POST";

        integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);

        if (integracao != null) {
            saida = new MovimentoSaidaDAO(conexao).buscarSaidaPorIdMovimentoSaida(idMovimentoSaida);
            produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoEntradaPorIdMovimentoSaida(idMovimentoSaida);

            if (saida != null) {
                boolean jaFoiIntegrado = new RegistroDAO(conexao).verificarSeSaidaFoiIntegradoComSucesso(idCliente, idMovimentoSaida, Integracoes.ESUS);
                if (jaFoiIntegrado) {
                    method = "PUT";
                }
            }
        }

        if (integracao != null && saida != null) {
            if (TipoMovimentacao.TRANSFERENCIA_ESUS.equals(saida.getTipoMovimentacao().getTipo())) {
                esMensagens.adicionar(this.enviarEntrada(saida, produtos, idCliente, integracao, conexao, method));
            }
        }
        return esMensagens;
    }

    /**
     * Always reports success, whatever happened to individual exits; failures are only visible
     * through the stored transmission records.
     */
    public EsMensagens enviarPendencias(UUID idCliente) {
        EsMensagens esMensagens = new EsMensagens();

        this.enviarPendenciasEntrada(idCliente);
        esMensagens.adicionarNovoSucesso("Processo concluído. confira a aba de mensagens em configuração para verificar se ocorreu algum erro.");

        return esMensagens;
    }

    private void enviarPendenciasEntrada(UUID idCliente) {
        IntegracaoModel integracao = null;

        // The integration is read on a short-lived connection that is closed before any page is
        // fetched.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            integracao = new ConfiguracaoDAO(conexao).buscarIntegracaoPorIdClienteENome(idCliente, Integracoes.ESUS);
        }

        if (integracao != null) {
            Pagina<MovimentoSaidaModel> paginaEntradas;
            do {
                try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
                    // The query takes no page number, so each pass re-runs it and the loop ends
                    // only once it reports a total of zero.
                    paginaEntradas = new MovimentoSaidaDAO(conexao).listarPendenciasSaidasIntegracaoEsus(idCliente, Integracoes.ESUS);
                }

                for (MovimentoSaidaModel saida : paginaEntradas.getRegistros()) {
                    List<SaidaProdutoEntradaModel> produtos = new ArrayList<>();
                    try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
                        produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoEntradaPorIdMovimentoSaida(saida.getIdMovimentoSaida());
                    }

                    // Pending exits are always POSTed, without the prior-success or movement-type
                    // checks of the public overloads, and the returned messages are discarded.
                    this.enviarEntrada(saida, produtos, idCliente, integracao, null, "POST");
                }
            } while (paginaEntradas.getQuantidadeTotal() > 0);
        }
    }

    /**
     * Returns a single error message when the call fails. It returns empty messages on success or
     * when integration or exit is null, in which case nothing is sent or recorded.
     */
    private EsMensagens enviarEntrada(MovimentoSaidaModel saida, List<SaidaProdutoEntradaModel> produtos, UUID idCliente, IntegracaoModel integracao, Conexao conexao, String method) {
        EsMensagens esMensagens = new EsMensagens();
        RespostaRest retorno = new RespostaRest();
        boolean erro = false;
        if (integracao != null && saida != null) {

            EntradaEsusFormulario formulario = new EntradaEsusFormulario();
            formulario.popularEntrada(saida, produtos);
            formulario.popularIdentificacao(integracao);

            String json = new Gson().toJson(formulario);

            ChamadorEndPointViaWS envioPost = new ChamadorEndPointViaWS();
            try {
                if (integracao.getUrl().startsWith("https://")) {
                    retorno = envioPost.invocarServicoViaPostOuPutHttps(integracao.getUrl() + ENDPOINT_ENTRADA, json, method);
                } else {
                    retorno = envioPost.invocarServicoViaPostOuPutHttp(integracao.getUrl() + ENDPOINT_ENTRADA, json, method);
                }
            } catch (Exception e) {
                // Code -1 marks a failure that never produced an HTTP status; the exception
                // message becomes the stored message.
                retorno.setCodigo(-1);
                retorno.setMensagem(e.getMessage());
                erro = true;
            }

            // Any status outside 200–299 counts as an error, so 201 is success while 404 or 500 is
            // recorded as ERRO.
            if (!erro && (retorno.getCodigo() < 200 || retorno.getCodigo() > 299)) {
                erro = true;
            }


            // The timestamp is taken after the call has returned, so it reflects when the outcome
            // was known.
            Timestamp data = new Timestamp(new Date().getTime());
            RegistroTransmissaoModel registro = new RegistroTransmissaoModel();
            registro.setData(data);
            registro.setSaida(saida);
            registro.setIdCliente(idCliente);
            // The response message is stored whether the call succeeded or failed.
            registro.setMensagem(retorno.getMensagem());
            registro.setNome(Integracoes.ESUS);

            if (erro) {
                esMensagens.adicionarNovoErro("Verificar as mensagens no menu de integração.");
                registro.setStatus(RegistroTransmissaoStatus.ERRO);
            } else {
                registro.setStatus(RegistroTransmissaoStatus.SUCESSO);
            }

            // A null connection means the caller has none, so the record gets its own committed
            // transaction.
            if (conexao == null) {
                this.gerarRegistroTransmissaoEntradas(registro);
            } else {
                this.gerarRegistroTransmissaoEntradas(registro, conexao);
            }

        }
        return esMensagens;
    }

    /**
     * Opens its own connection and transaction. On any failure the stack trace is printed and the
     * insert rolled back; the exception is not propagated to the sender.
     */
    private void gerarRegistroTransmissaoEntradas(RegistroTransmissaoModel registro) {
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            conexao.beginTransaction();
            try {
                gerarRegistroTransmissaoEntradas(registro, conexao);
                conexao.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                conexao.rollbackTransaction();
            }
        }

    }

    /**
     * Plain insert with no transaction handling; commit or rollback belongs to whoever supplied
     * the connection.
     */
    private void gerarRegistroTransmissaoEntradas(RegistroTransmissaoModel registro, Conexao conexao) {
        conexao.inserir(registro);
    }



}
