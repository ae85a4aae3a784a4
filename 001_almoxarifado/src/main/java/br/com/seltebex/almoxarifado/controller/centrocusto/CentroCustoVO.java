/*
 * Turns a cost-centre model into a view object for the controller layer. Plain fields are copied
 * as they are, the responsible person and the main cost centre are reduced to their UUIDs, and the
 * two timestamps become display strings.
 */
package br.com.seltebex.almoxarifado.controller.centrocusto;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class CentroCustoVO {
    private UUID id;
    private Integer codigo;
    private String nome;
    private String local;
    private String orgao;
    private String unidade;
    private UUID idPessoaResponsavel;
    private TipoCentroCusto tipo;
    private Integer exercicio;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;
    private SimNao ativo;
    private UUID idCentroCustoPrincipal;

    public CentroCustoVO(CentroCustoModel centro) {
        this.id = centro.getIdCentroCusto();
        this.codigo = centro.getCodigo();
        this.nome = centro.getNome();
        this.local = centro.getLocal();
        this.orgao = centro.getOrgao();
        this.unidade = centro.getUnidade();
        // Related entities are optional; when one is absent its id field stays null.
        if (centro.getPessoaResponsavel() != null) this.idPessoaResponsavel = centro.getPessoaResponsavel().getIdPessoa();
        this.tipo = centro.getTipo();
        this.exercicio = centro.getExercicio();
        // The pattern gives day/month/year with a 24-hour clock down to the second. A new
        // formatter is built for each call, since SimpleDateFormat instances are not thread-safe
        // to share.
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(centro.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(centro.getDataAtualizacao());
        this.ativo = centro.getAtivo();
        if (centro.getCentroCustoPrincipal() != null) this.idCentroCustoPrincipal = centro.getCentroCustoPrincipal().getIdCentroCusto();
    }

    /**
     * Creates an empty instance whose fields stay null until they are filled through the
     * Lombok-generated setters.
     */
    public CentroCustoVO(){}
}
