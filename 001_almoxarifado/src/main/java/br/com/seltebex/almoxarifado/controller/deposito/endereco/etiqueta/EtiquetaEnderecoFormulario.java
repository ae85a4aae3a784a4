/*
 * Carries an address-label layout between screen and controller, with the messages of the last
 * operation. The VO holds the edited values; popularEtiquetaEnderecoModelAtravesDoFormulario
 * copies them onto a model, which cadastrar does with a new model and atualizar with the one just
 * loaded.
 */
package br.com.seltebex.almoxarifado.controller.deposito.endereco.etiqueta;

import br.com.seltebex.almoxarifado.model.deposito.endereco.etiqueta.EtiquetaEnderecoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class EtiquetaEnderecoFormulario {

    private EtiquetaEnderecoVO etiquetaEndereco = new EtiquetaEnderecoVO();
    private EsMensagens esMensagens = new EsMensagens();

    /**
     * Overwrites only the six editable fields on the given model and returns that same instance,
     * leaving its id and other fields as they were.
     */
    public EtiquetaEnderecoModel popularEtiquetaEnderecoModelAtravesDoFormulario(
            EtiquetaEnderecoModel etiquetaEndereco
    ) {
        etiquetaEndereco.setArquivoJasper(this.etiquetaEndereco.getArquivoJasper());
        etiquetaEndereco.setArquivoJrxml(this.etiquetaEndereco.getArquivoJrxml());
        etiquetaEndereco.setAtivo(this.etiquetaEndereco.getAtivo());
        etiquetaEndereco.setDescricao(this.etiquetaEndereco.getDescricao());
        etiquetaEndereco.setQuantidadeColunas(this.etiquetaEndereco.getQuantidadeColunas());
        etiquetaEndereco.setQuantidadePorPagina(this.etiquetaEndereco.getQuantidadePorPagina());

        return etiquetaEndereco;
    }
}
