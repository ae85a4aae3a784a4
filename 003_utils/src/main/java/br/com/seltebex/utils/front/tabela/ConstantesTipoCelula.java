/*
 * String constants naming cell kinds. Each value equals its own constant name, e.g. LINK holds
 * "LINK".
 */
package br.com.seltebex.utils.front.tabela;

public interface ConstantesTipoCelula {
    public static final String TEXT = "TEXT";
    public static final String LINK = "LINK";
    public static final String DATE = "DATE";
    public static final String TOOLTIP = "TOOLTIP";
    public static final String CHECKBOX = "CHECKBOX";
    public static final String PREPEND = "PREPEND";
    
}
