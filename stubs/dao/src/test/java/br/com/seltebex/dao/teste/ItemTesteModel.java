package br.com.seltebex.dao.teste;

import java.sql.Timestamp;
import java.util.UUID;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Data;

/** An audited entity of the tests' own schema. */
@Data
@Entity
@Table(name = "ITEMTESTE")
public class ItemTesteModel implements EntidadeComLog {

	public enum Situacao { ATIVO, INATIVO }

	@Id
	@GenericGenerator(name = "ItemTesteUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "ItemTesteUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idItem;
	private String nome;
	private Integer codigo;
	@Enumerated(EnumType.STRING)
	private Situacao situacao;
	private Timestamp dataCriacao;
	private Timestamp dataAtualizacao;
	@Type(type = "uuid-char")
	private UUID idUsuarioCriador;
	@Type(type = "uuid-char")
	private UUID idUsuarioAtualizador;
}
