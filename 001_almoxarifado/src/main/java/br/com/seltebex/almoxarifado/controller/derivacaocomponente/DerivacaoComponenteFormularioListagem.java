/*
 * Holds a listing form's state: the requested page number, page size, sort order and search text,
 * together with the resulting page of derivation rows.
 */
package br.com.seltebex.almoxarifado.controller.derivacaocomponente;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

@Data
public class DerivacaoComponenteFormularioListagem {
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    
    private Pagina<DerivacaoComponenteListagemVO> paginaDerivacoes;
}
