/*
 * Looks up a patient record by CPF in an external Oracle database whose connection settings are
 * stored per client. buscarPacienteDoProntuario takes the client id from the session, loads that
 * client's configuration, decrypts its password, connects and queries the patient DAO. Failures
 * after the configuration lookup become error messages, not exceptions. The mockup variant returns
 * a fixed sample patient and never touches a database.
 */
package br.com.seltebex.almoxarifado.controller.integracaoprontuario;

import br.com.seltebex.almoxarifado.controller.ConexaoBancoOracle;
import br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao.CriptografiaSenhaBanco;
import br.com.seltebex.almoxarifado.model.integracaoprontuario.PacienteProntuarioDAO;
import br.com.seltebex.almoxarifado.model.integracaoprontuario.PacienteProntuarioModel;
import br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioDAO;
import br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class IntegracaoProntuarioControlador  {
	/**
	 * Supplies the client id for the configuration lookup and is passed to Conexao for the
	 * application database.
	 */
	private AlmoxarifadoSessaoJwt sessaoJwt;
	
	public IntegracaoProntuarioControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}
	
	/**
	 * Returns a form that always holds a patient VO and a messages object once the configuration
	 * has been read; an empty patient plus an error message signals failure.
	 */
	public PacienteProntuarioFormulario buscarPacienteDoProntuario(String cpf) {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		ConfiguracaoIntegracaoProntuarioModel configuracao = null;
		Connection conexaoOracle = null;
		// Starts as an empty model so the VO built at the end never wraps null on any failure
		// path.
		PacienteProntuarioModel pacienteProntuario = new PacienteProntuarioModel();
		PacienteProntuarioFormulario pacienteProntuarioFormulario = new PacienteProntuarioFormulario();
		EsMensagens esMensagens = new EsMensagens();
		
		// The configuration connection is closed before the Oracle connection opens; there is no
		// catch, so exceptions from this lookup reach the caller.
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ConfiguracaoIntegracaoProntuarioDAO configuracaoDao = new ConfiguracaoIntegracaoProntuarioDAO(conexao);
			configuracao = configuracaoDao.buscarConfiguracaoIntegracaoProntuarioPorIdCliente(idCliente);
		}
		
		if (configuracao != null) {
			try {
				// The stored password is encrypted, so it is decrypted right before connecting; a
				// decryption failure lands in the catch below.
				conexaoOracle = ConexaoBancoOracle.getConexao(configuracao.getUrlBancoDados(), configuracao.getUsuario(),
						CriptografiaSenhaBanco.descriptografar(configuracao.getSenha()));
				if (conexaoOracle != null) {
					PacienteProntuarioDAO pacienteProntuarioDAO = new PacienteProntuarioDAO(conexaoOracle);
					pacienteProntuario = pacienteProntuarioDAO.buscar(cpf);
					// A null from the DAO means no patient matched; it is replaced so the VO can
					// still be built.
					if (pacienteProntuario == null) {
						pacienteProntuario = new PacienteProntuarioModel();
						esMensagens.adicionarNovoErro("Cadastro não localizado.");
					}
				} else {
					esMensagens.adicionarNovoErro("Não foi possível conectar ao banco de dados do prontuário.");
				}
			} catch (Exception e) {
				esMensagens.adicionarNovoErro("Erro ao buscar: " + e);
				e.printStackTrace();
			} finally {
				if (conexaoOracle != null) {
					try {
						conexaoOracle.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			esMensagens.adicionarNovoErro("Não existe configuração para conexão com o banco de dados do prontuário.");
		}
		
		pacienteProntuarioFormulario.setPacienteProntuarioVO(new PacienteProntuarioVO(pacienteProntuario));
		pacienteProntuarioFormulario.setEsMensages(esMensagens);
		
		return pacienteProntuarioFormulario;
	}
	
	/**
	 * Ignores the database and builds one hard-coded patient, returned only when the requested CPF
	 * matches.
	 */
	public PacienteProntuarioFormulario buscarPacienteDoProntuarioMockup(String cpf) {
		PacienteProntuarioModel pacienteProntuario = new PacienteProntuarioModel();
		// The pattern matches the literal strings parsed below; on a ParseException the dates
		// simply stay unset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		PacienteProntuarioFormulario pacienteProntuarioFormulario = new PacienteProntuarioFormulario();
		EsMensagens esMensagens = new EsMensagens();
		
		pacienteProntuario.setCpf("112.420.300-18");
		pacienteProntuario.setCns("00001");
		pacienteProntuario.setNomePaciente("João da Silva");
		pacienteProntuario.setNomeSocial("João");
		pacienteProntuario.setNomeMae("Joana da Silva");
		pacienteProntuario.setSexo("masculino");
		pacienteProntuario.setTipoLogradouro("Rua Vinte e cinco de maio");
		pacienteProntuario.setLogradouro("Casa");
		pacienteProntuario.setNumero("25");
		pacienteProntuario.setComplemento("Conjunto habitacional");
		pacienteProntuario.setPontoReferencia("Próximo a praça");
		pacienteProntuario.setBairro("Jardim Maio");
		pacienteProntuario.setCep("10000-111");
		pacienteProntuario.setCidade("Londrina");
		pacienteProntuario.setEstado("PR");
		pacienteProntuario.setTelefoneResidencial("45 1111-1111");
		pacienteProntuario.setTelefoneCelular("45 91111-1111");
		pacienteProntuario.setTelefoneContato("45 2111-1111");
		pacienteProntuario.setUnidadeSaude("Un. Jardim Maio");

		try {
			pacienteProntuario.setDataNascimento(new Date(sdf.parse("1900/01/01 00:01:00").getTime()));
			pacienteProntuario.setDataObito(new Date(sdf.parse("2000/01/01 00:01:00").getTime()));
			pacienteProntuario.setDataUltimaAtualizacao(new Date(sdf.parse("1999/01/01 00:01:00").getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Accepts the CPF in either the formatted form "112.420.300-18" or the digits-only form
		// "11242030018". A null cpf fails the first comparison and then throws at cpf.equals.
		if (pacienteProntuario.getCpf().equals(cpf) || cpf.equals("11242030018")) {
			pacienteProntuarioFormulario.setPacienteProntuarioVO(new PacienteProntuarioVO(pacienteProntuario));
		} else {
			esMensagens.adicionarNovoErro("Cadastro não localizado.");
			pacienteProntuarioFormulario.setEsMensages(esMensagens);
		}
		
		return pacienteProntuarioFormulario;
	}
}
