/*
 * Builds a new ConfiguracaoDTO by reflection on each call, reading the properties afresh every
 * time with nothing cached.
 */
package br.com.seltebex.utils.configuracao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Lê as configurações do config.properties: o da pasta de trabalho quando existe, senão o do
 * classpath. Cada chave é o nome de um campo do ConfiguracaoDTO.
 */
public class ConfiguracaoFactory {

	public static final String ARQUIVO = "config.properties";

	public ConfiguracaoDTO lerConfigProperties() {
		Properties propriedades = new Properties();
		File arquivo = new File(ARQUIVO);
		// The relative path resolves against the working directory; the classpath stream is null
		// when the resource is absent.
		try (InputStream entrada = arquivo.isFile() ? new FileInputStream(arquivo)
				: ConfiguracaoFactory.class.getClassLoader().getResourceAsStream(ARQUIVO)) {
			// With no file anywhere the properties stay empty and every DTO field keeps its
			// default.
			if (entrada != null) {
				propriedades.load(new InputStreamReader(entrada, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("Não foi possível ler o " + ARQUIVO, e);
		}

		ConfiguracaoDTO configuracao = new ConfiguracaoDTO();
		for (Field campo : ConfiguracaoDTO.class.getDeclaredFields()) {
			String valor = propriedades.getProperty(campo.getName());
			// Only String fields are filled; keys for other field types, and keys that match no
			// field, are ignored.
			if (valor != null && campo.getType() == String.class) {
				try {
					campo.setAccessible(true);
					// setAccessible allows private fields to be set; values are trimmed, so " abc
					// " is stored as "abc".
					campo.set(configuracao, valor.trim());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return configuracao;
	}

}
