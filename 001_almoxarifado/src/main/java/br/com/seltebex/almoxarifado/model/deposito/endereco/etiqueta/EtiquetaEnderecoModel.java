/*
 * Maps an address label layout as a JPA entity: two report files kept as LOB byte arrays, the
 * number of columns and labels per page, a description, an active flag and audit columns. Equality
 * and hashing use only the generated id.
 */
package br.com.seltebex.almoxarifado.model.deposito.endereco.etiqueta;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "ETIQUETAENDERECO")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class EtiquetaEnderecoModel implements EntidadeComLog {

    /**
     * Hibernate generates this UUID at insert and stores it as text; a null value tells
     * EtiquetaEnderecoDAO.gravar to insert rather than update.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDETIQUETAENDERECO")
    @GenericGenerator(name = "EtiquetaEnderecoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "EtiquetaEnderecoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idEtiquetaEndereco;

    @Lob
    @NotNull
    private byte[] arquivoJasper;

    @Lob
    @NotNull
    private byte[] arquivoJrxml;

    @NotNull
    private Integer quantidadeColunas;

    @NotNull
    private Integer quantidadePorPagina;

    @NotNull
    @Length(max = 250)
    private String descricao;

    /**
     * Stored as the enum constant's name; both DAO listings return only rows where this is S.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "ATIVO")
    private SimNao ativo;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuarioCriador;

    @NotNull
    private Timestamp dataCriacao;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuarioAtualizador;

    @NotNull
    private Timestamp dataAtualizacao;

}
