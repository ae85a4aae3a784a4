/*
 * Method annotation kept at runtime so callers can read through reflection which NivelPermissao a
 * method needs (LOGADO_PODE_LER unless set) and an optional action id.
 */
package br.com.seltebex.autorizacao.util.interfaces;

import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RequerPermissao {
    NivelPermissao permissao() default NivelPermissao.LOGADO_PODE_LER;

    String idAcao() default "";
}
