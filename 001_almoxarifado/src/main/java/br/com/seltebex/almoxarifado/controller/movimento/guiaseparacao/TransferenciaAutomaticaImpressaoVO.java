/*
 * Holds the data for printing automatic transfers: a period as text, the listed transfer rows,
 * single group, subgroup and class IDs alongside lists of them, and a child deposit ID. Lombok
 * generates accessors, equality and toString.
 */
package br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao;

import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.TransferenciaAutomaticaListagemVO;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;
import java.util.UUID;

@Data
@EqualsAndHashCode
@ToString
public class TransferenciaAutomaticaImpressaoVO
{
    private String dataInicio;
    private String dataFim;
    private List<TransferenciaAutomaticaListagemVO> transferencias;

    private UUID idGrupo;
    private UUID idSubgrupo;
    private UUID idClasse;

    private List<UUID> grupos;
    private List<UUID> subgrupos;
    private List<UUID> classes;
    private UUID depositoFilho;
}
