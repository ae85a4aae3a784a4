/*
 * Converts movement-type data between Gson JSON, which accepts lowercase or uppercase keys, and
 * TipoMovimentacaoModel. The model-based constructor flattens the optional entry and exit
 * relations into their integer IDs. The populate method goes the other way: it builds a new model,
 * or clones an existing one, and then applies only the trimmed name. Lombok @Data generates the
 * accessors.
 */
package br.com.seltebex.almoxarifado.controller.integracao.tipomovimentacao;

import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import lombok.Data;

/**
 * Objeto utilizado para transferir dados de tipos de movimentação.
 */
@Data
public class TipoMovimentacaoVO {

    /** Código do tipo de movimentação. */
    @SerializedName(value = "codigo", alternate = {"CODIGO"})
    private Integer codigo;
    /** Nome da movimentação. */
    @SerializedName(value = "nome", alternate = {"NOME"})
    private String nome;
    /** Categoria. */
    @SerializedName(value = "categoria", alternate = {"CATEGORIA"})
    private CategoriaClassificacao categoria;
    /** Tipo. */
    @SerializedName(value = "tipo", alternate = {"TIPO"})
    private TipoMovimentacao tipo;
    /** Tipo de entrada. */
    @SerializedName(value = "tipoEntrada", 
        alternate = {"TIPOENTRADA", "tipoentrada"})
    private Integer tipoEntrada;
    /** Tipo de saída. */
    @SerializedName(value = "tipoSaida", 
        alternate = {"TIPOSAIDA", "tiposaida"})
    private Integer tipoSaida;

    /**
     * Cria um TipoMovimentacaoModel a partir deste TipoMovimentacaoVO, ou
     * clona o original quando informado, aplicando o nome do formulário.
     * 
     * @param tipoOriginal Tipo de movimentação a ser editado, ou null.
     * @param idCliente ID do cliente usado quando não há tipo original.
     * @return TipoMovimentacaoModel a ser salvo.
     */
    public TipoMovimentacaoModel popularTipoMovimentacaoModelAtravesDoFormulario(
        final TipoMovimentacaoModel tipoOriginal,
        final UUID idCliente) {

        // A fresh model is built first but is replaced by the clone when an original is given.
        TipoMovimentacaoModel tipoNova = new TipoMovimentacaoModel();
        // Only a new record takes codigo, client, categoria and tipo from the form; tipoEntrada
        // and tipoSaida are never copied back into the model.
        if (tipoOriginal == null) {
            tipoNova.setCodigo(codigo);
            tipoNova.setIdCliente(idCliente);
            tipoNova.setCategoria(categoria);
            tipoNova.setTipo(tipo);
        } else {
            // When editing, every field comes from the clone, so form values other than nome are
            // ignored; a changed categoria, for example, has no effect.
            tipoNova = tipoOriginal.clonar();
        }
        // A null nome keeps the original's name, or leaves a new record unnamed; " Diesel " is
        // stored as "Diesel".
        if (nome != null) {
            tipoNova.setNome(nome.trim());
        }
        return tipoNova;
    }
    
    /**
     * Construtor a partir de uma entidade da aplicação.
     * 
     * @param tipoMovimentacao Entidade de tipo de movimentação no sistema.
     */
    public TipoMovimentacaoVO(final TipoMovimentacaoModel tipoMovimentacao) {
        // The argument must be non-null, since its getters are called directly.
        this.codigo = tipoMovimentacao.getCodigo();
        this.nome = tipoMovimentacao.getNome();
        this.categoria = tipoMovimentacao.getCategoria();
        this.tipo = tipoMovimentacao.getTipo();
        // Entry and exit types are optional relations; when either is absent, its integer field
        // stays null.
        if (tipoMovimentacao.getTipoEntrada() != null) {
            this.tipoEntrada = tipoMovimentacao.getTipoEntrada()
                .getIdTipoEntradaCombustivel();
        }
        if (tipoMovimentacao.getTipoSaida() != null) {
            this.tipoSaida = tipoMovimentacao.getTipoSaida()
                .getIdTipoSaidaCombustivel();
        }
    }
    
    /**
     * Construtor vazio.
     */
    public TipoMovimentacaoVO() {
        
    }
}
