/*
 * Maps one row of the MOVIMENTOSAIDA table as a JPA entity, with Lombok generating the accessors
 * and an equality based only on the id. Most fields are plain columns or many-to-one links to
 * other entities. The only collection, movimentoEntradas, is loaded together with the row and
 * follows it on merge and delete. Bean Validation annotations mark the required fields and cap
 * text lengths. clonar builds a field-by-field shallow copy through the generated setters.
 */
package br.com.seltebex.almoxarifado.model.movimento.saida;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrdemSeparacaoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "MOVIMENTOSAIDA")
public class MovimentoSaidaModel implements EntidadeComLog {

	/**
	 * Hibernate's UUIDGenerator fills this id on persist. uuid-char stores it as text in the
	 * column. Two instances with the same id are equal whatever their other fields hold.
	 */
	@Id
	@Column(name = "IDMOVIMENTOSAIDA")
	@GenericGenerator(strategy = "org.hibernate.id.UUIDGenerator", name = "MovimentoSaidaUUIDGenerator")
	@GeneratedValue(generator = "MovimentoSaidaUUIDGenerator")
	@Type(type = "uuid-char")
	@EqualsAndHashCode.Include
	private UUID idMovimentoSaida;

	@NotNull
	@Type(type = "uuid-char")
	private UUID idCliente;

	@NotNull
	private Integer numero;

	@ManyToOne
	@JoinColumn(name = "IDTIPOMOVIMENTACAO")
	private TipoMovimentacaoModel tipoMovimentacao;

	/**
	 * Stored by constant name, so renaming an OrigemSaida constant leaves rows saved under the old
	 * name unreadable.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "ORIGEM")
	private OrigemSaida origem;

	@ManyToOne
	@JoinColumn(name = "IDDEPOSITO")
	private DepositoModel deposito;

	@NotNull
	private Timestamp data;

	@ManyToOne
	@JoinColumn(name = "IDCENTROCUSTO")
	private CentroCustoModel centroCusto;

	@ManyToOne
	@JoinColumn(name = "IDPESSOARECEBEDORA")
	private PessoaModel pessoaRecebedora;

	@ManyToOne
	@JoinColumn(name = "IDPESSOASERVIDOR")
	private PessoaModel pessoaServidor;

	@Length(max = 50)
	private String leiAto;

	private Integer numeroConvenio;

	private Integer anoConvenio;

	@Length(max = 500)
	private String objetoConvenio;

	@Length(max = 1000)
	private String notaExplicativa;

	private Integer numeroEmpenho;

	private Integer anoNumeroEmpenho;

	private Integer licitacao;

	private Integer anoLicitacao;

	private Integer contrato;

	private Integer anoContrato;

	private Integer requisicaoCompra;

	private Integer anoRequisicaoCompra;

	private Integer requisicaoEmpenho;

	private Integer anoRequisicaoEmpenho;

	@Length(max = 50)
	private String modalidadeLicitacao;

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

	@Length(max = 100)
	private String notaFiscal;


	@ManyToOne
	@JoinColumn(name = "IDFORNECEDOR")
	private FornecedorModel fornecedor;

	/**
	 * NumericBooleanType stores true as 1 and false as 0 in EFETIVADO.
	 */
	@NotNull
	@Column(name = "EFETIVADO")
	@Type(type="org.hibernate.type.NumericBooleanType")
	private Boolean efetivado;

	@ManyToOne
	@JoinColumn(name = "IDORDEMSEPARACAO")
	private OrdemSeparacaoModel ordemSeparacao;

	@ManyToOne
	@JoinColumn(name = "IDREGISTRORECEPCAO")
	private RegistroRecepcaoModel registroRecepcao;

	private Timestamp dataTransporte;

	private String descricao;

	/**
	 * Limited to 11 characters, so a 12-character value fails validation.
	 */
	@Length(max = 11)
	private String cpfConsumidorFinal;

	@Length(max = 100)
	private String nomeConsumidorFinal;
	
	@Length(max = 10)
	private String cepConsumidorFinal;
	
	@Length(max = 200)
	private String enderecoConsumidorFinal;
	
	@Length(max = 200)
	private String observacaoConsumidorFinal;
	
	@Length(max = 10)
	private String numeroConsumidorFinal;
	
	private Integer codEntidade;
	
	private Integer idRequisicaoCompra;
	
	private Integer idEmpenho;
	
	private Integer idMovimento;
	
	private Integer idFrotas;
	
	private Integer codigo;
	
	/**
	 * Like origem, this is saved as the SimNao constant name, so renaming a constant breaks
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "FLENTIDADEREPASSADOR")
	private SimNao flEntidadeRepassador;
	
	private Integer numeroLcto;

	private Integer numeroEstLiquidacao;

	private Integer exercicioEstLiquidacao;

	private Integer codEntidadeEstLiquidacao;

	private Integer numeroAbastecimento;

	private Integer numeroConsumoCombustivel;
	
	/**
	 * Held as a bare UUID column rather than a mapped association, so JPA neither loads nor checks
	 * the row it refers to.
	 */
	@Column(name = "IDENTRADASAIDAIMEDIATA")
	@Type(type = "uuid-char")
	private UUID idEntradaSaidaImediata;
	
	@Column(name = "IDCENTROCUSTOVINCULADO")
	@Type(type = "uuid-char")
	private UUID idCentroCustoVinculado;
	
