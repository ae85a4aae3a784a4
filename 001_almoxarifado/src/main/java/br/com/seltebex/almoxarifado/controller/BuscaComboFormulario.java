/*
 * Carries the parameters of a paged search that fills a select list: a text filter, paging
 * numbers, two auxiliary ids received as text, ids of products already added, and group, subgroup
 * and class filters given singly or as lists, plus the resulting page of
 * OpcaoParaSelectCentroCusto. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package br.com.seltebex.almoxarifado.controller;

import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import lombok.Data;

@Data
public class BuscaComboFormulario {
    private String nome;
    private String idAuxiliar;
    private String idAuxiliarSegundo;
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String campoTextoAuxiliar;
    private List<UUID> listaProdutosAdicionados;
    private UUID idGrupo;
    private UUID idSubgrupo;
    private UUID idClasse;
    private List<UUID> grupos;
    private List<UUID> subgrupos;
    private List<UUID> classes;
    private Pagina<OpcaoParaSelectCentroCusto> paginaCombo;
    
    
    /**
     * Null or blank text gives null; any other text that is not a UUID makes UUID.fromString throw
     * IllegalArgumentException.
     */
    public UUID idAuxiliarComoUUID(){
        if (idAuxiliar == null || idAuxiliar.isBlank()) {
            return null;
        }
        return UUID.fromString(idAuxiliar);
    }
    
    /**
     * Same rules as idAuxiliarComoUUID, applied to idAuxiliarSegundo.
     */
    public UUID idAuxiliarSegundoComoUUID(){
        if (idAuxiliarSegundo == null || idAuxiliarSegundo.isBlank()) {
            return null;
        }
        return UUID.fromString(idAuxiliarSegundo);
    }

    /**
     * True when no option has the auxiliary id as its value, so the preselected option still has to be
     * added to the list. The auxiliary id must be set.
     */
    public <T> boolean idAuxiliarForaDasOpcoes(List<T> opcoes, Function<T, String> valor) {
        String idAuxiliarTexto = idAuxiliarComoUUID().toString();
        return opcoes.stream().noneMatch(opcao -> idAuxiliarTexto.equals(valor.apply(opcao)));
    }
}
