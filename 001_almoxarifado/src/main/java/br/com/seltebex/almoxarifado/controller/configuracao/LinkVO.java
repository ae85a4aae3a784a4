/*
 * A client's shortcut link on the form: name, URL and position. The constructor copies a
 * LinkModel; popularLinkModelAtravesDoFormulario writes the editable fields back onto a model.
 */
package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.almoxarifado.model.configuracao.LinkModel;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class LinkVO {

    private UUID id;
    private String nome;
    private String url;
    private Integer ordem;

    public LinkVO(final LinkModel link) {
        this.id = link.getIdLink();
        this.nome = link.getNome();
        this.url = link.getUrl();
        this.ordem = link.getOrdem();
    }

    public LinkModel popularLinkModelAtravesDoFormulario(final LinkModel link) {
        link.setNome(this.nome);
        link.setUrl(this.url);
        link.setOrdem(this.ordem);
        return link;
    }

}
