package br.com.seltebex.utils.configuracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfiguracaoFactoryTest {

	@Test
	void arquivoDaPastaDeTrabalhoTemPreferenciaSobreOClasspath() throws Exception {
		Path arquivo = Path.of(ConfiguracaoFactory.ARQUIVO);
		assertFalse(Files.exists(arquivo), "a pasta de trabalho do teste não deveria ter config.properties");

		ConfiguracaoDTO doClasspath = new ConfiguracaoFactory().lerConfigProperties();
		assertEquals("jdbc:postgresql://localhost:5432/classpath", doClasspath.getBdUrl());
		assertTrue(doClasspath.ehPostgresql());
		assertNull(doClasspath.getUrlBackendConta());

		Files.writeString(arquivo, "bdUrl = jdbc:postgresql://outro:5432/pasta \nbdTipo=ORACLE\nurlBackendConta=http://localhost:8090\nchaveDesconhecida=x\n",
				StandardCharsets.UTF_8);
		try {
			ConfiguracaoDTO daPasta = new ConfiguracaoFactory().lerConfigProperties();
			assertEquals("jdbc:postgresql://outro:5432/pasta", daPasta.getBdUrl());
			assertEquals(TpSgdbType.ORACLE, daPasta.getTpSgdb());
			assertEquals("http://localhost:8090", daPasta.getUrlBackendConta());
		} finally {
			Files.delete(arquivo);
		}
	}

}
