package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

/**
 * Objeto referente a tela de cadastro e edição de configuração.
 */
@Data
public class ConfiguracaoFormulario {

    /**
     * Objeto de edição.
     */
    private ConfiguracaoVO configuracao = new ConfiguracaoVO();

    /**
     * Objeto de mensagens.
     */
    private EsMensagens esMensagens = new EsMensagens();

}
