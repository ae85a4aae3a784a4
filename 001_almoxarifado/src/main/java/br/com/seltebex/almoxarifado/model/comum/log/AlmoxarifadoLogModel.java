/*
 * JPA entity for one audit record in table LOG: the user, the moment, the action, the table name
 * and primary key value affected, and an optional IP. The changed fields live in
 * AlmoxarifadoLogCampoModel rows that point back through their log field. The generic ILog setter
 * for the fields is narrowed to the concrete type by casting.
 */
package br.com.seltebex.almoxarifado.model.comum.log;

import br.com.seltebex.utils.dao.interfaces.ILog;
import br.com.seltebex.utils.dao.interfaces.ILogCampo;
import br.com.seltebex.utils.dao.interfaces.TipoDeLog;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Data
@EqualsAndHashCode(of={"idLog"})
@ToString(exclude = {"campos"})
@Entity
@Table(name = "LOG")
public class AlmoxarifadoLogModel implements Serializable, ILog
{
	private static final long serialVersionUID = 1L;
	
	@Id
	@GenericGenerator(name = "AlmoxarifadoLogModelUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "AlmoxarifadoLogModelUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idLog;
    
    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuario;
    
    @NotNull
    private Timestamp data;
    
    @NotNull
    @Enumerated(EnumType.ORDINAL)
    private TipoDeLog acao;
    
    @NotNull
    @Length(max = 255)
    private String nomeTabela;
    
    @NotNull
    @Length(max = 255)
    private String valorChavePrimaria;
    
    @Length(max = 50)
    private String ip;
    
    // The child's log field owns the IDLOG column, so adding a row to this set alone writes no
    // link; each child must have setLog called.
    @OneToMany(mappedBy = "log")
    private Set<AlmoxarifadoLogCampoModel> campos;

    @Override
    public void setCampos(final Set<? extends ILogCampo> campos) {
    	if(campos == null) {
    		this.campos = null;
    	} else {
    		this.campos = new HashSet<>();
    		for(final ILogCampo campo : campos) {
    			this.campos.add((AlmoxarifadoLogCampoModel)campo);
    		}
    	}
    }
}
