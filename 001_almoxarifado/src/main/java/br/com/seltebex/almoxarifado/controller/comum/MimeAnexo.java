/*
 * Maps a file's MIME type to a Content-Type header value and allows inline display only for a
 * short fixed list.
 */
package br.com.seltebex.almoxarifado.controller.comum;

import java.util.Arrays;
import java.util.List;

public final class MimeAnexo {

    public static final String MIME_DOWNLOAD = "application/octet-stream";

    private static final List<String> MIMES_EXIBIVEIS = Arrays.asList(
        "application/pdf",
        "image/png",
        "image/jpeg",
        "text/plain"
    );

    private MimeAnexo() {
    }

    /**
     * Retorna um MIME seguro para uso em Content-Type, evitando cabeçalho null.
     */
    public static String paraExibicao(String mimeArquivo) {
        if (mimeArquivo == null) {
            return MIME_DOWNLOAD;
        }

        // Normalises the value before matching, so " Image/PNG " matches "image/png". Any type not
        // in the list, such as text/html, falls back to octet-stream.
        String mime = mimeArquivo.trim().toLowerCase();
        return MIMES_EXIBIVEIS.contains(mime) ? mime : MIME_DOWNLOAD;
    }
}
