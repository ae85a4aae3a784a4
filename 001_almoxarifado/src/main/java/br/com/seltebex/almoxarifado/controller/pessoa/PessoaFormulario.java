/*
 * Form-backing object that holds raw person input in a PessoaVO plus an EsMensagens container, and
 * copies that input onto a PessoaModel. The copy trims every text field, keeps nulls as null and
 * parses the city as an integer. It then fills only the fields that match the person's type and
 * clears the rest.
 */
package br.com.seltebex.almoxarifado.controller.pessoa;

import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.TipoPessoa;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class PessoaFormulario {
    private PessoaVO pessoa;
    private EsMensagens esMensagens;

    /**
     * Starts with an empty PessoaVO and EsMensagens, so both are non-null when the form is first
     * used.
     */
    public PessoaFormulario(){
        this.pessoa = new PessoaVO();
        this.esMensagens = new EsMensagens();
    }

    /**
     * Método responsável por preencher e retornar um objeto do tipo modelo a partir
     * da estrutura proveniente do formulário
     * @param pessoa Objeto do tipo modelo que será preenchido
     * @return Objeto do tipo modelo preenchido
     */
    public PessoaModel popularPessoaModelAtravesDoFormulario(final PessoaModel pessoa) {
        // The type is copied first because the branch further down reads it back from the target
        // model, not from the form.
        pessoa.setTipo(this.pessoa.getTipo());
        if(this.pessoa.getNome() != null){pessoa.setNome(this.pessoa.getNome().trim());}
        else{pessoa.setNome(null);}
        if(this.pessoa.getRua() != null){pessoa.setRua(this.pessoa.getRua().trim());}
        else{pessoa.setRua(null);}
        if(this.pessoa.getNumero() != null){pessoa.setNumero(this.pessoa.getNumero().trim());}
        else{pessoa.setNumero(null);}
        if(this.pessoa.getComplemento() != null){pessoa.setComplemento(this.pessoa.getComplemento().trim());}
        else{pessoa.setComplemento(null);}
        if(this.pessoa.getBairro() != null){pessoa.setBairro(this.pessoa.getBairro().trim());}
        else{pessoa.setBairro(null);}
        pessoa.setEstado(this.pessoa.getEstado());
        // The city is parsed without trimming: "42" becomes 42, but " 42", an empty string or
        // letters throw NumberFormatException.
        if(this.pessoa.getCidade() != null){pessoa.setCidade(Integer.parseInt(this.pessoa.getCidade()));}
        else{pessoa.setCidade(null);}
        if(this.pessoa.getCep() != null){pessoa.setCep(this.pessoa.getCep().trim());}
        else{pessoa.setCep(null);}
        if(this.pessoa.getTelefone() != null){pessoa.setTelefone(this.pessoa.getTelefone().trim());}
        else{pessoa.setTelefone(null);}
        if(this.pessoa.getCelular() != null){pessoa.setCelular(this.pessoa.getCelular().trim());}
        else{pessoa.setCelular(null);}
        if(this.pessoa.getEmail() != null){pessoa.setEmail(this.pessoa.getEmail().trim());}
        else{pessoa.setEmail(null);}
        if(this.pessoa.getCpfCnpj() != null){pessoa.setCpfCnpj(this.pessoa.getCpfCnpj().trim());}
        else{pessoa.setCpfCnpj(null);}
        // For an individual, the license, RG and sex fields are copied and the web address and
        // responsible are cleared; with a null or other type neither branch runs, so those fields
        // keep whatever the model already had.
        if(TipoPessoa.FISICA.equals(pessoa.getTipo())){
            if(this.pessoa.getCnh() != null){pessoa.setCnh(this.pessoa.getCnh().trim());}
            else{pessoa.setCnh(null);}
            pessoa.setPrimeiraHabilitacao(this.pessoa.getPrimeiraHabilitacao());
            pessoa.setEmissao(this.pessoa.getEmissao());
            pessoa.setValidade(this.pessoa.getValidade());
            if(this.pessoa.getSituacao() != null){pessoa.setSituacao(this.pessoa.getSituacao().trim());}
            else{pessoa.setSituacao(null);}
            pessoa.setCategoria(this.pessoa.getCategoria());
            if(this.pessoa.getRg() != null){pessoa.setRg(this.pessoa.getRg().trim());}
            else{pessoa.setRg(null);}
            pessoa.setSexo(this.pessoa.getSexo());
            pessoa.setEnderecoWeb(null);
            pessoa.setResponsavel(null);
        }else if(TipoPessoa.JURIDICA.equals(pessoa.getTipo())){
            pessoa.setCnh(null);
            pessoa.setPrimeiraHabilitacao(null);
            pessoa.setEmissao(null);
            pessoa.setValidade(null);
            pessoa.setSituacao(null);
            pessoa.setCategoria(null);
            pessoa.setRg(null);
            pessoa.setSexo(null);
            if(this.pessoa.getEnderecoWeb() != null){pessoa.setEnderecoWeb(this.pessoa.getEnderecoWeb().trim());}
            else{pessoa.setEnderecoWeb(null);}
            if(this.pessoa.getResponsavel() != null){
                // The responsible is a new PessoaModel carrying only its id, acting as a reference
                // rather than a loaded record.
                PessoaModel responsavel = new PessoaModel();
                responsavel.setIdPessoa(this.pessoa.getResponsavel());
                pessoa.setResponsavel(responsavel);
            }else{
                pessoa.setResponsavel(null);
            }
        }
        // The same instance that was passed in is returned, now changed in place.
        return pessoa;
    }
}
