/*
 * The client's validity-message setting on the form: how many months before a product expires the
 * warning starts. The constructor copies the model; popularConfiguracaoMensagemModelAtravesDoFormulario
 * writes the value back.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.validade;

import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeModel;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ConfiguracaoMensagemValidadeVO {

    private UUID id;
    private Integer mesesAntesValidade;

    public ConfiguracaoMensagemValidadeVO(ConfiguracaoMensagemValidadeModel configuracao) {
        this.id = configuracao.getIdConfiguracaoMensagemValidade();
        this.mesesAntesValidade = configuracao.getMesesAntesValidade();
    }

    public ConfiguracaoMensagemValidadeModel popularConfiguracaoMensagemModelAtravesDoFormulario(ConfiguracaoMensagemValidadeModel configuracao) {
        configuracao.setMesesAntesValidade(this.mesesAntesValidade);
        return configuracao;
    }

}
