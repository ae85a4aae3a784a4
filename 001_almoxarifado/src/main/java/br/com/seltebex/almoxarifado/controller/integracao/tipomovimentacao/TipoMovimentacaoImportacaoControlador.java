/*
 * Imports movement types that integrated systems send as JSON, and validates and saves them for
 * the client that owns the access key. It also returns a single type by code and a paged list of
 * types for selection. Each public method opens its own connection as the integration user,
 * resolves the client configuration from the access key and checks the warehouse license before it
 * reads or writes any type. On import, receberTiposMovimentacoes merges the single and list fields
 * and collects per-item messages from validarTipoMovimentacao. It then passes the valid items to
 * gravar, which saves each one in its own transaction and turns database failures into messages
 * through tratarErro.
 */
package br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.OpcaoParaSelectIntegracao;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TceTipoEntradaCombustivelModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TceTipoSaidaCombustivelModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class TipoMovimentacaoImportacaoControlador {

    /**
     * These are the constraint names tratarErro matches against the end of the lowercased name the
     * database reports: 02 means a duplicate code, and 01 means a duplicate name, type and
     * category.
     */
    private static final String UNIQUE_02 = "ak_tipomovimentacao_02";
    private static final String UNIQUE_01 = "ak_tipomovimentacao_01";

    public TipoMovimentacaoImportacaoControlador() {
    }

    /**
     * Returns a list of messages, and an empty list means every item was either saved or skipped
     * without error. A parse failure, an empty payload, an unknown key, a failed reception record
     * or an expired license each stops the call with a single message. Otherwise validation and
     * save errors for the items are gathered together, each one tagged with its item's code.
     */
    public List<RespostaSimplificadaVO> receberTiposMovimentacoes(final HttpServletRequest request,
            final String json, final String caminhoKeystore, final String senhaKeystore) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();

        TipoMovimentacaoEnvioVO envio = null;

        try {
            // Any parsing failure ends the call before a connection is opened.
            envio = TratadorJson.tratarJson(json, TipoMovimentacaoEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }

        // A null result is treated as an empty request, so it ends with the no-types message below
        // instead of failing.
        if (envio == null) {
            envio = new TipoMovimentacaoEnvioVO();
        }

        // The single type is appended after the listed ones, so two listed types plus
        // tipoMovimentacao give three items to process.
        if (envio.getTipoMovimentacao() != null) {

            if (envio.getTiposMovimentacoes() == null) {
                envio.setTiposMovimentacoes(new ArrayList<>());
            }

            envio.getTiposMovimentacoes().add(envio.getTipoMovimentacao());
        }

        if (envio.getTiposMovimentacoes() == null || envio.getTiposMovimentacoes().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviado nenhum tipo de movimentação."));
            return erros;
        }

        Boolean ok = false;

        // The connection is closed when this block ends, including on every early return inside
        // it.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

            ConfiguracaoControlador configuracoes = new ConfiguracaoControlador();

            ConfiguracaoModel configuracao = configuracoes.retornarConfiguracao(envio.getChaveDeAcesso(), conexao);

            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }

            // The reception is recorded before the license check, so a request refused for its
            // license has still been recorded.
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request,
                    conexao, configuracao.getIdCliente(),
                    RegistroRecepcaoTipo.TIPO_MOVIMENTACAO);

            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(
                    configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Modelo está vencida ou é inválida."));
                return erros;
            }

            TipoMovimentacaoDAO tipoDao = new TipoMovimentacaoDAO(conexao);

            List<TipoMovimentacaoVO> tipos = new ArrayList<>();

            // Validation does not stop at the first bad item: each invalid item is reported with
            // its code, which may itself be null, and only the remaining items reach gravar.
            for (TipoMovimentacaoVO tipo : envio.getTiposMovimentacoes()) {

                String erro = validarTipoMovimentacao(tipo, configuracao, tipoDao);

                if (erro != null && !erro.isBlank()) {
                    erros.add(new RespostaSimplificadaVO(tipo.getCodigo(), erro));
                    continue;
                }

                tipos.add(tipo);
            }

            Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());

            // This is the transaction gravar uses first. gravar commits after each save and begins
            // a new transaction every round, so the commit below closes the last transaction it
            // opened.
            conexao.beginTransaction();

            try {
                erros.addAll(gravar(tipos, sobrescrever, configuracao, registroRecepcao, tipoDao, conexao));
                conexao.commitTransaction();
                ok = true;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(
                        new RespostaSimplificadaVO("Erro ao tentar gravar tipos de movimentações. " + e.getMessage()));
            }

            // ok records whether the save stage finished, not whether every item was accepted.
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }

        return erros;
    }

    /**
     * Puts every problem found in one item into a single string, and an empty string means the
     * item is valid. For example, a 120-character name with no category gives "nome excede o
     * tamanho máximo (100). categoria é obrigatório(...). ".
     */
    private String validarTipoMovimentacao(TipoMovimentacaoVO tipo, ConfiguracaoModel configuracao,
            TipoMovimentacaoDAO tipoDao) {
        String identificacaoTipo = "";

        if (tipo.getCodigo() == null || tipo.getCodigo() < 1) {
            identificacaoTipo += "código é obrigatório. ";
        }

        if (tipo.getNome() == null || tipo.getNome().isBlank()) {
            identificacaoTipo += "nome é obrigatório. ";
        } else if (tipo.getNome().length() > 100) {
            identificacaoTipo += "nome excede o tamanho máximo (100). ";
        }

        if (tipo.getCategoria() == null) {
            identificacaoTipo += "categoria é obrigatório(MEDICAMENTOS, COMBUSTIVEL, OUTROS). ";
        }

        if (tipo.getTipo() == null) {
            identificacaoTipo += "tipo é obrigatório(ENTRADA, SAIDA, TRANSFERENCIA, DEVOLUCAO, DEVOLUCAO_FORNECEDOR). ";
        }

        // A fuel type must be ENTRADA or SAIDA, and its TCE code must exist for the client's
        // state. Types in other categories need no TCE code.
        if (CategoriaClassificacao.COMBUSTIVEL.equals(tipo.getCategoria())) {
            if (!TipoMovimentacao.ENTRADA.equals(tipo.getTipo()) && !TipoMovimentacao.SAIDA.equals(tipo.getTipo())) {
                identificacaoTipo += "tipo inválido para a categoria. ";
            }

            if (TipoMovimentacao.ENTRADA.equals(tipo.getTipo())) {
                // The entry code is checked with one DAO query per item, filtered by the client's
                // state.
                TceTipoEntradaCombustivelModel entrada = tipoDao.listarTceTipoEntradaCombustivelPorUfECodigo(
                        configuracao.getEstado(), tipo.getTipoEntrada());

                if (entrada == null) {
                    identificacaoTipo += "tipo entrada de combustível inválida. ";
                }
            }

            if (TipoMovimentacao.SAIDA.equals(tipo.getTipo())) {
                TceTipoSaidaCombustivelModel saida = tipoDao.listarTceTipoSaidaCombustivelPorUfECodigo(
                        configuracao.getEstado(), tipo.getTipoSaida());

                if (saida == null) {
                    identificacaoTipo += "tipo saída de combustível inválida. ";
                }
            }
        }
        return identificacaoTipo;
    }

    /**
     * Saves each item in its own transaction, so a failure rolls back only that item and the loop
     * goes on. An existing record is found by client id and code and filled from the VO; a model
     * without an id after that step is treated as new.
     */
    private List<RespostaSimplificadaVO> gravar(List<TipoMovimentacaoVO> tipos, Boolean sobrescrever,
            ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao,
            TipoMovimentacaoDAO tipoDao, Conexao conexao) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();

        // The state's TCE lists are loaded once and matched in memory by id for each item, while
        // validation looked up each code separately.
        List<TceTipoEntradaCombustivelModel> entradaCombustivelTce = tipoDao.listarTceTipoEntradaCombustivelPorUf(configuracao.getEstado());
        List<TceTipoSaidaCombustivelModel> saidaCombustivelTce = tipoDao.listarTceTipoSaidaCombustivelPorUf(configuracao.getEstado());

        // Resolves the client id under which the movement-type table is queried, for use with the
        // code lookup below.
        UUID idClienteTipo = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(),
                TabelasCompartilhadas.TIPO_MOVIMENTACAO);

        for (TipoMovimentacaoVO tipoVO : tipos) {

            try {
                TipoMovimentacaoModel tipo = tipoDao.buscarTipoMovimentacaoPorIdClienteECodigo(idClienteTipo,
                        tipoVO.getCodigo());

                // The lookup result, which may be none, is passed to the VO, and the model it
                // returns is the one that gets saved.
                tipo = tipoVO.popularTipoMovimentacaoModelAtravesDoFormulario(tipo,
                        idClienteTipo);

                if (tipo.getCategoria().equals(CategoriaClassificacao.COMBUSTIVEL)) {

                    if (tipo.getTipo().equals(TipoMovimentacao.ENTRADA)) {
                        TceTipoEntradaCombustivelModel entrada = entradaCombustivelTce.stream()
                                .filter(entradaTce -> entradaTce.getIdTipoEntradaCombustivel()
                                        .equals(tipoVO.getTipoEntrada()))
                                .findAny().orElse(null);

                        tipo.setTipoEntrada(entrada);
                    } else if (tipo.getTipo().equals(TipoMovimentacao.SAIDA)) {
                        TceTipoSaidaCombustivelModel saida = saidaCombustivelTce.stream()
                                .filter(saidaTce -> saidaTce.getIdTipoSaidaCombustivel()
                                        .equals(tipoVO.getTipoSaida()))
                                .findAny().orElse(null);

                        tipo.setTipoSaida(saida);
                    }

                }

                tipo.setRegistroRecepcao(registroRecepcao);
                tipo.setVisivel(SimNao.S);

                // Combustível sem tipo de entrada/saída do TCE não é gravado
                if (tipo.getCategoria().equals(CategoriaClassificacao.COMBUSTIVEL) &&
                        (!tipo.getCategoria().equals(CategoriaClassificacao.COMBUSTIVEL) ||
                        tipo.getTipoEntrada() == null && tipo.getTipoSaida() == null)) {
                    // Inside the first condition the middle clause is always false, so only fuel
                    // types that got neither a TCE entry type nor a TCE exit type are skipped,
                    // with no message added.
                    continue;
                }

                // Registro já existente só é alterado quando for pedido para sobrescrever
                if (!sobrescrever && tipo.getIdTipoMovimentacao() != null) {
                    // With overwrite off, an existing record is left unchanged and no message is
                    // added.
                    continue;
                }

                tipo = tipoDao.gravar(tipo);
                // Committing here makes this item permanent before the next item is processed.
                conexao.commitTransaction();

            } catch (Exception e) {

                // The rollback discards only this item's work, and the message text comes from
                // tratarErro.
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO(tipoVO.getCodigo(), tratarErro(e)));

            }
            // A new transaction is opened after every item, including skipped ones, which is the
            // state receberTiposMovimentacoes expects when it commits.
            conexao.beginTransaction();
        }

        return erros;
    }

    /**
     * Chooses a message from the exception's direct cause. A ConstraintViolationException whose
     * name ends with a known unique key gets a specific message. A cause of another type throws
     * ClassCastException inside the try and falls through to the generic message, as do a null
     * cause and a blank constraint name.
     */
    private String tratarErro(Exception e) {

        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName != null && !constraintName.isBlank()) {

                    if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                        return "Já existe um tipo de movimentação com o mesmo nome, tipo e categoria.";
                    }

                    if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                        return "Já existe um tipo de movimentação com o mesmo código.";
                    }
                    return "Erro ao gravar o tipo de movimentação." + e.getMessage();
                }
                return "Erro ao gravar o tipo de movimentação." + e.getMessage();
            }
            return "Erro ao gravar o tipo de movimentação." + e.getMessage();
        } catch (Exception ex) {
            return "Erro ao gravar o tipo de movimentação." + e.getMessage();
        }

    }

    /**
     * Looks up one type by code for the key's client. Failures are added to esMensagens instead of
     * being thrown, and no reception is recorded.
     */
    public TipoMovimentacaoRetornaVO retornarTipoMovimentacao(final String chaveDeAcesso,
            final Integer codigo, final String caminhoKeystore, final String senhaKeystore) {

        TipoMovimentacaoRetornaVO retorno = new TipoMovimentacaoRetornaVO();

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

            ConfiguracaoControlador configuracoes = new ConfiguracaoControlador();

            ConfiguracaoModel configuracao = configuracoes.retornarConfiguracao(chaveDeAcesso, conexao);

            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }

            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(
                    configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                retorno.getEsMensagens()
                        .adicionarNovoErro("A licença do Almoxarifado Modelo está vencida ou é inválida.");
                return retorno;
            }

            UUID idClienteTipo = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(),
                    TabelasCompartilhadas.TIPO_MOVIMENTACAO);

            TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao)
                    .buscarTipoMovimentacaoPorIdClienteECodigo(idClienteTipo, codigo);

            if (tipo != null) {
                retorno.setTipoMovimentacao(new TipoMovimentacaoVO(tipo));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Tipo de movimentação não encontrado.");
            }
        }

        return retorno;
    }

    /**
     * Returns null when the key or the license is invalid. Otherwise it returns a page of select
     * options together with the DAO's total count.
     */
    public Pagina<OpcaoParaSelectIntegracao> retornarListaTiposMovimentacoes(final String chaveDeAcesso,
            final Integer skip, final Integer take, final String filter, final String sort,
            final String caminhoKeystore, final String senhaKeystore) {

        Pagina<OpcaoParaSelectIntegracao> opcoes = null;

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

            ConfiguracaoControlador configControlador = new ConfiguracaoControlador();

            ConfiguracaoModel configuracao = configControlador.retornarConfiguracao(chaveDeAcesso, conexao);

            if (configuracao == null) {
                return opcoes;
            }

            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(
                    configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                return opcoes;
            }

            UUID idClienteTipoMovimentacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(),
                    TabelasCompartilhadas.TIPO_MOVIMENTACAO);

            // The DAO receives take before skip, the reverse of this method's parameter order.
            Pagina<TipoMovimentacaoModel> tiposMovimentacao = new TipoMovimentacaoDAO(conexao)
                    .listarTipoMovimentacaoPorIdClienteIntegracao(idClienteTipoMovimentacao,
                            take, skip, filter, sort);

            opcoes = new Pagina<>(
                    tiposMovimentacao.getRegistros().stream()
                            .map(tipoMovimentacao -> new OpcaoParaSelectIntegracao(
                            tipoMovimentacao.getIdTipoMovimentacao(),
                            tipoMovimentacao.getNome(),
                            tipoMovimentacao.getVisivel().equals(SimNao.N),
                            tipoMovimentacao.getCodigo()
                    )).collect(Collectors.toList()),
                    tiposMovimentacao.getQuantidadeTotal()
            );

        }

        return opcoes;
    }

}
