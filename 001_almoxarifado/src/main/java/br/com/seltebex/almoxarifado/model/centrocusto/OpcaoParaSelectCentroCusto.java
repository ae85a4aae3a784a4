/*
 * Holds one entry for a selection list: a string valor, a display texto, a disabled flag and an
 * optional verificador. The UUID constructors store the id as its string form. Identity rests on
 * valor alone, so entries with the same valor are duplicates in a set, whatever their text or
 * flag.
 */
package br.com.seltebex.almoxarifado.model.centrocusto;

import java.util.UUID;

public class OpcaoParaSelectCentroCusto
{
    private String valor;
    private String texto;
    private boolean disabled;
    private String verificador;

    public OpcaoParaSelectCentroCusto(String valor, String texto)
    {
        this.valor = valor;
        this.texto = texto;
        this.disabled = false;
    }

    /**
     * Only this constructor sets verificador, and the other two leave it null. uuid must not be
     * null, since toString is called on it.
     */
    public OpcaoParaSelectCentroCusto(UUID uuid, String texto, String verificador)
    {
        this.valor = uuid.toString();
        this.texto = texto;
        this.disabled = false;
        this.verificador = verificador;
    }

    public OpcaoParaSelectCentroCusto(UUID uuid, String texto)
    {
        this.valor = uuid.toString();
        this.texto = texto;
        this.disabled = false;
    }

    /**
     * The hash comes from valor only, which keeps it consistent with equals. A null valor gives 31
     * * 1 + 0 = 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((valor == null) ? 0 : valor.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OpcaoParaSelectCentroCusto other = (OpcaoParaSelectCentroCusto) obj;
        if (valor == null)
        {
            if (other.valor != null)
                return false;
        }
        else if (!valor.equals(other.valor))
            return false;
        return true;
    }

    /**
     * Returns "" for a null valor, but equals compares the raw field. So an entry with a null
     * valor and one with "" read alike here yet are not equal.
     */
    public String getValor()
    {
        return valor == null ? "" : valor;
    }

    public void setValor(String valor)
    {
        this.valor = valor;
    }

    public String getTexto()
    {
        return texto == null ? "" : texto;
    }

    public void setTexto(String texto)
    {
        this.texto = texto;
    }

    public boolean getDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    public String getVerificador()
    {
        return verificador;
    }

    public void setVerificador(String verificador)
    {
        this.verificador = verificador;
    }
}
