/*
 * JPA entity for one row of table LOGCAMPO, holding one field name with its previous and new text
 * values and linked through column IDLOG to its parent AlmoxarifadoLogModel. Hibernate generates
 * the UUID key and stores it as a character string.
 */
package br.com.seltebex.almoxarifado.model.comum.log;

import br.com.seltebex.utils.dao.interfaces.ILog;
import br.com.seltebex.utils.dao.interfaces.ILogCampo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Data
@EqualsAndHashCode(of={"idLogCampo"})
@Entity
@Table(name = "LOGCAMPO")
public class AlmoxarifadoLogCampoModel implements Serializable, ILogCampo
{
	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "AlmoxarifadoLogCampoModelUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "AlmoxarifadoLogCampoModelUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idLogCampo;
	
	@NotNull
	@JoinColumn(name = "IDLOG")
	@ManyToOne(fetch = FetchType.LAZY)
	private AlmoxarifadoLogModel log;
	
    @NotBlank
    @Length(max = 50)
    private String nomeCampo;
    
    @Length(max = 255)
    private String valorAnterior;
    
    @Length(max = 255)
    private String valorNovo;

    @Override
    public void setLog(final ILog log) {
    	this.log = (AlmoxarifadoLogModel)log;
    }
}
