/*
 * One member of an inventory's committee: CPF, name and job title. montarInventarioIntegranteModel
 * writes them onto the model it is given, or onto a new one when given null.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioIntegranteModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class InventarioIntegranteVO {

    private UUID id;
    private String cpf;
    private String nome;
    private String cargo;

    public InventarioIntegranteVO(InventarioIntegranteModel integrante) {
        this.id = integrante.getIdInventarioIntegrante();
        this.cpf = integrante.getCpf();
        this.nome = integrante.getNome();
        this.cargo = integrante.getCargo();
    }

    public InventarioIntegranteModel montarInventarioIntegranteModel(InventarioIntegranteModel integrante) {
        if (integrante == null) {
            integrante = new InventarioIntegranteModel();
        }
        integrante.setCpf(this.cpf);
        integrante.setNome(this.nome);
        integrante.setCargo(this.cargo);
        return integrante;
    }
}
