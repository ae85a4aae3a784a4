package br.com.seltebex.almoxarifado.model.log;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class LogModel
{
    private String login;                    // Identificação do usuário.
    private String idOperador;               // Identificação do operador.
    private String nomeOperador;             // Nome do operador.
    private Integer codentidadeUltimoAcesso; // Código da entidade do último acesso do usuário.
    private Integer exercicioUltimoAcesso;   // Exercício do último acesso do usuário.
    private String dataUltimoAcesso;         // Data do último acesso do usuário.
    private String horaUltimoAcesso;         // Hora do último acesso do usuário.
    private Integer logado;                  // Determina se o usuário está logado.
    private Integer acao;                    // Tipo da ação.
    private String data;                     // Data da ação.
    private String hora;                     // Hora da ação.
    private String nomeObjeto;               // Nome do objeto.
    private String ip;                       // Endereço IP.
    private String valorChavePrimaria;       // Valor da chave primária do registro.
    private String titulo;                   // Título do registro.
    private String nomeCampo;                // Nome do campo.
    private String valorAnterior;            // Valor do campo antes da ação.
    private String valorNovo;                // Valor do campo após a ação.
    private String idSistema;                // Código do sistema.
    private String cpf;                      // CPF do usuário.
}
