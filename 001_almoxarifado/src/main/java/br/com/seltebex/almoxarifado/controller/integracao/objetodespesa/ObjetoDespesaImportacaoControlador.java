/*
 * Web-service entry points to import and query expense objects ("objetos de despesa") for the
 * client identified by an access key. An import parses the JSON, merges the single object into the
 * list and validates each one against the state's TCE types. It then saves each valid one in its own
 * transaction and returns a list of error messages, which is empty when all succeed. A reception
 * record is opened before the license check and closed with the outcome once saving is attempted.
 * Both entry points open their own connection as the fixed integration user, and both resolve the
 * client id for the shared OBJETO_DESPESA table before reading or writing.
 */
package br.com.seltebex.almoxarifado.controller.integracao.objetodespesa;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.TceCategoriaObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.TceTipoObjetoDespesaModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.exception.ConstraintViolationException;

public class ObjetoDespesaImportacaoControlador {
    
    /**
     * Constraint-name suffixes that tratarErro maps to friendly duplicate messages. The names are
     * compared lowercased with endsWith, so a schema-qualified name still matches.
     */
    private static final String UNIQUE_02 = "ak_tce_objetodespesa_02";
    private static final String UNIQUE_01 = "ak_tce_objetodespesa_01";

    /**
     * Returns only error responses, so an empty list means every object was saved. The early exits
     * come in order: bad JSON, nothing sent, unknown access key, failed reception record, invalid
     * license. Each returns before any data is written.
     */
    public List<RespostaSimplificadaVO> receberObjetosDespesas(HttpServletRequest request, String json, String caminhoKeystore, String senhaKeystore) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        ObjetoDespesaEnvioVO envio = null;

        try {
            envio = TratadorJson.tratarJson(json, ObjetoDespesaEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        
        // A JSON body of "null" parses to null; it is treated as an empty request and so falls
        // into the "nothing sent" error below.
        if (envio == null) envio = new ObjetoDespesaEnvioVO();
        
        // The single objetoDespesa is appended after any list items, so both forms can be sent
        // together and are handled alike.
        if (envio.getObjetoDespesa() != null) {
            if (envio.getObjetosDespesas() == null) {
                envio.setObjetosDespesas(new ArrayList<ObjetoDespesaVO>());
            } 
            envio.getObjetosDespesas().add(envio.getObjetoDespesa());
        }

        if (envio.getObjetosDespesas() == null || envio.getObjetosDespesas().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviado nenhum Objeto de despesa."));
            return erros;
        }

        Boolean ok = Boolean.FALSE;

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);

            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }

