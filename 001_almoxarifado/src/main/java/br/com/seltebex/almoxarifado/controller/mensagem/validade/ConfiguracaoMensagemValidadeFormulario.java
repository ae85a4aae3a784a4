/*
 * Carries one validity configuration, its list of receivers and the resulting messages between the
 * caller and ConfiguracaoMensagemValidadeControlador. Lombok @Data generates the accessors, and
 * the constructor starts every field as a non-null empty object.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.validade;

import br.com.seltebex.almoxarifado.controller.mensagem.RecebeMensagemVO;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ConfiguracaoMensagemValidadeFormulario {

    private ConfiguracaoMensagemValidadeVO configuracao;
    private List<RecebeMensagemVO> recebedores;
    private EsMensagens esMensagens;

    public ConfiguracaoMensagemValidadeFormulario(){
        configuracao = new ConfiguracaoMensagemValidadeVO();
        recebedores = new ArrayList<>();
        esMensagens = new EsMensagens();
    }

    /**
     * Converts each receiver VO into a new RecebeMensagemModel, keeping list order. An empty list
     * gives an empty result.
     */
    public List<RecebeMensagemModel> montarListaRecebeMensagemModelAtravesDoFormulario(){
        List<RecebeMensagemModel> retorno = new ArrayList<>();
        for (RecebeMensagemVO recebe : recebedores){
            retorno.add(recebe.popularRecebeMensagemModelAtravesDoFormulario(new RecebeMensagemModel()));
        }
        return retorno;
    }


}
