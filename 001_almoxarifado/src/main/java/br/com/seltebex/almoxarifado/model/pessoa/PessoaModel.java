/*
 * Maps rows of the PESSOA table to a person record of type FISICA or JURIDICA. It carries the
 * client key, address, contacts, licence data, links to a responsible person and to a reception
 * record, and creation and update audit fields. Lombok generates the accessors, and equality and
 * hash code depend on idPessoa alone. Hibernate generates the UUID key on persist and stores the
 * UUID fields as text. clonar builds a field-by-field copy through the generated setters.
 */
package br.com.seltebex.almoxarifado.model.pessoa;

import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.utils.dao.interfaces.EntidadeComLog;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Length;

/**
 * Entidade de pessoa, pessoa física e pessoa jurídica.
 *
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@Entity
@Table(name = "PESSOA")
public class PessoaModel implements EntidadeComLog {

    /**
     * Chave primária
     */
    @Id
    @EqualsAndHashCode.Include
    @Column(name = "IDPESSOA")
    @GenericGenerator(name = "PessoaUUIDGenerator", strategy = "org.hibernate.id.UUIDGenerator")
    @GeneratedValue(generator = "PessoaUUIDGenerator")
    @Type(type = "uuid-char")
    private UUID idPessoa;

    /**
     * Chave do cliente
     */
    @NotNull
    @Type(type = "uuid-char")
    private UUID idCliente;

    /**
     * Stored as the constant name (FISICA or JURIDICA), not its position, so renaming a TipoPessoa
     * constant changes what is written and read, while reordering constants does not.
     */
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "TIPO")
    private TipoPessoa tipo;

    /**
     * Identificação de pessoa do cliente
     */
    @NotNull
    private Integer codigo;

    @NotNull
    @Length(max = 100)
    private String nome;

    @Length(max = 100)
    private String rua;

    @Length(max = 10)
    private String numero;

    @Length(max = 50)
    private String complemento;

    @Length(max = 50)
    private String bairro;

    @Enumerated(EnumType.STRING)
    @Column(name = "ESTADO")
    private EstadoBrasil estado;

    /**
     * Chave de cidade
     */
    private Integer cidade;

    @Length(max = 15)
    private String cep;

    @Length(max = 20)
    private String telefone;

    @Length(max = 20)
    private String celular;

    @Length(max = 80)
    private String email;

    @Length(max = 20)
    private String cpfCnpj;

    @Length(max = 20)
    private String cnh;

    private Timestamp primeiraHabilitacao;

    private Timestamp emissao;

    private Timestamp validade;

    @Length(max = 30)
    private String situacao;

    @Enumerated(EnumType.STRING)
    @Column(name = "CATEGORIA")
    private CategoriaCnh categoria;

    @Length(max = 30)
    private String rg;

    @Enumerated(EnumType.STRING)
    @Column(name = "SEXO")
    private SexoPessoa sexo;

    @Length(max = 80)
    private String enderecoWeb;

    /**
     * Self-reference to another PessoaModel row through the RESPONSAVEL column, as a many-to-one
     * association; codigoResponsavel is a separate field that this class never derives from it.
     */
    @ManyToOne
    @JoinColumn(name = "RESPONSAVEL")
    private PessoaModel responsavel;

    /**
     * Código do responsável
     */
    private Integer codigoResponsavel;

    /**
     * Identificador do usuário que criou o registro
     */
    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuarioCriador;

    /**
     * Data da criação do registro
     */
    @NotNull
    private Timestamp dataCriacao;

    /**
     * Together with dataAtualizacao, this is required by validation, so both must be set before a
     * save that runs Bean Validation, even on a fresh record.
     */
    @NotNull
    @Type(type = "uuid-char")
    private UUID idUsuarioAtualizador;

    @NotNull
    private Timestamp dataAtualizacao;

    /**
     * Optional link to the reception record in column IDREGISTRORECEPCAO.
     */
    @ManyToOne
    @JoinColumn(name = "IDREGISTRORECEPCAO")
    private RegistroRecepcaoModel registroRecepcao;

    @Length(max = 100)
    private String nomeFantasia;

    /**
     * Cria uma nova instância com os dados desta pessoa
     *
     * @return Entidade clonada
     */
    public PessoaModel clonar() {
        // The copy is shallow: scalar fields are assigned, while responsavel, registroRecepcao and
        // the Timestamp objects are shared with this instance, so changing a Timestamp in place
        // shows in both.
        PessoaModel pessoaNova = new PessoaModel();
        // The key is copied too, so the clone equals this instance and has the same hash code; for
        // example, a HashSet holding the original treats the clone as already present.
        pessoaNova.setIdPessoa(idPessoa);
        pessoaNova.setIdCliente(idCliente);
        pessoaNova.setTipo(tipo);
        pessoaNova.setNome(nome);
        pessoaNova.setRua(rua);
        pessoaNova.setNumero(numero);
        pessoaNova.setComplemento(complemento);
        pessoaNova.setBairro(bairro);
        pessoaNova.setEstado(estado);
        pessoaNova.setCidade(cidade);
        pessoaNova.setCep(cep);
        pessoaNova.setTelefone(telefone);
        pessoaNova.setCelular(celular);
        pessoaNova.setEmail(email);
        pessoaNova.setCpfCnpj(cpfCnpj);
        pessoaNova.setCnh(cnh);
        pessoaNova.setPrimeiraHabilitacao(primeiraHabilitacao);
        pessoaNova.setEmissao(emissao);
        pessoaNova.setValidade(validade);
        pessoaNova.setSituacao(situacao);
        pessoaNova.setCategoria(categoria);
        pessoaNova.setRg(rg);
        pessoaNova.setSexo(sexo);
        pessoaNova.setEnderecoWeb(enderecoWeb);
        pessoaNova.setResponsavel(responsavel);
        pessoaNova.setCodigoResponsavel(codigoResponsavel);
        pessoaNova.setRegistroRecepcao(registroRecepcao);
        pessoaNova.setIdUsuarioCriador(idUsuarioCriador);
        pessoaNova.setDataCriacao(dataCriacao);
        pessoaNova.setIdUsuarioAtualizador(idUsuarioAtualizador);
        pessoaNova.setDataAtualizacao(dataAtualizacao);
        // codigo and nomeFantasia are set last, but the order has no effect because each Lombok
        // setter writes only its own field.
        pessoaNova.setCodigo(codigo);
        pessoaNova.setNomeFantasia(nomeFantasia);
        return pessoaNova;
    }
}
