/*
 * Binds a deposito form and copies its values onto a DepositoModel. The form's DepositoVO and
 * EsMensagens start out as fresh instances, so they are not null unless a setter replaces them.
 * popularDepositoModelAtravesDoFormulario changes the model passed in and returns that same
 * instance. Most text fields are trimmed when copied, and null stays null. Which address and
 * contact fields get copied depends on the virtual flag.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class DepositoFormulario {

    /**
     * Starts as an empty VO so the mapping method can call its getters before any form data is
     * bound.
     */
    private DepositoVO deposito = new DepositoVO();

    private EsMensagens esMensagens = new EsMensagens();

    /**
     * Every field is written, either with the trimmed form value or with null. The only exceptions
     * are the address and contact fields, which are left untouched when virtual is null. For
     * example, nome "  Central " is stored as "Central".
     */
    public DepositoModel popularDepositoModelAtravesDoFormulario(DepositoModel deposito) {
        //nome
        if (this.deposito.getNome() != null) {
            deposito.setNome(this.deposito.getNome().trim());
        } else {
            deposito.setNome(null);
        }

        //virtual
        deposito.setVirtual(this.deposito.getVirtual());

        // Only a physical deposito (virtual N) keeps address and contact data. If virtual is null,
        // neither branch runs and whatever address fields the model already had stay as they were.
        if (SimNao.N.equals(this.deposito.getVirtual())) {

            //rua
            if (this.deposito.getRua() != null) {
                deposito.setRua(this.deposito.getRua().trim());
            } else {
                deposito.setRua(null);
            }

            //numero
            if (this.deposito.getNumero() != null) {
                deposito.setNumero(this.deposito.getNumero().trim());
            } else {
                deposito.setNumero(null);
            }

            //complemento
            if (this.deposito.getComplemento() != null) {
                deposito.setComplemento(this.deposito.getComplemento().trim());
            } else {
                deposito.setComplemento(null);
            }

            //bairro
            if (this.deposito.getBairro() != null) {
                deposito.setBairro(this.deposito.getBairro().trim());
            } else {
                deposito.setBairro(null);
            }

            //estado
            deposito.setEstado(this.deposito.getEstado());

            //cidade
            if (this.deposito.getCidade() != null) {
                // The city value is parsed without trimming, so a blank value, a value with spaces
                // such as " 12", or a non-numeric value throws NumberFormatException. A value like
                // "12" becomes 12.
                deposito.setCidade(Integer.parseInt(this.deposito.getCidade()));
            } else {
                deposito.setCidade(null);
            }

            //cep
            if (this.deposito.getCep() != null) {
                deposito.setCep(this.deposito.getCep().trim());
            } else {
                deposito.setCep(null);
            }

            //telefone
            if (this.deposito.getTelefone() != null) {
                deposito.setTelefone(this.deposito.getTelefone().trim());
            } else {
                deposito.setTelefone(null);
            }

            //celular
            if (this.deposito.getCelular() != null) {
                deposito.setCelular(this.deposito.getCelular().trim());
            } else {
                deposito.setCelular(null);
            }

            //email
            if (this.deposito.getEmail() != null) {
                deposito.setEmail(this.deposito.getEmail().trim());
            } else {
                deposito.setEmail(null);
            }

            //cpfResponsavel
            if (this.deposito.getCpfResponsavel() != null) {
                deposito.setCpfResponsavel(this.deposito.getCpfResponsavel().trim());
            } else {
                deposito.setCpfResponsavel(null);
            }

            //nomeResponsavel
            if (this.deposito.getNomeResponsavel() != null) {
                deposito.setNomeResponsavel(this.deposito.getNomeResponsavel().trim());
            } else {
                deposito.setNomeResponsavel(null);
            }

            //responsavelEhFuncionario
            if (this.deposito.getResponsavelEhFuncionario() != null) {
                deposito.setResponsavelEhFuncionario(this.deposito.getResponsavelEhFuncionario());
            } else {
                deposito.setResponsavelEhFuncionario(null);
            }

            //cargoResponsavel
            if (this.deposito.getCargoResponsavel() != null && SimNao.S.equals(this.deposito.getResponsavelEhFuncionario())) {
                deposito.setCargoResponsavel(this.deposito.getCargoResponsavel().trim());
            } else {
                deposito.setCargoResponsavel(null);
            }

        } else if (SimNao.S.equals(this.deposito.getVirtual())) {

            //rua
            deposito.setRua(null);
            //numero
            deposito.setNumero(null);
            //complemento
            deposito.setComplemento(null);
            //bairro
            deposito.setBairro(null);
            //estado
            deposito.setEstado(null);
            //cidade
            deposito.setCidade(null);
            //cep
            deposito.setCep(null);
            //telefone
            deposito.setTelefone(null);
            //celular
            deposito.setCelular(null);
            //email
            deposito.setEmail(null);
            //cpfResponsavel
            deposito.setCpfResponsavel(null);
            //nomeResponsavel
            deposito.setNomeResponsavel(null);
            //responsavelEhFuncionario
            deposito.setResponsavelEhFuncionario(null);
            //cargoResponsavel
            deposito.setCargoResponsavel(null);
        }

        //ativo
        deposito.setAtivo(this.deposito.getAtivo());

        //sigla
        if (this.deposito.getSigla() != null) {
            deposito.setSigla(this.deposito.getSigla().trim());
        } else {
            deposito.setSigla(null);
        }

        //depositoPai
        if (this.deposito.getIdDepositoPai() != null) {
            // The parent is a new model carrying only its id, not a loaded entity, so its other
            // fields are empty.
            DepositoModel depositoPai = new DepositoModel();
            depositoPai.setIdDeposito(this.deposito.getIdDepositoPai());
            deposito.setDepositoPai(depositoPai);
        } else {
            deposito.setDepositoPai(null);
        }

        //principal
        if (this.deposito.getPrincipal() != null) {
            // An absent principal flag defaults to N, so the model never gets a null principal
            // from this method.
            deposito.setPrincipal(this.deposito.getPrincipal());
        } else {
            deposito.setPrincipal(SimNao.N);
        }

        return deposito;
    }

}
