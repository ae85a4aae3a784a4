/*
 * Unpacks zip archives held in byte arrays, entirely in memory. Each method copies entry data in
 * 2048-byte chunks through a BufferedOutputStream into a ByteArrayOutputStream. descompactar
 * returns only the first entry's bytes, descompactarEmArquivo also keeps that entry's name, and
 * descompactarEmArquivos returns every entry in archive order. Any IOException is rethrown as a
 * RuntimeException.
 */
package br.com.seltebex.utils.zip;

import br.com.seltebex.utils.model.Arquivo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Descompactador {

    public byte[] descompactar(byte[] zip) {
        ByteArrayInputStream bais = new ByteArrayInputStream(zip);
        ZipInputStream zis = new ZipInputStream(bais);

        byte[] buffer = new byte[2048];

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             BufferedOutputStream bos = new BufferedOutputStream(baos, buffer.length);) {

            int size;

            // Posiciona na primeira entrada do zip
            zis.getNextEntry();

            // read returns -1 at the end of the current entry, so only the first entry is copied;
            // the entry from getNextEntry is not checked here, unlike in descompactarEmArquivo.
            while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, size);
            }
            // Needed because baos is read before try-with-resources closes bos; otherwise the last
            // bytes still held in bos would be missing.
            bos.flush();

            zis.close();

            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Erro ao tentar descompactar", e);
        }
    }

    public Arquivo descompactarEmArquivo(byte[] zip) {
        ByteArrayInputStream bais = new ByteArrayInputStream(zip);
        ZipInputStream zis = new ZipInputStream(bais);

        byte[] buffer = new byte[2048];

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             BufferedOutputStream bos = new BufferedOutputStream(baos, buffer.length);) {

            int size;

            ZipEntry entry = zis.getNextEntry();
            if (entry == null) {
                // An archive with no entries stops here and reaches the caller wrapped in the
                // RuntimeException below.
                throw new IOException("Arquivo zip vazio ou invalido");
            }
            String nomeArquivo = entry.getName();

            while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, size);
            }
            bos.flush();

            zis.close();

            return new Arquivo(nomeArquivo, baos.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("Erro ao tentar descompactar", e);
        }
    }

    public List<Arquivo> descompactarEmArquivos(byte[] zip) {
        List<Arquivo> arquivos = new ArrayList<>();
        ZipEntry entry;
        byte[] buffer = new byte[2048];

        try (ByteArrayInputStream bais = new ByteArrayInputStream(zip);
             ZipInputStream zis = new ZipInputStream(bais)) {

            // Stops when getNextEntry returns null, so an archive with no entries yields an empty
            // list; fresh streams per entry keep contents from mixing.
            while ((entry = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(baos, buffer.length);

                String nomeArquivo = entry.getName();

                int size;
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                    // bos is never closed, so flushing after each write keeps baos complete before
                    // toByteArray.
                    bos.flush();
                }

                arquivos.add(new Arquivo(nomeArquivo, baos.toByteArray()));
            }

            return arquivos;
        } catch (IOException e) {
            throw new RuntimeException("Erro ao tentar descompactar", e);
        }
    }
}
