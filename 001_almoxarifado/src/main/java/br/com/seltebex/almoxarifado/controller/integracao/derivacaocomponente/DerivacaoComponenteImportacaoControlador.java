/*
 * Receives derivation/component records from an integration request, validates them and saves each
 * in its own transaction. It also answers single-record lookups and paged option lists for the same
 * client. Every entry point resolves a ConfiguracaoModel from the access key and checks the
 * client's license before touching data. It then maps the client id to the shared-table client id
 * through ComumControlador.idClienteTabelas. On import, records are validated one by one, roots
 * (no codigoPai) are ordered before children, and gravar saves them. Per-record problems come back
 * as RespostaSimplificadaVO entries rather than exceptions.
 */
package br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.OpcaoParaSelectIntegracao;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteDAO;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class DerivacaoComponenteImportacaoControlador {

    /**
     * Suffixes matched against the lower-cased constraint name in tratarErro: UNIQUE_01 maps to a
     * duplicate name and sigla message, UNIQUE_02 to a duplicate code message.
     */
    private static final String UNIQUE_02 = "ak_derivacaocomponente_02";
    private static final String UNIQUE_01 = "ak_derivacaocomponente_01";

    /**
     * Returns only errors, so an empty list means every sent record was accepted. A JSON parse
     * failure returns a single error without opening a connection.
     */
    public List<RespostaSimplificadaVO> receberDerivacoesComponentes(HttpServletRequest request,
                                                                     String json,
                                                                     String caminhoKeystore,
                                                                     String senhaKeystore) {
        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        DerivacaoComponenteEnvioVO envio = null;

        try {
            envio = TratadorJson.tratarJson(json, DerivacaoComponenteEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }

        // If the parser yields null, an empty envio is used so the request falls through to the
        // "nothing sent" error instead of a NullPointerException.
        if (envio == null) {
            envio = new DerivacaoComponenteEnvioVO();
        }

        // A single "derivacao" is appended to the "derivacoes" list, so both forms may be sent
        // together and are handled as one batch.
        if (envio.getDerivacao() != null) {
            if (envio.getDerivacoes() == null) {
                envio.setDerivacoes(new ArrayList<>());
            }
            envio.getDerivacoes().add(envio.getDerivacao());
        }

        if ((envio.getDerivacoes() == null) || (envio.getDerivacoes().isEmpty())) {
            erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma derivação/componente."));
        } else {
            // Passed to registrarFim to record whether the batch committed; it stays false on
            // rollback.
            Boolean ok = false;
            try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
                RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
                ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);

                if (configuracao == null) {
                    erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                    return erros;
                }

                // The reception is registered before the license check, so a request with an
                // invalid license still leaves a reception record.
                RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.DERIVACAO_COMPONENTE);

                if (registroRecepcao == null) {
                    erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                    return erros;
                }

                if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                    erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Acme está vencida ou é inválida."));
                    return erros;
                }

                DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);
                List<DerivacaoComponenteVO> derivacoes = new ArrayList<>();
                // Shared-table client id. Lookups, validation and new records all use this rather
                // than configuracao.getIdCliente().
                UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DERIVACAO_COMPONENTE);

                for (DerivacaoComponenteVO derivacao : envio.getDerivacoes()) {
                    // Each record is checked against the database and against the whole sent list,
                    // so a child may name a root sent in the same request.
                    String erro = validarDerivacaoComponente(derivacao, derivacaoDao, idClienteDerivacao, envio.getDerivacoes());

                    // Validation returns "" when valid; otherwise it returns concatenated
                    // messages. For example, codigo 0 with a blank sigla gives "código é
                    // obrigatório. sigla é obrigatório. ".
                    if ((erro != null) && (!erro.isBlank())) {
                        erros.add(new RespostaSimplificadaVO(derivacao.getCodigo(), erro));
                    } else {
                        derivacoes.add(derivacao);
                    }
                }

                Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
                List<DerivacaoComponenteVO> lista = new ArrayList<>();
                List<DerivacaoComponenteVO> listaAuxiliar = new ArrayList<>();

                //Faz o filtro para pegar as derivações que não tem codigo do pai e insere primeiro para posteriormente inserir as filhas/componentes
                listaAuxiliar = derivacoes.stream().filter((derivacao) -> derivacao.getCodigoPai() == null).collect(Collectors.toList());
                lista.addAll(listaAuxiliar);
                listaAuxiliar = derivacoes.stream().filter((derivacao) -> derivacao.getCodigoPai() != null).collect(Collectors.toList());
                lista.addAll(listaAuxiliar);

                // gravar commits each record in its own transaction. Per-record exceptions are
                // caught inside gravar and reported, so only an exception escaping gravar or the
                // commit triggers the rollback below.
                conexao.beginTransaction();
                try {
                    erros.addAll(gravar(lista, sobrescrever, configuracao, registroRecepcao, derivacaoDao, conexao));
                    conexao.commitTransaction();
                    ok = true;
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Derivação/Componente. " + e.getMessage()));
                }

                registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
            }
        }
        return erros;
    }

    /**
     * Builds one message string; an empty result means valid. The hierarchy is limited to two
     * levels. A parent found in the database must itself have no parent. Otherwise the parent must
     * be a root (codigoPai null) with the matching codigo in the same sent list.
     */
    private String validarDerivacaoComponente(DerivacaoComponenteVO derivacao, DerivacaoComponenteDAO derivacaoDao, UUID idCliente, List<DerivacaoComponenteVO> derivacoes) {
        String identificacaoDerivacao = "";

        if ((derivacao.getCodigo() == null) || (derivacao.getCodigo() < 1)) {
            identificacaoDerivacao += "código é obrigatório. ";
        }

        if ((derivacao.getSigla() == null) || (derivacao.getSigla().isBlank())) {
            identificacaoDerivacao += "sigla é obrigatório. ";
        } else if (derivacao.getSigla().length() > 15) {
            identificacaoDerivacao += "sigla excede o tamanho máximo (15). ";
        }

        if ((derivacao.getNome() == null) || (derivacao.getNome().isBlank())) {
            identificacaoDerivacao += "nome é obrigatório. ";
        } else if (derivacao.getNome().length() > 250) {
            identificacaoDerivacao += "nome excede o tamanho máximo (250). ";
        }

        if (derivacao.getCodigoPai() != null) {
            // The parent is looked up with a null codigoPai, which targets a root record with that
            // code.
            DerivacaoComponenteModel derivacaoPai = derivacaoDao.buscarDerivacaoComponentePorIdClienteECodigo(idCliente, derivacao.getCodigoPai(), null);

            if (derivacaoPai == null) {
                DerivacaoComponenteVO deri = null;

                // Linear search that stops at the first matching root in the sent list.
                for (int i = 0; (i < derivacoes.size()) && (deri == null); i++) {
                    if ((derivacao.getCodigoPai().equals(derivacoes.get(i).getCodigo())) && (derivacoes.get(i).getCodigoPai() == null)) {
                        deri = derivacoes.get(i);
                    }
                }

                if (deri == null) {
                    identificacaoDerivacao += "derivação não é válida. ";
                }
            } else {
                if (derivacaoPai.getDerivacaoPai() != null) {
                    identificacaoDerivacao += "derivação não é válida por já possuir derivação. ";
                }
            }
        }

        return identificacaoDerivacao;
    }

    /**
     * Saves each record in the given order and collects errors per codigo. The DAO search by
     * codigo and codigoPai decides whether a record is an update or a new insert.
     */
    private List<RespostaSimplificadaVO> gravar(List<DerivacaoComponenteVO> derivacoes,
                                                Boolean sobrescrever,
                                                ConfiguracaoModel configuracao,
                                                RegistroRecepcaoModel registroRecepcao,
                                                DerivacaoComponenteDAO derivacaoDao,
                                                Conexao conexao) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        for (DerivacaoComponenteVO derivacaoVO : derivacoes) {
            try {
                DerivacaoComponenteModel derivacao = derivacaoDao.buscarDerivacaoComponentePorIdClienteECodigo(idClienteDerivacao, derivacaoVO.getCodigo(), derivacaoVO.getCodigoPai());
                // Returns a fresh model. It is either new, with codigo and client id set, or built
                // from the existing one via clonar, with sigla and nome overwritten when sent.
                derivacao = derivacaoVO.popularDerivacaoComponenteModelAtravesDoFormulario(derivacao, idClienteDerivacao);

                // Only a new child needs its parent attached. Because roots were saved earlier in
                // the loop, a parent sent in the same batch is found here.
                if ((derivacao.getIdDerivacaoComponente() == null) && (derivacaoVO.getCodigoPai() != null)) {
                    DerivacaoComponenteModel derivacaoPai = derivacaoDao.buscarDerivacaoComponentePorIdClienteECodigo(idClienteDerivacao, derivacaoVO.getCodigoPai(), null);
                    derivacao.setDerivacaoPai(derivacaoPai);
                }

                derivacao.setRegistroRecepcao(registroRecepcao);
                // A child whose parent could not be resolved is reported and not saved.
                if ((derivacaoVO.getCodigoPai() != null) && ((derivacaoVO.getCodigoPai() == null) || (derivacao.getDerivacaoPai() == null))) {
                    erros.add(new RespostaSimplificadaVO(derivacaoVO.getCodigo(), "Derivação pai não encontrada. "));
                    continue;
                }

                // With overwriting off, an existing record is skipped silently, without an error
                // entry.
                if ((sobrescrever == false) && (derivacao.getIdDerivacaoComponente() != null)) {
                    continue;
                }

                derivacao = derivacaoDao.gravar(derivacao);
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO(derivacaoVO.getCodigo(), tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Turns a save exception into a user message. If the cause is not a
     * ConstraintViolationException, the cast throws and the outer catch returns the generic
     * message. The same generic text is used when there is no cause or no constraint name.
     */
    private String tratarErro(Exception e) {
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException == null) {
                return "Erro ao gravar a derivação/componente. " + e.getMessage();
            }

            String constraintName = constraintViolationException.getConstraintName();

            if ((constraintName == null) || (constraintName.isBlank())) {
                return "Erro ao gravar a derivação/componente. " + e.getMessage();
            }

            if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                return "Já existe uma derivação/componente com o mesmo nome e sigla.";
            } else if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                return "Já existe uma derivação/componente com o mesmo código.";
            }
            return "Erro ao gravar a derivação/componente. " + e.getMessage();
        } catch (Exception ex) {
            return "Erro ao gravar a derivação/componente. " + e.getMessage();
        }
    }

    /**
     * Looks up one record by codigo and codigoPai for the client. Every failure is reported
     * through esMensagens, and the derivacao field is left null.
     */
    public DerivacaoComponenteRetornaVO retornarUnidades(String chaveDeAcesso,
                                                         Integer codigo,
                                                         Integer codigoPai,
                                                         String caminhoKeystore,
                                                         String senhaKeystore) {
        DerivacaoComponenteRetornaVO retorno = new DerivacaoComponenteRetornaVO();

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);

            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }

            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Acme está vencida ou é inválida.");
                return retorno;
            }

            UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DERIVACAO_COMPONENTE);
            DerivacaoComponenteModel derivacao = new DerivacaoComponenteDAO(conexao).buscarDerivacaoComponentePorIdClienteECodigo(idClienteDerivacao, codigo, codigoPai);

            if (derivacao != null) {
                retorno.setDerivacao(new DerivacaoComponenteVO(derivacao));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Derivação/Componente não encontrado.");
            }
        }

        return retorno;
    }

    /**
     * Returns null, not an empty page, when the key or the license is invalid. When codigoPai is
     * given but not found, idDerivacaoPai stays null and the list query runs with a null parent
     * id.
     */
    public Pagina<OpcaoParaSelectIntegracao> retornarListaDerivacaoComponente(String chaveDeAcesso,
                                                                              Integer codigoPai,
                                                                              Integer skip,
                                                                              Integer take,
                                                                              String filter,
                                                                              String sort,
                                                                              String caminhoKeystore,
                                                                              String senhaKeystore) {
        Pagina<OpcaoParaSelectIntegracao> opcoes = null;
        DerivacaoComponenteModel derivacaoPai = null;

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);

            if ((configuracao == null)
                    || (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore))) {
                return opcoes;
            }

            UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DERIVACAO_COMPONENTE);

            if (codigoPai != null) {
                derivacaoPai = new DerivacaoComponenteDAO(conexao).buscarDerivacaoComponentePorIdClienteECodigo(idClienteDerivacao, codigoPai, null);
            }

            UUID idDerivacaoPai = (derivacaoPai != null) ? derivacaoPai.getIdDerivacaoComponente() : null;
            // The DAO takes take before skip, the reverse of this method's parameter order.
            Pagina<DerivacaoComponenteModel> derivacoesComponente = new DerivacaoComponenteDAO(conexao).listarDerivacaoComponentePorIdClienteIntegracao(idClienteDerivacao, idDerivacaoPai, take, skip, filter, sort);
            // Each model becomes an option of id, nome and codigo. The DAO's total count is kept
            // so the caller can page.
            opcoes = new Pagina<>(derivacoesComponente.getRegistros().stream().map(derivacaoComponente -> new OpcaoParaSelectIntegracao(derivacaoComponente.getIdDerivacaoComponente(),
                    derivacaoComponente.getNome(),
                    derivacaoComponente.getCodigo())).collect(Collectors.toList()),
                    derivacoesComponente.getQuantidadeTotal());
        }

        return opcoes;
    }
}
