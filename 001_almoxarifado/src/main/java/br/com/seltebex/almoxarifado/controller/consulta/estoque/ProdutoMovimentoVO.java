/*
 * Maps one positional query row of eight columns into a product movement line for display. Each
 * cast throws ClassCastException if the column type differs.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

@Data
public class ProdutoMovimentoVO {

	private Integer codigo;
	private String nomeProduto;
	private String unidadeMedida;
	private String nomeDeposito;
	private String nomeCentroCusto;
	private String lote;
	private Timestamp validade;
	private BigDecimal quantidade;

	public ProdutoMovimentoVO(Object[] retornoBanco) {
		this.codigo = (Integer) retornoBanco[0];
		this.nomeProduto = (String) retornoBanco[1];
		this.unidadeMedida = (String) retornoBanco[2];
		this.nomeDeposito = (String) retornoBanco[3];
		this.nomeCentroCusto = (String) retornoBanco[4];
		this.lote = (String) retornoBanco[5];
		this.validade = (Timestamp) retornoBanco[6];
		this.quantidade = (BigDecimal) retornoBanco[7];
	}

	public Optional<String> getValidadeFormatada() {
		// Empty when there is no expiry date; otherwise only the date part is kept, so 2024-03-05
		// 14:30 becomes "05/03/2024".
		return Optional.ofNullable(validade)
				.map(data -> data.toLocalDateTime().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
	}
}
