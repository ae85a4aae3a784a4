/*
 * Carries automatic-transfer form data to and from a MovimentoSaidaModel. The constructor turns a
 * saida into ids and formatted date strings. popularMovimentosaidaModelAtravesDoFormulario writes
 * the form back onto a saida, and it sets deposit, cost centre, origin and efetivado only when the
 * saida has no id yet. montarMovimentoSaidaAtravezDoMovimentoEntrada builds a saida from an
 * entrada and reads none of this object's fields.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@Data
@NoArgsConstructor
public class TransferenciaAutomaticaVO {
    private UUID id;
    private UUID idDepositoPai;
    private Integer numero;
    private Timestamp data;
    private UUID idCentroCusto;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;
    private SimNao excluirProdutos;

    /**
     * Deposit and cost centre are optional and stay null when absent. dataCriacao and
     * dataAtualizacao become dd/MM/yyyy HH:mm:ss strings, such as 05/03/2021 14:07:09, so both
     * must be set on the saida.
     */
    public TransferenciaAutomaticaVO(MovimentoSaidaModel transferencia){
        this.id = transferencia.getIdMovimentoSaida();
        this.numero  = transferencia.getNumero();
        this.data = transferencia.getData();
        if(transferencia.getDeposito()!=null)
            this.idDepositoPai = transferencia.getDeposito().getIdDeposito();
        if(transferencia.getCentroCusto()!=null)
            this.idCentroCusto = transferencia.getCentroCusto().getIdCentroCusto();
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(transferencia.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(transferencia.getDataAtualizacao());
    }

    public MovimentoSaidaModel popularMovimentosaidaModelAtravesDoFormulario(MovimentoSaidaModel transferencia) {
        // Only a new saida (one with no id) gets deposit, cost centre, origin TRANSF_AUTOMATICA
        // and efetivado false. An existing saida keeps these, so editing the form cannot move it
        // to another deposit.
        if (transferencia.getIdMovimentoSaida() == null){
            if (this.idDepositoPai != null){
                // The DepositoModel holds only the id, so it acts as a reference and not as a
                // loaded deposit.
                DepositoModel deposito = new DepositoModel();
                deposito.setIdDeposito(this.idDepositoPai);
                transferencia.setDeposito(deposito);
            } else {
                transferencia.setDeposito(null);
            }

            if(this.idCentroCusto != null){
                CentroCustoModel centro = new CentroCustoModel();
                centro.setIdCentroCusto(this.idCentroCusto);
                transferencia.setCentroCusto(centro);
            } else{
                transferencia.setCentroCusto(null);
            }

            transferencia.setOrigem(OrigemSaida.TRANSF_AUTOMATICA);
            transferencia.setEfetivado(false);
        }

        // The date is written on every call, and a null form date clears the saida's date rather
        // than keeping the old one.
        if (this.data != null){
            Date dt = TrataData.ajustaHoraParaZeroHoras(this.data);
            transferencia.setData(new Timestamp(dt.getTime()));
        } else{
            transferencia.setData(null);
        }

        return transferencia;
    }

    public MovimentoSaidaModel montarMovimentoSaidaAtravezDoMovimentoEntrada(MovimentoEntradaModel transferencia) {
        // Reuses the saida already linked to the entrada, so repeated calls update the same
        // record. A new saida starts not efetivado, while an existing one keeps its efetivado
        // flag.
        MovimentoSaidaModel saida = transferencia.getMovimentoSaida();
        if(saida == null){
            saida = new MovimentoSaidaModel();
            saida.setEfetivado(false);
        }

        saida.setIdCliente(transferencia.getIdCliente());
        saida.setNumero(transferencia.getNumero());
        // Here the origin is TRANSFERENCIA, and the entrada's origin deposit becomes the saida's
        // deposit.
        saida.setOrigem(OrigemSaida.TRANSFERENCIA);
        saida.setDeposito(transferencia.getDepositoOrigem());
        if (transferencia.getData() != null){
            Date dt = TrataData.ajustaHoraParaZeroHoras(transferencia.getData());
            saida.setData(new Timestamp(dt.getTime()));
        } else{
            saida.setData(null);
        }
        saida.setCentroCusto(transferencia.getCentroCusto());
        saida.setTipoMovimentacao(transferencia.getTipoMovimentacao());
        // Copies the text of the entrada's descricao object. When that object is null, the saida
        // keeps the descricao it already had.
        if (transferencia.getDescricao() != null){
            saida.setDescricao(transferencia.getDescricao().getDescricao());
        }

        return saida;
    }
}
