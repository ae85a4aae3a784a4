/*
 * Holds an inventory form: the inventory header, its product and member rows, messages and a flag
 * about generating a movement. It converts the product and member rows into model lists, and
 * Lombok supplies accessors, equality and toString.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioIntegranteModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Data
@EqualsAndHashCode
@ToString
public class InventarioFormulario
{
    /**
     * These start non-null, so the conversion loops below work on an untouched form; a setter can
     * still replace them with null.
     */
    private InventarioVO inventario = new InventarioVO();

    private List<InventarioProdutoVO> produtos = new ArrayList<>();

    private List<InventarioIntegranteVO> integrantes = new ArrayList<>();

    private EsMensagens esMensagens = new EsMensagens();

    private Boolean gerarMovimento;

    /**
     * Gives one model per row, in form order, each built with a null argument; an empty product
     * list gives an empty result.
     */
    public List<InventarioProdutoModel> montarListaInventarioProdutoModelAtravesDoFormulario() {
        List<InventarioProdutoModel> lista = new ArrayList<>();
        for (InventarioProdutoVO produto : produtos) {
            lista.add(produto.montarInventarioProdutoModel(null));
        }
        return lista;
    }

    /**
     * Follows the same pattern as the product conversion: one model per member row, in order, each
     * built with a null argument.
     */
    public List<InventarioIntegranteModel> montarListaInventarioIntegranteModelAtravesDoFormulario() {
        List<InventarioIntegranteModel> lista = new ArrayList<>();
        for (InventarioIntegranteVO integrante : integrantes) {
            lista.add(integrante.montarInventarioIntegranteModel(null));
        }
        return lista;
    }
}
