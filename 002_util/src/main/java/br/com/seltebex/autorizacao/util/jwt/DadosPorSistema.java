/*
 * Holds one system's session data (system id, client id, client id in the SCA, Competencia and an
 * admin flag), which TokenServico stores as a JSON string claim per system and TokenJwt turns back
 * into this type with Gson.
 */
package br.com.seltebex.autorizacao.util.jwt;

import br.com.seltebex.utils.model.Competencia;

import com.google.gson.Gson;

import java.util.UUID;

public class DadosPorSistema {
    private UUID idSistema;

    private UUID idCliente;

    private Integer idClienteSca;

    private Competencia competencia;

    /**
     * Boxed Boolean, so it stays null when the stored JSON has no such key.
     */
    private Boolean ehAdminSeltebex;

    public UUID getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(UUID idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdClienteSca() {
        return idClienteSca;
    }

    public void setIdClienteSca(Integer idClienteSca) {
        this.idClienteSca = idClienteSca;
    }

    public Competencia getCompetencia() {
        return competencia;
    }

    public void setCompetencia(Competencia competencia) {
        this.competencia = competencia;
    }

    public UUID getIdSistema() {
        return idSistema;
    }

    public void setIdSistema(UUID idSistema) {
        this.idSistema = idSistema;
    }

    /**
     * Gson writes non-null fields under their field names, and TokenJwt.getDadosPorSistema reads
     * them back by the same names, so renaming a field changes the claim format that older tokens
     * carry.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public Boolean getEhAdminSeltebex() {
        return ehAdminSeltebex;
    }

    public void setEhAdminSeltebex(Boolean ehAdminSeltebex) {
        this.ehAdminSeltebex = ehAdminSeltebex;
    }
}
