/*
 * Starts the backend either as a standalone Spring Boot process through main or inside a servlet
 * container through configure, and both paths run AlmoxarifadoAtualizador.atualizar before the
 * Spring context is built. A static initializer sets the user.timezone system property and fixes
 * the build number when the class loads, and GerenciadorDeMensagem.iniciar runs once Spring has
 * constructed this bean.
 */
package br.com.seltebex.almoxarifado;

import br.com.seltebex.almoxarifado.controller.mensagem.GerenciadorDeMensagem;
import br.com.seltebex.almoxarifado.model.atualizador.AlmoxarifadoAtualizador;

import jakarta.annotation.PostConstruct;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication
public class AplicacaoAlmoxarifadoBackend extends SpringBootServletInitializer {

    public static final String VERSAO_COMERCIAL = "0";
    public static final String VERSAO_BD = "0";
    public static final Integer BUILD_NUMBER;
    /**
     * VERSAO joins the two constants with a dot, so with the current values it is "0.0".
     */
    public static final String VERSAO = VERSAO_COMERCIAL + "." + VERSAO_BD;

    static {
        System.getProperties().setProperty("user.timezone", "America/Sao_Paulo");
        BUILD_NUMBER = 0;
    }

    public static void main(String[] args) {
        new AlmoxarifadoAtualizador().atualizar();
        SpringApplication.run(AplicacaoAlmoxarifadoBackend.class, args);
    }

    @PostConstruct
    public void postConstruct() {
        GerenciadorDeMensagem.iniciar();
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        new AlmoxarifadoAtualizador().atualizar();
        return application.sources(AplicacaoAlmoxarifadoBackend.class);
    }
}
