/*
 * Holds a prontuário integration configuration for display. The model-based constructor copies the
 * id, database URL, user and password from the model, and turns the creation and update dates into
 * day/month/year text with 24-hour time. A null date leaves its text field null. Lombok @Data
 * generates the accessors, and the no-argument constructor leaves every field null.
 */
package br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao;

import br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioModel;

import java.text.SimpleDateFormat;
import java.util.UUID;

import lombok.Data;

@Data
public class ConfiguracaoIntegracaoProntuarioVO {

    private UUID id;
    private String urlBancoDados;
    private String usuario;
    private String senha;

    private UUID idUsuarioCriador;
    private String dataCriacao;
    private UUID idUsuarioAtualizador;
    private String dataAtualizacao;

    public ConfiguracaoIntegracaoProntuarioVO(ConfiguracaoIntegracaoProntuarioModel configuracao) {
        this.id = configuracao.getIdConfiguracaoIntegracaoProntuario();
        this.urlBancoDados = configuracao.getUrlBancoDados();
        this.usuario = configuracao.getUsuario();
        this.senha = configuracao.getSenha();

        if (configuracao.getDataCriacao() != null) {
            // SimpleDateFormat formats using the JVM's default time zone, so the same instant can
            // render differently on servers set to different zones.
            this.dataCriacao = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(configuracao.getDataCriacao()));
        }

        if (configuracao.getDataAtualizacao() != null) {
            this.dataAtualizacao = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(configuracao.getDataAtualizacao()));
        }

    }

    public ConfiguracaoIntegracaoProntuarioVO() {

    }

}
