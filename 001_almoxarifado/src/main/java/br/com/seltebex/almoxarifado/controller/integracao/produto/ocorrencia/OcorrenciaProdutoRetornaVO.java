/*
 * Reply for a single occurrence lookup: either the occurrence or the error messages explaining why
 * there is none. The constructor creates an empty `EsMensagens`, so callers can add errors
 * straight away without a null check. `equals`, `hashCode` and `toString` are all based on the two
 * fields.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.ocorrencia;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

public class OcorrenciaProdutoRetornaVO {

    private OcorrenciaProdutoVO ocorrencia;

    /**
     * Set in the constructor. It becomes null only if null is passed to the setter.
     */
    private EsMensagens esMensagens;

    public OcorrenciaProdutoRetornaVO(){
        super();
        this.esMensagens = new EsMensagens();
    }

    public OcorrenciaProdutoVO getOcorrencia() {
        return this.ocorrencia;
    }
    
    public EsMensagens getEsMensagens() {
        return this.esMensagens;
    }
    
    public void setOcorrencia(final OcorrenciaProdutoVO ocorrencia) {
        this.ocorrencia = ocorrencia;
    }
    
    public void setEsMensagens(final EsMensagens esMensagens) {
        this.esMensagens = esMensagens;
    }
    
    /**
     * Two replies are equal when both fields are equal or both are null. The other object's
     * `canEqual` must also accept this one, so a subclass can refuse equality with this class.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OcorrenciaProdutoRetornaVO)) {
            return false;
        }
        final OcorrenciaProdutoRetornaVO other = (OcorrenciaProdutoRetornaVO)o;
        if (!other.canEqual(this)) {
            return false;
        }
        
        final Object this$ocorrencia = this.getOcorrencia();
        
        final Object other$ocorrencia = other.getOcorrencia();
        if (this$ocorrencia == null) {
            if (other$ocorrencia != null) {
                return false;
            }
        }
        else if (!this$ocorrencia.equals(other$ocorrencia)) {
            return false;
        }
        
        final Object this$esMensagens = this.getEsMensagens();
        
        final Object other$esMensagens = other.getEsMensagens();
        if (this$esMensagens == null) {
            if (other$esMensagens != null) {
                return false;
            }
        }
        else if (!this$esMensagens.equals(other$esMensagens)) {
            return false;
        }
        return true;
    }
    
    /**
     * A subclass that overrides this to require its own type stops `equals` from being true in
     * either direction with plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OcorrenciaProdutoRetornaVO;
    }
    
    /**
     * Starts at 1 and folds each field in by multiplying by 59, using 43 for a null field. With
     * both fields null: (1*59+43)*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        
        final Object $ocorrencia = this.getOcorrencia();
        result = result * 59 + (($ocorrencia == null) ? 43 : $ocorrencia.hashCode());
        
        final Object $esMensagens = this.getEsMensagens();
        result = result * 59 + (($esMensagens == null) ? 43 : $esMensagens.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        return "OcorrenciaProdutoRetornaVO(ocorrencia=" + this.getOcorrencia() + ", esMensagens=" + this.getEsMensagens() + ")";
    }
}
