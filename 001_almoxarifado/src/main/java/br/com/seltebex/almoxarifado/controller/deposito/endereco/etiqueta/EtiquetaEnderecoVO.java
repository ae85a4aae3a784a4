/*
 * Flattens an address-label model into a view object for display. It copies the id, layout counts,
 * description and active flag, and turns the timestamps into text.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.endereco.etiqueta.EtiquetaEnderecoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class EtiquetaEnderecoVO {

    private UUID id;
    /**
     * The model constructor does not set this, the other file field or the user fields, so they
     * stay null until set through the Lombok setters.
     */
    private byte[] arquivoJasper;
    private byte[] arquivoJrxml;
    private Integer quantidadeColunas;
    private Integer quantidadePorPagina;
    private String descricao;
    private SimNao ativo;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;

    public EtiquetaEnderecoVO(EtiquetaEnderecoModel etiqueta) {
        this.id = etiqueta.getIdEtiquetaEndereco();
        this.quantidadeColunas = etiqueta.getQuantidadeColunas();
        this.quantidadePorPagina = etiqueta.getQuantidadePorPagina();
        this.descricao = etiqueta.getDescricao();
        this.ativo = etiqueta.getAtivo();

        // A date is formatted only when present, so a null model date leaves the text field null
        // instead of throwing. The pattern gives day/month/year with 24-hour time to the second,
        // in the default time zone.
        if(etiqueta.getDataCriacao() != null) {
            this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(etiqueta.getDataCriacao());
        }

        if(etiqueta.getDataAtualizacao() != null) {
            this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(etiqueta.getDataAtualizacao());
        }
    }

    /**
     * Leaves every field null so it can be filled through setters.
     */
    public EtiquetaEnderecoVO() {}
}
