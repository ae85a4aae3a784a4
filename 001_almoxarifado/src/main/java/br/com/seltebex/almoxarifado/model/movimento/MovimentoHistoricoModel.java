/*
 * Flattened history record of a movement that is being excluded. The entry constructor copies
 * identifiers and display names from a MovimentoEntradaModel and one of its EntradaProdutoModel
 * lines into plain columns. Because these are not relations, the row keeps its values even if the
 * depot, supplier or product records change later. It also stamps the exclusion reason, the
 * excluding user and the current time. Equality rests only on the generated key.
 */
package br.com.seltebex.almoxarifado.model.movimento;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "MOVIMENTOHISTORICO")
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@NoArgsConstructor
public class MovimentoHistoricoModel {

    @Id
    @Column(name = "IDMOVIMENTOHISTORICO")
    @GenericGenerator(name = "MovimentoHistoricoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "MovimentoHistoricoUUIDGenerator")
    @Type(type = "uuid-char")
    @EqualsAndHashCode.Include
    private UUID idMovimentoHistorico;

    @Type(type = "uuid-char")
    private UUID idMovimento;

    @Type(type = "uuid-char")
    private UUID idCliente;

    /**
     * The value is persisted as the constant's name, so renaming a TipoMovimentoHistorico constant
     * breaks the reading of stored rows.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    private TipoMovimentoHistorico tipoMovimentoHistorico;

    private Integer numero;
    private Integer exercicio;
    private Timestamp data;

    @Type(type = "uuid-char")
    private UUID idDeposito;

    private String nomeDeposito;

    @Type(type = "uuid-char")
    private UUID idCentroCusto;

    private String nomeCentroCusto;

    @Type(type = "uuid-char")
    private UUID idCentroCustoVinculado;

    private String nomeCentroCustoVinculado;

    @Type(type = "uuid-char")
    private UUID idFornecedor;

    private String nomeFornecedor;

    private String notaFiscal;
    private String descricao;

    @Type(type = "uuid-char")
    private UUID idProduto;

    private Integer codigoProduto;

    private String nomeProduto;

    private String descricaoProduto;

    private Timestamp validade;

    private String lote;

    private String unidadeMedida;

    /**
     * These three values are copied as stored on the product line, and valorTotal is not
     * recomputed from valorUnitario times quantidade.
     */
    private BigDecimal valorUnitario;
    private BigDecimal quantidade;
    private BigDecimal valorTotal;

    private String motivoExclusao;
    private Timestamp dataExclusao;

    @Type(type = "uuid-char")
    private UUID idUsuarioExcluidor;



    /**
     * movimentoEntrada must have a non-null date and supplier, and entradaProduto must have a
     * non-null product, because these are dereferenced without checks. Deposit, cost centre,
     * description, product description and unit are optional, and their columns stay null when
     * they are absent.
     */
    public MovimentoHistoricoModel(MovimentoEntradaModel movimentoEntrada, EntradaProdutoModel entradaProduto, String motivoExclusao, UUID idUsuarioExcluidor) {

        this.idMovimento = movimentoEntrada.getIdMovimentoEntrada();
        this.idCliente = movimentoEntrada.getIdCliente();
        this.tipoMovimentoHistorico = TipoMovimentoHistorico.ENTRADA;
        this.numero = movimentoEntrada.getNumero();
        // The year is read from the timestamp in the JVM's default time zone. A date whose local
        // year is Y sets exercicio to Y even when the UTC instant falls in a different year.
        this.exercicio = movimentoEntrada.getData().toLocalDateTime().getYear();
        this.data = movimentoEntrada.getData();

        if(movimentoEntrada.getDeposito() != null){
            this.idDeposito = movimentoEntrada.getDeposito().getIdDeposito();
            this.nomeDeposito = movimentoEntrada.getDeposito().getNome();
        }

        if(movimentoEntrada.getCentroCusto() != null){
            this.idCentroCusto = movimentoEntrada.getCentroCusto().getIdCentroCusto();
            this.nomeCentroCusto = movimentoEntrada.getCentroCusto().getNome();
        }

        this.idFornecedor = movimentoEntrada.getFornecedor().getIdFornecedor();
        this.nomeFornecedor = movimentoEntrada.getFornecedor().getNomeFantasia();

        this.notaFiscal = movimentoEntrada.getNotaFiscal();

        if (movimentoEntrada.getDescricao() != null){
            this.descricao = movimentoEntrada.getDescricao().getDescricao();
        }

        this.idProduto = entradaProduto.getProduto().getIdProduto();
        this.codigoProduto = entradaProduto.getProduto().getCodigo();
        this.nomeProduto = entradaProduto.getProduto().getNome();
        if(entradaProduto.getProduto().getDescricao() != null){
            this.descricaoProduto = entradaProduto.getProduto().getDescricao().getDescricao();
        }
        this.validade = entradaProduto.getValidade();
        this.lote = entradaProduto.getLoteProduto();
        if (entradaProduto.getProduto().getUnidade() != null){
            this.unidadeMedida = entradaProduto.getProduto().getUnidade().getSigla();
        }

        this.valorUnitario = entradaProduto.getValorUnitario();
        this.quantidade = entradaProduto.getQuantidade();
        this.valorTotal = entradaProduto.getValorTotal();

        this.motivoExclusao = motivoExclusao;
        // The exclusion time is taken when this object is built, not when it is persisted.
        this.dataExclusao = getDataAtual();
        this.idUsuarioExcluidor = idUsuarioExcluidor;
    }



    /**
     * Returns the current wall-clock time in milliseconds, wrapped as a Timestamp.
     */
    private Timestamp getDataAtual(){
        final Date date = new Date();
        return new Timestamp(date.getTime());
    }




}
