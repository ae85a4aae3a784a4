/*
 * JPA entity for table FECHAMENTO, holding one closing per client, month and year. Each row
 * carries the timestamp window the month spans, an S/N ativo flag, and creator and updater ids
 * with their timestamps. Lombok generates the accessors, and FechamentoDAO queries on idCliente,
 * mes, ano, the window and ativo.
 */
package br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento;

import br.com.seltebex.utils.model.Mes;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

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
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Table(name = "FECHAMENTO")
public class FechamentoModel implements EntidadeComLog {

    /**
     * Hibernate's UUIDGenerator fills this on insert, and uuid-char stores it as text, like the
     * other UUID fields.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDFECHAMENTO")
    @GenericGenerator(
            name = "FechamentoUUIDGenerator",
            strategy = "org.hibernate.id.UUIDGenerator"
    )
    @GeneratedValue(generator = "FechamentoUUIDGenerator")
    @Type(type="uuid-char")
    private UUID idFechamento;

    @NotNull
    @Type(type="uuid-char")
    private UUID idCliente;

    /**
     * Stored by ordinal, so the column holds the constant's position, and reordering Mes would
     * change the meaning of existing rows.
     */
    @NotNull
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "MES")
    private Mes mes;

    @NotNull
    private Integer ano;

    /**
     * The DAO's window check compares full timestamps, so a movement later on the last day than
     * ultimoDiaMes falls outside the closed month.
     */
    @NotNull
    private Timestamp primeiroDiaMes;

    @NotNull
    private Timestamp ultimoDiaMes;

    /**
     * Stored by name, so the column holds text such as S, which is what FechamentoDAO filters on.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "ATIVO")
    private SimNao ativo;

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

    @Override
    public String toString() {
        return "FechamentoModel(idFechamento=" + this.getIdFechamento() + ", idCliente=" + this.getIdCliente() + ", mes=" + this.getMes() + ", ano=" + this.getAno() + ", primeiroDiaMes=" + this.getPrimeiroDiaMes() + ", ultimoDiaMes=" + this.getUltimoDiaMes() + ", ativo=" + this.getAtivo() + ", idUsuarioCriador=" + this.getIdUsuarioCriador() + ", dataCriacao=" + this.getDataCriacao() + ", idUsuarioAtualizador=" + this.getIdUsuarioAtualizador() + ", dataAtualizacao=" + this.getDataAtualizacao() + ")";
    }
}
