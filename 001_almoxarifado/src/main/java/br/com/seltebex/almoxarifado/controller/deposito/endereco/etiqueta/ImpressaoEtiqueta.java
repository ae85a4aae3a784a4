/*
 * Read-write contract for a printable label's description, address and barcode text, which
 * EtiquetaVO's constructor copies from.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta;

public interface ImpressaoEtiqueta {

    String getDescricao();

    void setDescricao(final String descricao);

    String getEndereco();

    void setEndereco(final String endereco);

    String getCodigoBarras();

    void setCodigoBarras(final String codigoBarras);
}
