package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

/**
 * Objeto referente a tela de cadastro e edição de configuração.
 */
@Data
@NoArgsConstructor
public class BrasaoVO {

    /**
     * Identificador único do objeto.
     */
    private UUID idBrasao;

    /**
     * Nome do órgão da empresa.
     */
    private String nomeEntidade;

    /**
     * Nome de identificação do brasão.
     */
    private String nome;

    /**
     * Imagem do brasão.
     */
    private byte[] imagem;

    /**
     * Mime do brasão.
     */
    private String mimeArquivo;

    /**
     * Indica se o brasão será impresso no cabeçalho.
     */
    private SimNao impressaoCabecalho;

    /**
     * Indica se o brasão será impresso como marca d'água.
     */
    private SimNao impressaoMarcaDagua;

    /**
     * Indica se o brasão é o padrão do sistema.
     */
    private SimNao padrao;

    /**
     * Construtor
     */
    public BrasaoVO(final BrasaoModel brasao) {
        this.idBrasao = brasao.getIdBrasao();
        this.nomeEntidade = brasao.getNomeEntidade();
        this.nome = brasao.getNome();
        this.imagem = brasao.getImagem();
        this.mimeArquivo = brasao.getMimeArquivo();
        this.impressaoCabecalho = brasao.getImpressaoCabecalho();
        this.impressaoMarcaDagua = brasao.getImpressaoMarcaDagua();
    }

    /**
     * Popula o brasão através do formulario recebido.
     */
    public BrasaoModel popularBrasaoAtravesDoFormulario(final BrasaoModel brasao) {
        brasao.setIdBrasao(this.idBrasao);
        brasao.setNomeEntidade(this.getNomeEntidade());
        brasao.setNome(this.getNome());
        brasao.setImagem(this.getImagem());
        brasao.setMimeArquivo(this.getMimeArquivo());
        brasao.setImpressaoCabecalho(this.impressaoCabecalho);
        brasao.setImpressaoMarcaDagua(this.impressaoMarcaDagua);

        return brasao;
    }

}
