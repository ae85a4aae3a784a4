/*
 * Bundles an access key, one derivation, a list of derivations and an overwrite flag into a single
 * payload, with Lombok-generated accessors and equality.
 */
package br.com.seltebex.almoxarifado.controller.integracao.derivacaocomponente;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class DerivacaoComponenteEnvioVO {

    private String chaveDeAcesso;

    private DerivacaoComponenteVO derivacao;

    private List<DerivacaoComponenteVO> derivacoes;
    
    private Boolean sobrescrever;

}
