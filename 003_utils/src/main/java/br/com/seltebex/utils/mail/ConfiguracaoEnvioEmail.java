/*
 * Declares getters for the SMTP host, port, user and password and for the OAuth client id, client
 * secret and refresh token.
 */
package br.com.seltebex.utils.mail;

public interface ConfiguracaoEnvioEmail {

	String getSmtpHost();
	String getSmtpPort();
	String getSmtpUser();
	String getSmtpPassword();
	String getClientSecret();
	String getClientId();
	String getRefreshToken();
	
}
