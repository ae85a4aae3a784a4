/*
 * Imports suppliers sent as JSON by an external integration and looks them up by code. An import
 * parses the body and merges the single supplier into the list. It then resolves the client from
 * the access key, opens a reception record and checks the license. Each supplier is validated and
 * normalized before any write, and each valid one is saved in its own transaction. Errors for
 * the whole request and for each supplier are collected into one list, so an empty result means
 * every supplier was accepted. Lookups use the same access-key and license gate but create no
 * reception record.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa.fornecedor;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.IntegracaoSistemaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.mail.ValidadorDeEmail;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Controlador da API para o recebimento de automatizações adicionando Fornecedor.
 *
 */
public class FornecedorImportacaoControlador {

    /**
     * Nome do constraint.
     */
    private static final String UNIQUE_02 = "ak_fornecedor_02";

    /**
     * Nome do constraint.
     */
    private static final String UNIQUE_01 = "ak_fornecedor_01";

    /**
     * Receber Fornecedores.
     *
     * @param request      request.
     * @param json         json.
     * @param caminhoKeys  Caminho dos keys.
     * @param senhaKeyPass Senha dos keys.
     * @return A mensagem.
     */
    public List<RespostaSimplificadaVO> receberFornecedores(final HttpServletRequest request, final String json, final String caminhoKeys, final String senhaKeyPass) {
        // Every outcome is reported through this list, including fatal ones. The caller sees no
        // exceptions, and an empty list means success.
        final var erros = new ArrayList<RespostaSimplificadaVO>();
        FornecedorEnvioVO envio = null;
        try {
            envio = TratadorJson.tratarJson(json, FornecedorEnvioVO.class);
        } catch (final Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        // A body such as the JSON literal null parses to null. It is replaced by an empty request
        // so that it falls through to the "none sent" message.
        if (envio == null) {
            envio = new FornecedorEnvioVO();
        }
        // The single supplier is appended after any listed ones, so a request may carry both and
        // they are processed in that order.
        if (envio.getFornecedor() != null) {
            if (envio.getFornecedores() == null) {
                envio.setFornecedores(new ArrayList<>());
            }
            envio.getFornecedores().add(envio.getFornecedor());
        }
        if (envio.getFornecedores() != null && !envio.getFornecedores().isEmpty()) {
            var ok = false;
            // The connection runs as the integration user and is closed by try-with-resources.
            // This includes the early returns below.
            try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
                final var registro = new RegistroRecepcaoControlador();
                // The access key is the only credential. Its configuration supplies the client id
                // used for every table lookup that follows.
                final var configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
                if (configuracao == null) {
                    erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                    return erros;
                }
                // The reception record is created before the license check. Each supplier saved
                // later points to it through setRegistroRecepcao. The returns at this check and
                // the license check below leave before registrarFim is called.
                final var registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.FORNECEDOR);
                if (registroRecepcao == null) {
                    erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                    return erros;
                }
                if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeys, senhaKeyPass)) {
                    erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
                    return erros;
                }
                final var fornecedores = new ArrayList<FornecedorVO>();
                // Validation runs outside the transaction. It also changes the objects it checks:
                // it strips punctuation from CPF/CNPJ and phones, drops invalid e-mails and clears
                // negative responsible codes. Only the changed, valid objects reach gravar.
                for (final FornecedorVO fornecedor : envio.getFornecedores()) {
                    final String erro = this.validarFornecedor(fornecedor, conexao, configuracao.getIdCliente());
                    if (erro != null && !erro.isBlank()) {
                        // A supplier that fails keeps its code in the response and is skipped. The
                        // others still proceed, so one request can partly succeed.
                        erros.add(new RespostaSimplificadaVO(fornecedor.getCodigo(), erro));
                    } else {
                        fornecedores.add(fornecedor);
                    }
                }
                final Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
                final var fornecedorDao = new FornecedorDAO(conexao);
                // gravar commits each valid supplier in its own transaction, catches failures per
                // supplier and returns them as errors, so one failed supplier undoes no other.
                // Rollback is reached only when an exception escapes gravar or the commit itself.
                conexao.beginTransaction();
                try {
                    final var errosGravacao = this.gravar(fornecedores, sobrescrever, configuracao, registroRecepcao, fornecedorDao, new PessoaDAO(conexao), conexao);
                    erros.addAll(errosGravacao);
                    conexao.commitTransaction();
                    ok = true;
                } catch (final Exception e) {
                    conexao.rollbackTransaction();
                    erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Fornecedores. " + e.getMessage()));
                }
                // ok is true only after a successful commit. The reception record is therefore
                // closed as failed when the write block rolled back.
                registro.registrarFim(conexao, registroRecepcao, ok);
            }

        } else {
            erros.add(new RespostaSimplificadaVO("Não foi enviado nenhum Fornecedor."));
        }
        return erros;
    }

    /**
     * Validar Fornecedor.
     *
     * @param fornecedor   Fornecedor.
     * @param conexao      Conexão.
     * @param idClienteRec Identificador do cliente da requisição.
     * @return A mensagem.
     */
    private String validarFornecedor(final FornecedorVO fornecedor, final Conexao conexao, final UUID idClienteRec) {
        // Messages are concatenated into this string. An empty result means the supplier is valid,
        // which is how the caller tells the two cases apart.
        var identificacaoFornecedor = "";

        //Código.
        if (fornecedor.getCodigo() == null || fornecedor.getCodigo() < 1) {
            identificacaoFornecedor += "código é obrigatório. ";
        }
        //Código pessoa fornecedor.
        if (fornecedor.getCodigoPessoaFornecedor() == null) {
            identificacaoFornecedor += "código da pessoa fornecedor é obrigatório. ";
        } else {
            final var idClientePessoa = new ComumControlador().idClienteTabelas(idClienteRec, TabelasCompartilhadas.PESSOA);
            // The person table may be shared between clients, so the client id is first mapped
            // through idClienteTabelas before the lookup by code.
            final var pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, fornecedor.getCodigoPessoaFornecedor());
            if (pessoa != null) {
                // Only a null document fails here. This check runs before the stripping below, so
                // a value made only of punctuation passes and is saved as an empty string.
                if (TipoPessoa.JURIDICA.equals(pessoa.getTipo()) && fornecedor.getCpfCnpj() == null) {
                    identificacaoFornecedor += "CNPJ é obrigatório. ";
                }
            } else {
                identificacaoFornecedor += "Pessoa fornecedor não encontrada. ";
            }
        }
        //CPF/CNPJ Tem de ser limpo antes. (simples tratamento)
        if (fornecedor.getCpfCnpj() != null) {
            // Separators are removed one character class at a time. For example, "1.234/5-6"
            // becomes "123456". Letters and spaces are kept.
            var numero = fornecedor.getCpfCnpj();
            numero = numero.replaceAll("\\.", "");
            numero = numero.replaceAll(",", "");
            numero = numero.replaceAll("/", "");
            numero = numero.replaceAll("-", "");
            numero = numero.replaceAll("_", "");
            fornecedor.setCpfCnpj(numero);
        }
        if (fornecedor.getNomeFantasia() == null) {
            identificacaoFornecedor += "nome fantasia é obrigatório. ";
        } else if (fornecedor.getNomeFantasia().length() > 100) {
            identificacaoFornecedor += "nome fantasia excede o tamanho máximo (100). ";
        }
        // Zero still goes through the lookup. A negative code is treated as "no responsible
        // person" and cleared, which makes gravar skip the responsible lookup.
        if (fornecedor.getCodigoPessoaResponsavel() != null && fornecedor.getCodigoPessoaResponsavel() >= 0) {
            final var idClientePessoa = new ComumControlador().idClienteTabelas(idClienteRec, TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaFisicaPorIdClienteECodigo(idClientePessoa, fornecedor.getCodigoPessoaResponsavel());
            if (pessoa == null) {
                identificacaoFornecedor += "código do responsável não é valido. ";
            } else if (!pessoa.getTipo().equals(TipoPessoa.FISICA)) {
                identificacaoFornecedor += "responsável não é valido. ";
            }
        } else {
            fornecedor.setCodigoPessoaResponsavel(null);
        }
        if (fornecedor.getEmail() != null && !fornecedor.getEmail().isBlank()) {
            // An invalid e-mail is silently discarded instead of reported. The length limit
            // applies only to addresses that pass validation.
            if (!ValidadorDeEmail.ehValido(fornecedor.getEmail())) {
                fornecedor.setEmail(null);
            } else if (fornecedor.getEmail().length() > 80) {
                identificacaoFornecedor += "e-mail excede o tamanho máximo (80). ";
            }
        }

        //Tratamento de telefones.
        if (fornecedor.getTelefone() != null) {
            // Brackets, dashes, colons, dots, underscores, semicolons, commas and spaces are
            // removed, and then one leading zero. For example, "(041) 3333-4444" becomes
            // "04133334444" and then "4133334444". The length check uses the cleaned value.
            var numero = fornecedor.getTelefone();
            numero = numero.replaceAll("[()]", "");
            numero = numero.replaceAll("-", "");
            numero = numero.replaceAll(":", "");
            numero = numero.replaceAll("\\.", "");
            numero = numero.replaceAll("_", "");
            numero = numero.replaceAll(";", "");
            numero = numero.replaceAll(",", "");
            numero = numero.replaceAll(" ", "");
            if (numero.startsWith("0")) {
                numero = numero.substring(1);
            }
            fornecedor.setTelefone(numero);
            if (fornecedor.getTelefone().length() > 20) {
                identificacaoFornecedor += "telefone excede o tamanho máximo (20). ";
            }
        }
        if (fornecedor.getCelular() != null) {
            // Mobile numbers follow the same cleaning steps and the same 20-character limit as the
            // landline.
            var numero = fornecedor.getCelular();
            numero = numero.replaceAll("[()]", "");
            numero = numero.replaceAll("-", "");
            numero = numero.replaceAll(":", "");
            numero = numero.replaceAll("\\.", "");
            numero = numero.replaceAll("_", "");
            numero = numero.replaceAll(";", "");
            numero = numero.replaceAll(",", "");
            numero = numero.replaceAll(" ", "");
            if (numero.startsWith("0")) {
                numero = numero.substring(1);
            }
            fornecedor.setCelular(numero);
            if (fornecedor.getCelular().length() > 20) {
                identificacaoFornecedor += "celular excede o tamanho máximo (20). ";
            }
        }

        if (fornecedor.getEnderecoWeb() != null && fornecedor.getEnderecoWeb().length() > 80) {
            identificacaoFornecedor += "endereço web excede o tamanho máximo (80). ";
        }

        return identificacaoFornecedor;
    }

    /**
     * Gravar Fornecedor.
     *
     * @param fornecedores  Fornecedores.
     * @param sobrescrever  Se é para sobrescrever ou não.
     * @param configuracao  A configuração.
     * @param registro      O registro de recepção.
     * @param fornecedorDao DAO de Fornecedor.
     * @param pessoaDao     DAO de Pessoa.
     * @param conexao       A conexão.
     * @return Os erros de gravação, vazio caso todos tenham sido gravados.
     */
    private List<RespostaSimplificadaVO> gravar(final List<FornecedorVO> fornecedores, final Boolean sobrescrever, final ConfiguracaoModel configuracao, final RegistroRecepcaoModel registro,
                                                final FornecedorDAO fornecedorDao, final PessoaDAO pessoaDao, final Conexao conexao) {
        // Errors from a single supplier are caught inside the loop, so a failure on one does not
        // stop the rest.
        final var erros = new ArrayList<RespostaSimplificadaVO>();
        final var idClienteFornecedor = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.FORNECEDOR);

        for (final FornecedorVO fornecedorVO : fornecedores) {
            try {
                // An existing supplier with the same code under the mapped client is loaded and
                // updated. When none exists, a new model is built from the form.
                var fornecedor = fornecedorDao.buscarFornecedorPorIdClienteECodigo(idClienteFornecedor, fornecedorVO.getCodigo());
                final var idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
                final var pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, fornecedorVO.getCodigoPessoaFornecedor());
                fornecedor = fornecedorVO.popularFornecedorModelAtravesDoFormulario(fornecedor, pessoa, idClienteFornecedor);
                // A null id marks a record not yet stored. Only new records get their supplier
                // person set directly here.
                if (fornecedor.getIdFornecedor() == null) {
                    fornecedor.setPessoaFornecedor(pessoa);
                }
                if (fornecedorVO.getCodigoPessoaResponsavel() != null) {
                    final var responsavel = pessoaDao.buscarPessoaFisicaPorIdClienteECodigo(idClientePessoa, fornecedorVO.getCodigoPessoaResponsavel());
                    fornecedor.setResponsavel(responsavel);
                }
                // The reception link is set on the model even when it is not written below.
                fornecedor.setRegistroRecepcao(registro);
                // An existing supplier is written only when overwriting is enabled. Otherwise it
                // is left unchanged and no error is reported for it. New suppliers are always
                // written.
                if (sobrescrever || fornecedor.getIdFornecedor() == null) {
                    fornecedor = fornecedorDao.gravar(fornecedor);
                    if (fornecedor != null) {
                        // The saved supplier is forwarded to the integrated systems through the
                        // same connection, inside the open transaction.
                        new IntegracaoSistemaControlador().enviarFornecedor(fornecedor.getIdFornecedor(), configuracao.getIdCliente(), conexao);
                    }
                }
                conexao.commitTransaction();
            } catch (final Exception e) {
                conexao.rollbackTransaction();
                // The message is built from the exception and tagged with the supplier code, so
                // the caller can tell which entry failed.
                erros.add(new RespostaSimplificadaVO(fornecedorVO.getCodigo(), tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Tratar erro.
     *
     * @param e A exceção.
     * @return A mensagem de erro.
     */
    private String tratarErro(final Exception e) {
        try {
            // A cause of any other type throws a ClassCastException. That is caught below and
            // produces the generic message, and so does a null cause.
            final var constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                final var constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    // Names are lowercased and matched by suffix, so a name such as
                    // "SCHEMA.AK_FORNECEDOR_01" still maps to the duplicate-document message.
                    if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                        return "Já existe um fornecedor com o mesmo CNPJ/CPF.";
                    } else if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                        return "Já existe um fornecedor com o mesmo código.";
                    } else {
                        return "Erro ao gravar o fornecedor. " + e.getMessage();
                    }
                }
            }
        } catch (final Exception ex) {
            // Não faz nada.
        }
        return "Erro ao gravar o fornecedor. " + e.getMessage();
    }

    /**
     * Retornar Fornecedor.
     *
     * @param chaveDeAcesso A chave de acesso.
     * @param codigo        Código do Fornecedor.
     * @param caminhoKeys   Caminho keys.
     * @param senhaKeyPass  Senha keys.
     * @return O Fornecedor.
     */
    public FornecedorRetornaVO retornarFornecedor(final String chaveDeAcesso, final Integer codigo, final String caminhoKeys, final String senhaKeyPass) {
        final var retorno = new FornecedorRetornaVO();
        // Lookups do not open a reception record. Every error goes into the returned EsMensagens,
        // and the supplier stays null.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            final var configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeys, senhaKeyPass)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }
            final var idClienteFornecedor = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.FORNECEDOR);
            // The code is looked up under the mapped client id, so a supplier shared from another
            // client's table can be returned. A null code simply finds nothing.
            final var fornecedor = new FornecedorDAO(conexao).buscarFornecedorPorIdClienteECodigo(idClienteFornecedor, codigo);
            if (fornecedor != null) {
                retorno.setFornecedor(new FornecedorVO(fornecedor));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Fornecedor não encontrado.");
            }
        }
        return retorno;
    }

}
