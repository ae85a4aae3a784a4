/*
 * Holds one row of the inventory listing: id, number, description and opening date, copied from an
 * InventarioModel.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioModel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.sql.Timestamp;
import java.util.UUID;

@Data
@EqualsAndHashCode
@ToString
public class InventarioListagemVO
{
    private UUID id;
    private Integer numero;
    private String descricao;
    private Timestamp dataAberto;

    /**
     * A null inventario throws a NullPointerException on the first getter call.
     */
    public InventarioListagemVO(InventarioModel inventario) {
        this.id = inventario.getIdInventario();
        this.numero = inventario.getNumero();
        this.descricao = inventario.getDescricao();
        this.dataAberto = inventario.getDataAberto();
    }

    /**
     * Because an explicit constructor exists, Lombok adds no no-argument constructor, so it is
     * declared here.
     */
    public InventarioListagemVO() {
    }
}
