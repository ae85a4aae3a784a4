/*
 * Serves the transparency portal integration: each public method resolves a client from an access
 * key, checks that client's warehouse license, then queries deposits, cost centres, products,
 * stock report lines or ConsultaRazaoVO entries for it. Every method follows the same order: check
 * the required date, open a connection as the integration web-service user, look up the
 * configuration by key, check the license, then query. Failures are reported by setting a message
 * on the return object instead of throwing. The configuration's client id, never a caller-supplied
 * one, scopes every query.
 */
package br.com.seltebex.almoxarifado.controller.integracao.transparencia;

import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.OpcaoRetornoIntegracaoVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.RetornoOpcaoVO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.RelatorioTransparencia;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.ordenacao.Ordenador;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Holds no fields; each call opens and closes its own connection.
 */
public class PortalTransparenciaControlador {

    /**
     * Returns the deposits that have a product available at dataConsulta, one option per deposit,
     * in the order the DAO returns them. On any failure only the message is set and the options
     * are never assigned.
     */
    public RetornoOpcaoVO retornarDepositosComProdutoDisponiveis(String chaveAcesso, Timestamp dataConsulta) {
        RetornoOpcaoVO retorno = new RetornoOpcaoVO();

        // The date is checked before a connection is opened, so a missing date costs no database
        // access.
        if (dataConsulta == null) {
            retorno.setMensagem("data da consulta é obrigatório.");
            return retorno;
        }

        // try-with-resources closes the connection on every path, including the early returns
        // below.
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            // A null configuration means the key matched nothing; the client id used by every
            // later step comes from this lookup.
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }

