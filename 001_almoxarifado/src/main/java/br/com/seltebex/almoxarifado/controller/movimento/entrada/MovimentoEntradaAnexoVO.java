/*
 * Moves an attachment of a stock entry movement between its model and the form. The constructor
 * copies the id, the owning movement id and the name, plus the MIME type after
 * MimeAnexo.paraExibicao, but not the file bytes. The conversion method writes the id, trimmed
 * name, bytes and trimmed MIME type onto a model the caller supplies.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.comum.MimeAnexo;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaAnexoModel;
import lombok.Data;
import lombok.ToString;

import java.util.UUID;

@Data
@ToString
public class MovimentoEntradaAnexoVO {

    private UUID id;
    private UUID idMovimentoEntrada;
    private String nome;
    private byte[] anexo;
    private String mimeArquivo;

    // Construtor de conversão (Model -> VO)
    public MovimentoEntradaAnexoVO(MovimentoEntradaAnexoModel movimentoEntradaAnexo) {
        this.id = movimentoEntradaAnexo.getIdMovimentoEntradaAnexo();
        // With no movement on the model, the movement id stays null.
        if (movimentoEntradaAnexo.getMovimentoEntrada() != null) {
            this.idMovimentoEntrada = movimentoEntradaAnexo.getMovimentoEntrada().getIdMovimentoEntrada();
        }
        this.nome = movimentoEntradaAnexo.getNome();
        this.mimeArquivo = MimeAnexo.paraExibicao(movimentoEntradaAnexo.getMimeArquivo());
    }

    public MovimentoEntradaAnexoVO() {
    } // Construtor padrão

    // Método de conversão (VO -> Model)
    public MovimentoEntradaAnexoModel montarMovimentoEntradaAnexoModelAtravesDoFormulario(
            MovimentoEntradaAnexoModel movimentoEntradaAnexo) {
        // The argument is dereferenced at once, so callers must pass an existing model; its
        // movement link is not set here and keeps whatever value it already held.
        movimentoEntradaAnexo.setIdMovimentoEntradaAnexo(this.id);

        if (this.nome != null) {
            movimentoEntradaAnexo.setNome(this.nome.trim());
        } else {
            movimentoEntradaAnexo.setNome(null);
        }

        movimentoEntradaAnexo.setAnexo(this.anexo);

        if (this.mimeArquivo != null) {
            movimentoEntradaAnexo.setMimeArquivo(this.mimeArquivo.trim());
        } else {
            movimentoEntradaAnexo.setMimeArquivo(null);
        }

        return movimentoEntradaAnexo;
    }

}
