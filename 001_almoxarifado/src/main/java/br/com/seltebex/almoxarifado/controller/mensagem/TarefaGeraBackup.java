package br.com.seltebex.almoxarifado.controller.mensagem;

import br.com.seltebex.almoxarifado.controller.BackupControlador;
import br.com.seltebex.almoxarifado.model.comum.DiasDaSemana;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.tratamento.TrataData;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TarefaGeraBackup extends Thread{

	public TarefaGeraBackup() {
		super(TarefaGeraBackup.class.getName());
	}

	/**
	 * Reads only the shared backup flag, so it is true before the thread starts and again after
	 * any backup ends.
	 */
	public Boolean acabou() {
		return  !BackupControlador.fazendoBackup;
	}
	
	@Override
	public void run() {
		
		Date dataInicio = TrataData.ajustaHoraParaZeroHoras(new Date());
		Long hora       = new Date().getTime();
		hora            = hora - dataInicio.getTime();
		hora            = hora / 1000 / 60 / 60;			
		Date ultimoBackup = BackupControlador.dataUltimoBackup;
		
		// With no recorded backup, the time one day back is used, so the before(dataInicio) test
		// passes and a backup may run today.
		if (ultimoBackup == null) {
			ultimoBackup = TrataData.adicionarDiasToDate(new Date(),-1);				
		}
		
		// At 01:30, with the last backup recorded on an earlier day, hora is 1 and fazerBackup
		// runs; a last backup dated after today's midnight skips it.
		if (hora >= 1 && hora <= 2 && !BackupControlador.fazendoBackup && ultimoBackup.before(dataInicio)) {
			fazerBackup();
		}
	}
	
	private void fazerBackup() {
		
		ConfiguracaoFactory configFactory = new ConfiguracaoFactory();
		ConfiguracaoDTO parametros        = configFactory.lerConfigProperties();
		UUID     idCliente                = null;
		DiasDaSemana diaBkp               = null;
		// For a single-client base the id and weekday come from the first row, and with no rows
		// diaBkp stays null so nothing runs; otherwise idCliente stays null and the weekday comes
		// from the properties.
		if (SimNao.S.name().equals(parametros.getBaseUnicoCliente())) {
			
			try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_CRIADOR)) {
				
				List<ConfiguracaoModel> clientes = new ConfiguracaoDAO(conexao).listarTodosIdClientesComoLista();
				
				if (clientes != null && clientes.size() > 0) {
					idCliente = clientes.get(0).getIdCliente();
					diaBkp = clientes.get(0).getDiaBackup();
				}
				
			}
			
		} else {
			
			diaBkp = DiasDaSemana.obterDiasDaSemanaPelaDescricao(parametros.getDiaSemanaFazerBkp());
			
		}
				
			
		if (diaBkp != null && 
				 (diaBkp.equals(DiasDaSemana.TODOS) || TrataData.getNomeDiaSemana(new Date()).equals(diaBkp.getDescricao()))) {
			BackupControlador.gerarBkp(idCliente, UsuariosHardcode.USUARIO_WS_LICENCA, parametros);
		}
			
	}
}
