/*
 * Backs the request listing form: it holds the paging, sort, text search and filter values sent by
 * the page, as well as the page of rows to render. The two identifier filters arrive as strings
 * and are turned into UUIDs on demand. `montarFiltro` packs the remaining search fields into a
 * `FiltroBuscaModel`.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.util.UUID;

@Data
public class SolicitacaoFormularioListagem {

	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	private String ordenacao;
	private String busca;
	private String situacao;
	/**
	 * Kept as String rather than UUID so that an empty form field can bind, and it is parsed only
	 * when read through `idCentroCustoComUUID`.
	 */
	private String idCentroCusto;
	private String idPessoaSolicitante;
	private Pagina<SolicitacaoListagemVO> paginaSolicitacoes;

	/**
	 * Null or blank text (for example "" or "  ") yields null, meaning no filter. Any other text
	 * goes to `UUID.fromString`, which throws `IllegalArgumentException` if it is not a valid
	 * UUID.
	 */
	public UUID idCentroCustoComUUID() {
		UUID idCentroCusto = null;

		if (this.idCentroCusto != null && !this.idCentroCusto.isBlank()) {
			idCentroCusto = UUID.fromString(this.idCentroCusto);
		}

		return idCentroCusto;
	}

	public UUID idPessoaSolicitanteComUUID() {
		UUID idPessoaSolicitante = null;

		if (this.idPessoaSolicitante != null && !this.idPessoaSolicitante.isBlank()) {
			idPessoaSolicitante = UUID.fromString(this.idPessoaSolicitante);
		}

		return idPessoaSolicitante;
	}

	/**
	 * Only `busca`, `ordenacao` and `situacao` are copied. The paging fields and both identifier
	 * filters are not part of the returned filter.
	 */
	public FiltroBuscaModel montarFiltro() {
		FiltroBuscaModel filtro = new FiltroBuscaModel();
		filtro.setBusca(busca);
		filtro.setOrdenacao(ordenacao);
		filtro.setSituacao(situacao);
		return filtro;
	}
}
