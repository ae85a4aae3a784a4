/*
 * JPA entity mapped to the CONFIGINTEGRACAOPRONT table. For each client it holds a database URL
 * and credentials, plus fields for the creating and updating users and their timestamps. Lombok
 * generates its accessors and its no-argument constructor.
 */
package br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * Classe responsável por representar a tabela 'CONFIGINTEGRACAOPRONT' do banco de dados.
 */
@Entity
@Table(name = "CONFIGINTEGRACAOPRONT")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@NoArgsConstructor
public class ConfiguracaoIntegracaoProntuarioModel implements EntidadeComLog {

    /**
     * Hibernate generates this UUID when the row is first inserted and stores it as text. Equality
     * and hash code use only this field, so two unsaved instances whose identifiers are both null
     * compare equal.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDCONFIGINTEGRACAOPRONT")
    @GenericGenerator(name = "ConfiguracaoIntegracaoProntuarioModelUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "ConfiguracaoIntegracaoProntuarioModelUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idConfiguracaoIntegracaoProntuario;
    
    /**
     * Stored as character text like the other UUID fields; the DAO's client lookups compare
     * against it.
     */
    @NotNull
    @Type(type = "uuid-char") 
    private UUID idCliente;

    @NotNull
    private String urlBancoDados;

    @NotNull
    private String usuario;

    @NotNull
    private String senha;

    @Type(type = "uuid-char")
    private UUID idUsuarioCriador;

    private Timestamp dataCriacao;

    @Type(type = "uuid-char")
    private UUID idUsuarioAtualizador;

    private Timestamp dataAtualizacao;
}
