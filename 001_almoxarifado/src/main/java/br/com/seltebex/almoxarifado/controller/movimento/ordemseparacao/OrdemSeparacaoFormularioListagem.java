/*
 * The listing filters and paging choices for separation orders: the same as those of withdrawal
 * requests (SolicitacaoRetiradaFormularioListagem, which also builds the FiltroBuscaModel), with
 * paginaOrdens holding one page of listing rows.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaFormularioListagem;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class OrdemSeparacaoFormularioListagem extends SolicitacaoRetiradaFormularioListagem {

    private Pagina<OrdemSeparacaoListagemVO> paginaOrdens;
}
