/*
 * Builds a per-deposit ledger view that starts from the deposit's prior quantity and total value
 * and folds in stock movements one at a time. Each constructor seeds the prior balance and then
 * applies its first movement through the matching ajustar overload. Later movements are applied by
 * calling ajustar again on the same instance. A null or blank mes groups movements by product in
 * produtos; any other mes sends them to a twelve-month list built on first use. Unit costs are
 * divisions to four decimals with HALF_UP, and are set to zero when a guarded operand is zero.
 */
package br.com.seltebex.almoxarifado.controller.consulta.razao;

import br.com.seltebex.almoxarifado.model.consulta.razao.EntradaRazao;
import br.com.seltebex.almoxarifado.model.consulta.razao.SaidaRazao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field, including both
 * lists.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class ConsultaRazaoVO {
    
    private UUID id;
    private String nomeDeposito;
    /**
     * Filled only when ajustar gets a null or blank mes, one entry per product id.
     */
    private List<ProdutoRazaoVO> produtos = new ArrayList<>();
    /**
     * Stays null until montarListaMeses runs; it then holds twelve entries in calendar order,
     * named by the Portuguese month names that mes must match exactly.
     */
    private List<MensalVO> meses;
    
    /**
     * Prior balance, set once by the constructor; valorUnitarioAnterior is derived from the other
     * two.
     */
    private BigDecimal quantidadeAnterior;
    private BigDecimal valorUnitarioAnterior;
    private BigDecimal valorTotalAnterior;
    
    /**
     * Running balance, changed by every ajustar call after starting equal to the prior balance.
     */
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    
    /**
     * Running sums changed only by the EntradaRazao overload, and only for effective entries.
     */
    private BigDecimal quantidadeTotalEntrada = new BigDecimal(0);
    private BigDecimal valorTotalDeEntrada = new BigDecimal(0);
    private BigDecimal valorUnitarioTotalEntrada = new BigDecimal(0);
    
    /**
     * Changed only by the SaidaRazao overload; the request overload leaves these at their current
     * values.
     */
    private BigDecimal quantidadeTotalSaida = new BigDecimal(0);
    private BigDecimal valorTotalDeSaida = new BigDecimal(0);
    private BigDecimal valorUnitarioTotalSaida = new BigDecimal(0);
    
    /**
     * Seeds an entry ledger: with quantidadeDeposito 10 and valorDeposito 55, the prior unit cost
     * is 5.5000; an effective entry of 5 units worth 30 then leaves 15 units, 85 total and unit
     * cost 5.6667.
     */
    public ConsultaRazaoVO(EntradaRazao entradaProduto, BigDecimal quantidadeDeposito, BigDecimal valorDeposito, BigDecimal quantidadeProduto, BigDecimal valorProduto, String mes) {
        this.id = entradaProduto.getIdDepositoEntrada();
        this.nomeDeposito = entradaProduto.getCodigoDeposito() + " - " + entradaProduto.getNomeDeposito();
        this.quantidadeAnterior = quantidadeDeposito;
        this.valorTotalAnterior = valorDeposito;
        
        this.quantidadeTotalEntrada = new BigDecimal(0);
        this.valorTotalDeEntrada = new BigDecimal(0);
        this.valorUnitarioTotalEntrada = new BigDecimal(0);
        
        // Both values must be strictly positive, so a zero or negative prior balance gives a zero
        // unit cost instead of a division.
        if(valorTotalAnterior.doubleValue() > 0.0d && quantidadeAnterior.doubleValue() > 0.0d) {
            this.valorUnitarioAnterior = this.valorTotalAnterior.divide(quantidadeAnterior, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitarioAnterior = new BigDecimal(0);
        }
        
        // The running balance starts at the prior balance so that ajustar adds or subtracts on top
        // of it.
        this.quantidade = quantidadeDeposito;
        this.valorTotal = valorDeposito;
        this.valorUnitario = this.valorUnitarioAnterior;
        
        // Must run after valorTotalAnterior is assigned, because a month-based call seeds every
        // month with that value.
        this.ajustar(entradaProduto, quantidadeProduto, valorProduto, mes);
    }
    
    /**
     * Seeds an exit ledger the same way; the first exit is then subtracted by ajustar.
     */
    public ConsultaRazaoVO(SaidaRazao saidaProduto, BigDecimal quantidadeDeposito, BigDecimal valorDeposito, BigDecimal quantidadeProduto, BigDecimal valorProduto, String mes) {
        this.id = saidaProduto.getIdDepositoSaida();
        this.nomeDeposito = saidaProduto.getCodigoDeposito() + " - " + saidaProduto.getNomeDeposito();
        this.quantidadeAnterior = quantidadeDeposito;
        this.quantidade = quantidadeDeposito;
        this.valorTotalAnterior = valorDeposito;
        this.valorTotal = valorDeposito;
        
        this.quantidadeTotalSaida = new BigDecimal(0);
        this.valorTotalDeSaida = new BigDecimal(0);
        this.valorUnitarioTotalSaida = new BigDecimal(0);
        
        if(this.valorTotalAnterior.doubleValue() > 0.0d && quantidadeAnterior.doubleValue() > 0.0d) {
            this.valorUnitarioAnterior = this.valorTotalAnterior.divide(quantidadeAnterior, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitarioAnterior = new BigDecimal(0);
        }
        this.valorUnitario = this.valorUnitarioAnterior;
        
        ajustar(saidaProduto, quantidadeProduto, valorProduto, mes);
    }
    
    /**
     * Takes the deposit id and name from the request's deposit rather than from the SaidaRazao.
     */
    public ConsultaRazaoVO(SolicitacaoProdutoModel solicitacaoProduto, SaidaRazao saidaProduto, BigDecimal quantidadeDeposito, BigDecimal valorDeposito, BigDecimal quantidadeProduto, BigDecimal valorProduto, String mes) {
        this.id = solicitacaoProduto.getDeposito().getIdDeposito();
        this.nomeDeposito = solicitacaoProduto.getDeposito().getCodigo() + " - " + solicitacaoProduto.getDeposito().getNome();
        this.quantidadeAnterior = quantidadeDeposito;
        this.quantidade = quantidadeDeposito;
        this.valorTotalAnterior = valorDeposito;
        this.valorTotal = valorDeposito;
        
        if(valorTotalAnterior.doubleValue() > 0.0d && quantidadeAnterior.doubleValue() > 0.0d) {
            this.valorUnitarioAnterior = this.valorTotalAnterior.divide(quantidadeAnterior, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitarioAnterior = new BigDecimal(0);
        }
        
        this.valorUnitario = this.valorUnitarioAnterior;
        
        this.ajustar(solicitacaoProduto, saidaProduto, quantidadeProduto, valorProduto, mes);
    }
    
    /**
     * An entry changes the balances and entry totals only when it is effective. A non-effective
     * entry still recomputes both unit costs and is still passed to the product or month lists.
     */
    public void ajustar(EntradaRazao entradaProduto, BigDecimal quantidadeProduto, BigDecimal valorProduto, String mes) {
        
        if((entradaProduto.getEfetivadoEntrada())) {
            this.quantidade = this.quantidade.add(entradaProduto.getQuantidade());
            this.valorTotal = this.valorTotal.add(entradaProduto.getValorTotal());
            
            this.quantidadeTotalEntrada = this.quantidadeTotalEntrada.add(entradaProduto.getQuantidade());
            this.valorTotalDeEntrada = this.valorTotalDeEntrada.add(entradaProduto.getValorTotal());
        }
        
        // Uses a nonzero check, not a positive one, so a negative running balance still yields a
        // unit cost.
        if(valorTotal.doubleValue() != 0.0d && this.quantidade.doubleValue() != 0.0d) {
            this.valorUnitario = this.valorTotal.divide(this.quantidade, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitario = new BigDecimal(0);
        }
        
        if(valorTotalDeEntrada.doubleValue() != 0.0d && this.quantidadeTotalEntrada.doubleValue() != 0.0d) {
            this.valorUnitarioTotalEntrada = this.valorTotalDeEntrada.divide(this.quantidadeTotalEntrada, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitarioTotalEntrada = new BigDecimal(0);
        }
        
        boolean achou = false;
        if(mes == null || mes.trim().isBlank()) {
            // The loop does not stop at the first match, so every product with this id is updated.
            // A new product row, seeded with quantidadeProduto and valorProduto, is added only
            // when none matched.
            for(ProdutoRazaoVO produto : produtos) {
                if(produto.getId().equals(entradaProduto.getIdProdutoEntrada())) {
                    achou = true;
                    produto.atualizarProdutos(entradaProduto);
                }
            }
            if(!achou) {
                produtos.add(new ProdutoRazaoVO(entradaProduto, quantidadeProduto, valorProduto));    
            }
        } else {
            this.montarListaMeses();
            // Only the first month whose name equals mes gets the full adjustment. For mes
            // "Março", Março is adjusted and each of Abril through Dezembro gets the entry's total
            // value added, if the entry is effective. Earlier months are untouched, and a mes that
            // matches no name changes no month.
            for(MensalVO mesItem : meses) {
                if(mesItem.getMes().equals(mes) && !achou) {
                    achou = true;
                    mesItem.ajustar(entradaProduto, quantidadeProduto, valorProduto);   
                } else {
                    if(achou) {
                        if(entradaProduto.getEfetivadoEntrada()) {
                            mesItem.adicionarValor(entradaProduto.getValorTotal());
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Unlike entries, an exit is subtracted with no effectiveness check. From 15 units worth 85,
     * an exit of 3 units worth 17 leaves 12 units, 68 total and unit cost 5.6667.
     */
    public void ajustar(SaidaRazao saidaProduto, BigDecimal quantidadeProduto, BigDecimal valorProduto, String mes) {
        this.quantidade = this.quantidade.subtract(saidaProduto.getQuantidade());
        this.valorTotal = this.valorTotal.subtract(saidaProduto.getValorTotal());
        
        this.quantidadeTotalSaida = this.quantidadeTotalSaida.add(saidaProduto.getQuantidade());
        this.valorTotalDeSaida = this.valorTotalDeSaida.add(saidaProduto.getValorTotal());
        
        if(valorTotal.doubleValue() != 0.0d && this.quantidade.doubleValue() != 0.0d) {
            this.valorUnitario = this.valorTotal.divide(this.quantidade, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitario = new BigDecimal(0);
        }
        
        // Average unit cost of all exits applied so far, for example 17 over 3 units giving
        // 5.6667.
        if(valorTotalDeSaida.doubleValue() != 0.0d && this.quantidadeTotalSaida.doubleValue() != 0.0d) {
            this.valorUnitarioTotalSaida = this.valorTotalDeSaida.divide(this.quantidadeTotalSaida, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitarioTotalSaida = new BigDecimal(0);
        }
        
        boolean achou = false;
        if(mes == null || mes.trim().isBlank()) {
            for(ProdutoRazaoVO produto : produtos) {
                if(produto.getId().equals(saidaProduto.getIdProdutoSaida())) {
                    achou = true;
                    produto.atualizarProdutos(saidaProduto);
                }
            }
            if(!achou) {
                produtos.add(new ProdutoRazaoVO(saidaProduto, quantidadeProduto, valorProduto));    
            }
        } else {
            this.montarListaMeses();
            // The matching month gets the full adjustment, and each later month has the exit's
            // total value removed, which mirrors the entry case.
            for(MensalVO mesItem : meses) {
                if(mesItem.getMes().equals(mes) && !achou) {
                    achou = true;
                    mesItem.ajustar(saidaProduto, quantidadeProduto, valorProduto);   
                } else {
                    if(achou) {
                        mesItem.removerValor(saidaProduto.getValorTotal());
                    }
                }
            }
        }
        
    }
    
    /**
     * The quantity drops by the request's attended quantity while the value drops by the
     * SaidaRazao total, so the two can come from different figures. The exit totals are not
     * touched here.
     */
    public void ajustar(SolicitacaoProdutoModel solicitacaoProduto, SaidaRazao saidaProduto, BigDecimal quantidadeProduto, BigDecimal valorProduto, String mes) {
        this.quantidade = this.quantidade.subtract(solicitacaoProduto.getQuantidadeAtendida());
        this.valorTotal = this.valorTotal.subtract(saidaProduto.getValorTotal());
        
        if(valorTotal.doubleValue() != 0.0d && this.quantidade.doubleValue() != 0.0d) {
            this.valorUnitario = this.valorTotal.divide(this.quantidade, 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitario = new BigDecimal(0);
        }
        
        boolean achou = false;
        if(mes == null || mes.trim().isBlank()) {
            for(ProdutoRazaoVO produto : produtos) {
                // Products are matched by the id of the request's product, not by the SaidaRazao's
                // product id.
                if(produto.getId().equals(solicitacaoProduto.getProduto().getIdProduto())) {
                    achou = true;
                    produto.atualizarProdutos(solicitacaoProduto, saidaProduto);
                }
            }
            if(!achou) {
                produtos.add(new ProdutoRazaoVO(solicitacaoProduto, saidaProduto, quantidadeProduto, valorProduto));    
            }
        } else {
            this.montarListaMeses();
            for(MensalVO mesItem : meses) {
                if(mesItem.getMes().equals(mes) && !achou) {
                    achou = true;
                    mesItem.ajustar(solicitacaoProduto, saidaProduto, quantidadeProduto, valorProduto);   
                } else {
                    if(achou) {
                        mesItem.removerValor(saidaProduto.getValorTotal());
                    }
                }
            }
        }
        
    }
    
    /**
     * Builds the list only when it is null or empty, with each month seeded with
     * valorTotalAnterior. A list that already has entries is kept, so month values build up across
     * calls.
     */
    private void montarListaMeses() {
        if(this.meses == null || this.meses.size() == 0) {
            meses = new ArrayList<>();
            meses.add(new MensalVO("Janeiro", valorTotalAnterior));
            meses.add(new MensalVO("Fevereiro", valorTotalAnterior));
            meses.add(new MensalVO("Março", valorTotalAnterior));
            meses.add(new MensalVO("Abril", valorTotalAnterior));
            meses.add(new MensalVO("Maio", valorTotalAnterior));
            meses.add(new MensalVO("Junho", valorTotalAnterior));
            meses.add(new MensalVO("Julho", valorTotalAnterior));
            meses.add(new MensalVO("Agosto", valorTotalAnterior));
            meses.add(new MensalVO("Setembro", valorTotalAnterior));
            meses.add(new MensalVO("Outubro", valorTotalAnterior));
            meses.add(new MensalVO("Novembro", valorTotalAnterior));
            meses.add(new MensalVO("Dezembro", valorTotalAnterior));
        }
    }
    
}
