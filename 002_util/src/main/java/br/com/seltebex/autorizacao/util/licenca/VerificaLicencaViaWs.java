/*
 * Asks the account backend over HTTP or HTTPS whether a client's licence for a module is valid,
 * and wraps the answer in a ResultadoComMensagem. The result starts as false and stays false when
 * the configuration, the SSL setup or the call fails, with an error message added instead; only a
 * parsed reply replaces it. The base URL comes from urlBackendConta in config.properties.
 */
package br.com.seltebex.autorizacao.util.licenca;

import br.com.seltebex.autorizacao.util.permissao.IOUtils;
import br.com.seltebex.autorizacao.util.ssl.InstanciadorContextoDefaultSsl;
import br.com.seltebex.autorizacao.util.ssl.InstanciadorContextoSsl;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.model.ResultadoComMensagem;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Verifica se a licença do cliente é válida ou não.
 */
public class VerificaLicencaViaWs {
    /**
     * 300,000 ms is five minutes, applied to reading the response only.
     */
    private static final int TIME_OUT = 300000;//milisegundos

    public ResultadoComMensagem<Boolean> aLicencaEstaValida(String idModulo, String idCliente,
                                                            String caminhoKeystore, String senhaKeystore) {
        ResultadoComMensagem<Boolean> resposta = new ResultadoComMensagem<>();
        resposta.setResultado(false);

        String urlBackend = new ConfiguracaoFactory().lerConfigProperties().getUrlBackendConta();
        if(urlBackend == null || urlBackend.isBlank()){
            resposta.getEsMensagens().adicionarNovoErro("O parâmetro 'urlBackendConta' não foi preenchido no 'config.properties'");
            return resposta;
        }

        SSLContext sslContext = null;
        // Case-insensitive scheme check; for HTTPS a keystore-based context is built when both
        // path and password are given, and the default context otherwise.
        if(urlBackend.toUpperCase().startsWith("HTTPS")){
            if(caminhoKeystore != null && senhaKeystore != null){
                sslContext = InstanciadorContextoSsl.getContextoSsl(caminhoKeystore, senhaKeystore);

            } else {
                sslContext = InstanciadorContextoDefaultSsl.getContextoSsl();
            }

            if(sslContext == null){
                resposta.getEsMensagens().adicionarNovoErro("Não foi possível iniciar o contexto SSL.");
                return resposta;
            }
        }

        try {
            String url = urlBackend + "/contaBackend/aLicencaEstaValida/"+idModulo+"/"+idCliente;

            String jsonStringResposta = this.invocarServicoViaGet(url, sslContext);

            // A reply of JSON null or an empty body makes Gson return null, so the result can end
            // up null rather than false.
            resposta.setResultado((new Gson()).fromJson(jsonStringResposta, Boolean.class));

        } catch (Exception e){
            resposta.getEsMensagens().adicionarNovoErro("Ocorreu um problema ao conectar com o WebService do Conta Seltebex");
        }

        return resposta;
    }

    private String invocarServicoViaGet(String urlParaRequisicaoGet, SSLContext sslContext) throws Exception{
        if(sslContext != null){
            // Replaces the JVM-wide default socket factory, so it applies to every
            // HttpsURLConnection created afterwards in the process, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }

        URL url = new URL(urlParaRequisicaoGet);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(TIME_OUT);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setDoOutput(true);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Accept-Charset", "UTF-8");

        //Ler a resposta
        String stringResposta = null;
        // A non-2xx status makes getInputStream throw an IOException, which aLicencaEstaValida
        // turns into the connection error message.
        try (InputStream is = connection.getInputStream()) {
            byte[] bytes = IOUtils.toByteArray(is);
            stringResposta = new String(bytes, StandardCharsets.UTF_8);
            connection.disconnect();
        }

        return stringResposta;
    }
}
