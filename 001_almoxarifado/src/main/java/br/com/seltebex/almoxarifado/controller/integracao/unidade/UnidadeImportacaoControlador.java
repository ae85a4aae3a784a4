/*
 * Imports measurement units sent as JSON by an integration client and looks up single units by
 * sigla. receberUnidades parses the request and folds a lone unit into the list. It then checks
 * the access key, registers the reception, checks the licence and validates each unit, and gravar
 * saves each valid one in its own transaction, using tratarErro to word each unit's failure. Both
 * entry points open their own Conexao as the integration user and close it with
 * try-with-resources. Problems are returned as messages rather than thrown.
 */
package br.com.seltebex.almoxarifado.controller.integracao.unidade;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.unidade.TceUnidadeMedidaModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeDAO;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.exception.ConstraintViolationException;

public class UnidadeImportacaoControlador {

    /**
     * Constraint-name suffixes that tratarErro maps to the duplicate-code (02) and duplicate-sigla
     * (01) messages.
     */
    private static final String UNIQUE_02 = "ak_unidade_02";

    private static final String UNIQUE_01 = "ak_unidade_01";

    /**
     * Returns only errors, so an empty list means every unit was accepted. The early returns all
     * happen before any write.
     */
    public List<RespostaSimplificadaVO> receberUnidades(HttpServletRequest request, String json, String caminhoKeystore, String senhaKeystore) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        UnidadeEnvioVO envio = null;
        try {
            envio = TratadorJson.tratarJson(json, UnidadeEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        // A null parse result is treated as an empty request, so it ends at the no-unit check
        // below.
        if (envio == null) {
            envio = new UnidadeEnvioVO();
        }
        // A lone unidade is appended to the end of unidades, so both fields may be sent together
        // and are processed as one list.
        if (envio.getUnidade() != null) {
            if (envio.getUnidades() == null) {
                envio.setUnidades(new ArrayList<>());
            }
            envio.getUnidades().add(envio.getUnidade());
        }
        if (envio.getUnidades() == null || envio.getUnidades().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Unidade."));
            return erros;
        }
        Boolean ok = false;
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            // The access key alone selects the client configuration, and every later step uses its
            // client id and state.
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }
            // The reception is recorded before the licence check, so a licence rejection returns
            // without reaching registrarFim.
            RegistroRecepcaoModel registroRecepcao = registro
                .registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.UNIDADE);
            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
                return erros;
            }
            // Invalid units are dropped here, with their sigla attached to the error, and never
            // reach gravar. Valid ones keep their input order.
            List<UnidadeVO> unidades = new ArrayList<>();
            for (UnidadeVO unidade : envio.getUnidades()) {
                String erro = validarUnidade(unidade);
                if (erro == null || erro.isBlank()) {
                    unidades.add(unidade);
                } else {
                    erros.add(new RespostaSimplificadaVO(unidade.getSigla(), erro));
                }
            }
            Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
            UnidadeDAO unidadeDao = new UnidadeDAO(conexao);
            // gravar commits each unit in its own transaction and catches per-unit exceptions
            // itself, so only a failure outside its loop, such as loading the TCE units, causes
            // the rollback and leaves ok false.
            conexao.beginTransaction();
            try {
                erros.addAll(gravar(unidades, sobrescrever, configuracao, registroRecepcao, unidadeDao, conexao));
                conexao.commitTransaction();
                ok = true;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Unidades. " + e.getMessage()));
            }
            // Reached whether the batch committed or rolled back, with ok telling which.
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }
        return erros;
    }

    /**
     * Concatenates every problem found and returns an empty string when the unit is valid. Lengths
     * are measured before trimming, which happens later in popularUnidadeModelAtravesDoFormulario.
     * Example: an 11-character sigla with a null nome gives "sigla excede o tamanho máximo (10).
     * nome é obrigatório. ".
     */
    private String validarUnidade(UnidadeVO unidade) {
        String identificacaoUnidade = "";
        if (unidade.getSigla() == null || unidade.getSigla().isBlank()) {
            identificacaoUnidade += "sigla é obrigatório. ";
        } else {
            if (unidade.getSigla().length() > 10) {
                identificacaoUnidade += "sigla excede o tamanho máximo (10). ";
            }
        }
        if (unidade.getNome() == null || unidade.getNome().isBlank()) {
            identificacaoUnidade += "nome é obrigatório. ";
        } else {
            if (unidade.getNome().length() > 250) {
                identificacaoUnidade += "nome excede o tamanho máximo (250).";
            }
        }
        return identificacaoUnidade;
    }

    /**
     * Saves and commits each unit on its own, so a failure on one is rolled back alone, becomes an
     * error for its sigla and the loop moves on. TCE measurement units are loaded once for the
     * configured state and matched by id in memory, where no match leaves unidadeTce null.
     */
    private List<RespostaSimplificadaVO> gravar(List<UnidadeVO> unidades, Boolean sobrescrever, ConfiguracaoModel configuracao,
                                                RegistroRecepcaoModel registroRecepcao, UnidadeDAO unidadeDao, Conexao conexao) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        List<TceUnidadeMedidaModel> unidadesTce = unidadeDao.listarUnidadesMedidasTcePorUf(configuracao.getEstado());
        UUID idClienteUnidade = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.UNIDADE);
        for (UnidadeVO unidadeVO : unidades) {
            try {
                TceUnidadeMedidaModel unidadeTce = unidadesTce.stream().filter(uniTce -> uniTce.getIdUnidadeMedida().equals(unidadeVO.getIdUnidadeMedidaTce())).findAny().orElse(null);
                // The existing unit is looked up by the shared-table client id and the untrimmed
                // sigla, and null means the unit is new.
                UnidadeModel unidade = unidadeDao.buscarUnidadePorIdClienteESigla(idClienteUnidade, unidadeVO.getSigla());
                unidade = unidadeVO.popularUnidadeModelAtravesDoFormulario(unidade, idClienteUnidade);
                // Only a model with no id gets the TCE measurement unit and a generated code,
                // replacing any codigo from the request. Existing units keep their own. Example:
                // if the highest code for the client is 41, the new unit gets 42.
                if (unidade.getIdUnidade() == null) {
                    unidade.setUnidadeMedida(unidadeTce);
                    Number codigo = unidadeDao.buscarUltimoCodigoPorIdCliente(idClienteUnidade);
                    unidade.setCodigo(codigo.intValue() + 1);
                }
                unidade.setRegistroRecepcao(registroRecepcao);
                // Existing units are written only when overwriting is enabled, while new units are
                // always written. A skipped unit produces no error.
                if (sobrescrever || unidade.getIdUnidade() == null) {
                    unidade = unidadeDao.gravar(unidade);
                }
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO(unidadeVO.getSigla(), tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * The cause is cast to Hibernate's ConstraintViolationException. Any other cause type throws
     * ClassCastException, which the outer catch turns into the generic message, as also happens
     * for a null cause or a blank constraint name. Suffixes are compared in lower case, so a name
     * like "public.AK_UNIDADE_01" still maps to the sigla message.
     */
    private String tratarErro(Exception e) {
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                        return "Já existe uma unidade com a mesma sigla.";
                    } else if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                        return "Já existe uma unidade com o mesmo código.";
                    } else {
                        return "Erro ao gravar a unidade. " + e.getMessage();
                    }
                } else {
                    return "Erro ao gravar a unidade. " + e.getMessage();
                }
            } else {
                return "Erro ao gravar a unidade. " + e.getMessage();
            }
        } catch (Exception ex) {
            return "Erro ao gravar a unidade. " + e.getMessage();
        }
    }

    /**
     * Runs the same key and licence checks as the import, but registers no reception and opens no
     * transaction. Failures come back as messages in the returned object, whose unidade then stays
     * null.
     */
    public UnidadeRetornaVO retornarUnidades(String chaveDeAcesso, String sigla, String caminhoKeystore, String senhaKeystore) {
        UnidadeRetornaVO retorno = new UnidadeRetornaVO();
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }
            // Reads under the same shared-table client id the import writes with, so a sigla saved
            // through receberUnidades is found here.
            UUID idClienteUnidade = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.UNIDADE);
            UnidadeModel unidade = new UnidadeDAO(conexao).buscarUnidadePorIdClienteESigla(idClienteUnidade, sigla);
            if (unidade != null) {
                retorno.setUnidade(new UnidadeVO(unidade));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Unidade não encontrada.");
            }
        }
        return retorno;
    }
}
