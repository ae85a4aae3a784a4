/*
 * Flat view of a movement type that backs the form. Fuel entry and exit references are reduced to
 * their ids, and dates become text.
 */
package br.com.seltebex.almoxarifado.controller.tipomovimentacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class TipoMovimentacaoVO {
  private UUID id;
  private String nome;
  private CategoriaClassificacao categoria;
  private TipoMovimentacao tipo;
  private UUID tipoEntrada;
  private UUID tipoSaida;
  private String dataCriacao;
  private String dataAtualizacao;
  private String usuarioCriador;
  private String usuarioAtualizador;

  public TipoMovimentacaoVO(TipoMovimentacaoModel tipoMovimentacao) {
    this.id = tipoMovimentacao.getIdTipoMovimentacao();
    this.nome = tipoMovimentacao.getNome();
    this.categoria = tipoMovimentacao.getCategoria();
    this.tipo = tipoMovimentacao.getTipo();
    // Entry and exit references are optional. When one is absent, its id field stays null.
    if(tipoMovimentacao.getTipoEntrada() != null) {
      this.tipoEntrada = tipoMovimentacao.getTipoEntrada().getIdTceTipoEntradaCombustivel();
    }
    if(tipoMovimentacao.getTipoSaida() != null) {
      this.tipoSaida = tipoMovimentacao.getTipoSaida().getIdTceTipoSaidaCombustivel();
    }
    // Dates are rendered for display as day/month/four-digit year followed by 24-hour time.
    this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(tipoMovimentacao.getDataCriacao());
    this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(tipoMovimentacao.getDataAtualizacao());
  }

  /**
   * The empty constructor gives an all-null VO, which TipoMovimentacaoFormulario uses to start a
   * blank form.
   */
  public TipoMovimentacaoVO() {

  }

}
