/*
 * Copies a movement type entered on the screen onto a persistence model. The form holds a bound
 * TipoMovimentacaoVO and a message holder. popularTipoMovimentacaoModelAtravesDoFormulario writes
 * the VO's values into a model the caller supplies, either new or already loaded, and returns that
 * same instance. Fuel entry and exit references are kept only for the fuel category with a
 * matching type; in any other case they are cleared.
 */
package br.com.seltebex.almoxarifado.controller.tipomovimentacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TceTipoEntradaCombustivelModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TceTipoSaidaCombustivelModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class TipoMovimentacaoFormulario {

  private TipoMovimentacaoVO tipoMovimentacao;
  private EsMensagens esMensagens;

  public TipoMovimentacaoFormulario() {
    tipoMovimentacao = new TipoMovimentacaoVO();
    esMensagens = new EsMensagens();
  }

  public TipoMovimentacaoModel popularTipoMovimentacaoModelAtravesDoFormulario(TipoMovimentacaoModel tipoMovimentacao) {
    // Surrounding spaces are stripped from the name. A null name is written as null instead of
    // leaving the model's old name in place.
    if(this.tipoMovimentacao.getNome() != null) {
      tipoMovimentacao.setNome(this.tipoMovimentacao.getNome().trim());;
    }
    else {
      tipoMovimentacao.setNome(null);
    }
    
    // A null id means a new record, so category and type are only set on creation. An existing
    // model keeps its stored values.
    if(tipoMovimentacao.getIdTipoMovimentacao() == null) {
      tipoMovimentacao.setCategoria(this.tipoMovimentacao.getCategoria());
      tipoMovimentacao.setTipo(this.tipoMovimentacao.getTipo());
    }

    if (CategoriaClassificacao.COMBUSTIVEL.equals(this.tipoMovimentacao.getCategoria())) {
      if(TipoMovimentacao.ENTRADA.equals(this.tipoMovimentacao.getTipo())) {
        if(this.tipoMovimentacao.getTipoEntrada() != null) {
          // Only the id is set, so the reference carries just the identifier of the chosen entry
          // type.
          TceTipoEntradaCombustivelModel entrada = new TceTipoEntradaCombustivelModel();
          entrada.setIdTceTipoEntradaCombustivel(this.tipoMovimentacao.getTipoEntrada());
          tipoMovimentacao.setTipoEntrada(entrada);
        }
        else{
          tipoMovimentacao.setTipoEntrada(null);
        }
      }
      else {
        tipoMovimentacao.setTipoEntrada(null);
      }
      if(TipoMovimentacao.SAIDA.equals(this.tipoMovimentacao.getTipo())) {
        if(this.tipoMovimentacao.getTipoSaida() != null) {
          TceTipoSaidaCombustivelModel saida = new TceTipoSaidaCombustivelModel();
          saida.setIdTceTipoSaidaCombustivel(this.tipoMovimentacao.getTipoSaida());
          tipoMovimentacao.setTipoSaida(saida);
        }
        else {
          tipoMovimentacao.setTipoSaida(null);
        }
      }
      else {
        tipoMovimentacao.setTipoSaida(null);
      }
    }
    else {
      tipoMovimentacao.setTipoSaida(null);
      tipoMovimentacao.setTipoEntrada(null);
    }
    return tipoMovimentacao;
  }
}
