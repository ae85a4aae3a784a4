/*
 * Maps a client's unit to the UNIDADE table: a short sigla, a name and a numeric codigo, plus a
 * link to a TCE unit of measure and to a reception record. It also keeps who created and last
 * updated the row and when. UnidadeDAO stores, searches and pages these rows by idCliente.
 * Equality and hash code use idUnidade only, so two unsaved instances, both with a null id,
 * compare equal.
 */
package br.com.seltebex.almoxarifado.model.unidade;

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

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "UNIDADE")
public class UnidadeModel implements EntidadeComLog {
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDUNIDADE")
    @GenericGenerator(name = "UnidadeUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "UnidadeUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idUnidade;

    @NotNull
    @Column(name = "IDCLIENTE")
    @Type(type = "uuid-char")
    private UUID idCliente;

    @NotNull
    @Length(max = 10)
    @Column(name = "SIGLA")
    private String sigla;

    @NotNull
    @Length(max = 250)
    @Column(name = "NOME")
    private String nome;

    /**
     * Joined through the UNIDADERELACIONADA column, and searched by its description in the DAO's
     * paged listing.
     */
    @ManyToOne
    @JoinColumn(name = "UNIDADERELACIONADA")
    private TceUnidadeMedidaModel unidadeMedida;

    @NotNull
    @Column(name = "IDUSUARIOCRIADOR")
    @Type(type = "uuid-char")
    private UUID idUsuarioCriador;

    @NotNull
    @Column(name = "DATACRIACAO")
    private Timestamp dataCriacao;

    @NotNull
    @Column(name = "IDUSUARIOATUALIZADOR")
    @Type(type = "uuid-char")
    private UUID idUsuarioAtualizador;

    @NotNull
    @Column(name = "DATAATUALIZACAO")
    private Timestamp dataAtualizacao;

    /**
     * UnidadeDAO reads the highest codigo of a client through buscarUltimoCodigoPorIdCliente, and
     * every stored unit must carry one.
     */
    @NotNull
    private Integer codigo;

    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;


    /**
     * Copies every field except registroRecepcao, which stays null in the copy. The copy keeps the
     * same idUnidade, so passing it to UnidadeDAO.gravar updates the existing row. It also shares
     * the same TceUnidadeMedidaModel and Timestamp objects with the source.
     */
    public UnidadeModel clonar(){
        UnidadeModel unidadeNova = new UnidadeModel();
        unidadeNova.setIdUnidade(idUnidade);
        unidadeNova.setIdCliente(idCliente);
        unidadeNova.setSigla(sigla);
        unidadeNova.setNome(nome);
        unidadeNova.setUnidadeMedida(unidadeMedida);
        unidadeNova.setIdUsuarioCriador(idUsuarioCriador);
        unidadeNova.setDataCriacao(dataCriacao);
        unidadeNova.setIdUsuarioAtualizador(idUsuarioAtualizador);
        unidadeNova.setDataAtualizacao(dataAtualizacao);
        unidadeNova.setCodigo(codigo);

        return unidadeNova;
    }
}
