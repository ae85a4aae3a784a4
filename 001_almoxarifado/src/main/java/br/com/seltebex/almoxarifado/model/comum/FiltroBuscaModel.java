/*
 * Carries search criteria as a mutable bean: text, date range, ordering, entity ids, document
 * numbers with their years, category lists and yes/no flags, each left null when a caller does not
 * set it.
 */
package br.com.seltebex.almoxarifado.model.comum;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * filters with the same criteria compare equal.
 */
@Data
public class FiltroBuscaModel {
    private String busca;
    private Timestamp dataInicio;
    private Timestamp dataFim;
    private String ordenacao;
    private String situacao;
    private String descricao;
    private UUID idTransferencia;
    private UUID idDeposito;
    private UUID idCentroCusto;
    private UUID idProduto;
    private Timestamp validadeProduto;
    private String notaFiscal;
    /**
     * Being a boxed Boolean, this has three states: null, true and false.
     */
    private Boolean entradaVinculada;
    private UUID idFornecedor;
    private Integer numeroLiquidacao;
    private Integer exercicioLiquidacao;
    private Integer numeroRequisicaoCompra;
    private Integer exercicioRequisicaoCompra;
    private Integer numeroEqal;
    private Integer exercicioEqal;
    private Integer numeroEstLiquidacao;
    private Integer exercicioEstLiquidacao;
    private Integer numeroAbastecimento;
    private Integer numeroConsumoCombustivel;
    private UUID idDepositoFilho;
    private UUID idGrupo;
    private UUID idSubgrupo;
    private UUID idClasse;
    /**
     * These lists sit beside the single idGrupo, idSubgrupo and idClasse fields, so a filter can
     * hold one id and a list for the same level.
     */
    private List<UUID> grupos;
    private List<UUID> subgrupos;
    private List<UUID> classes;
    private List<UUID> idsDepositosFilhos;
    private SimNao saidaComConsumidorFinal;
    private SimNao saidaEntregaPendente;
    private SimNao saidaEntregaRealizada;
}
