/*
 * Holds a downloadable file's name, content bytes and MIME type.
 */
package br.com.seltebex.almoxarifado.controller;

import lombok.Data;

@Data
public class DownloadVO {
    private String nome;
    private byte[] anexo;
    private String mimeArquivo;
}