	/**
	 * The join column on a one-to-many puts the IDMOVIMENTOSAIDA foreign key in the entrada table.
	 * EAGER loads the list every time a saida is loaded. Merging a saida merges its entradas, and
	 * removing it deletes them. PERSIST is not cascaded, so persisting a new saida does not
	 * persist new entradas placed in this list.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = { CascadeType.MERGE, CascadeType.REMOVE })
	@JoinColumn(name = "IDMOVIMENTOSAIDA")
	private List<MovimentoEntradaModel> movimentoEntradas;

	/**
	 * Unlike efetivado this is nullable, and null is written as SQL null rather than 0.
	 */
	@Column(name = "ENTREGUE")
	@Type(type="org.hibernate.type.NumericBooleanType")
	private Boolean entregue;
	
	/**
	 * Copies every field except movimentoEntradas, which stays null on the copy.
	 */
	public MovimentoSaidaModel clonar() {
	    MovimentoSaidaModel saidaNova = new MovimentoSaidaModel();
	    // The copy keeps the same id, so equals returns true against the original, and merging the
	    // copy writes to the same row.
	    saidaNova.setIdMovimentoSaida(idMovimentoSaida);
	    saidaNova.setIdCliente( idCliente);
	    saidaNova.setNumero( numero);
	    // Associated entities are shared references, not copies, so a change made through one
	    // object's tipoMovimentacao, deposito, pessoa or fornecedor is seen through the other.
	    saidaNova.setTipoMovimentacao( tipoMovimentacao);
	    saidaNova.setOrigem( origem);
	    saidaNova.setDeposito( deposito);
	    // Timestamp is mutable and the same instance is shared, so calling setTime on the copy's
	    // data also changes the original's data.
	    saidaNova.setData( data);
	    saidaNova.setCentroCusto( centroCusto);
	    saidaNova.setPessoaRecebedora( pessoaRecebedora);
	    saidaNova.setPessoaServidor( pessoaServidor);
	    saidaNova.setLeiAto( leiAto);
	    saidaNova.setNumeroConvenio( numeroConvenio);
	    saidaNova.setAnoConvenio( anoConvenio);
	    saidaNova.setObjetoConvenio( objetoConvenio);
	    saidaNova.setNotaExplicativa( notaExplicativa);
	    saidaNova.setNumeroEmpenho( numeroEmpenho);
	    saidaNova.setAnoNumeroEmpenho( anoNumeroEmpenho);
	    saidaNova.setLicitacao( licitacao);
	    saidaNova.setAnoLicitacao( anoLicitacao);
	    saidaNova.setContrato( contrato);
	    saidaNova.setAnoContrato( anoContrato);
	    saidaNova.setRequisicaoCompra( requisicaoCompra);
	    saidaNova.setAnoRequisicaoCompra( anoRequisicaoCompra);
	    saidaNova.setRequisicaoEmpenho( requisicaoEmpenho);
	    saidaNova.setAnoRequisicaoEmpenho( anoRequisicaoEmpenho);
	    saidaNova.setModalidadeLicitacao( modalidadeLicitacao);
	    saidaNova.setIdUsuarioCriador( idUsuarioCriador);
	    saidaNova.setDataCriacao( dataCriacao);
	    saidaNova.setIdUsuarioAtualizador( idUsuarioAtualizador);
	    saidaNova.setDataAtualizacao( dataAtualizacao);
	    saidaNova.setNotaFiscal( notaFiscal);
	    saidaNova.setFornecedor( fornecedor);
	    saidaNova.setEfetivado( efetivado);
	    saidaNova.setOrdemSeparacao( ordemSeparacao);
	    saidaNova.setFlEntidadeRepassador( flEntidadeRepassador);
	    saidaNova.setNumeroLcto( numeroLcto);
	    saidaNova.setRegistroRecepcao( registroRecepcao);
	    saidaNova.setDataTransporte( dataTransporte);
	    saidaNova.setDescricao( descricao);
	    saidaNova.setCpfConsumidorFinal( cpfConsumidorFinal);
	    saidaNova.setNomeConsumidorFinal( nomeConsumidorFinal);
	    saidaNova.setCepConsumidorFinal( cepConsumidorFinal);
	    saidaNova.setEnderecoConsumidorFinal( enderecoConsumidorFinal);
	    saidaNova.setObservacaoConsumidorFinal( observacaoConsumidorFinal);
	    saidaNova.setNumeroConsumidorFinal( numeroConsumidorFinal);
	    saidaNova.setCodEntidade( codEntidade);
	    saidaNova.setIdRequisicaoCompra( idRequisicaoCompra);
	    saidaNova.setIdEmpenho( idEmpenho);
	    saidaNova.setIdMovimento( idMovimento);
	    saidaNova.setIdFrotas( idFrotas);
	    saidaNova.setCodigo( codigo);
	    saidaNova.setNumeroEstLiquidacao( numeroEstLiquidacao);
	    saidaNova.setExercicioEstLiquidacao( exercicioEstLiquidacao);
	    saidaNova.setCodEntidadeEstLiquidacao( codEntidadeEstLiquidacao);
	    saidaNova.setNumeroAbastecimento( numeroAbastecimento);
	    saidaNova.setNumeroConsumoCombustivel( numeroConsumoCombustivel);
	    saidaNova.setIdEntradaSaidaImediata( idEntradaSaidaImediata);
	    saidaNova.setIdCentroCustoVinculado( idCentroCustoVinculado);
	    saidaNova.setEntregue( entregue);
		// The copy is a new instance that no persistence context manages until it is merged or
		// persisted.
		return saidaNova;
	}
}
