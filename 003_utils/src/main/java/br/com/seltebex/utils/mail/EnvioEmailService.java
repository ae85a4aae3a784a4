/*
 * Sends HTML mail, with at most one attachment, to one or more recipients, using settings from a
 * ConfiguracaoEnvioDeEmail. Every overload ends in the list-plus-attachment version. Each send
 * first trades the stored encrypted client id, secret and refresh token for an access token over
 * an HTTP POST, then builds a multipart MIME message. Port 465 uses an SSL socket and XOAUTH2
 * through an explicit SMTPTransport. Other ports use STARTTLS and Transport.send with a
 * user/password authenticator. Any failure while sending reaches the caller as a RuntimeException.
 */
package br.com.seltebex.utils.mail;

import br.com.seltebex.utils.CriptografiaAES;
import br.com.seltebex.utils.model.Anexo;
import br.com.seltebex.utils.model.ConfiguracaoEnvioDeEmail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.mail.smtp.SMTPTransport;

import jakarta.activation.DataHandler;
import jakarta.mail.Address;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class EnvioEmailService {
	
	/**
	 * Read again on every send and never cached, so changes to the configuration object affect the
	 * next message.
	 */
	private ConfiguracaoEnvioDeEmail configuracaoEnvioEmail;
	
	public EnvioEmailService(ConfiguracaoEnvioDeEmail configuracaoEnvioEmail) {
		
		this.configuracaoEnvioEmail = configuracaoEnvioEmail;
		
	}
	
	public void enviarEmail(String destinatario, String assunto, String corpoMensagem, String replyTo) {
		
		enviarEmail(destinatario, assunto, corpoMensagem, null, replyTo);
		
	}
	
	public void enviarEmail(List<String> destinatarios, String assunto, String corpoMensagem, String replyTo) {
		
		enviarEmail(destinatarios, assunto, corpoMensagem, null, replyTo);
		
	}
	
	public void enviarEmail(String destinatario, String assunto, String corpoMensagem, Anexo anexo, String replyTo) {
		
		// A single recipient is wrapped in a one-element list so that all overloads share one code
		// path.
		enviarEmail(Arrays.asList(destinatario), assunto, corpoMensagem, anexo, replyTo);
		
	}
	
	public void enviarEmail(List<String> destinatarios, String assunto, String corpoMensagem, Anexo anexo, String replyTo) {

		Properties properties = new Properties();
		// A token is requested on every call, before the port is checked; if that request fails,
		// the token is an empty string rather than an exception.
		String accessToken = getAccessTokenDoOAuth();
		
		properties.put("mail.host", configuracaoEnvioEmail.getSmtpHost());
		properties.put("mail.smtp.port", configuracaoEnvioEmail.getSmtpPort());
		properties.put("mail.smtp.auth", "true");
		
		// The port is trimmed and compared as text; this check and the one before sending must
		// stay in step, since together they choose the whole transport mode.
		if (configuracaoEnvioEmail.getSmtpPort().trim().equals("465")) {
			
			properties.put("mail.smtp.auth.mechanisms", "XOAUTH2");
			// With the SSL socket factory, the connection is encrypted from its first byte, as
			// port 465 expects.
			properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.put("mail.smtp.socketFactory.port", "465");
			
		} else {
			
			// Other ports open in plain text and upgrade with STARTTLS.
			properties.put("mail.smtp.starttls.enable", "true");
			
		}

		// The authenticator gives the SMTP user and password; Transport.send relies on it in the
		// non-465 branch.
		Session mailSession = Session.getInstance(properties, new Authenticator() {
			
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				
				return new PasswordAuthentication(configuracaoEnvioEmail.getSmtpUser(), configuracaoEnvioEmail.getSmtpPassword());
				
			}
			
		});

		try {

			MimeMessage message = new MimeMessage(mailSession);
			// The SMTP user doubles as the From address, so it must parse as an email address or
			// an AddressException is wrapped and thrown.
			message.setFrom(new InternetAddress(configuracaoEnvioEmail.getSmtpUser()));

			// Each entry becomes a TO recipient; an empty list adds none.
			for (String destinatario : destinatarios) {
				
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinatario));
				
			}

			// Reply-To is set only when given.
			if (replyTo != null) {
				
				message.setReplyTo(new Address[] { new InternetAddress(replyTo) });
				
			}			
			
			message.setSubject(assunto);
			
			Multipart multipart = new MimeMultipart();
			MimeBodyPart bodyPart = new MimeBodyPart();

			// The body is sent as HTML and labelled iso-8859-1.
			bodyPart.setContent(corpoMensagem, "text/html; charset=iso-8859-1");
			multipart.addBodyPart(bodyPart);

			// The attachment becomes a second body part, built from its bytes, content type and
			// file name.
			if (anexo != null) {

				MimeBodyPart bodyPartAnexo = new MimeBodyPart();

				ByteArrayDataSource dataSource = new ByteArrayDataSource(anexo.getConteudo(), anexo.getContentType());

				bodyPartAnexo.setDataHandler(new DataHandler(dataSource));
				bodyPartAnexo.setFileName(anexo.getNome());

				multipart.addBodyPart(bodyPartAnexo);

			}

			message.setContent(multipart);

			if (configuracaoEnvioEmail.getSmtpPort().trim().equals("465")) {
				
				// An explicit transport lets the access token be passed as the password for
				// XOAUTH2; the host below is fixed, and mail.host from the configuration is not
				// used on this path.
				SMTPTransport transport = (SMTPTransport) mailSession.getTransport("smtp");
				try {
					transport.connect("smtp.gmail.com", configuracaoEnvioEmail.getSmtpUser(), accessToken);
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					// The connection is closed even when connect or send throws.
					transport.close();
				}

			} else {
				
				// Opens, sends and closes in one call, using the session properties and the
				// authenticator.
				Transport.send(message);
				
			}
			
		} catch (Exception mex) {
			
			// The stack trace is printed, then the exception is rethrown unchecked with the
			// original as its cause.
			mex.printStackTrace();
			throw new RuntimeException(mex);
			
		}
		
	}
	
	/**
	* Obtém um novo "access token" a partir do "client_id", "client_secret" e "refresh_token"
	* cadastrados na configuração (armazenados criptografados).
	*/
	private String getAccessTokenDoOAuth() {
		
		// On any failure (decryption, HTTP, or a missing field in the response) it prints the
		// stack trace and returns an empty string; it never throws.
		try {
			
			CriptografiaAES aes = new CriptografiaAES();
			
			URL url = new URL("https://oauth2.googleapis.com/token");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Output must be enabled before the form body can be written.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	
			// Each stored value is decrypted with CriptografiaAES and then URL-encoded;
			// grant_type=refresh_token asks for a fresh access token.
			String body = "client_id=" + URLEncoder.encode(aes.descriptografar(configuracaoEnvioEmail.getClientId()), "UTF-8") + 
					"&client_secret=" + URLEncoder.encode(aes.descriptografar(configuracaoEnvioEmail.getClientSecret()), "UTF-8") +
					"&refresh_token=" + URLEncoder.encode(aes.descriptografar(configuracaoEnvioEmail.getRefreshToken()), "UTF-8") +
					"&grant_type=refresh_token";
	
			// Closing the stream finishes the request body before the response is read.
			try (OutputStream os = conn.getOutputStream()) {
				
				os.write(body.getBytes(StandardCharsets.UTF_8));
				
			}
			
			// HttpURLConnection throws IOException here on an HTTP error status, and the catch
			// below handles it.
			try (InputStream is = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8)) {
				
				Gson gson = new Gson();
		
				JsonObject json = gson.fromJson(isr, JsonObject.class);
		
				// A response with no access_token field leads to a NullPointerException, which the
				// catch turns into an empty string.
				return json.get("access_token").getAsString();
				
			}	
			
		} catch (Exception e) {
	
			e.printStackTrace();
	
			return "";
			
		}
		
	}	

}
