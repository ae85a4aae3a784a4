package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

/**
 * Objeto referente a tela de cadastro e edição de configuração.
 */
@Data
public class BrasaoFormulario {

    /**
     * Objeto de edição.
     */
    private BrasaoVO brasao = new BrasaoVO();

    /**
     * Objeto de mensagens.
     */
    private EsMensagens esMensagens = new EsMensagens();

}
