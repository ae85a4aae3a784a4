/*
 * JPA entity linking one product-exit line to one product-entry line and recording the quantity
 * taken from that entry. Both links are many-to-one, so one exit can draw from several entries and
 * one entry can feed several exits.
 */
package br.com.seltebex.almoxarifado.model.movimento;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "SAIDAPRODUTOENTRADA")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class SaidaProdutoEntradaModel {

    @Id
    @Column(name = "IDSAIDAPRODUTOENTRADA")
    @GenericGenerator(name = "SaidaProdutoEntradaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "SaidaProdutoEntradaUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idSaidaProdutoEntrada;

    /**
     * Both associations use JPA's default eager fetch for many-to-one, so loading a row also loads
     * its exit and entry lines.
     */
    @ManyToOne
    @JoinColumn(name = "IDSAIDAPRODUTO")
    @NotNull
    private SaidaProdutoModel saida;

    @ManyToOne
    @JoinColumn(name = "IDENTRADAPRODUTO")
    @NotNull
    private EntradaProdutoModel entrada;

    @NotNull
    private BigDecimal quantidadeUtilizada;


    public SaidaProdutoEntradaModel(SaidaProdutoModel saida, EntradaProdutoModel entrada, BigDecimal quantidade){
        this.entrada = entrada;
        this.saida = saida;

        this.quantidadeUtilizada = quantidade;
    }

    public SaidaProdutoEntradaModel(){};
}
