/*
 * Converts one item of a withdrawal request between its persistence model and a flat form and
 * listing shape. The two constructors read a SolicitacaoProdutoModel and copy its scalar fields
 * plus the ids and display names of its related request, depot, product and separation order. The
 * optional second constructor argument also supplies a cost center name.
 * montarSolicitacaoProdutoModelAtravesDoFormulario goes the other way, writing the form values
 * onto a model the caller passes in.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.OrigemSolicitacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

/**
 * Lombok generates accessors, a toString, equals and hashCode over every field, and the
 * no-argument constructor that lets an instance be filled through setters alone.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class SolicitacaoProdutoVO {

    private UUID id;
    private UUID idSolicitacaoRetirada;
    private Integer sequencia;
    private UUID idDeposito;
    private String nomeDeposito;
    private UUID idProduto;
    private String nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidadeSolicitada;
    private BigDecimal quantidadeAtendida;
    /**
     * Neither constructor sets this and the model-building method never reads it, so it holds a
     * value only when set through its setter.
     */
    private BigDecimal quantidadeDisponivel;
    private Timestamp validade;
    private String lote;
    private SimNao bloqueado;
    private OrigemSolicitacao origem;
    private SimNao dispensado;
    private UUID idOrdemSeparacao;
    /**
     * Only the two-argument constructor fills this field.
     */
    private String nomeCentroCustoVinculado;

    //Preenchimento Padrão
    public SolicitacaoProdutoVO(SolicitacaoProdutoModel produto){
        this.id = produto.getIdSolicitacaoProduto();
        // Each association may be null, and then its id and name fields stay null instead of
        // failing; the produto argument itself must not be null.
        if(produto.getSolicitacaoRetirada() != null){
            this.idSolicitacaoRetirada = produto.getSolicitacaoRetirada().getIdSolicitacaoRetirada();
        }
        this.sequencia = produto.getSequencia();
        if(produto.getDeposito() != null){
            this.idDeposito = produto.getDeposito().getIdDeposito();
            this.nomeDeposito = produto.getDeposito().getNome();
        }
        if(produto.getProduto() != null){
            this.idProduto = produto.getProduto().getIdProduto();
            // With code A1 and name Luva this gives "A1 - Luva"; a null code or name shows up as
            // the text null, since string concatenation renders it that way.
            this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
            if(produto.getProduto().getDescricao() != null){
                this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
            }
            // The blocked flag is read from the product record, not from the request item.
            this.bloqueado = produto.getProduto().getBloqueado();
        }
        this.quantidadeSolicitada = produto.getQuantidadeSolicitada();
        this.quantidadeAtendida = produto.getQuantidadeAtendida();
        this.validade = produto.getValidade();
        this.lote = produto.getLote();
        this.origem = produto.getOrigem();
        this.dispensado = produto.getDispensado();
        if(produto.getOrdemSeparacao() != null) {
            this.idOrdemSeparacao = produto.getOrdemSeparacao().getIdOrdemSeparacao();
        }
    }

    //Preenchimento Padrão
    public SolicitacaoProdutoVO(SolicitacaoProdutoModel produto, CentroCustoModel centroCustoVinculado){
        this.id = produto.getIdSolicitacaoProduto();
        if(produto.getSolicitacaoRetirada() != null){
            this.idSolicitacaoRetirada = produto.getSolicitacaoRetirada().getIdSolicitacaoRetirada();
        }
        this.sequencia = produto.getSequencia();
        if(produto.getDeposito() != null){
            this.idDeposito = produto.getDeposito().getIdDeposito();
            this.nomeDeposito = produto.getDeposito().getNome();
        }
        if(produto.getProduto() != null){
            this.idProduto = produto.getProduto().getIdProduto();
            this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
            if(produto.getProduto().getDescricao() != null){
                this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
            }
            this.bloqueado = produto.getProduto().getBloqueado();
        }
        this.quantidadeSolicitada = produto.getQuantidadeSolicitada();
        this.quantidadeAtendida = produto.getQuantidadeAtendida();
        this.validade = produto.getValidade();
        this.lote = produto.getLote();
        this.origem = produto.getOrigem();
        this.dispensado = produto.getDispensado();
        if(produto.getOrdemSeparacao() != null) {
            this.idOrdemSeparacao = produto.getOrdemSeparacao().getIdOrdemSeparacao();
        }

        // A null cost center leaves the name null, matching the one-argument constructor.
        if(centroCustoVinculado != null){
            this.nomeCentroCustoVinculado = centroCustoVinculado.getNome();
        }
    }

    //Preenchimento do Formulário
    public SolicitacaoProdutoModel montarSolicitacaoProdutoModelAtravesDoFormulario(SolicitacaoProdutoModel produto){
        if(this.idSolicitacaoRetirada != null){
            SolicitacaoRetiradaModel solicitacao = new SolicitacaoRetiradaModel();
            solicitacao.setIdSolicitacaoRetirada(this.idSolicitacaoRetirada);
            produto.setSolicitacaoRetirada(solicitacao);
        }else{
            produto.setSolicitacaoRetirada(null);
        }
        // Sequence, quantities and lot are copied as given, nulls included, with no validation
        // here.
        produto.setSequencia(this.sequencia);
        if(this.idDeposito != null){
            DepositoModel deposito = new DepositoModel();
            deposito.setIdDeposito(this.idDeposito);
            produto.setDeposito(deposito);
        }else{
            produto.setDeposito(null);
        }
        if(this.idProduto != null){
            ProdutoModel prod = new ProdutoModel();
            prod.setIdProduto(this.idProduto);
            produto.setProduto(prod);
        }else{
            produto.setProduto(null);
        }
        produto.setQuantidadeSolicitada(this.quantidadeSolicitada);
        produto.setQuantidadeAtendida(this.quantidadeAtendida);
        if(this.validade != null){
            // The date goes through TrataData.ajustaHoraParaZeroHoras and is rewrapped as a
            // Timestamp built from the result's millisecond time.
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.validade);
            produto.setValidade(new Timestamp(dt.getTime()));
        }else{
            produto.setValidade(null);
        }
        produto.setLote(this.lote);
        //Itens novos recebem origem manual e não dispensado.
        if(produto.getIdSolicitacaoProduto() == null){
            produto.setOrigem(OrigemSolicitacao.MANUAL);
            produto.setDispensado(SimNao.N);
        }
        return produto;
    }

}
