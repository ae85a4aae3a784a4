/*
 * Carries the system configuration between the model layer and a form, in both directions. The
 * constructor copies a ConfiguracaoModel into this object and turns its creation and update
 * timestamps into display text. popularConfiguracaoModelAtravesDoFormulario goes the other way: it
 * writes the editable values back onto a model the caller supplies, filling in defaults for
 * anything missing. The two paths are independent and share no state beyond the fields.
 */
package br.com.seltebex.almoxarifado.controller.configuracao;

import br.com.seltebex.almoxarifado.model.comum.DiasDaSemana;
import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Setters exist for every field, while getters are declared per field; equality and hashing cover
 * all fields.
 */
@EqualsAndHashCode
@ToString
@Setter
public class ConfiguracaoVO {


  @Getter
  private UUID id;

  @Getter
  private UUID chaveAcesso;

  @Getter
  private EstadoBrasil estado;

  @Getter
  private Integer quantidadeLnhasTabelas;

  @Getter
  private SimNao diferencaOrdemRetirada;

  @Getter
  private Integer tamanhoMaximoAnexo;

  @Getter
  private SimNao conferenciaCega;

  @Getter
  private String localBkp;

  @Getter
  private Timestamp dataUltimoBkp;

  @Getter
  private DiasDaSemana diaBackup;

  @Getter
  private String dataCriacao;

  @Getter
  private String dataAtualizacao;

  @Getter
  private String usuarioCriador;

  @Getter
  private String usuarioAtualizador;

  @Getter
  private SimNao permiteCadastrarProduto;


  /**
   * Copies the model field by field. The two audit timestamps become strings, and dataUltimoBkp
   * keeps its Timestamp type.
   */
  public ConfiguracaoVO(final ConfiguracaoModel configuracao) {
    this.id = configuracao.getIdConfiguracao();
    this.chaveAcesso = configuracao.getChaveAcesso();
    this.estado = configuracao.getEstado();

    this.quantidadeLnhasTabelas = configuracao.getQuantidadeLinhasTabelas();
    this.diferencaOrdemRetirada = configuracao.getDiferencaOrdemRetirada();
    this.tamanhoMaximoAnexo = configuracao.getTamanhoMaximoAnexo();
    this.conferenciaCega = configuracao.getConferenciaCega();
    this.localBkp = configuracao.getLocalBkp();
    this.dataUltimoBkp = configuracao.getDataUltimoBkp();
    this.diaBackup = configuracao.getDiaBackup();

    // A new formatter is built for each value because SimpleDateFormat is not thread-safe, so one
    // shared instance would be unsafe under concurrent requests.
    this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(
        configuracao.getDataCriacao());
    this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(
        configuracao.getDataAtualizacao());

    this.permiteCadastrarProduto = configuracao.getPermiteCadastrarProduto();
  }

  /**
   * Leaves every field null, so a later call to the populate method falls back to its defaults for
   * each one.
   */
  public ConfiguracaoVO() {
  }

  /**
   * Mutates and returns the same model instance. id, chaveAcesso, dataUltimoBkp and the audit
   * fields are never written, so they keep whatever the caller's model already held.
   */
  public ConfiguracaoModel popularConfiguracaoModelAtravesDoFormulario(
      final ConfiguracaoModel configuracao) {
    configuracao.setEstado(this.estado);

    // Null, zero or negative fall back to 5: 0 becomes 5, 20 stays 20.
    if (this.quantidadeLnhasTabelas != null && this.quantidadeLnhasTabelas > 0) {
      configuracao.setQuantidadeLinhasTabelas(this.quantidadeLnhasTabelas);
    } else {
      configuracao.setQuantidadeLinhasTabelas(5);
    }

    // Null means no answer was sent, so it is stored as SimNao.N.
    if (this.diferencaOrdemRetirada != null) {
      configuracao.setDiferencaOrdemRetirada(this.diferencaOrdemRetirada);
    } else {
      configuracao.setDiferencaOrdemRetirada(SimNao.N);
    }

    if (this.tamanhoMaximoAnexo != null && this.tamanhoMaximoAnexo > 0) {
      configuracao.setTamanhoMaximoAnexo(this.tamanhoMaximoAnexo);
    } else {
      configuracao.setTamanhoMaximoAnexo(5);
    }


    if (this.conferenciaCega != null) {
      configuracao.setConferenciaCega(this.conferenciaCega);
    } else {
      configuracao.setConferenciaCega(SimNao.N);
    }

    // Blank or all-whitespace input clears the path to null, and other input is trimmed, so "
    // /bkp " is stored as "/bkp".
    if (this.localBkp != null && !this.localBkp.isBlank()) {
      configuracao.setLocalBkp(this.localBkp.trim());
    } else {
      configuracao.setLocalBkp(null);
    }

    // Null clears the stored backup day instead of keeping the old one.
    if (this.diaBackup != null) {
      configuracao.setDiaBackup(this.diaBackup);
    } else {
      configuracao.setDiaBackup(null);
    }

    if (this.permiteCadastrarProduto != null) {
      configuracao.setPermiteCadastrarProduto(this.permiteCadastrarProduto);
    } else {
      configuracao.setPermiteCadastrarProduto(SimNao.N);
    }

    return configuracao;
  }
}