            // The reception is registered before the license check. The returned record is later
            // attached to every saved object and closed by registrarFim.
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.OBJETO_DESPESA);
            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Exemplo está vencida ou é inválida."));
                return erros;
            }
            
            ObjetoDespesaDAO objetoDao = new ObjetoDespesaDAO(conexao);
            
            List<TceTipoObjetoDespesaModel> tiposTce = objetoDao.listarTiposObjetosDespesasTcePorUf(configuracao.getEstado());
            List<ObjetoDespesaVO> objetos = new ArrayList<>();
            
            // Objects that fail validation are reported with their code and dropped. Only the rest
            // reach gravar, so one bad object does not block the others.
            for (ObjetoDespesaVO objeto : envio.getObjetosDespesas()) {
                String erro = validarObjetoDespesa(objeto, tiposTce);
                if (erro == null || erro.isBlank()) {
                    objetos.add(objeto);
                    continue;
                }
                erros.add(new RespostaSimplificadaVO(objeto.getCodigo(), erro));
            }
            
            // The overwrite choice is resolved by RegistroRecepcaoControlador from the flag sent,
            // which may be null.
            Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
            
            // gravar catches errors for each object itself, so this catch only sees failures
            // outside that loop, such as the lookups or the commit. In that case the rollback
            // discards only what gravar has not yet committed, as it commits each object alone.
            conexao.beginTransaction();
            try {
                erros.addAll(gravar(objetos, sobrescrever, configuracao, registroRecepcao, objetoDao, conexao));
                conexao.commitTransaction();
                ok = Boolean.TRUE;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Objetos de despesas. " + e.getMessage()));
            }
            
            // The reception is closed with ok = true only when the commit succeeded.
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }
        
        return erros;
    }
    
    /**
     * Collects all problems into one string and returns an empty string when the object is valid.
     * For example, codigo null, category 3 and type 0 give "código é obrigatório. Tipo é
     * obrigatório. ". The compatibility check is then skipped, because it needs both ids to be
     * positive. When both are positive, the type must exist among the state's TCE types and its
     * category id must equal the one sent.
     */
    private String validarObjetoDespesa(ObjetoDespesaVO objeto, List<TceTipoObjetoDespesaModel> tiposTce) {
        String identificacaoObjeto = "";
        
        if (objeto.getCodigo() == null || objeto.getCodigo() < 1) {
            identificacaoObjeto = identificacaoObjeto + "código é obrigatório. ";
        }
        
        if (objeto.getIdCategoriaObjetoDespesa() == null || objeto.getIdCategoriaObjetoDespesa() < 1) {
            identificacaoObjeto = identificacaoObjeto + "Categoria é obrigatório. ";
        }
        
        if (objeto.getIdTipoObjetoDespesa() == null || objeto.getIdTipoObjetoDespesa() < 1) {
            identificacaoObjeto = identificacaoObjeto + "Tipo é obrigatório. ";
        } 
        
        if (objeto.getIdTipoObjetoDespesa() != null && objeto.getIdTipoObjetoDespesa() > 0 &&
                objeto.getIdCategoriaObjetoDespesa() != null && objeto.getIdCategoriaObjetoDespesa() > 0) {
            
            TceTipoObjetoDespesaModel tipoTce = tiposTce.stream().filter(tpTce -> tpTce.getIdTipoObjetoDespesa().equals(objeto.getIdTipoObjetoDespesa())).findAny().orElse(null);
            
            if (tipoTce == null) {
                identificacaoObjeto = identificacaoObjeto + "tipo não existe. ";
            } else {
                TceCategoriaObjetoDespesaModel categoriaTce = tipoTce.getCategoria();
                if (categoriaTce == null) {
                    identificacaoObjeto = identificacaoObjeto + "tipo inválido. ";
                } else if (!categoriaTce.getIdCategoriaObjetoDespesa().equals(objeto.getIdCategoriaObjetoDespesa())) {
                    identificacaoObjeto = identificacaoObjeto + "Tipo não é compativel com a categoria. ";
                }
            }
        }
        
        return identificacaoObjeto;
    }
    
    /**
     * Saves each object in turn, committing it alone, and collects per-object failures, without
     * stopping the loop: a failed one is rolled back and the next starts a new transaction. It
     * finds any existing record by client and code and fills it from the VO. It writes only when
     * sobrescrever is true or the model has no idTceObjetoDespesa, so records that already have
     * one are left untouched unless overwriting is requested.
     */
    private List<RespostaSimplificadaVO> gravar(List<ObjetoDespesaVO> objetos, Boolean sobrescrever,
                                                ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao,
                                                ObjetoDespesaDAO objetoDao, Conexao conexao) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        
        List<TceCategoriaObjetoDespesaModel> categoriasTce = objetoDao.listarCategoriasObjetosDespesasTcePorUf(configuracao.getEstado());
        List<TceTipoObjetoDespesaModel> tiposTce = objetoDao.listarTiposObjetosDespesasTcePorUf(configuracao.getEstado());
        
        // Resolves which client id owns the shared expense-object table, so lookups and saves use
        // that id rather than the configuration's own client.
        UUID idClienteObjeto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.OBJETO_DESPESA);
        
        for (ObjetoDespesaVO objetoVO : objetos) {
            try {
                TceCategoriaObjetoDespesaModel categoriaTce = categoriasTce.stream().filter(catTce ->
                        catTce.getIdCategoriaObjetoDespesa().equals(objetoVO.getIdCategoriaObjetoDespesa())).findAny().orElse(null);

                TceTipoObjetoDespesaModel tipoTce = tiposTce.stream().filter(tpTce -> tpTce.getIdTipoObjetoDespesa().equals(objetoVO.getIdTipoObjetoDespesa())).findAny().orElse(null);

                ObjetoDespesaModel objeto = objetoDao.buscarObjetoDespesaPorIdClienteECodigo(idClienteObjeto, objetoVO.getCodigo());

                objeto = objetoVO.popularObjetoDespesaModelAtravesDoFormulario(objeto, idClienteObjeto);

                // The TCE category and type are set only when the model has no idTceObjetoDespesa;
                // otherwise the ones it already has are kept.
                if (objeto.getIdTceObjetoDespesa() == null) {
                    objeto.setCategoria(categoriaTce);
                    objeto.setTipo(tipoTce);
                }

                objeto.setRegistroRecepcao(registroRecepcao);

                if (sobrescrever || objeto.getIdTceObjetoDespesa() == null) {
                    objeto = objetoDao.gravar(objeto);
                }
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO(objetoVO.getCodigo(), tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        
        return erros;
    }
    
    /**
     * Turns a save exception into a user message. The cause is cast to
     * ConstraintViolationException; a cause of another type throws ClassCastException, which lands
     * in the outer catch and gets the generic message. For example, a constraint named
     * "x.AK_TCE_OBJETODESPESA_02" is lowercased, matches UNIQUE_02 and yields the duplicate-code
     * message.
     */
    private String tratarErro(Exception e) {
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName == null || constraintName.isBlank()) return "Erro ao gravar o objeto de despesa. " + e.getMessage();

                if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                    return "Já existe um objeto de despesa com a mesma categoria e tipo.";
                }

                if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                    return "Já existe um objeto de despesa com o mesmo código.";
                }

                return "Erro ao gravar o objeto de despesa. " + e.getMessage();
            }

            return "Erro ao gravar o objeto de despesa. " + e.getMessage();
        } catch (Exception ce) {
            return "Erro ao gravar o objeto de despesa. " + e.getMessage();
        }
    }
    
    /**
     * Read-only lookup of one object by code. It checks the access key and the license like an
     * import does, but registers no reception. Errors are returned inside the result's messages
     * instead of being thrown.
     */
    public ObjetoDespesaRetornaVO retornarObjetoDespesa(String chaveDeAcesso, Integer codigo, String caminhoKeystore, String senhaKeystore) {
        ObjetoDespesaRetornaVO retorno = new ObjetoDespesaRetornaVO();
        
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);

            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Exemplo está vencida ou é inválida.");
                return retorno;
            }
            
            // Uses the same shared-table client id as gravar, so an object saved by an import is
            // found here by its code.
            UUID idClienteObjeto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.OBJETO_DESPESA);
            
            ObjetoDespesaModel objeto = new ObjetoDespesaDAO(conexao).buscarObjetoDespesaPorIdClienteECodigo(idClienteObjeto, codigo);
            
            if (objeto != null) {
                retorno.setObjetoDespesa(new ObjetoDespesaVO(objeto));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Objeto de despesa não encontrado.");
            }
        }
        
        return retorno;
    }
    
}
