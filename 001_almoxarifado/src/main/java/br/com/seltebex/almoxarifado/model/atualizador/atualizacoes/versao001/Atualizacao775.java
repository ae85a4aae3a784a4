/*
 * Database update that reads the whole CSV into memory, then inserts every row through one
 * prepared statement in a single batch.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills CIDADEIBGE (made by Atualizacao025) with the municipalities of IBGE, one line "code;name;UF" each
 * in the resource atualizador/cidadeibge.csv.
 */
public class Atualizacao775 extends AtualizacaoDeBancoBase {

	public Atualizacao775(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() throws Exception {
		List<Object[]> cidades = new ArrayList<>();
		// The file is read as UTF-8 so accented names arrive intact; if the resource is missing,
		// getResourceAsStream returns null and the reader constructor throws NullPointerException.
		try (BufferedReader leitor = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/atualizador/cidadeibge.csv"), StandardCharsets.UTF_8))) {
			String linha;
			while ((linha = leitor.readLine()) != null) {
				// Each line needs at least three fields and a numeric first one: a blank line
				// makes Integer.valueOf throw and a short line throws on the index, so the update
				// fails before any row is inserted.
				String[] campos = linha.split(";");
				cidades.add(new Object[] { Integer.valueOf(campos[0]), campos[1], campos[2] });
			}
		}
		// The three values of each array bind to the ? marks in order, so a line "1;A;B" inserts
		// code 1, name A and UF B.
		executor.executarComParametros(" INSERT INTO CIDADEIBGE (CODIGOIBGE, NOMEMUNICIPIO, UF) VALUES (?, ?, ?) ", cidades);
	}

}
