/*
 * Receives product classifications (groups, subgroups and classes) as JSON from an integration
 * client and stores them, and also looks up a single stored classification. The receive path
 * parses the payload, resolves the client configuration from the access key, logs the reception
 * and checks the licence. It then validates each item, sorts the valid ones parents first, writes
 * each in its own transaction, and closes the reception log with the outcome. Validation,
 * writing and lookup all use the client id of the shared classification table, so parents are
 * searched in the same scope they are written to. Problems are returned as response entries rather
 * than thrown.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto.classificacao;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class ClassificacaoProdutoImportacaoControlador  {

	/**
	 * Unique constraint names that tratarErro turns into readable messages: 01 means the same type
	 * and name already exist, 02 means the same code already exists.
	 */
	private static final String CONSTRAINT_UNIQUE_02 = "ak_classificacaoproduto_02";
	private static final String CONSTRAINT_UNIQUE_01 = "ak_classificacaoproduto_01";

	/**
	 * Returns only error entries, so an empty list means every item was saved; the payload's
	 * single classificacao and its list are merged and handled alike.
	 */
	public List<RespostaSimplificadaVO> receberClassificacoes(HttpServletRequest request, String json, String caminhoKeystore, String senhaKeystore) {
		List<RespostaSimplificadaVO> erros = new ArrayList<>();
		ClassificacaoProdutoEnvioVO envio = null;
		try {
			// Any parse failure ends the request at once with a single generic error entry.
			envio = TratadorJson.tratarJson(json, ClassificacaoProdutoEnvioVO.class);	
		} catch (Exception e) {
			erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
			return erros;
		}
		// A null parse result is treated as an empty payload, so control reaches the
		// no-classification message instead of failing on a null.
		if (envio == null) {
			envio = new ClassificacaoProdutoEnvioVO();
		}
		if (envio.getClassificacao() != null) {
			if (envio.getClassificacoes() == null) {
				envio.setClassificacoes(new ArrayList<>());
			}
			// The single item goes after any list items and from here on is validated and written
			// like the rest.
			envio.getClassificacoes().add(envio.getClassificacao());
		}
		
		if (envio.getClassificacoes() != null && !envio.getClassificacoes().isEmpty()) {
			Boolean ok = false;
			// Try-with-resources closes the connection on every early return inside this block.
			try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
				RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();
				ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(), conexao);
				if (configuracao == null) {
					erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
					return erros;
				}
				// The reception is logged before the licence check, so a request refused for its
				// licence still leaves a reception record.
				RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao, configuracao.getIdCliente(), RegistroRecepcaoTipo.CLASSIFICACAO_PRODUTO);
				if (registroRecepcao == null) {
					erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
					return erros;
				}
				
				if (!registro.temLicencaAlmoxarifadoValidaAgrora(
						configuracao.getIdCliente(),
						caminhoKeystore, senhaKeystore
						)
					) {
					erros.add(new RespostaSimplificadaVO("A licença do Estoque Modelo está vencida ou é inválida."));
					return erros;
				}

				ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
				List<ClassificacaoProdutoVO> classificacoes = new ArrayList<>();
				// This id, not the configuration's own client id, is the key for every
				// classification lookup in validation and writing.
				UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(
						configuracao.getIdCliente(), TabelasCompartilhadas.CLASSIFICACAO_PRODUTO
						);
				
				for (ClassificacaoProdutoVO classificacao: envio.getClassificacoes()) {
					// The whole batch is passed so a child can find a parent that arrives in the
					// same request; an item with any error is reported under its code and left out
					// of the write.
					String erro = validarClassificacoes(classificacao, classificacaoDao, idClienteClassificacao, envio.getClassificacoes());
					if (erro != null && !erro.isBlank()) {
						erros.add(new RespostaSimplificadaVO(classificacao.getCodigo(), erro));
					} else {
						classificacoes.add(classificacao);
					}
				}
				
				// Ordena por nível (grupos, subgrupos, classes) para que os pais sejam gravados antes dos filhos
				List<ClassificacaoProdutoVO> lista = new ArrayList<>();
				List<ClassificacaoProdutoVO> listaAuxiliar = new ArrayList<>();
				// Validation has already rejected items without a tipo, so equals cannot throw
				// here.
				listaAuxiliar = classificacoes.stream().filter(classificacao -> classificacao.getTipo().equals(TipoClassificacao.GRUPO)).collect(Collectors.toList());
				lista.addAll(listaAuxiliar);
				listaAuxiliar = classificacoes.stream().filter(classificacao -> classificacao.getTipo().equals(TipoClassificacao.SUBGRUPO)).collect(Collectors.toList());
				lista.addAll(listaAuxiliar);
				listaAuxiliar = classificacoes.stream().filter(classificacao -> classificacao.getTipo().equals(TipoClassificacao.CLASSE)).collect(Collectors.toList());
				lista.addAll(listaAuxiliar);
				
				// Decides whether classifications that already exist are updated; the payload flag
				// is resolved through RegistroRecepcaoControlador.
				Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());
				conexao.beginTransaction();
				try {
					// gravar catches each item's failure itself, so this catch only sees failures
					// outside its item loop or on commit; ok becomes true only after a successful
					// commit.
					erros.addAll(gravar(lista, sobrescrever, configuracao, registroRecepcao, classificacaoDao, conexao));
					conexao.commitTransaction();
					ok = true;
				} catch (Exception e) {
					conexao.rollbackTransaction();
					erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Classificações de produtos. "+e.getMessage()));
				}
				// Records the end of the reception with the outcome; this is reached only after
				// the key, reception and licence checks have passed.
				registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
			}
		} else {
			erros.add(new RespostaSimplificadaVO("Não foi enviada nenhuma Classificação de produto."));
		}
		
		return erros;
	}
	
	/**
	 * Writes the validated, parent-first items and returns one error entry per item that failed,
	 * continuing with the next item after each failure.
	 */
	private List<RespostaSimplificadaVO> gravar(
			List<ClassificacaoProdutoVO> classificacoes,
			Boolean sobrescrever,
			ConfiguracaoModel configuracao,
			RegistroRecepcaoModel registroRecepcao,
			ClassificacaoProdutoDAO classificacaoDao,
			Conexao conexao
			) {
		List<RespostaSimplificadaVO> erros = new ArrayList<>();
		UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
		for(ClassificacaoProdutoVO classificacaoVO: classificacoes) {
			// pai and avo hold the parent and grandparent codes. For example, a CLASSE with codigo
			// 5, subgroup 3 and group 1 gets pai 3 and avo 1 and is looked up as (5, 3, 1); a
			// GRUPO keeps both null.
			Integer pai = null;
			Integer avo = null;
			if (classificacaoVO.getTipo().equals(TipoClassificacao.CLASSE)) {
				pai = classificacaoVO.getCodigoSubGrupo();
				avo = classificacaoVO.getCodigoGrupo();
			} else if (classificacaoVO.getTipo().equals(TipoClassificacao.SUBGRUPO)) {
				pai = classificacaoVO.getCodigoGrupo();
			}
			try {
				ClassificacaoProdutoModel classificacao = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
						idClienteClassificacao,
						classificacaoVO.getCodigo(), pai, avo
						);
				// When no stored classification matched, the model coming out of this step has a
				// null id, and the code below treats that as a new record.
				classificacao = classificacaoVO.popularClassificacaoProdutoModelAtravesDoFormulario(
					classificacao, 
					idClienteClassificacao
					);
				
				ClassificacaoProdutoModel classificacaoPai = null;
				
				// The parent is linked only for new records, so an existing record keeps its
				// stored parent. The parent key drops one level: in the example above it becomes
				// (3, 1, null), which finds subgroup 3 because the sorting wrote it first.
				if (classificacao.getIdClassificacaoProduto() == null && pai != null) {
					if (classificacao.getIdClassificacaoProduto() == null) {
						classificacaoPai = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
								idClienteClassificacao,
								pai, avo, null
								);
						classificacao.setClassificacaoPai(classificacaoPai);
					}			
				}
	
				classificacao.setRegistroRecepcao(registroRecepcao);
	
				// New records are always written; existing ones are written only when sobrescrever
				// is set.
				if (sobrescrever || classificacao.getIdClassificacaoProduto() == null) {
					classificacao = classificacaoDao.gravar(classificacao);
				}
				conexao.commitTransaction();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				erros.add(new RespostaSimplificadaVO(classificacaoVO.getCodigo(), tratarErro(e)));
			}
			conexao.beginTransaction();
		}
		
		return erros;
	}
	
	/**
	 * Builds the message for a failed write from the exception's cause. A cause that is not a
	 * ConstraintViolationException makes the cast throw, and the outer catch turns that into the
	 * generic message, as happens for a null cause or a blank constraint name.
	 */
	private String tratarErro(Exception e) {
		try {
			ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				if (constraintName != null && !constraintName.isBlank()) {
					// Names are lowercased and matched by suffix, so an upper-case or
					// schema-qualified name reported by the database still matches.
					if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE_01)) {
						return "Já existe uma classificação de produto com o mesmo tipo e nome.";
					} else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE_02)){
						return "Já existe uma classificação de produto com o mesmo código.";
					} else {
						return "Erro ao gravar a classificação de produto. "+e.getMessage();
					}
				} else {
					return "Erro ao gravar a classificação de produto. "+e.getMessage();
				}
			} else {
				return "Erro ao gravar a classificação de produto. "+e.getMessage();
			}
		} catch (Exception ex) {
			return "Erro ao gravar a classificação de produto. "+e.getMessage();
		}
	}
	
	/**
	 * Returns the messages collected for one item, or an empty string when it is valid; it also
	 * writes defaults into the item, which gravar later reads.
	 */
	private String validarClassificacoes(
			ClassificacaoProdutoVO classificacao,
			ClassificacaoProdutoDAO classificacaoDao,
			UUID idCliente,
			List<ClassificacaoProdutoVO> classificacoes
			) {
		String identificacaoClassificacao = "";
		// Zero is an accepted code; only a null or negative code fails.
		if (classificacao.getCodigo() == null || classificacao.getCodigo() < 0) identificacaoClassificacao += "código é obrigatório. ";
		if (classificacao.getNome() == null || classificacao.getNome().isBlank()) identificacaoClassificacao += "nome é obrigatório. ";
		else if (classificacao.getNome().length() > 250) identificacaoClassificacao += "nome excede o tamanho máximo (250). ";
		if (classificacao.getTipo() == null) identificacaoClassificacao += "tipo é obrigatório (GRUPO, SUBGRUPO, CLASSE). ";
		else if (classificacao.getTipo().equals(TipoClassificacao.CLASSE)) {
			// Only the first missing parent code is reported, and the parent lookup runs only when
			// both codes are present.
			if (classificacao.getCodigoSubGrupo() == null) identificacaoClassificacao += "código do subgrupo é obrigatório. ";
			else if (classificacao.getCodigoGrupo() == null) identificacaoClassificacao += "código do grupo é obrigatório. ";
			else {
				// The subgroup is looked up as (codigoSubGrupo, codigoGrupo, null), the same key
				// gravar uses to link a CLASSE to its parent.
				ClassificacaoProdutoModel classificacaoPai = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
						idCliente,
						classificacao.getCodigoSubGrupo(), classificacao.getCodigoGrupo(), null
						);
				if (classificacaoPai == null) {
					// O pai pode vir no mesmo envio
					ClassificacaoProdutoVO classif = null;
					// A batch entry counts as the parent when its codigo equals the subgroup code,
					// its group matches and it has no subgroup code of its own, which is the shape
					// of a SUBGRUPO.
					for (int i=0; i < classificacoes.size() && classif == null; i++) {
						if (
								classificacao.getCodigoSubGrupo().equals(classificacoes.get(i).getCodigo()) &&
							    classificacao.getCodigoGrupo().equals(classificacoes.get(i).getCodigoGrupo()) &&
							    classificacoes.get(i).getCodigoSubGrupo() == null &&
							    validarClassificacoes(classificacoes.get(i), classificacaoDao, idCliente, classificacoes).isEmpty()
							    ) {
							classif = classificacoes.get(i);
						}
					}
					if (classif == null) {
						identificacaoClassificacao += "classificação pai não encontrada. ";
					}
				}
			}
		} else if (classificacao.getTipo().equals(TipoClassificacao.SUBGRUPO)) {
			if (classificacao.getCodigoGrupo() == null) identificacaoClassificacao += "código do grupo é obrigatório. ";
			else {
				ClassificacaoProdutoModel classificacaoPai = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
						idCliente,
						classificacao.getCodigoGrupo(), null, null
						);
				if (classificacaoPai == null) {
					ClassificacaoProdutoVO classif = null;
					// Here the batch parent must have neither a group nor a subgroup code, which
					// is the shape of a GRUPO.
					for (int i=0; i < classificacoes.size() && classif == null; i++) {
						if (
								classificacao.getCodigoGrupo().equals(classificacoes.get(i).getCodigo()) &&
							    classificacoes.get(i).getCodigoGrupo() == null &&
							    classificacoes.get(i).getCodigoSubGrupo() == null &&
							    validarClassificacoes(classificacoes.get(i), classificacaoDao, idCliente, classificacoes).isEmpty()
							    ) {
							classif = classificacoes.get(i);
						}
					}
					if (classif == null) {
						identificacaoClassificacao += "classificação pai não encontrada. ";
					}
				}
			}
		}
		
		// Defaults are set on the item itself whatever errors were found above, so these fields
		// are never null when the item is written.
		if (classificacao.getTempoReposicao() == null) classificacao.setTempoReposicao(0);
		if (classificacao.getTempoHistorico() == null) classificacao.setTempoHistorico(0);
		if (classificacao.getPercentualSeguranca() == null) classificacao.setPercentualSeguranca(new BigDecimal(0));
		if (classificacao.getCategoria() == null) classificacao.setCategoria(CategoriaClassificacao.OUTROS);
		
		return identificacaoClassificacao;
	}
	



	/**
	 * Looks up one classification by its code and its parent and grandparent codes, in the same
	 * key order gravar uses; pass null for both when looking up a group. Failures are reported in
	 * the result's messages, and no reception is logged.
	 */
	public ClassificacaoProdutoRetornaVO retornarClassificacoes(
			String chaveDeAcesso,
			Integer codigo,
			Integer codigoPai,
			Integer codigoAvo,
			String caminhoKeystore,
			String senhaKeystore
			) {
		ClassificacaoProdutoRetornaVO retorno = new ClassificacaoProdutoRetornaVO();
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso, conexao);
			if (configuracao == null) {
				retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
				return retorno;
			}
			if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(
					configuracao.getIdCliente(),
					caminhoKeystore, senhaKeystore
					)
				) {
				retorno.getEsMensagens().adicionarNovoErro("A licença do Estoque Modelo está vencida ou é inválida.");
				return retorno;
			}
			
			UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(
					configuracao.getIdCliente(), TabelasCompartilhadas.CLASSIFICACAO_PRODUTO
					);
			ClassificacaoProdutoModel classificacao = new ClassificacaoProdutoDAO(conexao)
					.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(idClienteClassificacao, codigo, codigoPai, codigoAvo);
			if (classificacao != null) {
				retorno.setClassificacao(new ClassificacaoProdutoVO(classificacao));
			} else  {
				retorno.getEsMensagens().adicionarNovoErro("Classificação de produto não encontrada.");				
			}
		}
		return retorno;
	}

}
