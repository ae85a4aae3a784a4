/*
 * Wraps calls to the account web service used by the almoxarifado system. Each public method
 * builds a relative endpoint path from its arguments, sends one GET through a new
 * ChamadorEndPointContaViaWs, and returns the raw JSON text. The class keeps no state, so its
 * methods can be called in any order and instances are interchangeable. Methods that take an
 * HttpServletRequest forward the JWT that TokenServico reads from it, while the others pass null
 * for the token. Where the system id is not a parameter, it is always the ALMOXARIFADO id from
 * SistemaIds. A null or blank response becomes "" in most methods, but becomes null, a null UUID
 * or "0" in three of them.
 */
package br.com.seltebex.almoxarifado.controller.conta;

import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.autorizacao.util.endpointconta.ChamadorEndPointContaViaWs;
import br.com.seltebex.autorizacao.util.endpointconta.ParametroRequest;
import br.com.seltebex.autorizacao.util.jwt.TokenServico;

import jakarta.servlet.http.HttpServletRequest;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Chamadas aos endPoints do serviço de conta.
 * Esta classe faz uso de código duplicado.
 */
public class ContaControlador {
    public ContaControlador() {

    }

    /**
     * Passes null instead of a token. A null id throws NullPointerException at toString before any
     * call is made.
     */
    public String recuperarTokenJwt(UUID id){
        String endPoint = "sessaoJwt/"+id.toString();
        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,null,null);

