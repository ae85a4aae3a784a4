/*
 * Copies the description, address and barcode text of any ImpressaoEtiqueta into a plain Lombok
 * data object with no link back to its source.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta;

import lombok.Data;

@Data
public class EtiquetaVO {
    private String descricao;
    private String endereco;
    private String codigoBarras;

    public EtiquetaVO(ImpressaoEtiqueta endereco) {
        this.descricao = endereco.getDescricao();
        this.endereco = endereco.getEndereco();
        this.codigoBarras = endereco.getCodigoBarras();
    }

    public EtiquetaVO() {}
}
