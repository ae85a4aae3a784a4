/*
 * Checks each active monthly financial quota of a client against the month's entry-movement total.
 * For each product or cost center over its quota, it saves a system message plus one recipient row
 * per configured receiver. gravarMensagemSistemaCotaFinanceira loads quotas and receivers once,
 * then hands each quota to montaMensagemProduto or montaMensagemCentroCusto. Both of those share
 * montarMensagemValidadeSistema for the text and montarParaQuem for the recipients. All the work
 * runs on one connection opened for UsuariosHardcode.USUARIO_CRIADOR, with one transaction per
 * exceeded quota.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.cotafinanceira;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraDAO;
import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraMensalModel;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemDAO;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemRecebeModel;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemSistemaModel;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MensagemCotaFinanceiraGravador {

    /**
     * Monta mensagem cota financeira
     */
    public void gravarMensagemSistemaCotaFinanceira(UUID idCliente) {
        // Month and year are computed once, so every quota and total in this run uses the same
        // period; the month passed on is TrataData.getMonth minus one.
        Date data = new Date();
        Integer mes = TrataData.getMonth(data) - 1;
        Integer ano = TrataData.getYear(data);

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_CRIADOR)) {
            //Carregar valores da cota financeira
            UUID idClienteCotas = new ComumControlador().idClienteTabelas(idCliente,TabelasCompartilhadas.COTA_FINANCEIRA);
            // Quotas are read for the client that idClienteTabelas returns for the shared
            // COTA_FINANCEIRA table, which may differ from idCliente; totals, receivers and
            // messages still use idCliente.
            List<CotaFinanceiraMensalModel> mensais = new CotaFinanceiraDAO(conexao).listarCotasAtivasNoPeriodoPorIdCliente(mes, ano, idClienteCotas);

            //Carregar para quem manda mensagem
            List<RecebeMensagemModel> quemRecebe = new CotaFinanceiraDAO(conexao).buscarRecebeMensagemPorIdClienteETipo(idCliente);

            // A quota with a product is checked by product even if it also has a cost center, and
            // a quota with neither is skipped. An empty receiver list still saves messages, only
            // without recipients.
            for (CotaFinanceiraMensalModel mensal : mensais) {
                if (mensal.getCotaFinanceira().getProduto() != null) {
                    montaMensagemProduto(mensal.getCotaFinanceira().getProduto(), mensal.getValor(), conexao, mes, ano, idCliente, quemRecebe);
                } else if (mensal.getCotaFinanceira().getCentroCusto() != null) {
                    montaMensagemCentroCusto(mensal.getCotaFinanceira().getCentroCusto(), mensal.getValor(), conexao, mes, ano, idCliente, quemRecebe);
                }
            }
        }
    }

    /**
     * Compares the product's monthly entry total with its quota. Example: a total of 1500.00
     * against a quota of 1200.00 gives a message with an excess of 300.00. An equal total sends
     * nothing, because the test is strictly greater.
     */
    private void montaMensagemProduto(ProdutoModel produto, BigDecimal cota, Conexao conexao, Integer mes, Integer ano, UUID idCliente, List<RecebeMensagemModel> quemRecebe) {
        //Carregar movimento entrada para verificar se atualmente ouve valor a maior do que a cota
        BigDecimal valorMes = new MovimentoEntradaDAO(conexao).retornarTotalProdutoMes(idCliente, produto.getIdProduto(), mes, ano);

        if (valorMes.doubleValue() > cota.doubleValue()) {
            MensagemSistemaModel mensagem = montarMensagemValidadeSistema(produto, null, valorMes.subtract(cota), idCliente);

            //Salvar no banco a mensagem e seus destinatarios
            conexao.beginTransaction();
            MensagemDAO mensagemDao = new MensagemDAO(conexao);
            // The message is saved first so that each recipient row can point to the saved
            // instance. Any failure rolls back the message and all its recipients together, prints
            // the stack trace and lets the caller move on to the next quota.
            try {
                mensagem = mensagemDao.gravar(mensagem);

                for (RecebeMensagemModel quem : quemRecebe) {
                    MensagemRecebeModel paraQuem = montarParaQuem(quem);
                    paraQuem.setMensagemSistema(mensagem);
                    paraQuem = mensagemDao.gravar(paraQuem);
                }

                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                e.printStackTrace();
            }

        }
    }

    /**
     * Cost-center twin of montaMensagemProduto: it uses the cost center's monthly entry total, the
     * same strict comparison and the same per-message transaction.
     */
    private void montaMensagemCentroCusto(CentroCustoModel centro, BigDecimal cota, Conexao conexao, Integer mes, Integer ano, UUID idCliente, List<RecebeMensagemModel> quemRecebe) {
        //Carregar movimento entrada para verificar se atualmente ouve valor a maior do que a cota
        BigDecimal valorMes = new MovimentoEntradaDAO(conexao).retornarTotalCentroCustoMes(idCliente, centro.getIdCentroCusto(), mes, ano);

        if (valorMes.doubleValue() > cota.doubleValue()) {
            MensagemSistemaModel mensagem = montarMensagemValidadeSistema(null, centro, valorMes.subtract(cota), idCliente);

            //Salvar no banco a mensagem e seus destinatarios
            conexao.beginTransaction();
            MensagemDAO mensagemDao = new MensagemDAO(conexao);
            try {
                mensagem = mensagemDao.gravar(mensagem);

                for (RecebeMensagemModel quem : quemRecebe) {
                    MensagemRecebeModel paraQuem = montarParaQuem(quem);
                    paraQuem.setMensagemSistema(mensagem);
                    paraQuem = mensagemDao.gravar(paraQuem);
                }

                conexao.commitTransaction();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                e.printStackTrace();
            }

        }
    }

    /**
     * The cota parameter receives the excess, not the quota itself. The text names the product
     * when one is given; otherwise it dereferences the cost center, so at least one of the two
     * must be set.
     */
    private MensagemSistemaModel montarMensagemValidadeSistema(ProdutoModel produto, CentroCustoModel centro, BigDecimal cota, UUID idCliente) {
        MensagemSistemaModel mensagem = new MensagemSistemaModel();
        mensagem.setCentroCusto(centro);
        mensagem.setProduto(produto);
        mensagem.setData(TrataData.getAgoraTimestamp());
        mensagem.setIdCliente(idCliente);
        mensagem.setTipo(TipoMensagem.COTA_FINANCEIRA);

        StringBuilder msg;
        if (produto != null) {
            msg = new StringBuilder("O produto " + mensagem.getProduto().getCodigo() + " - " + mensagem.getProduto().getNome());
        } else {
            msg = new StringBuilder("O centro de custo " + mensagem.getCentroCusto().getCodigo() + " - " + mensagem.getCentroCusto().getNome());
        }

        // Month name and year are taken from the current date at formatting time, not from the mes
        // and ano used for the check.
        msg.append(" ultrapassou o valor da cota financeira no período de " + TrataData.getMonthName(new Date()) + " de " + TrataData.getYear(new Date()));
        // The pattern groups thousands and keeps two decimals after a leading space, with
        // separators from the default locale.
        msg.append(" em R$: " + new DecimalFormat(" #,##0.00").format(cota));
        mensagem.setMensagemSistema(msg.toString());
        return mensagem;
    }

    /**
     * Copies the client, role and user ids from a receiver configuration into a new recipient row;
     * the caller attaches the message.
     */
    private MensagemRecebeModel montarParaQuem(RecebeMensagemModel quemRecebe) {
        MensagemRecebeModel paraQuem = new MensagemRecebeModel();
        paraQuem.setIdCliente(quemRecebe.getIdCliente());
        paraQuem.setIdPapel(quemRecebe.getIdPapel());
        paraQuem.setIdUsuario(quemRecebe.getIdUsuario());
        return paraQuem;
    }
}
