package br.com.seltebex.dao.teste;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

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
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/** The LOG table of the tests' own schema. */
@Data
@EqualsAndHashCode(of = "idLog")
@ToString(exclude = "campos")
@Entity
@Table(name = "LOG")
public class LogTesteModel implements ILog {

	@Id
	@GenericGenerator(name = "LogTesteUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "LogTesteUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idLog;
	@Type(type = "uuid-char")
	private UUID idUsuario;
	private Timestamp data;
	@Enumerated(EnumType.ORDINAL)
	private TipoDeLog acao;
	private String nomeTabela;
	private String valorChavePrimaria;
	private String ip;
	@OneToMany(mappedBy = "log")
	private Set<LogCampoTesteModel> campos;

	@Override
	public void setCampos(Set<? extends ILogCampo> campos) {
		this.campos = new HashSet<>();
		campos.forEach(campo -> this.campos.add((LogCampoTesteModel) campo));
	}
}
