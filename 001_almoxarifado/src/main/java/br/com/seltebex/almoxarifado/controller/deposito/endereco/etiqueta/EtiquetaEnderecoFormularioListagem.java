/*
 * Holds a listing form's paging state, meaning the requested page number, page size and resulting
 * page of address-label view objects, with Lombok-generated accessors.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class EtiquetaEnderecoFormularioListagem {
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    /**
     * Filled with EtiquetaEnderecoVO rows built from label models.
     */
    private Pagina<EtiquetaEnderecoVO> paginaEtiquetasEndereco;
}
