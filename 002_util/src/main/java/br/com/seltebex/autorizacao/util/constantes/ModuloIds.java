/*
 * Lists the known modules, each tied to an identifier string and to the SistemaIds entry it
 * belongs to. Each constant parses its string into a UUID once, when the enum loads, and keeps
 * both forms. porId finds a module by its string form, and modulosPorSistema groups modules by
 * system. SistemaIds.getModulos calls modulosPorSistema, so these two enums are used together.
 */
package br.com.seltebex.autorizacao.util.constantes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public enum ModuloIds {
    // Bases
    CONTA_BASE("1762aaf5-6ae2-10b1-f19a-1b8cee566357", SistemaIds.CONTA),
    ESOCIAL_BASE("42909300-f4b9-8ac2-570a-9030bb1890cb", SistemaIds.ESOCIAL),
    ALMOXARIFADO_BASE("6d552453-67ef-5b52-ded3-d7b3c153ba0b",SistemaIds.ALMOXARIFADO),
    TRAMITACAO_PROCESSO_BASE("159c4053-c8d5-c5f0-2682-f5c1273362f9", SistemaIds.TRAMITACAO_PROCESSO),
    ALMOXSAUDE_BASE("e0bcc355-767c-4fbb-9973-b883ca265147",SistemaIds.ALMOXSAUDE);

    private final SistemaIds sistema;
    private final UUID idModulo;
    private final String idModuloString;

    /**
     * UUID.fromString runs during enum initialisation, so a malformed id string would make the
     * whole enum fail to load.
     */
    private ModuloIds(String id, SistemaIds sistema){
        this.sistema = sistema;
        this.idModuloString = id;
        this.idModulo = UUID.fromString(id);
    }
    
	public SistemaIds getSistema() {
		return sistema;
	}

	public UUID getIdModulo() {
        return idModulo;
    }

    public String getIdModuloString() {
        return idModuloString;
    }

    /**
     * Scans the constants in declaration order and returns the first exact string match, or null
     * when none matches; a null argument makes contentEquals throw NullPointerException.
     */
    public static ModuloIds porId(String idSistemaStringParm){
        for(ModuloIds sistema: ModuloIds.values()){
            if(sistema.getIdModuloString().contentEquals(idSistemaStringParm)){
                return sistema;
            }
        }
        return null;
    }
    
    /**
     * Builds a fresh list on each call, in declaration order, then wraps it read-only. For
     * example, ESOCIAL gives [ESOCIAL_BASE], and a null system gives an empty list.
     */
    public static List<ModuloIds> modulosPorSistema(SistemaIds sistema){
    	List<ModuloIds> modulos = new ArrayList<>();
    	for(ModuloIds modulo: ModuloIds.values()){
            if(modulo.getSistema().equals(sistema)){
            	modulos.add(modulo);
            }
        }
    	return Collections.unmodifiableList(modulos);
    }
}
