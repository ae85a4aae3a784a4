package br.com.seltebex.autorizacao.util.ssl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class InstanciadorContextoSsl {

	private static final String TEXTO_CLASSPATH = "classpath:";

	private static final long UM_MINUTO_EM_MILLIS = 60L * 1000L;

	/**
	 * Esta classe não pode ser instanciada
	 */
	private InstanciadorContextoSsl() {
	}

	/**
	 * Obtém o SSL do keystore
	 * 
	 * @param caminhoKeystore (classpath ou no Windows C:\...)
	 * @param senhaKeystore
	 * @return
	 */
	public static SSLContext getContextoSsl(String caminhoKeystore, String senhaKeystore) {

		if (caminhoKeystore != null) {

			if (caminhoKeystore.startsWith(TEXTO_CLASSPATH)) {
				caminhoKeystore = caminhoKeystore.replace(TEXTO_CLASSPATH, "/");
				try  (InputStream inputStreamKeyStore = InstanciadorContextoSsl.class.getResourceAsStream(caminhoKeystore);) {
					garantirAtualizado(inputStreamKeyStore, senhaKeystore);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				try (InputStream inputStreamKeyStore = new FileInputStream(caminhoKeystore);) {
					garantirAtualizado(inputStreamKeyStore, senhaKeystore);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sslContext;
	}

	private static SSLContext sslContext = null;
	private static long dataUltimaBuscaEmMillis = 0L;

	/**
	 * @param inputStreamKeyStore
	 * @param senhaKeystore
	 */
	private static SSLContext instanciarContextoSsl(InputStream inputStreamKeyStore, String senhaKeystore) {

		KeyStore keystore;
		try {
			keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(inputStreamKeyStore, senhaKeystore.toCharArray());

			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keystore, senhaKeystore.toCharArray());

			sslContext = SSLContext.getInstance("TLS");

			/* Usa os gerenciadores de confiança padrão da JVM */
			sslContext.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		catch (KeyStoreException e) {
			e.printStackTrace();
		}
		catch (KeyManagementException e) {
			e.printStackTrace();
		}
		catch (CertificateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return sslContext;
	}

	/**
	 * Verifica se deve atualizar o SslContext
	 * 
	 * @return
	 */
	private static boolean deveAtualizar() {

		/* Se nunca criou, criar de primeira */
		if (sslContext == null)
			return true;

		/* Se passou um minuto, atualiza */
		if (new Date().getTime() > (dataUltimaBuscaEmMillis + UM_MINUTO_EM_MILLIS))
			return true;

		return false;
	}

	private static synchronized void garantirAtualizado(InputStream inputStreamKeyStore, String senhaKeystore) {
		/*
		 * Na hora de Garantir, verificar se deve atualizar novamente, de forma a
		 * melhorar o processamento
		 */
		if (deveAtualizar()) {
			/*
			 * Se for para atualizar, então atualiza e salva o hora da última leitura
			 */
			if (inputStreamKeyStore != null && senhaKeystore != null) {
				sslContext = instanciarContextoSsl(inputStreamKeyStore, senhaKeystore);
				dataUltimaBuscaEmMillis = new Date().getTime();
			}
		}
	}

}
