/*
 * Carries inventory data between forms and the model. The model constructor flattens an
 * InventarioModel into plain values: related records become their UUIDs and audit timestamps
 * become text. popularInventarioModelAtravesDoFormulario goes the other way, writing form values
 * onto a model the caller passes in. Lombok generates the accessors and the no-argument
 * constructor the form binding relies on.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@NoArgsConstructor
public @Data class InventarioVO {
    
    /**
     * Read from the model but never written back, so a model's identity cannot be changed through
     * this object.
     */
    private UUID id;
    
    private Integer numero;

    private Timestamp dataAberto;

    private String descricao;
    
    /**
     * This id and the next four hold only the UUIDs of related records, and stay null when the
     * model has no such relation.
     */
    private UUID idDeposito;
    
    private UUID idCentroCusto;
    
    private UUID idGrupo;
    
    private UUID idSubgrupo;
    
    private UUID idClasse;
    
    private Timestamp dataFechado;

    private String portariaNomeacao;

    private String comissaoResponsavel;

    private String numeroPortaria;

    private Timestamp dataPublicacao;
    
    private Timestamp vigenciaPublicacao;
    
    /**
     * Display text in day/month/year 24-hour format rather than a timestamp, so these are never
     * copied back into a model.
     */
    private String dataCriacao;
    
    private String dataAtualizacao;
    
    /**
     * Neither user field is filled by the model constructor, so both stay null unless set through
     * their setters.
     */
    private String usuarioCriador;
    
    private String usuarioAtualizador;

    /*construtor com parametro para transformar um model em um VO*/
    public InventarioVO(InventarioModel inventario) {
        this.id = inventario.getIdInventario();
        this.numero = inventario.getNumero();
        this.dataAberto = inventario.getDataAberto();
        this.descricao = inventario.getDescricao();
        // Each relation is checked before being read, so a model without a deposit, cost centre or
        // classification leaves the matching id null.
        if (inventario.getDeposito() != null) {
            this.idDeposito = inventario.getDeposito().getIdDeposito();
        }
        if (inventario.getCentroCusto() != null) {
            this.idCentroCusto = inventario.getCentroCusto().getIdCentroCusto();
        }
        if (inventario.getGrupo() != null) {
            this.idGrupo = inventario.getGrupo().getIdClassificacaoProduto();
        }
        if (inventario.getSubGrupo() != null) {
            this.idSubgrupo = inventario.getSubGrupo().getIdClassificacaoProduto();
        }
        if (inventario.getClasse() != null) {
            this.idClasse = inventario.getClasse().getIdClassificacaoProduto();
        }
        this.dataFechado = inventario.getDataFechado();
        this.portariaNomeacao = inventario.getPortariaNomeacao();
        this.comissaoResponsavel = inventario.getComissaoResponsavel();
        this.numeroPortaria = inventario.getNumeroPortaria();
        this.dataPublicacao = inventario.getDataPublicacao();
        this.vigenciaPublicacao = inventario.getVigenciaPublicacao();
        // A new formatter is built on each call, and the audit dates are read without a null
        // check.
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(inventario.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(inventario.getDataAtualizacao());
    }

    /**
     * Updates and returns the same instance it was given. Numero, dataFechado and the audit fields
     * are never touched here.
     */
    public InventarioModel popularInventarioModelAtravesDoFormulario(InventarioModel inventario){

        // Relations are replaced only when the model has no id yet, so editing a saved inventory
        // keeps its deposit, cost centre and classifications whatever the form sends.
        if (inventario.getIdInventario() == null) {
            if (this.idDeposito != null) {
                // A model holding only the UUID stands in for the related record.
                DepositoModel deposito = new DepositoModel();
                deposito.setIdDeposito(this.idDeposito);
                inventario.setDeposito(deposito);
            } else {
                // An explicit null clears any reference already set on the model, so it never
                // keeps a stale relation.
                inventario.setDeposito(null);
            }

            if (this.idCentroCusto != null) {
                CentroCustoModel centroCusto = new CentroCustoModel();
                centroCusto.setIdCentroCusto(this.idCentroCusto);
                inventario.setCentroCusto(centroCusto);
            } else {
                inventario.setCentroCusto(null);
            }

            // Grupo, subgrupo and classe all use the same classification model and differ only in
            // which setter receives it.
            if (this.idGrupo != null) {
                ClassificacaoProdutoModel grupo = new ClassificacaoProdutoModel();
                grupo.setIdClassificacaoProduto(this.idGrupo);
                inventario.setGrupo(grupo);
            } else {
                inventario.setGrupo(null);
            }

            if (this.idSubgrupo != null) {
                ClassificacaoProdutoModel subgrupo = new ClassificacaoProdutoModel();
                subgrupo.setIdClassificacaoProduto(this.idSubgrupo);
                inventario.setSubGrupo(subgrupo);
            } else {
                inventario.setSubGrupo(null);
            }
            
            if (this.idClasse != null) {
                ClassificacaoProdutoModel classe = new ClassificacaoProdutoModel();
                classe.setIdClassificacaoProduto(this.idClasse);
                inventario.setClasse(classe);
            } else {
                inventario.setClasse(null);
            }
        }

        if (this.dataAberto != null) {
            // The date goes through TrataData.ajustaHoraParaZeroHoras and is rewrapped as a
            // Timestamp from its millisecond value.
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.dataAberto);
            inventario.setDataAberto(new Timestamp(dt.getTime()));
        } else {
            inventario.setDataAberto(null);
        }

        if (this.descricao != null) {
            // Trimming removes surrounding spaces but leaves a blank entry as an empty string, not
            // null.
            inventario.setDescricao(this.descricao.trim());
        } else {
            inventario.setDescricao(null);
        }

        if (this.portariaNomeacao != null) {
            inventario.setPortariaNomeacao(this.portariaNomeacao.trim());
        } else {
            inventario.setPortariaNomeacao(null);
        }

        if (this.comissaoResponsavel != null) {
            inventario.setComissaoResponsavel(this.comissaoResponsavel.trim());
        } else {
            inventario.setComissaoResponsavel(null);
        }

        if (this.numeroPortaria != null) {
            inventario.setNumeroPortaria(this.numeroPortaria.trim());
        } else {
            inventario.setNumeroPortaria(null);
        }

        // Both publication dates follow the same rule as dataAberto, and a null clears the model
        // value.
        if (this.dataPublicacao != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.dataPublicacao);
            inventario.setDataPublicacao(new Timestamp(dt.getTime()));
        } else {
            inventario.setDataPublicacao(null);
        }

        if (this.vigenciaPublicacao != null) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.vigenciaPublicacao);
            inventario.setVigenciaPublicacao(new Timestamp(dt.getTime()));
        } else {
            inventario.setVigenciaPublicacao(null);
        }

        // Returns the argument itself, so the caller may ignore the return value or chain on it.
        return inventario;

    }

}
