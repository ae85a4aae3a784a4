package br.com.seltebex.autorizacao.util.permissao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Leitura de streams; repassa ao IOUtils do commons-io.
 */
public class IOUtils {

	private IOUtils() {
	}

	public static byte[] toByteArray(InputStream entrada) throws IOException {
		return org.apache.commons.io.IOUtils.toByteArray(entrada);
	}

}