            // The license check needs the client id, so it must follow the key lookup; the two
            // null arguments are passed as given.
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }

            List<OpcaoParaSelect> depositos = new DepositoDAO(conexao).listarDepositosComProdutoDisponivel(configuracao.getIdCliente(), dataConsulta);
            // Each OpcaoParaSelect is wrapped one-to-one, so order and count are unchanged.
            List<OpcaoRetornoIntegracaoVO> lista = depositos.stream().map(deposito -> new OpcaoRetornoIntegracaoVO(deposito)).collect(Collectors.toList());
            retorno.setOpcoes(lista);
        }

        return retorno;
    }


    /**
     * Returns the cost centres available in the given deposit at dataConsulta, after the same key
     * and license checks.
     */
    public RetornoOpcaoVO retornarCentroCustoPorDeposito(String chaveAcesso, Timestamp dataConsulta, UUID idDeposito) {
        RetornoOpcaoVO retorno = new RetornoOpcaoVO();

        if (dataConsulta == null) {
            retorno.setMensagem("data da consulta é obrigatório.");
            return retorno;
        }

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }
            // The deposit is validated only after key and license, so an invalid key or expired
            // license is reported ahead of a missing deposit.
            if (idDeposito == null) {
                retorno.setMensagem("Depósito não encontrado.");
                return retorno;
            }
            List<OpcaoParaSelect> listaCentroCusto = new CentroCustoDAO(conexao).listarCentroCustoDisponivelPorIdClienteEIdDeposito(configuracao.getIdCliente(), idDeposito, dataConsulta);
            List<OpcaoRetornoIntegracaoVO> lista = listaCentroCusto.stream().map(centroCusto -> new OpcaoRetornoIntegracaoVO(centroCusto)).collect(Collectors.toList());
            retorno.setOpcoes(lista);
        }

        return retorno;
    }


    /**
     * Returns available products as options, optionally narrowed by deposit, product code or name;
     * any of these three may be null and is passed unchanged to the DAO.
     */
    public RetornoOpcaoVO retornarProdutoDisponiveisPorDataConsultaPodencoFiltrarPorDeposito(String chaveAcesso, Timestamp dataConsulta, UUID idDeposito, Integer codigoProduto, String nome) {
        RetornoOpcaoVO retorno = new RetornoOpcaoVO();

        if (dataConsulta == null) {
            retorno.setMensagem("data da consulta é obrigatório.");
            return retorno;
        }

        // Declared outside the try so the result outlives the connection; the conversion below
        // needs no database.
        List<ProdutoModel> produtos = new ArrayList<ProdutoModel>();
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }

            produtos = new ProdutoDAO(conexao).listarProdutosDisponiveisPodendoFiltrarPorDeposito(configuracao.getIdCliente(), idDeposito, dataConsulta, codigoProduto, nome);
        }
        List<OpcaoRetornoIntegracaoVO> lista = new ArrayList<>();
        // Each option carries the product UUID as codigo, the numeric code as codigoInt and a
        // label built from code and name, e.g. code 15 and name Caneta give 15 - Caneta.
        for (ProdutoModel produto : produtos) {
            OpcaoRetornoIntegracaoVO opcao = new OpcaoRetornoIntegracaoVO();
            opcao.setCodigo(produto.getIdProduto().toString());
            opcao.setTexto(produto.getCodigo() + " - " + produto.getNome());
            opcao.setCodigoInt(produto.getCodigo());
            lista.add(opcao);
        }
        // Sorting is by the texto label, so the final order follows the code-and-name string
        // rather than the DAO's order.
        lista = Ordenador.ordenarAsc(lista, new String[]{"texto"});
        retorno.setOpcoes(lista);
        return retorno;
    }

    /**
     * Returns stock report lines grouped by deposit; the deposit, cost centre and product filters
     * are passed unchanged to the DAO.
     */
    public RetornoTransparenciaVO retornarItensRelatorioPorDataConsultaPodencoFiltrarPorDepositoEProduto(String chaveAcesso, Timestamp dataConsulta, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        RetornoTransparenciaVO retorno = new RetornoTransparenciaVO();

        if (dataConsulta == null) {
            retorno.setMensagem("data da consulta é obrigatório.");
            return retorno;
        }


        List<RelatorioTransparencia> lista = new ArrayList<>();
        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {

            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }

            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }

            lista = new MovimentoEntradaDAO(conexao).listarProdutosDisponiveisPodendoFiltrarPorDepositoEProduto(configuracao.getIdCliente(), idDeposito, idCentroCusto, idProduto, dataConsulta);
            List<DepositoTransparenciaVO> depositos = new ArrayList<>();
            // Groups lines by deposit id with a linear search over the groups built so far: lines
            // for deposits A, A, B give two groups, the first A line creating one and the second
            // being passed to ajustarProduto on it. Groups keep the order in which each deposit
            // first appears.
            for (RelatorioTransparencia item : lista) {
                DepositoTransparenciaVO deposito = depositos.stream().filter(dep -> item.getDeposito().getIdDeposito().equals(dep.getId()))
                        .findAny()
                        .orElse(null);
                if (deposito == null) {
                    deposito = new DepositoTransparenciaVO(item);
                    depositos.add(deposito);
                } else {
                    deposito.ajustarProduto(item);
                }
            }
            // Set only on success; on the early returns depositos keeps its initial empty list.
            retorno.setDepositos(depositos);

        }
        return retorno;
    }

    /**
     * Loads the ConsultaRazaoVO listing between two dates for the key's client, with optional
     * deposit, cost centre and product filters.
     */
    public RetornoRazaoVO carregarTelaListagem(String chaveAcesso, Timestamp dataInicioConsulta, Timestamp dataFinalConsulta, UUID idDeposito, UUID idCentroCusto, UUID idProduto) {
        RetornoRazaoVO retorno = new RetornoRazaoVO();

        if (dataInicioConsulta == null || dataFinalConsulta == null) {
            retorno.setMensagem("data da consulta é obrigatório.");
            return retorno;
        }

        ConsultaRazaoFormularioListagem formulario = new ConsultaRazaoFormularioListagem();
        // Dates go into the form as epoch milliseconds; the form is filled before the key is
        // checked, but nothing is queried until both checks pass.
        formulario.setDataInicio(dataInicioConsulta.getTime());
        formulario.setDataFim(dataFinalConsulta.getTime());

        // Filters travel as strings and stay unset when null.
        if (idDeposito != null) formulario.setIdDeposito(idDeposito.toString());
        if (idCentroCusto != null) formulario.setIdCentroCusto(idCentroCusto.toString());
        if (idProduto != null) formulario.setIdProduto(idProduto.toString());

        try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
            ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveAcesso, conexao);
            if (configuracao == null) {
                retorno.setMensagem("Chave de acesso inválida.");
                return retorno;
            }
            RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
            if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), null, null)) {
                retorno.setMensagem("A licença do Almoxarifado Seltebex está vencida ou é inválida.");
                return retorno;
            }

            // integracao and idCliente must be set before carregarLista runs; the client comes
            // from the key's configuration, not from the caller.
            formulario.setIntegracao(true);
            formulario.setIdCliente(configuracao.getIdCliente());
            List<ConsultaRazaoVO> razaoLista = new ConsultaRazaoControlador(null).carregarLista(formulario);
            retorno.setData(razaoLista);
        }
        return retorno;
    }
}
