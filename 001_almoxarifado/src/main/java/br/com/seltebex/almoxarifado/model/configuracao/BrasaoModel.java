/*
 * JPA entity for table BRASAO: the coat of arms a client prints on its reports, with the image
 * bytes, its MIME type and whether it goes in the header and as a watermark. getLogoSeltebex gives
 * the default logo shipped in the resources, used when the client has none.
 */
package br.com.seltebex.almoxarifado.model.configuracao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

@Getter
@Setter
@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "BRASAO")
public class BrasaoModel implements EntidadeComLog {

	private static final String CAMINHO_LOGO = "/relatorio/logo.png";

	// Pk
	@Id
	@EqualsAndHashCode.Include
	@Column(name = "IDBRASAO")
	@GenericGenerator(name = "BrasaoUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
	@GeneratedValue(generator = "BrasaoUUIDGenerator")
	@Type(type = "uuid-char")
	private UUID idBrasao;
	// Relacionamentos
	@NotNull
	@Column(name = "IDCLIENTE")
	@Type(type = "uuid-char")
	private UUID idCliente;
	// Dados
	@Length(max = 250)
	private String nomeEntidade;
	@NotNull
	@Length(max = 250)
	private String nome;
	@Lob
	@NotNull
	@ToString.Exclude
	private byte[] imagem;
	@Length(max = 150)
	private String mimeArquivo;
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "IMPRESSAOCABECALHO")
	private SimNao impressaoCabecalho;
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "IMPRESSAOMARCADAGUA")
	private SimNao impressaoMarcaDagua;
	// Controle Sistema
	@NotNull
	@Column(name = "IDUSUARIOCRIADOR")
	@Type(type = "uuid-char")
	private UUID idUsuarioCriador;
	@NotNull
	@Column(name = "DATACRIACAO")
	private Timestamp dataCriacao;
	@NotNull
	@Column(name = "IDUSUARIOATUALIZADOR")
	@Type(type = "uuid-char")
	private UUID idUsuarioAtualizador;
	@NotNull
	@Column(name = "DATAATUALIZACAO")
	private Timestamp dataAtualizacao;

	/**
	 * Bytes of the default logo (a PNG), read from the resources on each call.
	 */
	public static byte[] getLogoSeltebex() {
		try (InputStream logo = BrasaoModel.class.getResourceAsStream(CAMINHO_LOGO)) {
			return logo.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
