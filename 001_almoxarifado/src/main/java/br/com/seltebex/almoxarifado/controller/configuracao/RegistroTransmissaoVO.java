/*
 * One line of the list of integration transmissions: which integration, its status, when, and
 * the message it returned.
 */
package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroTransmissaoStatus;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;

/**
 * Lombok adds getters, setters, equals, hashCode and toString, but no no-argument constructor,
 * because an explicit one exists; each instance is therefore built from a
 * RegistroTransmissaoModel.
 */
@Data
public class RegistroTransmissaoVO {

    private UUID id;
    private Integracoes nome;
    private RegistroTransmissaoStatus status;
    private Timestamp data;
    private String mensagem;

    /**
     * Copies the five fields as they stand; a null registro throws NullPointerException at the
     * first getter.
     */
    public RegistroTransmissaoVO(final RegistroTransmissaoModel registro) {
        this.id = registro.getIdRegistroTransmissao();
        this.nome = registro.getNome();
        this.status = registro.getStatus();
        this.data = registro.getData();
        this.mensagem = registro.getMensagem();
    }

}
