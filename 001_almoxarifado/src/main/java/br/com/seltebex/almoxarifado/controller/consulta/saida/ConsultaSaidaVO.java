/*
 * Flattens one product exit line and an optional linked cost center into a single row of plain
 * values for a query result. The constructor reads the product, the exit movement and that
 * movement's cost center. It uppercases some texts and decides whether the exit quantity is
 * reported under the movement's own cost center or under the linked one.
 */
package br.com.seltebex.almoxarifado.controller.consulta.saida;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; the explicit constructor below
 * is the only way to build an instance.
 */
@Data
public class ConsultaSaidaVO {

    private String nomeProduto;
    private String descricaoProduto;
    private Timestamp dataSaida;
    private BigDecimal quantidade;
    private String nomeCentroCusto;
    private Integer numeroSaida;
    /**
     * Holds the full exit timestamp, the same value as dataSaida, not just a year.
     */
    private Timestamp anoExercicio;
    private String nomeCentroCustoVinculado;
    private BigDecimal quantidadeCentroVinculado;
    private String saldoCentroPrincipal;
    private String classicacaoCentro;
    private UUID idMovimentoSaida;
    private UUID idSolicitacaoRetirada;
    private String nomeDeposito;
    private Timestamp validade;
    private String lote;
    private String unidade;
    private String cpfConsumidorFinal;
    private String nomeConsumidorFinal;
    private String cepConsumidorFinal;
    private String enderecoConsumidorFinal;
    private String observacaoConsumidorFinal;
    private String numeroConsumidorFinal;

    /**
     * saidaProduto, its product and its exit movement must be non-null, because the first lines
     * dereference them without checks. imprimirDescricao must be non-null because equals is called
     * on it. centroCustoVinculado may be null.
     */
    public ConsultaSaidaVO(SaidaProdutoModel saidaProduto, CentroCustoModel centroCustoVinculado, SimNao imprimirDescricao) {
        this.nomeProduto = saidaProduto.getProduto().getCodigo() + " - " + saidaProduto.getProduto().getNome();
        this.dataSaida = saidaProduto.getMovimentoSaida().getData();
        this.numeroSaida = saidaProduto.getMovimentoSaida().getNumero();
        this.anoExercicio = saidaProduto.getMovimentoSaida().getData();
        this.idMovimentoSaida = saidaProduto.getMovimentoSaida().getIdMovimentoSaida();

        // When a request line is present, its withdrawal request is read without a null check.
        if(saidaProduto.getSolicitacaoProduto() != null){
            this.idSolicitacaoRetirada = saidaProduto.getSolicitacaoProduto().getSolicitacaoRetirada().getIdSolicitacaoRetirada();
        }

        if(saidaProduto.getMovimentoSaida() != null){
            // Each consumer field is copied only when present, so an absent value leaves the field
            // null. Name and address are uppercased; the other fields are copied as they are.
            if(saidaProduto.getMovimentoSaida().getCpfConsumidorFinal() != null){
                this.cpfConsumidorFinal = saidaProduto.getMovimentoSaida().getCpfConsumidorFinal();
            }
            if(saidaProduto.getMovimentoSaida().getNomeConsumidorFinal() != null){
                this.nomeConsumidorFinal = saidaProduto.getMovimentoSaida().getNomeConsumidorFinal().toUpperCase();
            }
            if(saidaProduto.getMovimentoSaida().getCepConsumidorFinal() != null){
                this.cepConsumidorFinal = saidaProduto.getMovimentoSaida().getCepConsumidorFinal();
            }
            if(saidaProduto.getMovimentoSaida().getEnderecoConsumidorFinal() != null){
                this.enderecoConsumidorFinal = saidaProduto.getMovimentoSaida().getEnderecoConsumidorFinal().toUpperCase();
            }
            if(saidaProduto.getMovimentoSaida().getObservacaoConsumidorFinal() != null){
                this.observacaoConsumidorFinal = saidaProduto.getMovimentoSaida().getObservacaoConsumidorFinal();
            }
            if(saidaProduto.getMovimentoSaida().getNumeroConsumidorFinal() != null){
                this.numeroConsumidorFinal = saidaProduto.getMovimentoSaida().getNumeroConsumidorFinal();
            }
            if(saidaProduto.getMovimentoSaida().getDeposito() != null){
                this.nomeDeposito = saidaProduto.getMovimentoSaida().getDeposito().getNome();
            }
        }

        // The description is filled only when printing is asked for with S and the product has a
        // description.
        if(imprimirDescricao.equals(SimNao.S) && saidaProduto.getProduto().getDescricao() != null){
            this.descricaoProduto = saidaProduto.getProduto().getDescricao().getDescricao();
        }
        if(saidaProduto.getProduto().getUnidade() != null){
            this.unidade =  saidaProduto.getProduto().getUnidade().getNome();
        }

        if(saidaProduto.getLote() != null){
            this.lote = saidaProduto.getLote();
        }

        if(saidaProduto.getValidade() != null){
            this.validade =  saidaProduto.getValidade();
        }

        this.quantidade = saidaProduto.getQuantidade();
        // "000" parses to zero, so the linked quantity defaults to zero unless a linked center
        // takes over below.
        this.quantidadeCentroVinculado = new BigDecimal("000");

        if (saidaProduto.getMovimentoSaida().getCentroCusto() != null) {
            this.nomeCentroCusto = saidaProduto.getMovimentoSaida().getCentroCusto().getNome();

            // A cost center with no main center above it is labelled PRINCIPAL; otherwise the
            // classification stays null.
            if (saidaProduto.getMovimentoSaida().getCentroCusto().getCentroCustoPrincipal() == null) {
                this.classicacaoCentro = "Principal".toUpperCase();
            }

            // The linked center only counts when the movement has a cost center. The quantity then
            // moves columns: an exit of 5 gives quantidade 0 and quantidadeCentroVinculado 5.
            if (centroCustoVinculado != null) {
                this.nomeCentroCustoVinculado = centroCustoVinculado.getNome();
                this.saldoCentroPrincipal = "Saldo do centro principal".toUpperCase();

                this.quantidade = new BigDecimal("000");
                this.quantidadeCentroVinculado = saidaProduto.getQuantidade();
            }
        }
    }
}
