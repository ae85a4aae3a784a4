/*
 * Maps one RELACIONAMENTOCENTROCUSTO row as a JPA entity linking two CentroCustoModel rows, one
 * through IDCENTROCUSTOPAI and one through IDCENTROCUSTOFILHO, along with required creator and
 * updater ids and timestamps. Lombok provides the accessors, and equality uses only the generated
 * id.
 */
package br.com.seltebex.almoxarifado.model.centrocusto;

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

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "RELACIONAMENTOCENTROCUSTO")
public class RelacionamentoCentroCustoModel implements EntidadeComLog
{
    /**
     * The id is null until Hibernate generates a UUID on persist and stores it as text, so unsaved
     * instances are equal to one another.
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDRELACIONAMENTOCENTROCUSTO")
    @GenericGenerator(
        name = "RelacionamentoCentroCustoUUIDGenerator",
        strategy = "org.hibernate.id.UUIDGenerator"
    )
    @GeneratedValue(generator = "RelacionamentoCentroCustoUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idRelacionamentoCentroCusto;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTOPAI")
    private CentroCustoModel centroCustoPai;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "IDCENTROCUSTOFILHO")
    private CentroCustoModel centroCustoFilho;

    /**
     * These four audit values are not generated here, so the caller must set them before
     * validation.
     */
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
