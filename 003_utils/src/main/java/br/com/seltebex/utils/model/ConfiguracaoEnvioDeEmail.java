/*
 * Mutable bean that supplies the getters ConfiguracaoEnvioEmail requires, each returning its field
 * unchanged. No getter decrypts anything, so the encrypted values reach callers as stored, and
 * someone has to pass them through CriptografiaAES.descriptografar before use.
 */
package br.com.seltebex.utils.model;

import br.com.seltebex.utils.mail.ConfiguracaoEnvioEmail;

/**
 * Configuração de envio de e-mail do cliente; clientId, clientSecret e refreshToken vêm
 * criptografados (CriptografiaAES).
 */
public class ConfiguracaoEnvioDeEmail implements ConfiguracaoEnvioEmail {

	private String smtpHost;
	/**
	 * Held as text like the other fields; nothing here checks that it is a number.
	 */
	private String smtpPort;
	private String smtpUser;
	private String smtpPassword;
	/**
	 * clientId, clientSecret and refreshToken stay in the Base64 form descriptografar expects: a
	 * 16-byte IV followed by the cipher text.
	 */
	private String clientId;
	private String clientSecret;
	private String refreshToken;

	@Override
	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	@Override
	public String getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}

	@Override
	public String getSmtpUser() {
		return smtpUser;
	}

	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}

	@Override
	public String getSmtpPassword() {
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	@Override
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@Override
	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	@Override
	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

}
