/*
 * Converts an outgoing-movement attachment between its persistence model and a form object. The
 * constructor reads id, parent movement id, name and a display form of the MIME type from the
 * model. The assembly method writes id, trimmed name, bytes and trimmed MIME type back into a
 * model the caller supplies.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.controller.comum.MimeAnexo;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaAnexoModel;
import lombok.Data;

import java.util.UUID;

/**
 * VO da tabela de Movimento Saida Anexo.
 */
@Data
public class MovimentoSaidaAnexoVO {

    public MovimentoSaidaAnexoVO(MovimentoSaidaAnexoModel movimentoSaidaAnexo) {
        this.id = movimentoSaidaAnexo.getIdMovimentoSaidaAnexo();
        // When the model has no parent movement, idMovimentoSaida stays null.
        if (movimentoSaidaAnexo.getMovimentoSaida() != null) {
            this.idMovimentoSaida = movimentoSaidaAnexo.getMovimentoSaida().getIdMovimentoSaida();
        }
        this.nome = movimentoSaidaAnexo.getNome();
        // The byte content is not copied here, so a VO built this way has a null anexo.
        this.mimeArquivo = MimeAnexo.paraExibicao(movimentoSaidaAnexo.getMimeArquivo());
    }

    public MovimentoSaidaAnexoVO() {}

    // Dados.
    private UUID id;
    private UUID idMovimentoSaida;
    private String nome;
    private byte[] anexo;
    private String mimeArquivo;

    /**
     * Montar o Model do MovimentoSaidaAnexo através dos dados do formulário.
     *
     * @param movimentoSaidaAnexo Model temporário atualizado.
     * @return MovimentoSaidaAnexoModel montado através do formulário.
     */
    public MovimentoSaidaAnexoModel montarMovimentoSaidaAnexoModelAtravesDoFormulario(MovimentoSaidaAnexoModel movimentoSaidaAnexo) {
        // The id is copied even when it is null.
        movimentoSaidaAnexo.setIdMovimentoSaidaAnexo(this.id);
        // A null name is written back as null instead of being trimmed, which avoids a
        // NullPointerException.
        if (this.nome != null) {
            movimentoSaidaAnexo.setNome(this.nome.trim());
        } else {
            movimentoSaidaAnexo.setNome(null);
        }
        movimentoSaidaAnexo.setAnexo(this.anexo);
        if (this.mimeArquivo != null) {
            movimentoSaidaAnexo.setMimeArquivo(this.mimeArquivo.trim());
        } else {
            movimentoSaidaAnexo.setMimeArquivo(null);
        }
        // Returns the same instance that was passed in, now changed; idMovimentoSaida is never
        // written to it.
        return movimentoSaidaAnexo;
    }
}
