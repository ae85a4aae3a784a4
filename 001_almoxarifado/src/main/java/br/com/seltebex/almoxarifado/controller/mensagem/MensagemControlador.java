/*
 * Serves the system-message screen for the logged-in user. It lists the visible messages a page at
 * a time and records reads, either of one message or of all of them. The client and user ids come
 * from the JWT session. The listing and mark-all methods also take a timestamp parsed from
 * ContaControlador's user-data JSON, plus the admin flag and role ids from PermissaoControlador,
 * and pass them to MensagemDAO over a Conexao. The Conexao closes through try-with-resources.
 * Writes run in an explicit transaction that commits on success, rolls back on any exception and
 * reports the outcome through EsMensagens.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemDAO;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemLidaModel;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemSistemaModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class MensagemControlador {

    private AlmoxarifadoSessaoJwt sessaoJwt;

    public MensagemControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced with a new one. Page number and page size are passed to the DAO
     * exactly as the form holds them. The same form object is returned with paginaMensagens filled
     * in.
     */
    public MensagemFormularioListagem carregarTelaListagem(MensagemFormularioListagem formulario,HttpServletRequest request) {
        if (formulario == null) {
            formulario = new MensagemFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        String json = new ContaControlador().dataUsuario(request);
        Timestamp data = null;
        
        try{
            // A parse failure is printed and leaves data null, which sends the method to the
            // empty-page branch below.
            data = TratadorJson.tratarJson(json,Timestamp.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        if (idCliente != null && data != null) {
            PermissaoControlador permissao = new PermissaoControlador(sessaoJwt);
            boolean admin = permissao.verificarSeEhAdministrador(request);
            List<UUID> idsPapeis = new ArrayList<>();
            // Role ids are looked up only for non-administrators. For administrators the list
            // stays empty and only the admin flag tells the DAO how to filter.
            if (!admin) {
                idsPapeis = permissao.buscarIdPapeisUsuario(request);
            }
            Pagina<MensagemSistemaModel> paginaMensagens;
            try (Conexao conexao = new Conexao(sessaoJwt)) {
                paginaMensagens = new MensagemDAO(conexao)
                        .mensagensUsuario(
                                idCliente,
                                sessaoJwt.getIdUsuario(),
                                idsPapeis,
                                admin,
                                data,
                                formulario.getNumeroPaginaAtual(),
                                formulario.getRegistrosPorPagina());
            }
            
            // The Conexao is already closed at this point, so the conversion works only on records
            // the DAO has already loaded.
            formulario.setPaginaMensagens(converterPaginaMesagemSistemaModelParaMensagemVo(paginaMensagens));
        } else {
            // With no client id or no timestamp, the screen gets an empty page with a total of 0
            // instead of an error.
            formulario.setPaginaMensagens(new Pagina<>(new ArrayList<>(), 0));
        }

        return formulario;
    }

    /**
     * Maps each record to a MensagemVO but keeps the DAO's total count. For example, a page of 3
     * records with a total of 42 becomes 3 VOs with a total of 42, so paging still sees every
     * message.
     */
    private Pagina<MensagemVO> converterPaginaMesagemSistemaModelParaMensagemVo(Pagina<MensagemSistemaModel> paginaMensagens) {
        List<MensagemVO> mensagensVo = paginaMensagens.getRegistros().stream().
                map(mensagem -> new MensagemVO(mensagem)).collect(Collectors.toList());
        return new Pagina<>(mensagensVo, paginaMensagens.getQuantidadeTotal());
    }

    /**
     * An unknown message id returns an error before any transaction is opened. Otherwise the
     * method inserts one read record for the session user, stamped with the current time.
     */
    public EsMensagens marcarComoMensagemLida(UUID idMensagem) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        MensagemLidaModel lida = new MensagemLidaModel();
        lida.setIdCliente(idCliente);
        lida.setIdUsuario(sessaoJwt.getIdUsuario());

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MensagemDAO mensagemDao = new MensagemDAO(conexao);
            MensagemSistemaModel mensagem = mensagemDao.buscarMensagemSistemaPorIdMensagemSistema(idMensagem);
            if (mensagem == null) {
                esMensagens.adicionarNovoErro("Mensagem não encontrada.");
                return esMensagens;
            }
            lida.setMensagemSistema(mensagem);

            lida.setData(new Timestamp(new Date().getTime()));

            // The transaction starts only after the lookup succeeds, so the lookup itself is not
            // part of it.
            conexao.beginTransaction();
            try {
                lida = mensagemDao.gravar(lida);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucesso("Mensagem lida.");
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }

        }
        return esMensagens;
    }

    /**
     * Reads the same timestamp and permission data as the listing, but a parse failure here is
     * ignored and data stays null when passed to the DAO. idCliente is not checked before the
     * query.
     */
    public EsMensagens marcarTodasComoMensagemLida(HttpServletRequest request){
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        String json = new ContaControlador().dataUsuario(request);
        Timestamp data = null;
        try{
            data = TratadorJson.tratarJson(json,Timestamp.class);
        }catch(Exception e){
            
        }     
        
        PermissaoControlador permissao = new PermissaoControlador(sessaoJwt);
        boolean admin = permissao.verificarSeEhAdministrador(request);
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idsPapeis = permissao.buscarIdPapeisUsuario(request);
         }
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MensagemDAO mensagemDao = new MensagemDAO(conexao);
            List<MensagemSistemaModel> mensagens = mensagemDao.todasMensagensUsuario(
                    idCliente,       
                    sessaoJwt.getIdUsuario(),
                    idsPapeis,
                    admin,
                    data);
            // One timestamp is shared by every read record written in this call.
            Timestamp lidaEm = new Timestamp(new Date().getTime());
            UUID idUsuario = sessaoJwt.getIdUsuario();
            // All inserts share one transaction: any failure rolls back every row written in this
            // call. An empty message list still commits and reports success.
            conexao.beginTransaction();
            try {
                for(MensagemSistemaModel mensagem : mensagens){
                    MensagemLidaModel lida = new MensagemLidaModel();
                    lida.setIdCliente(idCliente);
                    lida.setIdUsuario(idUsuario);
                    lida.setMensagemSistema(mensagem);
                    lida.setData(lidaEm);
                    mensagemDao.gravar(lida);
                }
              
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro(e);
            }
        }
       return esMensagens;    
    }
}
