/*
 * A client's integration with an outside system on the form: which system, its URL, the login,
 * password or access key, the client's name there and whether it is active. The constructor copies
 * an IntegracaoModel; popularIntegracaoModelAtravesDoFormulario writes the editable fields back.
 */
package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.IntegracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.Integracoes;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class IntegracaoVO {

    private UUID id;
    private Integracoes nome;
    private String url;
    private String login;
    private String senha;
    private String chaveAcesso;
    private String nomeCliente;
    private SimNao ativo;

    public IntegracaoVO(final IntegracaoModel integracao) {
        this.id = integracao.getIdIntegracao();
        this.nome = integracao.getNome();
        this.url = integracao.getUrl();
        this.login = integracao.getLogin();
        this.senha = integracao.getSenha();
        this.chaveAcesso = integracao.getChaveAcesso();
        this.nomeCliente = integracao.getNomeCliente();
        this.ativo = integracao.getAtivo();
    }

    public IntegracaoModel popularIntegracaoModelAtravesDoFormulario(final IntegracaoModel integracao) {
        integracao.setNome(this.nome);
        integracao.setUrl(this.url);
        integracao.setLogin(this.login);
        integracao.setSenha(this.senha);
        integracao.setChaveAcesso(this.chaveAcesso);
        integracao.setNomeCliente(this.nomeCliente);
        integracao.setAtivo(this.ativo);
        return integracao;
    }

}
