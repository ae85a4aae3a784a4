/*
 * One of the user's favourite links: the record's id and the link.
 */
package br.com.seltebex.almoxarifado.controller.favorito;

import br.com.seltebex.almoxarifado.model.favorito.FavoritoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class FavoritoVO {

   private UUID id;
   private String link;

   public FavoritoVO(FavoritoModel favorito) {
      this.id = favorito.getIdFavorito();
      this.link = favorito.getLink();
   }
}
