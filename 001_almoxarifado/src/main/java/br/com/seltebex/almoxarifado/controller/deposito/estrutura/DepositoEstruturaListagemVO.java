/*
 * One node of a deposit's structure tree: id, name, acronym, average quantity, its depth, its
 * name with the parents' names before it, and its parent's id.
 */
package br.com.seltebex.almoxarifado.controller.deposito.estrutura;

import br.com.seltebex.almoxarifado.model.deposito.estrutura.DepositoEstruturaModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class DepositoEstruturaListagemVO {

    private UUID id;
    private String nome;
    private String sigla;
    private Integer quantidadeMedia;
    private Integer nivel;
    private String nomeComPai;
    private UUID idPai;

    public DepositoEstruturaListagemVO(DepositoEstruturaModel estrutura) {
        this.id = estrutura.getIdDepositoEstrutura();
        this.nome = estrutura.getNome();
        this.sigla = estrutura.getSigla();
        this.quantidadeMedia = estrutura.getQuantidadeMedia();
        this.nivel = estrutura.getNivel();
        this.nomeComPai = estrutura.getNomeComPai();
        if (estrutura.getEstruturaPai() != null) {
            this.idPai = estrutura.getEstruturaPai().getIdDepositoEstrutura();
        }
    }
}
