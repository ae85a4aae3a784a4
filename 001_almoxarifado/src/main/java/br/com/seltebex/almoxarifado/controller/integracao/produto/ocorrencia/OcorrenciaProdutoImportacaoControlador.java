/*
 * Receives product occurrences through the integration web service and looks them up again by
 * code. `receberOcorrenciasProdutos` parses the JSON, checks the access key, records the reception
 * and checks the license. It then validates each item and saves each valid one in its own
 * transaction through `gravar`, which maps per-item database failures to messages via `tratarErro`.
 * `retornarOcorrenciaProduto` takes the same access-key and license path before a single lookup by
 * code. Both open their own `Conexao` as the integration user and close it when they return, early
 * returns included.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.exception.ConstraintViolationException;

public class OcorrenciaProdutoImportacaoControlador {

    /**
     * Constraint-name suffixes that `tratarErro` compares against the lowercased violated
     * constraint name. 01 is reported as a duplicate description and 02 as a duplicate code.
     */
    private static final String UNIQUE_02 = "ak_ocorrenciaproduto_02";
    private static final String UNIQUE_01 = "ak_ocorrenciaproduto_01";

    /**
     * Returns only error messages, so an empty list means every item was accepted. Items rejected
     * by validation or saving are reported by code while the rest are still saved.
     */
    public List<RespostaSimplificadaVO> receberOcorrenciasProdutos(HttpServletRequest request, String json, String caminhoKeystore, String senhaKeystore) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        
        //conversão do json
        OcorrenciaProdutoEnvioVO envio = null;
        // Any parse failure ends the call before a connection is opened, so nothing is recorded
        // for that request.
        try {
            envio = TratadorJson.tratarJson(json, OcorrenciaProdutoEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        // A null result is replaced by an empty envelope so the checks below report "no
        // occurrence" instead of failing.
        if (envio == null){
            envio = new OcorrenciaProdutoEnvioVO();
        }
        // The single `ocorrencia` field is appended to the `ocorrencias` list so both forms are
        // handled alike. For example, one single item plus a list of 2 gives 3 items to process.
        if (envio.getOcorrencia() != null){
            if (envio.getOcorrencias() == null){
                envio.setOcorrencias(new ArrayList<>());
            }
            envio.getOcorrencias().add(envio.getOcorrencia());
        }

        if (envio.getOcorrencias() == null || envio.getOcorrencias().isEmpty()){
            erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Ocorrência de produto."));
            return erros;
        }

        // Becomes true only when the commit succeeds, even if individual items failed inside
        // `gravar`. It is the outcome passed to `registrarFim`.
        Boolean ok = false;
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

            //recuperar a configuração pela chave de acesso
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
            // Without a configuration there is no client id, so the call stops before anything is
            // recorded.
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }
            
            //registrar o recebimento
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.OCORRENCIA_PRODUTO);
            // The reception record is attached to every saved occurrence in `gravar`, so the
            // import cannot continue without it.
            if (registroRecepcao == null){
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }

            //validar licença do Almoxarifado Seltebex
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)){
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
                return erros;
            }

            //tratar a lista que foi passada
            List<OcorrenciaProdutoVO> ocorrencias = new ArrayList<>();
            for (OcorrenciaProdutoVO ocorrencia : envio.getOcorrencias()) {
                //conferir consistência de OcorrenciaProduto
                String erro = validarOcorrenciaProduto(ocorrencia);
                // Validation returns an empty string when the item is valid, so a blank result
                // means no error. An invalid item is reported with its code and left out of the
                // save list.
                if ( erro != null && !erro.isBlank() ){
                    erros.add(new RespostaSimplificadaVO(ocorrencia.getCodigo(), erro));
                    continue;
                }
                ocorrencias.add(ocorrencia);
            }

            //conferir se tem que sobrescrever
            Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
            
            //gravar a lista
            OcorrenciaProdutoDAO ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);
            // `gravar` commits each item in its own transaction and catches per-item failures, so
            // only an exception escaping it, such as a commit failure, reaches the rollback
            // below.
            conexao.beginTransaction();
            try {
                erros.addAll(gravar(ocorrencias, sobrescrever, configuracao, registroRecepcao, ocorrenciaDao, conexao));
                conexao.commitTransaction();
                ok = true;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar as ocorrências. " + e.getMessage()));
            }
            // Runs whether saving succeeded or not, recording the end of this reception with `ok`.
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        } 
        
        return erros;
    }

    /**
     * Collects every problem into one string instead of stopping at the first. For example, a code
     * of 0 with a blank description yields "código é obrigatório. descrição é obrigatório. ".
     */
    private String validarOcorrenciaProduto(OcorrenciaProdutoVO ocorrencia) {
        String identificacaoOcorrencia = "";
        
        // The code must be at least 1, so null, zero and negative codes are all rejected.
        if (ocorrencia.getCodigo() == null || ocorrencia.getCodigo() < 1){
            identificacaoOcorrencia += "código é obrigatório. ";
        }

        if (ocorrencia.getDescricao() == null || ocorrencia.getDescricao().isBlank()){
            identificacaoOcorrencia += "descrição é obrigatório. ";
        } else if (ocorrencia.getDescricao().length() > 250) {
            identificacaoOcorrencia += "descrição excede o tamanho máximo (250). ";
        }
        
        return identificacaoOcorrencia;
    }

    private List<RespostaSimplificadaVO> gravar(List<OcorrenciaProdutoVO> ocorrencias, Boolean sobrescrever, ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao, OcorrenciaProdutoDAO ocorrenciaDao, Conexao conexao) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        // The client id is resolved once per batch for the shared occurrence table and used for
        // both the lookup and the populated model.
        UUID idClienteOcorrencia = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.OCORRENCIA_PRODUTO);
        for (OcorrenciaProdutoVO ocorrenciaVO : ocorrencias) {
            try {
                // Finds any existing record with the same client and code. The VO then populates
                // either that record or a new model.
                OcorrenciaProdutoModel ocorrencia = ocorrenciaDao.buscarOcorrenciaProdutoPorIdClienteECodigo(idClienteOcorrencia, ocorrenciaVO.getCodigo());
                ocorrencia = ocorrenciaVO.popularOcorrenciaProdutoModelAtravesDoFormulario(ocorrencia, idClienteOcorrencia);
                ocorrencia.setRegistroRecepcao(registroRecepcao);
                // A model without an id is new and is always saved. An existing one is rewritten
                // only when overwriting was requested, and is otherwise skipped silently with no
                // error.
                if (sobrescrever || ocorrencia.getIdOcorrenciaProduto() == null){
                    ocorrencia = ocorrenciaDao.gravar(ocorrencia);
                }
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // Catching per item lets later items still be attempted after one fails.
                erros.add(new RespostaSimplificadaVO(ocorrenciaVO.getCodigo(), tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Turns a save exception into a user message, using the constraint name when the cause is a
     * `ConstraintViolationException`.
     */
    private String tratarErro(Exception e) {
        try {
            // A cause of another type makes this cast throw, and the outer catch then returns the
            // generic message.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(UNIQUE_01)){
                        return "Já existe uma ocorrência de produto com a mesma descrição.";
                    } else if (constraintName.toLowerCase().endsWith(UNIQUE_02)){
                        return "Já existe uma ocorrência de produto com o mesmo código.";
                    } else {
                        return "Erro ao gravar a ocorrência de produto. " + e.getMessage();
                    }
                } else {
                    return "Erro ao gravar a ocorrência de produto. " + e.getMessage();
                }
            } else {
                return "Erro ao gravar a ocorrência de produto. " + e.getMessage();
            }
        } catch (Exception ex) {
            return "Erro ao gravar a ocorrência de produto. " + e.getMessage();
        }
    }

    /**
     * Errors are reported through the `EsMensagens` of the returned object rather than thrown.
     * Unlike the import, this lookup records no reception.
     */
    public OcorrenciaProdutoRetornaVO retornarOcorrenciaProduto(String chaveDeAcesso, Integer codigo, String caminhoKeystore, String senhaKeystore) {
        OcorrenciaProdutoRetornaVO retorno = new OcorrenciaProdutoRetornaVO();
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }

            if (!((new RegistroRecepcaoControlador()).temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore))){
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }

            UUID idClienteOcorrencia = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.OCORRENCIA_PRODUTO);
            // Uses the same client-id resolution as `gravar`, so a code saved through the import
            // is found here.
            OcorrenciaProdutoModel ocorrencia = new OcorrenciaProdutoDAO(conexao).buscarOcorrenciaProdutoPorIdClienteECodigo(idClienteOcorrencia, codigo);
            if (ocorrencia != null) {
                retorno.setOcorrencia(new OcorrenciaProdutoVO(ocorrencia));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Ocorrência de produto não encontrada.");
            }
        }
        return retorno;
    }
}
