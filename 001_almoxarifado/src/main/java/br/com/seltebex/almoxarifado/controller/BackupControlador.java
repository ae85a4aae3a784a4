/*
 * Runs pg_dump as an external process to write a custom-format dump of the database into a
 * configured directory, and reports the outcome as an EsMensagens. The target directory comes from
 * the client's ConfiguracaoModel when the parameters mark a single-client base, and from the
 * global parameter otherwise. Two static fields are shared by every caller: fazendoBackup marks
 * that gerarBkp is running, and dataUltimoBackup records the adjusted timestamp of the last
 * successful backup. In single-client mode a successful dump also saves the backup time in that
 * client's configuration.
 */
package br.com.seltebex.almoxarifado.controller;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.dao.interfaces.UsuarioLogado;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.tratamento.TrataData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class BackupControlador {

    /**
     * Set at the start of gerarBkp and cleared just before it returns.
     */
    public static boolean fazendoBackup = false;
    public static Date dataUltimoBackup;

    public static EsMensagens gerarBkp(UUID idCliente, UsuarioLogado usuarioLogado, ConfiguracaoDTO parametros) {
        EsMensagens esMensagens = new EsMensagens();
        BackupControlador.fazendoBackup = true;
        try {
        String arquivo = null;
        // Without a pg_dump path arquivo stays null, so the caller gets this error and also the
        // "not configured" path error further down.
        if (parametros.getPgDumpCaminho() == null || parametros.getPgDumpCaminho().isBlank()) {
            esMensagens.adicionarNovoErro("pg_dump não foi configurado.");
        } else {
            // In single-client mode the directory is read from the stored configuration of
            // idCliente, and the global localBkpBanco parameter is ignored.
            if (SimNao.S.name().equals(parametros.getBaseUnicoCliente())) {
                ConfiguracaoModel configuracao = null;
                try (Conexao conexao = new Conexao(usuarioLogado)) {
                    configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
                }
                if (configuracao != null && configuracao.getLocalBkp() != null) {
                    arquivo = configuracao.getLocalBkp();
                }
            } else if (parametros.getLocalBkpBanco() != null && !parametros.getLocalBkpBanco().isBlank()) {
                arquivo = parametros.getLocalBkpBanco();
            }
        }
        if (arquivo != null) {
            File diretorio = new File(arquivo);
            if (diretorio.exists()) {
                // The name carries the day and the 24-hour time to the minute, so a second run
                // within the same minute targets the same file.
                arquivo = arquivo + "/backup almoxarifado " + TrataData.getDate(new Date(), "dd-MM-yyyy HH-mm");
                File arq = new File(arquivo);
                // Removing an earlier non-empty file means the existence and size check after the
                // dump reflects this run only.
                if (arq.exists() && arq.length() > 0) {
                    arq.delete();
                }
                String[] url = parametros.getBdUrl().split("/");
                String[] ipBanco = url[2].split(":");
                try {
                    Process processo = null;
                    String linha = "";
                    // Options: -F c custom archive format, -b include large objects, -v verbose,
                    // -f output file, and the last argument is the database name.
                    ProcessBuilder processBuilder = new ProcessBuilder(parametros.getPgDumpCaminho(), "-h", ipBanco[0], "-U",
                            parametros.getBdUsuario(), "-F", "c", "-b", "-v", "-f", arquivo, url[3]);
                    if (ipBanco.length > 1) {
                        processBuilder.command().addAll(1, Arrays.asList("-p", ipBanco[1]));
                    }

                    // The password goes through the environment rather than the argument list.
                    processBuilder.environment().put("PGPASSWORD", parametros.getBdSenha());
                    //Com essa opção, a saída de erro também é enviada para o .getInputStream()
                    processBuilder.redirectErrorStream(true);

                    processo = processBuilder.start();
                    //Consome toda a saída do processo até ele terminar
                    try (InputStreamReader input = new InputStreamReader(processo.getInputStream());
                         BufferedReader reader = new BufferedReader(input)) {
                        // Reading until end of stream keeps pg_dump from blocking on a full pipe;
                        // the lines are discarded, and success is judged afterwards from the
                        // output file alone.
                        while ((linha = reader.readLine()) != null ) {
                        }
                    }
                } catch (Exception e) {
                    // Flow still reaches the file check below, so this can come together with a
                    // "could not create" error.
                    esMensagens.adicionarNovoErro("Não foi possível efetuar o backup");
                }
                if (arq.exists()) {
                    if (arq.length() > 0) {
                        if (SimNao.S.name().equals(parametros.getBaseUnicoCliente())) {
                            try (Conexao conexao = new Conexao(usuarioLogado)) {
                                // Reloads the configuration so the save uses a fresh copy with
                                // only the backup time changed.
                                ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
                                configuracao.setDataUltimoBkp(TrataData.getAgoraTimestamp());
                                conexao.beginTransaction();
                                try {
                                    new ConfiguracaoDAO(conexao).gravar(configuracao);
                                    conexao.commitTransaction();
                                    // The success message and the static date are set only after
                                    // the commit succeeds.
                                    esMensagens.adicionarNovoSucesso("Backup feito com sucesso.");
                                    BackupControlador.dataUltimoBackup = TrataData.ajustaHoraParaZeroHoras(TrataData.getAgoraTimestamp());
                                } catch (Exception e) {
                                    // A failed save adds no message, so the caller gets neither
                                    // success nor error in this case.
                                    conexao.rollbackTransaction();
                                }
                            }
                        } else {
                            esMensagens.adicionarNovoSucesso("Backup feito com sucesso.");
                            BackupControlador.dataUltimoBackup = TrataData.ajustaHoraParaZeroHoras(TrataData.getAgoraTimestamp());
                        }
                    } else {
                        // The file exists but is empty, so the dump produced nothing usable.
                        esMensagens.adicionarNovoErro("Não foi possivel criar o backup.");
                    }
                } else {
                    esMensagens.adicionarNovoErro("Não foi possivel criar o backup.");
                }
            } else {
                esMensagens.adicionarNovoErro("Caminho do backup não foi encontrado.");
            }
        } else {
            esMensagens.adicionarNovoErro("Caminho do backup não foi configurado.");
        }
        return esMensagens;
        } finally {
            // Reached on every return, whichever message was added.
            BackupControlador.fazendoBackup = false;
        }
    }

}
