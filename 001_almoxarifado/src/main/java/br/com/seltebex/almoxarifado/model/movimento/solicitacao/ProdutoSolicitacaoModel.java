/*
 * Maps one product line of a request to the PRODUTOSOLICITACAO table. Each line links a
 * SolicitacaoModel and a ProdutoModel and carries batch, item, quantity, minimum and maximum
 * values and audit columns. Lombok generates the accessors, and equality and hash code use only
 * the id, so two instances with the same id compare equal whatever their other fields hold. clonar
 * builds a new instance from the same values.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Model da tabela PRODUTOSOLICITACAO
 *
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity (name = "ProdutoSolicitacaoModel")
@Table (name = "PRODUTOSOLICITACAO")
public class ProdutoSolicitacaoModel implements EntidadeComLog {

    // Hibernate fills this with a random UUID when the row is first persisted and stores it as
    // text. SolicitacaoDAO.gravarProdutoSolicitacao treats null here as not yet saved and inserts;
    // otherwise it updates.
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDPRODUTOSOLICITACAO")
    @GenericGenerator(name="ProdutoSolicitacaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator="ProdutoSolicitacaoUUIDGenerator")
    @Type(type="uuid-char")
    private UUID idProdutoSolicitacao;

    // SolicitacaoDAO joins on this link to find product lines by the request's UUID or by its
    // integration id.
    @ManyToOne
    @JoinColumn(name = "IDSOLICITACAO")
    @NotNull
    private SolicitacaoModel solicitacao;
    
    // Combined with the request's integration id and client, SolicitacaoDAO uses this to pick out
    // a single product line.
    @NotNull
    private Integer sequencia;
    
    @ManyToOne
    @JoinColumn(name = "IDPRODUTO")
    @NotNull
    private ProdutoModel produto;

    @NotNull
    private Integer lote;

    @Length(max = 250)
    private String descricaoLote;

    // Together with lote, sets the order in which SolicitacaoDAO lists a request's product lines.
    @NotNull
    private Integer item;
    
    @NotNull
    private BigDecimal quantidade;
    
    @Length(max = 250)
    private String unidadeMedida;

    private BigDecimal valorMinimo;

    private BigDecimal valorMaximo;
    
    //id do usuário que criou o registro
    @Type(type="uuid-char")
    @NotNull
    private UUID idUsuarioCriador;
    
    @NotNull
    private Timestamp dataCriacao;
    
    //id do usuário que atualizou o registro
    @Type(type="uuid-char")
    @NotNull
    private UUID idUsuarioAtualizador;

    @NotNull
    private Timestamp dataAtualizacao;

    // Optional link to a reception record, since it has no @NotNull.
    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    // Copies every column including the id, so the copy equals the original under the id-only
    // equality. References such as solicitacao, produto and the BigDecimal and Timestamp values
    // are shared, not duplicated, and registroRecepcao is left unset in the copy.
    public ProdutoSolicitacaoModel clonar() {
        ProdutoSolicitacaoModel produtoNovo = new ProdutoSolicitacaoModel();
        produtoNovo.setIdProdutoSolicitacao(this.idProdutoSolicitacao);
        produtoNovo.setSolicitacao(this.solicitacao);
        produtoNovo.setSequencia(this.sequencia);
        produtoNovo.setProduto(this.produto);
        produtoNovo.setLote(this.lote);
        produtoNovo.setDescricaoLote(this.descricaoLote);
        produtoNovo.setItem(this.item);
        produtoNovo.setQuantidade(this.quantidade);
        produtoNovo.setUnidadeMedida(this.unidadeMedida);
        produtoNovo.setValorMinimo(this.valorMinimo);
        produtoNovo.setValorMaximo(this.valorMaximo);
        produtoNovo.setIdUsuarioCriador(this.idUsuarioCriador);
        produtoNovo.setDataCriacao(this.dataCriacao);
        produtoNovo.setIdUsuarioAtualizador(this.idUsuarioAtualizador);
        produtoNovo.setDataAtualizacao(this.dataAtualizacao);
        return produtoNovo;
    }
}
