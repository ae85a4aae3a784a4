/*
 * Handles deposit (depósito) imports from an integration web service and serves single and paged
 * deposit lookups for it. Every public method opens its own Conexao as the integration user,
 * resolves the client configuration from the access key, and checks the Almoxarifado license
 * before it reads or writes deposits. receberDepositos parses the JSON, merges the single and list
 * deposits, and records the reception. It then validates each deposit with validarDeposito and
 * saves each valid one in its own transaction through gravar, which turns database constraint
 * failures into readable messages via tratarErro. Problems are returned as messages, not thrown.
 */
package br.com.seltebex.almoxarifado.controller.integracao.deposito;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.OpcaoParaSelectIntegracao;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeDAO;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.mail.ValidadorDeEmail;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class DepositoImportacaoControlador {

    /**
     * Suffixes of unique-constraint names that tratarErro matches. 01 is reported as a duplicate
     * name, 02 as a duplicate code and 03 as a duplicate sigla.
     */
    private static final String UNIQUE_03 = "ak_deposito_03";
    private static final String UNIQUE_02 = "ak_deposito_02";
    private static final String UNIQUE_01 = "ak_deposito_01";

    /**
     * Returns only the problems found. An empty list means every deposit passed validation and the
     * save committed. Per-deposit messages carry the deposit's codigo, and request-level ones do
     * not.
     */
    public List<RespostaSimplificadaVO> receberDepositos(
        HttpServletRequest request,
        String json,
        String caminhoKeystore,
        String senhaKeystore
    ) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        DepositoEnvioVO envio = null;
        try {
            // Any parse failure collapses into one generic message, and nothing else is attempted.
            envio = TratadorJson.tratarJson(json, DepositoEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        // A null parse result becomes an empty envio, so the emptiness check below reports that no
        // deposit was sent.
        if (envio == null) {
            envio = new DepositoEnvioVO();
        }
        if (envio.getDeposito() != null) {
            if (envio.getDepositos() == null) {
                envio.setDepositos(new ArrayList<>());
            }
            // The single deposit is appended after the list entries. For example, deposito A with
            // depositos [B] is processed as [B, A].
            envio.getDepositos().add(envio.getDeposito());
        }
        if (envio.getDepositos() == null || envio.getDepositos().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviado nenhum Depósito."));
            return erros;
        }

        // Set to true only after a successful commit. It is passed to registrarFim to close the
        // reception record.
        Boolean ok = false;
        // Try-with-resources closes the connection on every path, including the early error
        // returns below.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(
                envio.getChaveDeAcesso(),
                conexao
            );
            // A null configuration means the access key matched no client. In that case no
            // reception is recorded.
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }

            // The reception is registered before the license check, so a request with an expired
            // license is still logged. The model is also attached to every saved deposit.
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(
                request,
                conexao,
                configuracao.getIdCliente(),
                RegistroRecepcaoTipo.DEPOSITO
            );
            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }
            // When the license check fails, the method returns here, before registrarFim is
            // reached.
            if (
                !registro.temLicencaAlmoxarifadoValidaAgrora(
                    configuracao.getIdCliente(),
                    caminhoKeystore,
                    senhaKeystore
                )
            ) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
                return erros;
            }

            CidadeIbgeDAO cidadeDao = new CidadeIbgeDAO(conexao);
            List<DepositoVO> depositos = new ArrayList<>();
            // Validation splits the batch: invalid deposits get an error keyed by their codigo,
            // and valid ones are still saved. If a batch has three deposits and one has no nome,
            // one message comes back and two deposits are written.
            for (DepositoVO deposito : envio.getDepositos()) {
                String erro = validarDeposito(deposito, cidadeDao);
                // validarDeposito returns "" for a valid deposit, so isBlank is the real test. The
                // null check is only defensive.
                if (erro != null && !erro.isBlank()) {
                    erros.add(new RespostaSimplificadaVO(deposito.getCodigo(), erro));
                } else {
                    depositos.add(deposito);
                }
            }
            // Turns the optional request flag into the Boolean that gravar uses to decide whether
            // existing deposits are rewritten.
            Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
            DepositoDAO depositoDao = new DepositoDAO(conexao);
            // The transaction starts only after validation, so the city lookups run outside it.
            conexao.beginTransaction();
            try {
                // gravar commits each deposit on its own, so a single rejected deposit is rolled
                // back alone. Only exceptions that escape gravar, or come from the commit
                // itself, reach the rollback below.
                erros.addAll(gravar(depositos, sobrescrever, configuracao, registroRecepcao, depositoDao, conexao));
                conexao.commitTransaction();
                ok = true;
            } catch (Exception e) {
                // When the transaction is rolled back, the exception message is appended and ok
                // stays false for registrarFim.
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Depósitos. " + e.getMessage()));
            }
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }
        return erros;
    }

    /**
     * Collects every problem into one string, with each message ending in ". " so they read as
     * sentences. For example, a blank nome plus a 12-character sigla gives "nome é obrigatório.
     * sigla excede o tamanho máximo (10). ". An empty result means the deposit is valid.
     */
    private String validarDeposito(
        DepositoVO deposito,
        CidadeIbgeDAO cidadeDao
    ) {
        String identificacaoDeposito = "";
        if (deposito.getNome() == null || deposito.getNome().isBlank()) {
            identificacaoDeposito += "nome é obrigatório. ";
        } else if (deposito.getNome().length() > 250) {
            identificacaoDeposito += "nome excede o tamanho máximo (250). ";
        }

        // A missing virtual flag is reported, and the address block below is then skipped, because
        // SimNao.N.equals(null) is false.
        if (deposito.getVirtual() == null) {
            identificacaoDeposito += "virtual é obrigatório. ";
        }
        // Address, contact and city fields are required only for non-virtual deposits (virtual N).
        // For virtual S they are not checked at all.
        if (SimNao.N.equals(deposito.getVirtual())) {
            if (deposito.getRua() == null || deposito.getRua().isBlank()) {
                identificacaoDeposito += "rua é obrigatório. ";
            } else if (deposito.getRua().length() > 100) {
                identificacaoDeposito += "rua excede o tamanho máximo (100). ";
            }

            if (deposito.getNumero() == null || deposito.getNumero().isBlank()) {
                identificacaoDeposito += "número é obrigatório. ";
            } else if (deposito.getNumero().length() > 10) {
                identificacaoDeposito += "número excede o tamanho máximo (10). ";
            }

            // Complemento is optional, so only its length is limited.
            if (deposito.getComplemento() != null && deposito.getComplemento().length() > 50) {
                identificacaoDeposito += "complemento excede o tamanho máximo (50). ";
            }

            if (deposito.getBairro() == null || deposito.getBairro().isBlank()) {
                identificacaoDeposito += "bairro é obrigatório. ";
            } else if (deposito.getBairro().length() > 50) {
                identificacaoDeposito += "bairro excede o tamanho máximo (50). ";
            }

            if (deposito.getEstado() == null) {
                identificacaoDeposito += "estado é obrigatório. ";
            }

            if (deposito.getCidadeIbge() == null) {
                identificacaoDeposito += "cidade é obrigatório. ";
            } else {
                // Each non-virtual deposit costs one lookup by IBGE code. A code that is not found
                // is reported separately from a state mismatch.
                CidadeIbgeModel cidade = cidadeDao.buscarCidadesPorCodigoIbge(deposito.getCidadeIbge().intValue());
                if (cidade == null) {
                    identificacaoDeposito += "cidade não encontrada. ";
                } else if (!cidade.getUf().equals(deposito.getEstado())) {
                    identificacaoDeposito += "cidade não pertence ao estada selecionado. ";
                }
            }
            if (deposito.getCep() == null || deposito.getCep().isBlank()) {
                identificacaoDeposito += "CEP é obrigatório. ";
            } else if (deposito.getCep().length() > 8) {
                identificacaoDeposito += "CEP excede o tamanho máximo (8). ";
            }

            if (deposito.getTelefone() != null && deposito.getTelefone().length() > 11) {
                identificacaoDeposito += "telefone excede o tamanho máximo (11). ";
            }
            if (deposito.getCelular() != null && deposito.getCelular().length() > 11) {
                identificacaoDeposito += "celular excede o tamanho máximo (11). ";
            }
            // The length check comes first, so an over-long e-mail reports only its length. A
            // blank e-mail is accepted without a format check.
            if (deposito.getEmail() != null && deposito.getEmail().length() > 50) {
                identificacaoDeposito += "e-mail excede o tamanho máximo (50). ";
            } else if (deposito.getEmail() != null && !deposito.getEmail().isBlank()) {
                if (!ValidadorDeEmail.ehValido(deposito.getEmail())) {
                    identificacaoDeposito += "e-mail informado não é valido. ";
                }
            }
        }
        // Ativo and sigla are checked for every deposit, virtual or not.
        if (deposito.getAtivo() == null) {
            identificacaoDeposito += "ativo é obrigatório. ";
        }

        if (deposito.getSigla() == null || deposito.getSigla().isBlank()) {
            identificacaoDeposito += "sigla é obrigatório. ";
        } else if (deposito.getSigla().length() > 10) {
            identificacaoDeposito += "sigla excede o tamanho máximo (10). ";
        }

        return identificacaoDeposito;
    }

    /**
     * Writes and commits each deposit separately, starting in the transaction opened by
     * receberDepositos. A per-deposit exception rolls back that deposit alone and is turned into a
     * message instead of stopping the loop.
     */
    private List<RespostaSimplificadaVO> gravar(
        List<DepositoVO> depositos,
        Boolean sobrescrever,
        ConfiguracaoModel configuracao,
        RegistroRecepcaoModel registroRecepcao,
        DepositoDAO depositoDao,
        Conexao conexao
    ) {

        List<RespostaSimplificadaVO> erros = new ArrayList<>();
        // Resolved once per batch. This is the client id that deposits are looked up and saved
        // under for the DEPOSITO shared-table setting.
        UUID idClienteDeposito = new ComumControlador().idClienteTabelas(
            configuracao.getIdCliente(),
            TabelasCompartilhadas.DEPOSITO
        );
        for (DepositoVO depositoVO : depositos) {
            try {
                // Finds the existing deposit by client and codigo. The result may be null for a
                // new code, and it is handed to popularDepositoModelAtravesDoFormulario, whose
                // returned model is used from then on.
                DepositoModel deposito = depositoDao.buscarDepositoPorIdClienteECodigo(
                    idClienteDeposito,
                    depositoVO.getCodigo()
                );
                deposito = depositoVO.popularDepositoModelAtravesDoFormulario(
                    deposito,
                    idClienteDeposito
                );

                // The reception link is set on the model before the overwrite decision. An
                // existing deposit that is not rewritten therefore changes only in memory.
                deposito.setRegistroRecepcao(registroRecepcao);
                // Depósitos já existentes só são regravados quando a sobrescrita é permitida
                if (sobrescrever || deposito.getIdDeposito() == null) {
                    deposito = depositoDao.gravar(deposito);
                }
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // The message is keyed by the deposit's codigo, so the caller can tell which entry
                // failed.
                erros.add(new RespostaSimplificadaVO(depositoVO.getCodigo(), tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Every failure path ends in a message, and this method never throws. The constraint name is
     * lower-cased before suffix matching. For example, "public.AK_DEPOSITO_02" ends with
     * ak_deposito_02 and is reported as a duplicate code.
     */
    private String tratarErro(
        Exception e
    ) {
        try {
            // If the cause is not a ConstraintViolationException, the cast throws, and the outer
            // catch falls back to the generic message. A null cause is handled just below.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException == null) {
                return "Erro ao gravar o depósito. " + e.getMessage();
            }
            String constraintName = constraintViolationException.getConstraintName();
            if (constraintName != null && !constraintName.isBlank()) {
                if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                    return "Já existe um depósito com o mesmo nome.";
                } else if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                    return "Já existe um depósito com o mesmo código.";
                } else if (constraintName.toLowerCase().endsWith(UNIQUE_03)) {
                    return "Já existe um depósito com a mesma sigla.";
                } else {
                    return "Erro ao gravar o depósito. " + e.getMessage();
                }
            }
            return "Erro ao gravar o depósito. " + e.getMessage();
        } catch (Exception ex) {
            return "Erro ao gravar o depósito. " + e.getMessage();
        }
    }

    /**
     * Always returns a non-null DepositoRetornaVO, holding either the deposit or an error in
     * esMensagens. Unlike receberDepositos, it records no reception.
     */
    public DepositoRetornaVO retornarDepositos(String chaveDeAcesso, Integer codigo, String caminhoKeystore, String senhaKeystore) {
        DepositoRetornaVO retorno = new DepositoRetornaVO();
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(
                chaveDeAcesso,
                conexao
            );
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            if (
                !new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(
                    configuracao.getIdCliente(),
                    caminhoKeystore,
                    senhaKeystore
                )
            ) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }
            // Uses the same shared-table client id as gravar, so a lookup sees the deposits that
            // imports wrote.
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(
                configuracao.getIdCliente(),
                TabelasCompartilhadas.DEPOSITO
            );
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdClienteECodigo(
                idClienteDeposito,
                codigo
            );

            // An unknown codigo is reported as an error message, not as a null deposit.
            if (deposito != null) {
                retorno.setDeposito(new DepositoVO(deposito));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Depósito não encontrada.");
            }
        }
        return retorno;
    }

    /**
     * Returns one page of deposits as select options, filtered and sorted by the DAO.
     */
    public Pagina<OpcaoParaSelectIntegracao> retornarListaDepositos(
        String chaveDeAcesso,
        Integer skip,
        Integer take,
        String filter,
        String sort,
        String caminhoKeystore,
        String senhaKeystore
    ) {
        // Stays null when the access key or license is invalid. Callers receive null rather than
        // an empty page.
        Pagina<OpcaoParaSelectIntegracao> opcoes = null;
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(
                chaveDeAcesso,
                conexao
            );
            if (configuracao == null) {
                return opcoes;
            }
            if (
                !new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(
                    configuracao.getIdCliente(),
                    caminhoKeystore,
                    senhaKeystore
                )
            ) {
                return opcoes;
            }
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(
                configuracao.getIdCliente(),
                TabelasCompartilhadas.DEPOSITO
            );
            Pagina<DepositoModel> depositos = new DepositoDAO(conexao).listarDepositosPorIdClienteIntegracao(
                idClienteDeposito,
                take,
                skip,
                filter,
                sort
            );
            // Only the current page's rows are mapped, while the total count from the DAO is kept
            // so the caller can paginate.
            opcoes = new Pagina<OpcaoParaSelectIntegracao>(
                depositos
                    .getRegistros()
                    .stream()
                    .map(
                        deposito ->
                            new OpcaoParaSelectIntegracao(
                                deposito.getIdDeposito(),
                                deposito.getNome(),
                                deposito.getAtivo().equals(SimNao.N),
                                deposito.getCodigo()
                            )
                    )
                    .collect(Collectors.toList()),
                depositos.getQuantidadeTotal()
            );
        }
        return opcoes;
    }
}
