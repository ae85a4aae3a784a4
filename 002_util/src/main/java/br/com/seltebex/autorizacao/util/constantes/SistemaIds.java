/*
 * Lists the known systems, each with an identifier kept both as a string and as a UUID parsed at
 * load time. porId looks up a system by its string form. getModulos asks ModuloIds for the modules
 * whose sistema field points back at this system.
 */
package br.com.seltebex.autorizacao.util.constantes;

import java.util.List;
import java.util.UUID;

public enum SistemaIds {
    CONTA("1762aaf5-6ae2-10b1-f19a-1b8cee566357"),
    ESOCIAL("26860b7a-40df-5d0e-31ca-e68fdf28afd7"),
    ALMOXARIFADO("078e4718-e9cd-312e-029c-242089a5143e"),
    ALMOXSAUDE("8df3c390-858e-4084-a12b-275c3c4d15c2"),
    TRAMITACAO_PROCESSO("fe5fa9aa-90dd-d42f-ba3b-5769505bdc78");

    private final String idSistemaString;
    private final UUID idSistema;

    private SistemaIds(String id){
        this.idSistemaString = id;
        this.idSistema = UUID.fromString(idSistemaString);
    }

    public UUID getIdSistema() {
        return idSistema;
    }

    public String getIdSistemaString() {
        return idSistemaString;
    }
    
    /**
     * Delegates to ModuloIds.modulosPorSistema, which scans every module again and returns a new
     * unmodifiable list each time.
     */
    public List<ModuloIds> getModulos(){
    	return ModuloIds.modulosPorSistema(this);
    }

    /**
     * Exact match on the string form only; returns null when nothing matches, and throws
     * NullPointerException for a null argument.
     */
    public static SistemaIds porId(String idSistemaStringParm){
        for(SistemaIds sistema: SistemaIds.values()){
            if(sistema.getIdSistemaString().contentEquals(idSistemaStringParm)){
                return sistema;
            }
        }
        return null;
    }
}
