/*
 * Lombok-generated data holder carrying number and exercise pairs that link an incoming stock
 * movement to liquidation, EQAL, empenho, licitação, contract and purchase or empenho requisition
 * records, plus the licitação modality as text.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimentoentrada;

import lombok.Data;

@Data
public class DadosIntegracaoMovimentoEntradaVO {
    private Integer numero;
    private Integer exercicioLiquidacao;
    private Integer numeroEQAL;
    private Integer exercicioEQAL;
    private Integer numeroEmpenho;
    private Integer exercicioEmpenho;
    private Integer numeroLicitacao;
    private Integer exercicioLicitacao;
    private Integer numeroContrato;
    private Integer exercicioContrato;
    private Integer requisicacaoCompra;
    private Integer exercicioRequisicaoCompra;
    private Integer requisicaoEmpenho;
    private Integer exercicioRequisicaoEmpenho;
    private String modalidadeLicitacao;
}
