package br.com.seltebex.dao.teste;

import java.util.UUID;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

import br.com.seltebex.utils.dao.interfaces.ILog;
import br.com.seltebex.utils.dao.interfaces.ILogCampo;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.Data;

/** The LOGCAMPO table of the tests' own schema. */
@Data
@Entity
@Table(name = "LOGCAMPO")
public class LogCampoTesteModel implements ILogCampo {

	@Id
	@GenericGenerator(name = "LogCampoTesteUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "LogCampoTesteUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idLogCampo;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "IDLOG")
	private LogTesteModel log;
	private String nomeCampo;
	private String valorAnterior;
	private String valorNovo;

	@Override
	public void setLog(ILog log) {
		this.log = (LogTesteModel) log;
	}
}
