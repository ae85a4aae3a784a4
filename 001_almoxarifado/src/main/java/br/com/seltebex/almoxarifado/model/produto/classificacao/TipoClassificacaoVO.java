/*
 * Holds one group id, one subgroup id and a list of class ids.
 */
package br.com.seltebex.almoxarifado.model.produto.classificacao;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class TipoClassificacaoVO {

    private UUID idGrupo;

    private UUID idSubgrupo;

    private List<UUID> classes;

    /**
     * Returns an unmodifiable list of the class ids as text, and throws NullPointerException if
     * classes is null.
     */
    public List<String> getIdsClasseStringLista() {
        return classes.stream()
                .map(UUID::toString)
                .toList();
    }
}
