/*
 * Receives a JSON batch of people through the integration web service, checks and normalizes each
 * record, and saves each valid one in its own transaction. It also returns one person by code.
 * receberPessoas parses the payload and verifies the access key. It records the reception and
 * checks the license, then sends each record through validarPessoa and passes the survivors to
 * gravar. It closes the reception with registrarFim. gravar links people to their responsible
 * person, deferring the link when the responsible person is not yet stored, and resolves it
 * through ajustarResponsavel when that person is saved. Per-person failures come back as
 * RespostaSimplificadaVO entries, and tratarErro maps them to readable messages.
 */
package br.com.seltebex.almoxarifado.controller.integracao.pessoa;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeDAO;
import br.com.seltebex.almoxarifado.model.comum.cidadeibge.CidadeIbgeModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.ValidadorDeDocumento;
import br.com.seltebex.utils.mail.ValidadorDeEmail;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class PessoaImportacaoControlador {

    /**
     * Suffixes of unique constraint names, compared in lower case by tratarErro: UNIQUE_01 is
     * reported as a duplicate CPF/CNPJ and UNIQUE_02 as a duplicate code.
     */
    private static final String UNIQUE_02 = "ak_pessoa_02";
    private static final String UNIQUE_01 = "ak_pessoa_01";

    /**
     * Returns only errors, so an empty list means every person was accepted. The keystore path and
     * password are used only for the license check.
     */
    public List<RespostaSimplificadaVO> receberPessoas(final HttpServletRequest request,
                                                       final String json,
                                                       final String caminhoKeystore,
                                                       final String senhaKeystore) {
        final List<RespostaSimplificadaVO> erros = new ArrayList<>();
        PessoaEnvioVO envio = null;
        try {
            // Any parse failure ends the call with one error before a database connection is
            // opened.
            envio = TratadorJson.tratarJson(json, PessoaEnvioVO.class);
        } catch (Exception e) {
            erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
            return erros;
        }
        // A null parse result is treated as an empty payload and so ends in the "no person" error
        // below.
        if (envio == null) {
            envio = new PessoaEnvioVO();
        }
        // The single pessoa field is appended to the pessoas list so both payload shapes go
        // through the same loop. When both are sent, the single one is processed last.
        if (envio.getPessoa() != null) {
            if (envio.getPessoas() == null) {
                envio.setPessoas(new ArrayList<>());
            }
            envio.getPessoas().add(envio.getPessoa());
        }
        if (envio.getPessoas() == null || envio.getPessoas().isEmpty()) {
            erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Pessoa."));
            return erros;
        }
        // Stays false unless the commit succeeds, and is handed to registrarFim as the outcome of
        // the reception.
        Boolean ok = false;
        // The connection is closed by try-with-resources, including on the early returns inside.
        try (final Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            final RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            final ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
            if (configuracao == null) {
                erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
                return erros;
            }
            // The reception is recorded before the license check, so a request rejected for its
            // license still leaves a reception record.
            RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.PESSOA);
            if (registroRecepcao == null) {
                erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
                return erros;
            }
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Seltebex está vencida ou é inválida."));
                return erros;
            }
            final CidadeIbgeDAO cidadeDao = new CidadeIbgeDAO(conexao);

            List<PessoaVO> pessoas = new ArrayList<>();
            // Validation runs outside the transaction. Invalid people are reported with their
            // codigo and left out of the save. validarPessoa also rewrites fields on each VO, so
            // the normalized values are the ones stored.
            for (PessoaVO pessoa : envio.getPessoas()) {
                String erro = this.validarPessoa(pessoa, cidadeDao);
                if (erro != null && !erro.isBlank()) {
                    erros.add(new RespostaSimplificadaVO(pessoa.getCodigo(), erro));
                } else {
                    pessoas.add(pessoa);
                }
            }
            final Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
            final PessoaDAO pessoaDao = new PessoaDAO(conexao);

            final FornecedorDAO fornecedorDao = new FornecedorDAO(conexao);

            // gravar commits each person in its own transaction and catches failures per person,
            // so one bad record does not roll back the others. This rollback only happens for
            // failures outside that per-person loop or on commit.
            conexao.beginTransaction();
            try {
                erros.addAll(this.gravar(pessoas, sobrescrever, configuracao, registroRecepcao, pessoaDao, fornecedorDao, conexao));
                conexao.commitTransaction();
                ok = true;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Pessoas. " + e.getMessage()));
            }
            // Runs whether or not the save succeeded, recording the ok flag.
            registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
        }
        return erros;
    }

    /**
     * Returns all messages concatenated, so an empty string means the record is valid. It also
     * mutates the VO: a blank name becomes "Sem Nome.", an invalid e-mail is cleared, and the CEP,
     * phones and CPF/CNPJ lose punctuation before length checks.
     */
    private String validarPessoa(final PessoaVO pessoa, final CidadeIbgeDAO cidadeDao) {
        String identificacaoPessoa = "";
        // A missing tipo is reported, and the type-specific checks further down are then skipped.
        if (pessoa.getTipo() == null) {
            identificacaoPessoa += "tipo é obrigatório(FISICA, JURIDICA). ";
        }
        if (pessoa.getNome() == null || pessoa.getNome().isBlank()) {
            pessoa.setNome("Sem Nome.");
        } else if (pessoa.getNome().length() > 100) {
            identificacaoPessoa += "nome excede o tamanho máximo (100). ";
        }
        if (pessoa.getRua() != null && pessoa.getRua().length() > 100) {
            identificacaoPessoa += "rua excede o tamanho máximo (100). ";
        }
        if (pessoa.getNumero() != null && pessoa.getNumero().length() > 10) {
            identificacaoPessoa += "número excede o tamanho máximo (10). ";
        }
        if (pessoa.getComplemento() != null && pessoa.getComplemento().length() > 50) {
            identificacaoPessoa += "complemento excede o tamanho máximo (50). ";
        }
        if (pessoa.getBairro() != null && pessoa.getBairro().length() > 50) {
            identificacaoPessoa += "bairro excede o tamanho máximo (50). ";
        }
        // A positive IBGE code must exist and its UF must equal estado. Zero or negative counts as
        // no code.
        if (pessoa.getCidadeIbge() != null && pessoa.getCidadeIbge() > 0) {
            CidadeIbgeModel cidade = cidadeDao.buscarCidadesPorCodigoIbge(pessoa.getCidadeIbge());
            if (cidade == null) {
                identificacaoPessoa += "cidade não encontrada. ";
            } else if (!cidade.getUf().equals(pessoa.getEstado())) {
                identificacaoPessoa += "cidade não pertence ao estada selecionado. ";
            }
        } else {
            pessoa.setCidadeIbge(null);
        }

        // The code is looked up from state plus city name only when no code was given. A failed
        // lookup leaves it unset without adding an error.
        if (pessoa.getCidadeNome() != null && !pessoa.getCidadeNome().isBlank() && pessoa.getEstado() != null
                && (pessoa.getCidadeIbge() == null || pessoa.getCidadeIbge() == 0)) {
            CidadeIbgeModel cidade = cidadeDao.buscarCidadesPorEstadoENomeCidade(pessoa.getEstado(), pessoa.getCidadeNome());
            if (cidade != null) {
                pessoa.setCidadeIbge(cidade.getCodigoIbge());
            }
        } else if (pessoa.getCidadeIbge() != null && pessoa.getCidadeIbge() <= 0) {
            pessoa.setCidadeIbge(null);
        }
        // Removes - . , _ : ; and spaces before the length check, e.g. "89.010-000" becomes
        // "89010000" (8 characters).
        if (pessoa.getCep() != null) {
            String cep = pessoa.getCep();
            cep = cep.replaceAll("-", "");
            cep = cep.replaceAll("\\.", "");
            cep = cep.replaceAll(",", "");
            cep = cep.replaceAll("_", "");
            cep = cep.replaceAll(":", "");
            cep = cep.replaceAll(";", "");
            cep = cep.replaceAll(" ", "");
            pessoa.setCep(cep);
            if (pessoa.getCep().length() > 15) {
                identificacaoPessoa += "CEP excede o tamanho máximo (15). ";
            }
        }
        // Same cleanup plus parentheses, then one leading zero is dropped, e.g. "(047) 3333-4444"
        // becomes "04733334444" and then "4733334444" (10 characters).
        if (pessoa.getTelefone() != null) {
            String numero = pessoa.getTelefone();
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
            pessoa.setTelefone(numero);
            if (pessoa.getTelefone().length() > 20) {
                identificacaoPessoa += "telefone excede o tamanho máximo (20). ";
            }
        }
        // Mobile number gets the same normalization as the landline above.
        if (pessoa.getCelular() != null) {
            String numero = pessoa.getCelular();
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
            pessoa.setCelular(numero);
            if (pessoa.getCelular().length() > 20) {
                identificacaoPessoa += "celular excede o tamanho máximo (20). ";
            }
        }
        // An invalid e-mail is silently dropped rather than reported. The length limit is checked
        // only for valid addresses.
        if (pessoa.getEmail() != null && !pessoa.getEmail().isBlank()) {
            if (!ValidadorDeEmail.ehValido(pessoa.getEmail())) {
                pessoa.setEmail(null);
            } else if (pessoa.getEmail().length() > 80) {
                identificacaoPessoa += "e-mail excede o tamanho máximo (80). ";
            }
        }
        // Only strips . , / - and _, e.g. "12.345.678/0001-90" becomes "12345678000190". No digit
        // count or check digit is validated here.
        if (pessoa.getCpfCnpj() != null) {
            String numero = pessoa.getCpfCnpj();
            numero = numero.replaceAll("\\.", "");
            numero = numero.replaceAll(",", "");
            numero = numero.replaceAll("/", "");
            numero = numero.replaceAll("-", "");
            numero = numero.replaceAll("_", "");
            pessoa.setCpfCnpj(numero);
        }
        if (pessoa.getTipo() != null) {
            // tipo is compared trimmed and upper-cased against "F" and "J". Any other value gets
            // no type-specific checks.
            if ("F".equals(pessoa.getTipo().trim().toUpperCase())) {
                if (pessoa.getRg() != null && pessoa.getRg().length() > 30) {
                    identificacaoPessoa += "RG excede o tamanho máximo (30). ";
                }
                // If any driver's licence field is present, all of them become required: number,
                // first licence date, issue date, validity, situation and category.
                if (pessoa.getCnh() != null || pessoa.getPrimeiraHabilitacao() != null || pessoa.getEmissao() != null
                        || pessoa.getValidade() != null || pessoa.getSituacao() != null || pessoa.getCategoria() != null) {
                    if (pessoa.getCnh() != null && !pessoa.getCnh().isBlank()) {
                        // Length is checked first, so an overlong number reports only the length
                        // error and skips ValidadorDeDocumento.
                        if (pessoa.getCnh().length() > 20) {
                            identificacaoPessoa += "número da CNH excede o tamanho máximo (20). ";
                        } else if (!ValidadorDeDocumento.ehCnhValida(pessoa.getCnh())) {
                            identificacaoPessoa += "CNH informada não é valida. ";
                        }
                    } else {
                        identificacaoPessoa += "número da CNH é obrigatório. ";
                    }
                    if (pessoa.getPrimeiraHabilitacao() == null) {
                        identificacaoPessoa += "data da primeira habilitação é obrigatório. ";
                    }
                    if (pessoa.getEmissao() == null) {
                        identificacaoPessoa += "data de emissão é obrigatório. ";
                    }
                    if (pessoa.getValidade() == null) {
                        identificacaoPessoa += "validade da CNH é obrigatório. ";
                    }
                    if (pessoa.getSituacao() != null && !pessoa.getSituacao().isBlank()) {
                        if (pessoa.getSituacao().length() > 30) {
                            identificacaoPessoa += "situação da CNH excede o tamanho máximo (30). ";
                        }
                    } else {
                        identificacaoPessoa += "situação da CNH é obrigatório. ";
                    }
                    if (pessoa.getCategoria() == null) {
                        identificacaoPessoa += "categoria da CNH é obrigatório. ";
                    }
                }
            } else if ("J".equals(pessoa.getTipo().trim().toUpperCase())) {
                // Only a null CPF/CNPJ is rejected. A value that is empty after stripping passes.
                if (pessoa.getCpfCnpj() == null) {
                    identificacaoPessoa += "CNPJ é obrigatório. ";
                }
                if (pessoa.getEnderecoWeb() != null && pessoa.getEnderecoWeb().length() > 80) {
                    identificacaoPessoa += "endereço web excede o tamanho máximo (80). ";
                }
            }
            // A zero code is turned into null so gravar does not try to link a responsible person.
            if (pessoa.getCodigoPessoaResponsavel() == null || pessoa.getCodigoPessoaResponsavel() == 0) {
                pessoa.setCodigoPessoaResponsavel(null);
            }
        }
        return identificacaoPessoa;
    }

    /**
     * For each validated person, gravar loads any existing record by code, fills it from the VO
     * and attaches the responsible person. It saves when allowed, then updates the supplier with
     * the same code, and commits. An exception on one person rolls it back and becomes an error
     * carrying its code, and the loop continues.
     */
    private List<RespostaSimplificadaVO> gravar(final List<PessoaVO> pessoas, final Boolean sobrescrever,
                                                final ConfiguracaoModel configuracao, final RegistroRecepcaoModel registroRecepcao,
                                                final PessoaDAO pessoaDao, final FornecedorDAO fornecedorDao, final Conexao conexao) {
        final List<RespostaSimplificadaVO> erros = new ArrayList<>();
        // People already stored whose responsible person exists only as a pending code.
        // Non-physical people saved in this batch with an unresolved code are added here too.
        List<PessoaModel> pessoasSemResponsaveis = pessoaDao.buscarPessoaParaAjustarResponsavel(configuracao.getIdCliente());
        // Pessoa and fornecedor are looked up under client ids resolved per shared table, so the
        // two can differ from the configuration's own id.
        final UUID idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
        final UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.FORNECEDOR);
        for (PessoaVO pessoaVO : pessoas) {
            try {
                PessoaModel pessoa = pessoaDao.buscarPessoaPorIdClienteECodigo(idClientePessoa, pessoaVO.getCodigo());
                pessoa = pessoaVO.popularPessoaModelAtravesDoFormulario(pessoa, idClientePessoa);
                if (pessoaVO.getCodigoPessoaResponsavel() != null) {
                    // The responsible person must be a physical person with that code. If none is
                    // found, the code is kept as pending unless it equals the person's own code.
                    PessoaModel responsavel = pessoaDao.buscarPessoaFisicaPorIdClienteECodigo(idClientePessoa, pessoaVO.getCodigoPessoaResponsavel());
                    if (responsavel != null) {
                        pessoa.setResponsavel(responsavel);
                    } else {
                        if (!pessoaVO.getCodigoPessoaResponsavel().equals(pessoa.getCodigo())) {
                            pessoa.setCodigoResponsavel(pessoaVO.getCodigoPessoaResponsavel());
                        }
                    }
                }
                pessoa.setRegistroRecepcao(registroRecepcao);
                // Existing records are left untouched unless sobrescrever is set. New ones, with
                // no idPessoa yet, are always saved.
                if (sobrescrever || pessoa.getIdPessoa() == null) {
                    pessoa = pessoaDao.gravar(pessoa);
                    // Saving a physical person resolves pending links to its code. For example, a
                    // company with code 10 naming responsible person 5 arrives first: it is saved
                    // with codigoResponsavel 5 and queued. When person 5 is saved, the company is
                    // linked to it.
                    if (pessoa.getTipo().equals(TipoPessoa.FISICA)) {
                        Integer codigo = pessoa.getCodigo();
                        List<PessoaModel> semResp = pessoasSemResponsaveis.stream().filter(p -> codigo.equals(p.getCodigoResponsavel())).collect(Collectors.toList());
                        this.ajustarResponsavel(pessoaDao, pessoa, semResp);
                    } else {
                        if (pessoa.getCodigoResponsavel() != null) {
                            pessoasSemResponsaveis.add(pessoa);
                        }
                    }
                }
                // The supplier sharing the person's code is updated even when the person itself
                // was not overwritten. Its nome fantasia falls back to the name when empty.
                FornecedorModel fornecedor = fornecedorDao.buscarFornecedorPorIdClienteECodigo(idClienteFornecedor, pessoaVO.getCodigo());
                if (fornecedor != null) {
                    fornecedor.setNomeFantasia(pessoaVO.getNomeFantasia() != null && !pessoaVO.getNomeFantasia().isEmpty()
                            ? pessoaVO.getNomeFantasia() : pessoaVO.getNome());
                    fornecedor = fornecedorDao.gravar(fornecedor);
                }
                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                erros.add(new RespostaSimplificadaVO(pessoaVO.getCodigo(), this.tratarErro(e)));
            }
            conexao.beginTransaction();
        }
        return erros;
    }

    /**
     * Links each queued person to the saved responsible person, clears the pending code and saves
     * the person again. A null list does nothing.
     */
    private void ajustarResponsavel(final PessoaDAO pessoaDao, final PessoaModel responsavel, final List<PessoaModel> pessoasSemResponsaveis) {
        if (pessoasSemResponsaveis != null) {
            for (PessoaModel pessoa : pessoasSemResponsaveis) {
                pessoa.setResponsavel(responsavel);
                pessoa.setCodigoResponsavel(null);
                pessoa = pessoaDao.gravar(pessoa);
            }
        }
    }

    /**
     * When the cause is a ConstraintViolationException, the constraint name is matched by suffix,
     * e.g. "public.ak_pessoa_01" gives the CPF/CNPJ message. Any other cause fails the cast, and
     * the catch below falls back to the generic message.
     */
    private String tratarErro(final Exception e) {
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
                        return "Já existe uma pessoa com o mesmo CPF/CNPJ.";
                    } else if (constraintName.toLowerCase().endsWith(UNIQUE_02)) {
                        return "Já existe uma pessoa com o mesmo código.";
                    } else {
                        return "Erro ao gravar a pessoa. " + e.getMessage();
                    }
                } else {
                    return "Erro ao gravar a pessoa. " + e.getMessage();
                }
            } else {
                return "Erro ao gravar a pessoa. " + e.getMessage();
            }
        } catch (Exception ex) {
            // the cause is not a constraint violation; fall through to the generic message
        }
        return "Erro ao gravar a pessoa. " + e.getMessage();
    }

    /**
     * Looks up one person by code. Problems are reported through esMensagens instead of
     * exceptions, and no reception is recorded.
     */
    public PessoaRetornaVO retornarPessoas(final String chaveDeAcesso, final Integer codigo, 
            final String caminhoKeystore, final String senhaKeystore) {
        final PessoaRetornaVO retorno = new PessoaRetornaVO();
        try (final Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
            if (configuracao == null) {
                retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
                return retorno;
            }
            if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
                retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }
            // Uses the same shared-table client id as gravar, so it sees the same records the
            // import wrote.
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdClienteECodigo(idClientePessoa, codigo);
            if (pessoa != null) {
                retorno.setPessoa(new PessoaVO(pessoa));
            } else {
                retorno.getEsMensagens().adicionarNovoErro("Pessoa não encontrada.");
            }
        }
        return retorno;
    }
}
