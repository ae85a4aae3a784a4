/*
 * Generates system validity messages for one client. It loads the product entries returned by
 * buscarEntradaProdutoValidade and every receive record for the client. For each entry it saves
 * one MensagemSistemaModel and one MensagemRecebeModel per receiver. It runs on a Conexao opened
 * with the USUARIO_CRIADOR constant rather than a session JWT. Each entry has its own transaction,
 * so a failure rolls back only that entry's message and recipients, prints the stack trace, and
 * moves on to the next entry.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.validade;

import br.com.seltebex.almoxarifado.model.mensagem.MensagemDAO;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemRecebeModel;
import br.com.seltebex.almoxarifado.model.mensagem.MensagemSistemaModel;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.tratamento.TrataData;

import java.util.List;
import java.util.UUID;

public class MensagemValidadeGravador {

    public void gravarMensagemSistemaValidade(UUID idCliente){
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_CRIADOR)){
            List<EntradaProdutoModel> entradasProduto = new ConfiguracaoMensagemValidadeDAO(conexao).buscarEntradaProdutoValidade(idCliente);
            List<RecebeMensagemModel> quemRecebe = new ConfiguracaoMensagemValidadeDAO(conexao).buscarRecebeMensagemPorIdClienteETipo(idCliente);
            MensagemDAO mensagemDao = new MensagemDAO(conexao);
            for (EntradaProdutoModel entradaProduto : entradasProduto){
                MensagemSistemaModel mensagem = montarMensagemValidadeSistema(entradaProduto);
                conexao.beginTransaction();
                try {
                    // Reassigned so the recipients saved below are linked to the instance that
                    // gravar returns.
                    mensagem = mensagemDao.gravar(mensagem);
                    for (RecebeMensagemModel quem : quemRecebe){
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
    }

    /**
     * Fills the message from the entry's movement (client, deposit, cost center), its product and
     * the current timestamp, typed VALIDADE. The text starts with the product code and name, then
     * the validity date formatted dd/MM/yyyy, then the deposit and, if present, the cost center.
     */
    private MensagemSistemaModel montarMensagemValidadeSistema(EntradaProdutoModel entradaProduto) {
        MensagemSistemaModel mensagem = new MensagemSistemaModel();
        mensagem.setCentroCusto(entradaProduto.getMovimentoEntrada().getCentroCusto());
        mensagem.setDeposito(entradaProduto.getMovimentoEntrada().getDeposito());
        mensagem.setProduto(entradaProduto.getProduto());
        mensagem.setEntradaProduto(entradaProduto);
        mensagem.setData(TrataData.getAgoraTimestamp());
        mensagem.setIdCliente(entradaProduto.getMovimentoEntrada().getIdCliente());
        mensagem.setTipo(TipoMensagem.VALIDADE);
        StringBuilder msg = new StringBuilder("O produto ");
        msg.append(mensagem.getProduto().getCodigo() + " - " + mensagem.getProduto().getNome());
        // The wording depends on this check: a validity timestamp still after now gives "está com
        // a validade em". An equal or earlier one gives "venceu em", so an entry that expired a
        // day ago reads "O produto <codigo> - <nome> venceu em <date>".
        if (mensagem.getData().before(entradaProduto.getValidade())){
            msg.append(" está com a validade em " + TrataData.getDate(entradaProduto.getValidade(), "dd/MM/yyyy"));
        } else {
            msg.append(" venceu em " + TrataData.getDate(entradaProduto.getValidade(), "dd/MM/yyyy"));
        }
        // The deposit name is read unconditionally, while the cost-center clause below is appended
        // only when the movement has one.
        msg.append(" no depósito " + mensagem.getDeposito().getNome());
        if (mensagem.getCentroCusto() != null){
            msg.append(" para o centro de custo " + mensagem.getCentroCusto().getNome());
        }
        mensagem.setMensagemSistema(msg.toString());
        return mensagem;
    }

    /**
     * Copies client, role and user ids from the receive record. Records created by the controller
     * set only one of role or user, so the other id is carried over as null.
     */
    private MensagemRecebeModel montarParaQuem(RecebeMensagemModel quemRecebe) {
        MensagemRecebeModel paraQuem = new MensagemRecebeModel();
        paraQuem.setIdCliente(quemRecebe.getIdCliente());
        paraQuem.setIdPapel(quemRecebe.getIdPapel());
        paraQuem.setIdUsuario(quemRecebe.getIdUsuario());
        return paraQuem;
    }

}
