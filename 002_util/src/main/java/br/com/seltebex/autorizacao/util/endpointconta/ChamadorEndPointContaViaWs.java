/*
 * Calls endpoints of the account backend over HTTP or HTTPS and returns each response body as a
 * UTF-8 string. The public methods read the base URL from configuration on every call and append
 * "/contaBackend/" and the endpoint to it. The private or public invokers then open the
 * connection, set a read timeout, attach the JWT through TokenServico and send any extra values as
 * headers. A missing base URL or a blank endpoint returns "" without sending a request. For GET, a
 * 404 also gives "", while any other failure is rethrown as a RuntimeException.
 */
package br.com.seltebex.autorizacao.util.endpointconta;

import br.com.seltebex.autorizacao.util.jwt.TokenServico;
import br.com.seltebex.autorizacao.util.permissao.IOUtils;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ChamadorEndPointContaViaWs {

    /**
     * 5 minutos de timeout
     */
    private static final int TIME_OUT = 1000 * 60 * 5;

    public String chamarWsViaGetNoConta(String endPoint, String tokenJwt, SSLContext sslContext) {
        // Passes null parameters, so no extra headers are sent.
        return chamarWsViaGetNoConta(endPoint,tokenJwt,sslContext,null);
    }

    public String chamarWsViaGetNoConta(String endPoint, String tokenJwt, SSLContext sslContext, List<ParametroRequest> parametros) {
        String urlBackend = new ConfiguracaoFactory().lerConfigProperties().getUrlBackendConta();
        String jsonString = "";
        // When no base URL is configured, the method returns "" as well, so callers cannot tell
        // this case apart from an empty response.
        if(urlBackend!=null && !urlBackend.isBlank()){
            if(endPoint==null || endPoint.isBlank()){
                return jsonString;
            }

            // For example, base B and endpoint "usuarios" give B + "/contaBackend/usuarios".
            String url = urlBackend+"/contaBackend/"+endPoint;

            try{
                // The scheme of the configured base decides the overload, and only the HTTPS path
                // uses sslContext; for plain HTTP it is ignored.
                if(urlBackend.startsWith("https://")){
                    jsonString = invocarServicoViaGet(url,tokenJwt,sslContext,parametros);
                }
                else {
                    jsonString = invocarServicoViaGet(url,tokenJwt,parametros);
                }
            }
            catch(java.io.FileNotFoundException e){
                // 404: the sign-in service found nothing, which the callers read from ""
            }
            catch(Exception e){
                // HttpURLConnection reports other HTTP error statuses as an IOException, so they
                // end up here and are rethrown unchecked.
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return jsonString;
    }

    private String invocarServicoViaGet(String urlParaRequisicaoGet, String tokenJwt, SSLContext sslContext, List<ParametroRequest> parametros) throws Exception {
        java.net.URL url = new java.net.URL(urlParaRequisicaoGet);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // A null context leaves the connection's default socket factory in place.
        if(sslContext!=null){
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        connection.setReadTimeout(TIME_OUT);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setDoOutput(true);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        if(tokenJwt!=null){
            // The reference is replaced with whatever the token helper returns, and later settings
            // go to that object.
            connection = TokenServico.adicionarTokenNaConexao(connection,tokenJwt);
        }

        // Each ParametroRequest becomes a request header, not a query parameter;
        // addRequestProperty keeps repeated names as extra values.
        if(parametros!=null && parametros.size()>0){
            for(ParametroRequest parametro:parametros){
                connection.addRequestProperty(parametro.getNome(),parametro.getValor());
            }
        }

        String stringResposta = null;

        // getInputStream sends the request and reads the status; the try block closes the stream
        // even if reading fails.
        try (java.io.InputStream input = connection.getInputStream()) {
            byte[] bytes = IOUtils.toByteArray(input);
            stringResposta = new String(bytes, StandardCharsets.UTF_8);
            connection.disconnect();
        }
        return stringResposta;
    }

    /**
     * Same steps as the HTTPS overload, but it never touches SSL settings.
     */
    private String invocarServicoViaGet(String urlParaRequisicaoGet, String tokenJwt, List<ParametroRequest> parametros) throws Exception {
        java.net.URL url = new java.net.URL(urlParaRequisicaoGet);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(TIME_OUT);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setDoOutput(true);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        if(tokenJwt!=null){
            connection = TokenServico.adicionarTokenNaConexao(connection,tokenJwt);
        }

        if(parametros!=null && parametros.size()>0){
            for(ParametroRequest parametro:parametros){
                connection.addRequestProperty(parametro.getNome(),parametro.getValor());
            }
        }

        String stringResposta = null;
        try (java.io.InputStream input = connection.getInputStream()) {
            byte[] bytes = IOUtils.toByteArray(input);
            stringResposta = new String(bytes, StandardCharsets.UTF_8);
            connection.disconnect();
        }
        return stringResposta;
    }

    /**
     * Unlike the GET path, there is no 404 case here, so any HTTP error becomes a
     * RuntimeException. The callee chooses HTTP or HTTPS itself.
     */
    public String chamarWsViaPostOuPutNoConta(String endPoint, String tokenJwt, String json, String method) {
        String urlBackend = new ConfiguracaoFactory().lerConfigProperties().getUrlBackendConta();
        String jsonString = "";
        if(urlBackend!=null && !urlBackend.isBlank()){
            if(endPoint==null || endPoint.isBlank()){
                return jsonString;
            }

            String url = urlBackend+"/contaBackend/"+endPoint;

            try{
                jsonString = invocarServicoViaPostOuPutHttps(url,tokenJwt,json,method);
            }
            catch(Exception e){
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return jsonString;
    }

    /**
     * The method string goes straight to setRequestMethod. json must not be null, because its
     * bytes are written as the body.
     */
    public String invocarServicoViaPostOuPutHttps(String urlParaRequisicao, String tokenJwt, String json, String method) throws Exception {
        java.net.URL url = new java.net.URL(urlParaRequisicao);
        HttpURLConnection connection;
        // The HTTPS branch sets no SSL context, so the default socket factory applies.
        if(urlParaRequisicao.startsWith("https://")){
            HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
            connection = httpsConn;
        }
        else {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setReadTimeout(TIME_OUT);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setDoOutput(true);
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        if(tokenJwt!=null){
            connection = TokenServico.adicionarTokenNaConexao(connection,tokenJwt);
        }

        // The body has to be written and closed before getInputStream, which then completes the
        // exchange and reads the reply.
        try (OutputStream outputStream = connection.getOutputStream()) {
            outputStream.write(json.getBytes(StandardCharsets.UTF_8));
        }

        String stringResposta = null;

        // Reads the whole reply as UTF-8; an error status throws here before any text is returned.
        try (InputStream input = connection.getInputStream()) {
            byte[] bytes = IOUtils.toByteArray(input);
            stringResposta = new String(bytes, StandardCharsets.UTF_8);
            connection.disconnect();
        }
        return stringResposta;
    }
}
