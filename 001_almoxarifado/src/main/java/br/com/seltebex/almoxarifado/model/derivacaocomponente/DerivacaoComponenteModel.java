/*
 * Persists a component derivation to the DERIVACAOCOMPONENTE table, with a nullable self-reference
 * to its parent and a link to a reception record. The DAO finds top-level entries by a null
 * derivacaoPai and scopes codigo per client and parent. Lombok generates the accessors, and
 * equality rests on the id alone.
 */
package br.com.seltebex.almoxarifado.model.derivacaocomponente;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Only idDerivacaoComponente is included in equals and hashCode, so the hash of an instance
 * changes once an id is assigned on insert.
 */
@Entity
@Table(name = "DERIVACAOCOMPONENTE")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class DerivacaoComponenteModel implements EntidadeComLog {

    /**
     * Generated as a random UUID when the row is inserted and stored as character data by
     * uuid-char. A null value is what DerivacaoComponenteDAO.gravar uses to choose insert over
     * update.
     */
    @Id
    @Column(name = "IDDERIVACAOCOMPONENTE")
    @GenericGenerator(
            name = "DerivacaoComponenteUUIDGenerator",
            strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "DerivacaoComponenteUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idDerivacaoComponente;

    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @Length(max = 15)
    private String sigla;

    @NotNull
    @Length(max = 250)
    private String nome;

    /**
     * A null parent makes this a top-level derivation; a non-null one makes it a child of that
     * derivation.
     */
    @ManyToOne
    @JoinColumn(name = "IDDERIVACAOCOMPONENTEPAI")
    private DerivacaoComponenteModel derivacaoPai;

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

    /**
     * Sequential code within a client and parent scope; the DAO reads the current maximum through
     * buscarUltimoCodigoPorIdClienteEPai.
     */
    @NotNull
    private Integer codigo;

    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    /**
     * Shallow copy: the id is kept and derivacaoPai shares the same parent instance.
     * registroRecepcao is not copied, so it is null on the copy.
     */
    public DerivacaoComponenteModel clonar(){
        DerivacaoComponenteModel derivacaoNova = new DerivacaoComponenteModel();
        derivacaoNova.setIdDerivacaoComponente(this.idDerivacaoComponente);
        derivacaoNova.setIdCliente(this.idCliente);
        derivacaoNova.setCodigo(this.codigo);
        derivacaoNova.setSigla(this.sigla);
        derivacaoNova.setNome(this.nome);
        derivacaoNova.setDerivacaoPai(this.derivacaoPai);
        derivacaoNova.setIdUsuarioCriador(this.idUsuarioCriador);
        derivacaoNova.setDataCriacao(this.dataCriacao);
        derivacaoNova.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
        derivacaoNova.setDataAtualizacao(this.dataAtualizacao);
        return derivacaoNova;
    }
}
