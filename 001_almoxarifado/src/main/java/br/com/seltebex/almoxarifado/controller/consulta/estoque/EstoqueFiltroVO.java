/*
 * Builds the filter for a stock query from the listing form, turning string ids into UUIDs and
 * grouping group, subgroup and classes into one classification. The getters turn the
 * epoch-millisecond dates into Timestamps, and the start date may be moved back a day first.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacaoVO;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.UUID;

@Data
@NoArgsConstructor
public class EstoqueFiltroVO {

	public static final UUID NIL_UUID = new UUID(0, 0);

	private UUID idCliente;
	private UUID idProduto;
	private String loteProduto;
	private Long dataInicio;
	private Long dataFim;
	private UUID idDeposito;
	private UUID idCentroCusto;
	private UUID idObjetoDespesa;
	private TipoClassificacaoVO classificacao;
	private Boolean considerarMovimentosInativosOuInvalidos;

	public EstoqueFiltroVO(ConsultaEstoqueFormularioListagem formulario) {
		this.idCliente = formulario.getIdCliente();
		// UUID.fromString throws IllegalArgumentException on a malformed id, so a bad form value
		// fails here rather than in the query; a null id stays null.
		this.idProduto = uuidFrom(formulario.getIdProduto());
		this.loteProduto = formulario.getLoteProduto();
		this.dataInicio = formulario.getDataInicio();
		this.dataFim = formulario.getDataFim();
		this.idDeposito = uuidFrom(formulario.getIdDeposito());
		this.idCentroCusto = uuidFrom(formulario.getIdCentroCusto());
		this.idObjetoDespesa = formulario.getIdObjetoDespesa();
		this.classificacao = new TipoClassificacaoVO(formulario.getIdGrupo(), formulario.getIdSubgrupo(), formulario.getClasses());
		this.considerarMovimentosInativosOuInvalidos = formulario.getConsiderarMovimentosInativosOuInvalidos();
	}

	public Timestamp getDataInicioTimestamp() {
		// The start date is shifted by the offset from the helper below, so a start of 1 March
		// gives 28 or 29 February while 1 January is left alone.
		return 	dataInicio != null ? new Timestamp(TrataData.adicionarDiasToDate(dataInicio, reduz1DiaSePrimeiroDoMesParaSimAmExcetoJaneiro()).getTime())
										: null;
	}

	public Timestamp getDataFimTimestamp() {
		return 	dataFim != null ? new Timestamp(dataFim) : null;
	}

	private Integer reduz1DiaSePrimeiroDoMesParaSimAmExcetoJaneiro() {
		// The day is read in the JVM's default zone, so the same millisecond value can fall on a
		// different day on another server.
		ZonedDateTime dataParaComparar = Instant.ofEpochMilli(this.dataInicio).atZone(ZoneId.systemDefault());
		// Only 1 January has day-of-year 1, so this gives -1 for the first of every other month
		// and 0 otherwise.
		return dataParaComparar.getDayOfYear() != 1 && dataParaComparar.getDayOfMonth() == 1 ? -1 : 0;
	}

	private static UUID uuidFrom(String idString) {
		return idString != null ? UUID.fromString(idString) : null;
	}
}
