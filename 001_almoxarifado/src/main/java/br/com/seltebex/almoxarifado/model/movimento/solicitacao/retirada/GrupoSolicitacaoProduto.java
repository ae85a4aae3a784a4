/*
 * Plain Lombok @Data holder, not persisted, of a deposit, a cost centre and a requesting person.
 * Its equals and hashCode compare all three fields.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;

import lombok.Data;

@Data
public class GrupoSolicitacaoProduto {
    private DepositoModel deposito;
    private CentroCustoModel centroCusto;
    private PessoaModel pessoaSolicitante;
}
