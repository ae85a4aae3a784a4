/*
 * Returns one documentation record by UUID under /documentacao, delegating to a
 * DocumentacaoControlador built from the injected session.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.documentacao.DocumentacaoControlador;
import br.com.seltebex.almoxarifado.controller.documentacao.DocumentacaoVO;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/documentacao")
public class AlmoxarifadoDocumentacaoRest {

    /**
     * The class does not extend AlmoxarifadoBaseRest, so it takes its session by field injection
     * instead of inheriting it.
     */
    @Autowired
    private AlmoxarifadoSessaoJwt sessaoJwt;

    /**
     * Requires only the LOGADO level, with no read level tied to a class name.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/{id}")
    public DocumentacaoVO documentacao(@PathVariable("id") final UUID idDocumentacao) {
        return new DocumentacaoControlador(sessaoJwt).buscar(idDocumentacao);
    }

}
