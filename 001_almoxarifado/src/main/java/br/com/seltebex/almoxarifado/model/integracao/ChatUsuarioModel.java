/*
 * JPA entity recording the chat status of a client, together with who created it and last changed
 * it and when; the ids are stored as UUID text.
 */
package br.com.seltebex.almoxarifado.model.integracao;

import br.com.seltebex.almoxarifado.model.comum.StatusChat;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "CHATUSUARIO")
@Data
@EqualsAndHashCode(of = "idChatUsuario")
public class ChatUsuarioModel {
    
    @Id
    @Column(name = "IDCHATUSUARIO")
    @GenericGenerator(name = "ChatUsuarioUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue( generator = "ChatUsuarioUUIDGenerator" )
    @Type(type="uuid-char")
    private UUID idChatUsuario;
    
    @NotNull
    @Type(type="uuid-char")
    private UUID idCliente;
    
    /**
     * Saved by constant name in STATUSCHAT, so renaming a StatusChat constant leaves old rows with
     * names that no longer map to it, while reordering the constants changes nothing stored.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "STATUSCHAT")
    private StatusChat status;
    
    @NotNull
    @Type(type="uuid-char")
    private UUID idUsuarioCriador;
    
    @NotNull
    private Timestamp dataCriacao;
    
    @NotNull
    @Type(type="uuid-char")
    private UUID idUsuarioAtualizador;
    
    @NotNull
    private Timestamp dataAtualizacao;
}
