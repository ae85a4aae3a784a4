/*
 * Merges PDFs given as byte arrays into one PDF, keeping the collection's iteration order, with
 * PDFBox's PDFMergerUtility. The merge writes to a temporary file in a relative temp directory,
 * and the file's bytes are read back, the file is deleted and the bytes are returned.
 */
package br.com.seltebex.almoxarifado.controller;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcatenarPdfs {
    private static final Logger log = LoggerFactory.getLogger(ConcatenarPdfs.class);
    public byte[] concatenarPdfs(Collection<byte[]> pdfs) {
        validarPdfs(pdfs);
        try {
            // The path is relative to the process working directory, and mkdirs does nothing if
            // the directory already exists.
            File tempDirectory=new File("temp");
            tempDirectory.mkdirs();
            // The random UUID prefix keeps concurrent calls from writing to the same file.
            File tempFile=File.createTempFile(UUID.randomUUID().toString(),".pdf",tempDirectory);
            Path tempFilePath=tempFile.toPath();
            try {
            PDFMergerUtility mergerUtility = new PDFMergerUtility();
            for(byte[]bytesDoPdf:pdfs){
                InputStream inputStream=new ByteArrayInputStream(bytesDoPdf);
                mergerUtility.addSource(inputStream);
            }
            mergerUtility.setDestinationFileName(tempFilePath.toString());
            // Main-memory-only setting keeps the parsed sources on the heap instead of scratch
            // files.
            mergerUtility.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
            log.info("Páginas adicionadas com sucesso.");
            byte[]bytes=Files.readAllBytes(tempFilePath);
            Files.delete(tempFilePath);
            return bytes;
            } finally {
                tempFile.delete();
            }
        } catch (IOException e){
            // Any IOException is rethrown unchecked, so callers see a RuntimeException with the
            // cause attached.
            throw new RuntimeException("Ocorreu um erro ao adicionar as assinaturas no pdf",e);
        }
    }
    /**
     * Null and empty collections are rejected before any directory or file is created.
     */
    private void validarPdfs(Collection<byte[]> pdfs) {
        if (pdfs == null) {
            throw new RuntimeException("Erro: a lista de pdf a concatenar está nula");
        }
        if (pdfs.isEmpty()) {
            throw new RuntimeException("Erro: a lista de pdf a concatenar está vazia");
        }
    }

}
