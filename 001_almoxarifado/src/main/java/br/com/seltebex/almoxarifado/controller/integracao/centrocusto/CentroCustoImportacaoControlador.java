/*
 * Serves three integration calls for cost centres: importing them from JSON, fetching one by code
 * and listing a page of them as select options. Each call opens a Conexao as the integration user,
 * resolves the configuration from the access key and checks the licence before touching data. The
 * import parses the request and folds the single centre into the list. It then registers the
 * reception, validates each item and hands the valid ones to gravar. gravar saves each item in its
 * own transaction and maps failures through tratarErro. Problems are collected as
 * RespostaSimplificadaVO entries, so an empty list means every item was saved.
 */
package br.com.seltebex.almoxarifado.controller.integracao.centrocusto;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.OpcaoParaSelectIntegracao;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class CentroCustoImportacaoControlador {

    /**
     * Suffix of the unique constraint name that tratarErro turns into the duplicate-code message;
     * it is compared with endsWith on the lowercased name, so a schema-qualified name still
     * matches.
     */
    private static final String UNIQUE_02 = "ak_centrocusto_02";

    /**
     * Returns early with a single error for bad JSON, no items, an unknown key, a failed reception
     * registration or an invalid licence. Otherwise it returns the validation errors plus the save
     * errors. The reception is registered before the licence is checked.
     */
    public List<RespostaSimplificadaVO> receberCentrosCusto(HttpServletRequest request, String json, String caminhoKeystore, String senhaKeystore) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        CentroCustoEnvioVO envio = null;
        try {
            envio = TratadorJson.tratarJson(json, CentroCustoEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        // If the parser yields null, an empty envio makes the next checks report that nothing was
        // sent instead of failing on null.
        if (envio == null) {
            envio = new CentroCustoEnvioVO();
        }
        // The single centre is appended to the list, so a request with centro set and two entries
        // in centros yields three items.
        if (envio.getCentro() != null) {
            if (envio.getCentros() == null) {
                envio.setCentros(new ArrayList<>());
            }
            envio.getCentros().add(envio.getCentro());
        }
        if (envio.getCentros() == null || envio.getCentros().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviado nenhum centro de custo."));
            return erros;
        }
        Boolean ok = false;
        // try-with-resources closes the connection on every return path below.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.CENTRO_CUSTO);
            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
                return erros;
            }
            List<CentroCustoVO> centros = new ArrayList();
            // Invalid items are reported under their own code and left out, while the rest are
            // still saved. For example, if three are sent and one has a blank nome, that one
            // produces an error and two go to gravar.
            for (CentroCustoVO centro : envio.getCentros()) {
                String erro = validarCentroCusto(centro, configuracao.getIdCliente(), conexao);
                // validarCentroCusto returns an empty string for a valid item, so a blank result
                // means no error.
                if (erro != null && !erro.isBlank()) {
                    erros.add(new RespostaSimplificadaVO(centro.getCodigo(), erro));
                } else {
                    centros.add(centro);
                }
            }
            Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
            CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
            // gravar commits this transaction after its first item and begins a new one after
            // every item. The commit that follows therefore closes the last transaction gravar
            // opened.
            conexao.beginTransaction();
            try {
                erros.addAll(gravar(centros, sobrescrever, configuracao, registroRecepcao, centroDao, conexao));
                conexao.commitTransaction();
                ok = true;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Centros de custos. " + e.getMessage()));
            }
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }
        return erros;
    }

    /**
     * Concatenates one message per failed rule, each ending in ". ", and returns an empty string
     * when the item passes. For example, code 0 with a 120-character nome gives "código é
     * obrigatório. nome excede o tamanho máximo (100). ".
     */
    private String validarCentroCusto(final CentroCustoVO centro, final UUID idCliente, final Conexao conexao) {
        String identificacaoCentro = "";

        // Zero and negative codes are rejected as well as null.
        if (centro.getCodigo() == null || centro.getCodigo() < 1) {
            identificacaoCentro += "código é obrigatório. ";
        }

        if (centro.getNome() == null || centro.getNome().isBlank()) {
            identificacaoCentro += "nome é obrigatório. ";
        } else {
            if (centro.getNome().length() > 100) {
                identificacaoCentro += "nome excede o tamanho máximo (100). ";
            }
        }

        if (centro.getLocal() == null || centro.getLocal().isBlank()) {
            identificacaoCentro += "local é obrigatório. ";
        } else if (centro.getLocal().length() > 100) {
            identificacaoCentro += "local excede o tamanho máximo (100). ";
        }

        // The responsible person is checked only for a positive code. The lookup uses the client
        // id that idClienteTabelas resolves for the PESSOA table, not the configuration's client
        // id directly.
        if (centro.getCodPessoaResponsavel() != null && centro.getCodPessoaResponsavel() > 0) {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, centro.getCodPessoaResponsavel());
            if (pessoa == null) {
                identificacaoCentro += "responsável não é válido. ";
            }
        }

        return identificacaoCentro;
    }

    /**
     * Inserts or updates each centre by client and code, committing each item on its own so that a
     * failure rolls back only that item. Returns one error per failed item.
     */
    private List<RespostaSimplificadaVO> gravar(List<CentroCustoVO> centros, Boolean sobrescrever, ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao, CentroCustoDAO centroDao, Conexao conexao) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CENTRO_CUSTO);
        for (CentroCustoVO centroVO : centros) {
            try {
                // The existing record, or null when none has this code, is passed to
                // popularCentroCustoModelAtravesDoFormulario with the resolved client id.
                CentroCustoModel centro = centroDao.buscarCentroCustoPorIdClienteECodigo(idClienteCentroCusto, centroVO.getCodigo());

                centro = centroVO.popularCentroCustoModelAtravesDoFormulario(centro, idClienteCentroCusto);

                // Any non-null responsible code is looked up here, and the lookup result is set on
                // the model as it is.
                if (centroVO.getCodPessoaResponsavel() != null) {
                    UUID idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
                    PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, centroVO.getCodPessoaResponsavel());
                    centro.setPessoaResponsavel(pessoa);
                }

                centro.setRegistroRecepcao(registroRecepcao);
                // A new record, one without an id, is always made active. An existing one is set
                // active only when overwriting; otherwise ativo keeps whatever value the model
                // already had.
                if (sobrescrever || centro.getIdCentroCusto() == null) {
                    centro.setAtivo(SimNao.S);
                }

                centro = centroDao.gravar(centro);
                // Committing per item keeps earlier saves even if a later item fails.
                conexao.commitTransaction();
            } catch (Exception e) {
                // The rollback undoes only the current item, whose error message comes from
                // tratarErro.
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO(centroVO.getCodigo(), tratarErro(e)));
            }
            // A new transaction is begun after every item, whether it succeeded or failed, so the
            // next item, and the caller's final commit, have one open.
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Maps the cause of a save failure to a message. If the cause is not a
     * ConstraintViolationException, the cast throws and the outer catch returns the generic text.
     * A null cause passes the cast and also gets the generic text.
     */
    private String tratarErro(Exception e) {
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    // Only a violation of the ak_centrocusto_02 constraint gets the duplicate-code
                    // message; any other constraint falls back to the generic text with the
                    // exception message.
                    if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                        return "Já existe um centro de custo com o mesmo código.";
                    } else {
                        return "Erro ao gravar o centro de custo. " + e.getMessage();
                    }
                } else {
                    return "Erro ao gravar o centro de custo. " + e.getMessage();
                }
            }
            return "Erro ao gravar o centro de custo. " + e.getMessage();
        } catch (Exception ex) {
            return "Erro ao gravar o centro de custo. " + e.getMessage();
        }
    }

    /**
     * Registers no reception, unlike the import. Errors go into esMensagens, and centro is set
     * only when a record with this code exists for the resolved client.
     */
    public CentroCustoRetornaVO retornarCentroCusto(final String chaveDeAcesso, final Integer codigo, final String caminhoKeystore, final String senhaKeystore) {
        CentroCustoRetornaVO retorno = new CentroCustoRetornaVO();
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
            UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CENTRO_CUSTO);
            CentroCustoModel centro = new CentroCustoDAO(conexao).buscarCentroCustoPorIdClienteECodigo(idClienteCentroCusto, codigo);
            if (centro != null) {
                retorno.setCentro(new CentroCustoVO(centro));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Centro de custo não encontrado.");
            }
        }
        return retorno;
    }

    /**
     * Returns null, not an empty page, when the key or the licence is invalid, so callers must
     * check for null.
     */
    public Pagina<OpcaoParaSelectIntegracao> retornarListaCentroCusto(String chaveDeAcesso, Integer skip, Integer take, String filter, String sort, String caminhoKeystore, String senhaKeystore) {
        Pagina<OpcaoParaSelectIntegracao> opcoes = null;
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                return opcoes;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                return opcoes;
            }
            UUID idClienteCentroCusto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CENTRO_CUSTO);
            // The DAO receives take before skip, the reverse of this method's parameter order.
            Pagina<CentroCustoModel> centrosCusto = new CentroCustoDAO(conexao).listarCentroCustoPorIdClienteIntegracao(idClienteCentroCusto, take, skip, filter, sort);
            // The total comes from the DAO's page, so paging reflects every match and not only the
            // records on this page. The third argument of each option is true when ativo is N.
            opcoes = new Pagina<>(centrosCusto.getRegistros().stream()
                    .map(centroCusto -> new OpcaoParaSelectIntegracao(centroCusto.getIdCentroCusto(), centroCusto.getNome(), centroCusto.getAtivo().equals(SimNao.N), centroCusto.getCodigo()))
                    .collect(Collectors.toList()), centrosCusto.getQuantidadeTotal());
        }
        return opcoes;
    }

}