        // A null response and a blank one both collapse to "", so callers of these methods cannot
        // tell an empty reply from a missing one.
        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * The response is ignored, so the only effect is the call itself, made with the token of this
     * request.
     */
    public void logOff(HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        String endPoint = "logOff";
        new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);
    }

    public String listarSistemas(HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        String endPoint = "listarSistemas";

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Unlike the other methods, this one uses the overload that also takes a list of named
     * parameters. The single parameter is named url and carries the caller's url unchanged, while
     * the system id travels in the path.
     */
    public String listarClientesPorSistema(String url,HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();

        List<ParametroRequest> parametros = new ArrayList<>();
        ParametroRequest parametro = new ParametroRequest();
        parametro.setNome("url");
        parametro.setValor(url);
        parametros.add(parametro);

        String endPoint = "listar-clientes-por-sistema/" + idSistema.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null,parametros);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Fills in the ALMOXARIFADO system id and delegates, so both overloads reach the same
     * endpoint.
     */
    public String selecionarClientePorSistema(UUID idCliente, HttpServletRequest request){
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        return selecionarClientePorSistema(idCliente,idSistema,request);
    }

    public String selecionarClientePorSistema(UUID idCliente, UUID idSistema, HttpServletRequest request){

        String tokenJwt = TokenServico.getTokenString(request);
        // The path puts the system id before the client id, which is the reverse of the usuarios
        // and papeis paths below, so keep this order when editing.
        String endPoint = "selecionarClientePorSistema/" + idSistema.toString() + "/" + idCliente.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * The menu is always requested for ALMOXARIFADO, never for a system chosen by the caller.
     */
    public String obterMenuPorSistema(HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        String endPoint = "obterMenuPorSistema/" + idSistema.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    public String usuarioSistema(UUID idCliente,Integer pagina, Integer quantidade, HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        // Example: pagina 2 and quantidade 20 give
        // usuarios/usuario-sistema/<idCliente>/<idSistema>/2/20. A null pagina or quantidade
        // throws NullPointerException while the path is built.
        String endPoint = "usuarios/usuario-sistema/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Same as the paged overload, but it adds a name filter as the last path segment. nome must be
     * non-null because it is normalized unconditionally.
     */
    public String usuarioSistema(UUID idCliente,Integer pagina, Integer quantidade, String nome, HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        // remove acentos do nome
        nome = Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        // Accents were stripped above by NFD decomposition followed by deleting every non-ASCII
        // code point. For example, "João" splits into "Joa", a combining tilde and "o", and the
        // tilde is dropped, giving "Joao". A letter with no decomposition, such as "ß", disappears
        // entirely.
        String endPoint = "usuarios/usuario-sistema/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString()+"/"+nome.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Chooses between two paths. With ordenacao and no nome, the path ends in the ordenacao
     * segment; with a nome, it ends in ordenacao followed by the accent-stripped nome. The
     * parameters come in the order ordenacao then nome, the opposite of papelSistemaOrdenado.
     */
    public String usuarioSistemaOrdenado(UUID idCliente,Integer pagina, Integer quantidade, String ordenacao, String nome, HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        String endPoint = "";
        if (null == ordenacao){
            return null == nome ? usuarioSistema(idCliente, pagina, quantidade, request) : usuarioSistema(idCliente, pagina, quantidade, nome, request);
        }
        // Normalization runs only for a non-null nome, because the branch below uses a null nome
        // to pick the shorter path.
        if (null != nome){
            // remove acentos do nome
            nome = Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }
        if(null != ordenacao && null == nome){
            endPoint = "usuarios/usuario-sistema/ordenado/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString() +"/"+ ordenacao.toString();
        } else if (null != nome){
            endPoint = "usuarios/usuario-sistema/ordenado/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString() +"/"+ ordenacao.toString() + "/" + nome.toString();
        }

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Mirrors usuarioSistema for roles, with the same segment order (cliente, sistema, pagina,
     * quantidade) under papeis/papeis-sistema.
     */
    public String papelSistema(UUID idCliente,Integer pagina, Integer quantidade, HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        String endPoint = "papeis/papeis-sistema/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    public String papelSistema(UUID idCliente,Integer pagina, Integer quantidade, String nome, HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        // remove acentos do nome
        nome = Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        String endPoint = "papeis/papeis-sistema/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString() + "/" + nome.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Same branch logic as usuarioSistemaOrdenado, but the signature takes nome before ordenacao.
     * Both are Strings, so the compiler will not catch positional arguments passed in the wrong
     * order.
     */
    public String papelSistemaOrdenado(UUID idCliente,Integer pagina, Integer quantidade, String nome,String ordenacao, HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        UUID idSistema = SistemaIds.ALMOXARIFADO.getIdSistema();
        String endPoint = "";
        if (null == ordenacao){
            return null == nome ? papelSistema(idCliente, pagina, quantidade, request) : papelSistema(idCliente, pagina, quantidade, nome, request);
        }
        if (null != nome){
            // remove acentos do nome
            nome = Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }
        if(null != ordenacao && null == nome){
            endPoint = "papeis/papeis-sistema/ordenado/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString() +"/"+ ordenacao.toString();
        } else if (null != nome){
            endPoint = "papeis/papeis-sistema/ordenado/" + idCliente.toString() + "/" + idSistema.toString() + "/" + pagina.toString() +"/"+ quantidade.toString() +"/"+ ordenacao.toString() + "/" + nome.toString();
        }
        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Keyed only by client, with no system id in the path.
     */
    public String configuracaoEmail(UUID idCliente, HttpServletRequest request){
        // buscar configuração json para enviar email
        String tokenJwt = TokenServico.getTokenString(request);
        String endPoint = "configuracao-envio-email/" + idCliente.toString();
        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Identifies the user only through the request's token; no id goes in the path.
     */
    public String dataUsuario(HttpServletRequest request){
        String tokenJwt = TokenServico.getTokenString(request);
        String endPoint = "usuarios/usuario-data";

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,tokenJwt,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Sends no token and concatenates idUsuario directly, so a null id becomes the text null in
     * the path instead of throwing as the toString-based methods do.
     * CotaFinanceiraControlador.buscar uses this method to fill the creator and updater names.
     */
    public String nomeUsuario(UUID idUsuario){
        String endPoint = "usuarios/nome-usuario-por-idusuario/"+idUsuario;

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,null,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Returns a UUID parsed from the response, or null when the response is null or blank.
     */
    public UUID buscarIdUsuarioPorIdClienteEIdSistemaECpf(UUID idCliente, UUID idSistema, String cpf){

        String endPoint = "usuarios/id-usuario/"+idCliente.toString()+"/"+idSistema.toString()+"/"+cpf;

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,null,null);

        if (json != null && !json.isBlank()) {
            // a resposta vem como string JSON entre aspas
            json = json.replace("\"","");
            // Example: a body made of a UUID wrapped in double quotes loses both quotes and is
            // parsed. Any other text makes UUID.fromString throw IllegalArgumentException to the
            // caller.
            return UUID.fromString(json);
        }

        return null;
    }

    public String loginUsuario(UUID idUsuario){
        String endPoint = "usuarios/login-usuario-por-idusuario/"+idUsuario;

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,null,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "";
    }

    /**
     * Unlike most methods here, a null or blank response yields null, so callers must null-check
     * instead of testing for an empty string.
     */
    public String buscarDadosBasicosUsuarioLogPorIdClienteEIdSistemaCpf(UUID idCliente, UUID idSistema, String cpf){

        String endPoint = "usuarios/dados-basicos-usuario-log/"+idCliente.toString()+"/"+idSistema.toString()+"/"+cpf;

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,null,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return null;
    }

    /**
     * A missing or blank response yields the string "0" rather than "" or null.
     */
    public String buscarIdClienteNoScaPorIdCliente(UUID idCliente){

        String endPoint = "cliente/id-sca/"+idCliente.toString();

        String json = new ChamadorEndPointContaViaWs().chamarWsViaGetNoConta(endPoint,null,null);

        if (json != null && !json.isBlank()) {
            return json;
        }

        return "0";
    }
}
