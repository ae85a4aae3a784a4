/*
 * For one client id, writes validity, stock and financial-quota system messages in that order.
 * Each writer runs in its own try block, so an exception from one is printed and the remaining
 * writers still run. No exception ever reaches the caller.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import br.com.seltebex.almoxarifado.controller.mensagem.cotafinanceira.MensagemCotaFinanceiraGravador;
import br.com.seltebex.almoxarifado.controller.mensagem.estoque.MensagemEstoqueGravador;
import br.com.seltebex.almoxarifado.controller.mensagem.validade.MensagemValidadeGravador;

import java.util.UUID;

public class GravadorMensagem {

    public void gravarMensagens(UUID idCliente) {
        try {
            MensagemValidadeGravador mensagemValidadeGravador = new MensagemValidadeGravador();
            mensagemValidadeGravador.gravarMensagemSistemaValidade(idCliente);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MensagemEstoqueGravador mensagemEstoqueGravador = new MensagemEstoqueGravador();
            mensagemEstoqueGravador.gravarMensagemSistemaEstoque(idCliente);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MensagemCotaFinanceiraGravador mensagemCotaFinanceiraGravador = new MensagemCotaFinanceiraGravador();
            mensagemCotaFinanceiraGravador.gravarMensagemSistemaCotaFinanceira(idCliente);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
