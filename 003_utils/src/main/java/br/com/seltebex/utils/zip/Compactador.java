/*
 * Builds one zip archive in memory. Each instance owns one byte buffer wrapped by a buffered
 * ZipOutputStream. The add methods append entries in call order, and fecharRetornandoZip finishes
 * the archive and returns its bytes. Every add must come before that close, and an instance serves
 * only one archive because the streams are never recreated.
 */
package br.com.seltebex.utils.zip;

import br.com.seltebex.utils.model.Arquivo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compactador {

    private final int BUFFER = 2048;
    private ByteArrayOutputStream destino = new ByteArrayOutputStream();
    private ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(destino));

    /**
     * Unlike adicionarArquivos, this adds the file without checking estaValido.
     */
    public void adicionarArquivo(Arquivo arquivo) {
        adicionarByteArray(arquivo.getNomeArquivo(), arquivo.getConteudoArquivo());
    }

    public void adicionarArquivos(List<Arquivo> arquivos) {
        for (Arquivo arquivo : arquivos) {
            // Só adiciona arquivos válidos
            if (arquivo.estaValido()) {
                adicionarByteArray(arquivo.getNomeArquivo(), arquivo.getConteudoArquivo());
            }
        }
    }

    public void adicionarByteArray(String nomeDoArquivoCompactado, byte[] bytes) {
        byte data[] = new byte[BUFFER];
        int count;

        try (BufferedInputStream origem = new BufferedInputStream(new ByteArrayInputStream(bytes), BUFFER)) {
            ZipEntry entry = new ZipEntry(nomeDoArquivoCompactado);
            // putNextEntry closes any entry still open, so entries follow one another; a repeated
            // name makes it throw, which surfaces as the RuntimeException below.
            zos.putNextEntry(entry);
            // Copies in chunks of up to 2048 bytes, e.g. 5000 bytes go as 2048, 2048 and 904.
            while ((count = origem.read(data, 0, BUFFER)) != -1) {
                zos.write(data, 0, count);
            }
        } catch (IOException e) {
            throw new RuntimeException("Erro ao tentar adicionar arquivo: " + nomeDoArquivoCompactado + " ao zip", e);
        }
    }

    public byte[] fecharRetornandoZip() {
        try {
            // Closing zos first writes the zip's central directory and flushes the buffered stream
            // into destino; reading destino earlier would give an incomplete archive.
            zos.close();
            destino.close();
            return destino.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Erro ao tentar fechar arquivo zip", e);
        }
    }
}
