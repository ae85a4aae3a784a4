/*
 * Receives product records posted as JSON by an integration client, validates each one against the
 * client's lookup tables, and saves the valid ones; it also returns one stored product by code.
 * receberProdutos parses the payload, checks the access key, records the reception and checks the
 * licence. It then runs validarProduto, which calls validarOcorrencia and validarMultiplicador, on
 * every product and hands the products that pass to gravar. gravar commits each product
 * separately, so one failing product does not undo the others, and tratarErro turns constraint
 * violations into readable messages. Upload results are lists of RespostaSimplificadaVO errors,
 * where an empty list means nothing was rejected.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto;

import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.integracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RegistroRecepcaoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.RespostaSimplificadaVO;
import br.com.seltebex.almoxarifado.controller.integracao.TratadorJson;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.IntegracaoSistemaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteDAO;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoModel;
import br.com.seltebex.almoxarifado.model.integracao.RegistroRecepcaoTipo;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDescricaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoOcorrenciaModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeDAO;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.autorizacao.util.constantes.UsuariosHardcode;
import br.com.seltebex.dao.Conexao;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.hibernate.exception.ConstraintViolationException;

public class ProdutoImportacaoControlador {
	
	/**
	 * Unique-constraint name suffixes matched by tratarErro; each one maps a duplicate-key failure
	 * to a message about the product, its occurrences or its multipliers.
	 */
	private static final String UNIQUE_01 = "ak_produto_01";
	
	private static final String CONSTRAINT_UNIQUE_PRODUTOOCORRENCIA = "ak_produtoocorrencia_01";
	
	private static final String CONSTRAINT_UNIQUE_MULTIPLICADORPRODUTO = "ak_multiplicadorproduto_01"; 
	
	
	/**
	 * Entry point for a product upload: returns the errors found, tagged with the product code
	 * when a specific product failed. The keystore path and password are only passed on to the
	 * licence check.
	 */
	public List<RespostaSimplificadaVO> receberProdutos(HttpServletRequest request,
			String json, String caminhoKeystore, String senhaKeystore) {
		List<RespostaSimplificadaVO> erros = new ArrayList<>();
		ProdutoEnvioVO envio = null;

		try {
			// A parse failure returns at once with a single generic message, before any connection
			// is opened.
			envio = TratadorJson.tratarJson(json, ProdutoEnvioVO.class);
		} catch (Exception e) {
			erros.add(new RespostaSimplificadaVO("Erro ao recuperar o json."));
			return erros;
		}

		// A null result is replaced by an empty envelope, so the checks below report that no
		// products were sent rather than failing.
		if (envio == null)
			envio = new ProdutoEnvioVO();

		// The payload may carry a single produto, a produtos list, or both; the single one is
		// appended to the list so the rest of the method handles one collection.
		if (envio.getProduto() != null) {
			if (envio.getProdutos() == null)
				envio.setProdutos(new ArrayList<>());

			envio.getProdutos().add(envio.getProduto());
		}

		if (envio.getProdutos() == null || envio.getProdutos().isEmpty()) {
			erros.add(new RespostaSimplificadaVO("Não foi enviado nenhum Produto."));
			return erros;
		}

		Boolean ok = false;
		// The connection runs as the fixed integration user and is closed by try-with-resources on
		// every return path below.
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			RegistroRecepcaoControlador registro = new RegistroRecepcaoControlador();

			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(envio.getChaveDeAcesso(),
					conexao);

			if (configuracao == null) {
				erros.add(new RespostaSimplificadaVO("Chave de acesso inválida."));
				return erros;
			}

			// The reception is recorded before the licence check, so a request with an expired
			// licence still leaves a reception record; registrarFim is only reached after
			// validation and saving.
			RegistroRecepcaoModel registroRecepcao = registro.registrarRecepcao(request, conexao,
					configuracao.getIdCliente(), RegistroRecepcaoTipo.PRODUTO);

			if (registroRecepcao == null) {
				erros.add(new RespostaSimplificadaVO("Erro ao tentar registrar recebimento."));
				return erros;
			}

			if (!registro.temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore, senhaKeystore)) {
				erros.add(new RespostaSimplificadaVO("A licença do Almoxarifado Acmesoft está vencida ou é inválida."));
				return erros;
			}

			// Validando ProdutoVO um por um
			ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
			// These DAOs share the one connection and are passed into validarProduto so that each
			// product's lookups reuse them.
			DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);
			ObjetoDespesaDAO objetoDao = new ObjetoDespesaDAO(conexao);
			UnidadeDAO unidadeDao = new UnidadeDAO(conexao);
			List<ProdutoVO> produtos = new ArrayList<>();
			OcorrenciaProdutoDAO ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);

			// Validation happens before any transaction begins; a product with any message is left
			// out of produtos and reported under its code, while valid ones go on to gravar.
			for (ProdutoVO produto : envio.getProdutos()) {
				String erro = validarProduto(produto, classificacaoDao, derivacaoDao, objetoDao, unidadeDao, ocorrenciaDao,
						configuracao.getIdCliente());
				// validarProduto returns an empty string when no check failed, so blank means
				// valid.
				if (erro == null || erro.isBlank())
					produtos.add(produto);
				else
					erros.add(new RespostaSimplificadaVO(produto.getCodigo(), erro));
			}

			// The overwrite flag from the request is resolved by the reception controller; it
			// decides whether existing products, occurrences and multipliers are updated or left
			// as they are.
			Boolean sobrescrever = registro.getSobrescrever(envio.getSobrescrever());

			// gravar commits after each product and then begins a fresh transaction, so this
			// commit closes the last transaction it opened; the rollback only discards work not
			// yet committed.
			conexao.beginTransaction();
			try {
				erros.addAll(gravar(produtos, sobrescrever, configuracao, registroRecepcao, conexao));

				conexao.commitTransaction();
				// ok only reflects whether an exception escaped gravar; per-product errors caught
				// inside gravar still leave it true.
				ok = true;
			} catch (Exception e) {
				conexao.rollbackTransaction();
				erros.add(new RespostaSimplificadaVO("Erro ao tentar gravar Produtos. " + e.getMessage()));
			}

			// Marks the reception as finished with that outcome.
			registroRecepcao = registro.registrarFim(conexao, registroRecepcao, ok);
		}

		return erros;
	}

	/**
	 * Runs every check on one product and concatenates their messages into one string, so the
	 * caller sees all of the product's problems at once instead of only the first. Lookups use the
	 * client id that idClienteTabelas returns for each shared table. The product's description is
	 * replaced by its decoded text as a side effect.
	 */
	private String validarProduto(ProdutoVO produto, ClassificacaoProdutoDAO classificacaoDao,
			DerivacaoComponenteDAO derivacaoComponenteDao, ObjetoDespesaDAO objetoDao, UnidadeDAO unidadeDao,
			OcorrenciaProdutoDAO ocorrenciaDao, UUID idCliente) {
		String identificacaoProduto = "";

		// Zero is accepted as a product code; only null or negative values fail, unlike occurrence
		// and multiplier codes, which must be at least 1.
		if (produto.getCodigo() == null || produto.getCodigo() < 0)
			identificacaoProduto += "código é obrigatório. ";
		
		if (produto.getNome() == null)
			identificacaoProduto += "nome é obrigatório. ";
		else if (produto.getNome().length() > 100)
			identificacaoProduto += "nome excede o tamanho máximo (100). ";
		
		if (produto.getDescricao() != null) {
			try {
				// The description arrives Base64-encoded. The MIME decoder skips line breaks and
				// other characters outside the Base64 alphabet, and each decoded byte becomes one
				// character under ISO-8859-1. An invalid encoding adds a message and leaves the
				// field as sent.
				byte[] decodedBytes = Base64.getMimeDecoder().decode(produto.getDescricao().getBytes(StandardCharsets.US_ASCII));
				String descricao = new String(decodedBytes, StandardCharsets.ISO_8859_1);
				produto.setDescricao(descricao);
			}
			catch (Exception e) {
				identificacaoProduto += "descrição erro na conversão de blob para string. ";
			}			
		}
		
		if (produto.getCodigoGrupo() == null)
			identificacaoProduto += "grupo é obrigatório. ";
		
		if (produto.getCodigoSubGrupo() == null)
			identificacaoProduto += "subgrupo é obrigatório. ";
		
		if (produto.getCodigoClasse() == null)
			identificacaoProduto += "classe é obrigatório. ";

		if (produto.getCodigoObjeto() == null) {
			identificacaoProduto += "objeto de despesa é obrigatório. ";
		}
		else {
			UUID idClienteObjeto = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.OBJETO_DESPESA);
			ObjetoDespesaModel objeto = objetoDao.buscarObjetoDespesaPorIdClienteECodigo(idClienteObjeto, produto.getCodigoObjeto());
			if (objeto==null)
				identificacaoProduto += "objeto de despesa não encontrado. ";
		}

		if (produto.getEstoqueMinimo() == null)
			identificacaoProduto += "estoque mínimo é obrigatório. ";
		if (produto.getEstoqueMaximo() == null)
			identificacaoProduto += "estoque máximo é obrigatório. ";

		// Equal limits pass; for example, a minimum of 10 and a maximum of 5 makes compareTo
		// greater than zero and adds the message.
		if (produto.getEstoqueMinimo() != null && produto.getEstoqueMaximo() != null
				&& produto.getEstoqueMinimo().compareTo(produto.getEstoqueMaximo()) > 0)
			identificacaoProduto += "estoque máximo deve ser maior ou igual que o estoque mínimo. ";

		if (produto.getTempoReposicao() == null)
			identificacaoProduto += "tempo de reposição é obrigatório. ";
		if (produto.getTempoHistorico() == null)
			identificacaoProduto += "tempo de histórico é obrigatório. ";
		
		// The hierarchy lookups only run when all three codes are present; any missing code was
		// already reported above.
		if (produto.getCodigoGrupo()!=null && produto.getCodigoSubGrupo()!=null && produto.getCodigoClasse()!=null) {
			UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
			// The DAO takes the code being searched, then its parent and grandparent codes: the
			// grupo is searched with no parents, the subgrupo under its grupo, and the classe
			// under its subgrupo and grupo.
			ClassificacaoProdutoModel grupo = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
					idClienteClassificacao, produto.getCodigoGrupo(), null, null);
			if (grupo==null)
				identificacaoProduto += "grupo não encontrado. ";
			
			ClassificacaoProdutoModel subGrupo = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
					idClienteClassificacao, produto.getCodigoSubGrupo(), 
					produto.getCodigoGrupo(), null);
			if (subGrupo==null)
				identificacaoProduto += "subgrupo não encontrado. ";
			else {
				// Besides existing, each level must hang under the level above by id; the check is
				// skipped when the upper level was not found, because that was already reported.
				if (grupo!=null && !subGrupo.getClassificacaoPai().getIdClassificacaoProduto().equals(grupo.getIdClassificacaoProduto()))
					identificacaoProduto += "subgrupo não suportado para o grupo selecionado. ";
			}
			
			ClassificacaoProdutoModel classe = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
					idClienteClassificacao, produto.getCodigoClasse(), 
					produto.getCodigoSubGrupo(), produto.getCodigoGrupo());
			if (classe==null)
				identificacaoProduto += "classe não encontrada. ";
			else {
				if (subGrupo!=null && !classe.getClassificacaoPai().getIdClassificacaoProduto().equals(subGrupo.getIdClassificacaoProduto()))
					identificacaoProduto += "classe não suportada para o subgrupo selecionado. ";		
			}	
			
			// If any of the three levels is in the MEDICAMENTOS category, the BPS classification,
			// the material catalogue code and the supply unit become mandatory, and the unit sigla
			// must exist for the client.
			if ((grupo!=null && grupo.getCategoria().equals(CategoriaClassificacao.MEDICAMENTOS))
					|| 
				(subGrupo!=null && subGrupo.getCategoria().equals(CategoriaClassificacao.MEDICAMENTOS)) 
					|| 
				(classe!=null && classe.getCategoria().equals(CategoriaClassificacao.MEDICAMENTOS))) {
				
				if (produto.getClassificacaoBps()==null) {
					identificacaoProduto += "classificação BPS é obrigatório. ";
				}
				else if (produto.getClassificacaoBps().length()>100)
					identificacaoProduto += "classificação BPS  excede o tamanho máximo (100). ";

				if (produto.getCodigoMaterial()==null) {
					identificacaoProduto += "código do catálogo de materiais é obrigatório. ";
				}
				else if (produto.getCodigoMaterial().length()>100)
					identificacaoProduto += "código do catálogo de materiais excede o tamanho máximo (100). ";

				if (produto.getSiglaUnidade()==null) {
					identificacaoProduto += "código da unidade de fornecimento é obrigatório. ";
				}
				else {
					UUID idClienteUnidade = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.UNIDADE);
					UnidadeModel unidade = unidadeDao.buscarUnidadePorIdClienteESigla(idClienteUnidade, produto.getSiglaUnidade());
					if (unidade==null)
						identificacaoProduto += "unidade de fornecimento não encontrada. ";
				}
			}
		}
		
		// A component without a derivation is rejected. A derivation without a component is
		// accepted without a lookup here; only the pair is checked, to see that the component
		// belongs to that derivation.
		if (produto.getCodigoComponente()!=null && produto.getCodigoDerivacao()==null)
			identificacaoProduto += "derivação é obrigatória quando o componente é informado. ";
		
		if (produto.getCodigoDerivacao()!=null && produto.getCodigoComponente()!=null) {
			UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.DERIVACAO_COMPONENTE);
			DerivacaoComponenteModel componente = derivacaoComponenteDao.buscarDerivacaoComponentePorIdClienteECodigo(
					idClienteDerivacao, produto.getCodigoComponente(), produto.getCodigoDerivacao());
			if (componente==null)
				identificacaoProduto += "componente não pertence a derivação selecionada. ";
		}
		
		// Occurrence and multiplier messages are appended without saying which entry failed.
		if (produto.getOcorrencias()!=null) {
			for (ProdutoOcorrenciaVO ocorrencia : produto.getOcorrencias()) {
				identificacaoProduto += validarOcorrencia(ocorrencia, ocorrenciaDao, idCliente);
			}
		}		
		
		if (produto.getMultiplicadores()!=null) {
			for (MultiplicadorProdutoVO multiplicador : produto.getMultiplicadores()) {
				identificacaoProduto += validarMultiplicador(multiplicador);
			}
		}		
		
		return identificacaoProduto;
	}

	/**
	 * Checks one multiplier without database access; its messages have no trailing space, so
	 * several of them run together in the concatenated text.
	 */
	private String validarMultiplicador(MultiplicadorProdutoVO multiplicador) {
		String identificacaoMultiplicador = "";
		
		if (multiplicador.getCodigo() == null || multiplicador.getCodigo()<1)
			identificacaoMultiplicador += "código é obrigatório.";
		
		if (multiplicador.getDescricao() == null || multiplicador.getDescricao().isBlank())
			identificacaoMultiplicador += "descrição é obrigatório.";
		else if (multiplicador.getDescricao().length()>100) 
			identificacaoMultiplicador += "descrição excede o tamanho máximo (100).";
		
		// The bar code is optional, with a limit of 50 characters.
		if (multiplicador.getCodigoBarras()!=null) {
			if (multiplicador.getCodigoBarras().length()>50)
			identificacaoMultiplicador += "código de barras excede o tamanho máximo (50).";
		}
		
		if (multiplicador.getQuantidade()==null)
			identificacaoMultiplicador += "quantidade é obrigatório.";
		
		return identificacaoMultiplicador;
	}

	/**
	 * Checks one occurrence; the type lookup runs only when the type code is at least 1, using the
	 * client id for the shared occurrence-type table.
	 */
	private String validarOcorrencia(ProdutoOcorrenciaVO ocorrencia, OcorrenciaProdutoDAO ocorrenciaDao, UUID idCliente) {
		String identificacaoOcorrencia = "";
		
		if (ocorrencia.getCodigo() == null || ocorrencia.getCodigo()<1)
			identificacaoOcorrencia += "código é obrigatório. ";
		
		if (ocorrencia.getCodigoTipoOcorrencia() == null || ocorrencia.getCodigoTipoOcorrencia()<1) {
			identificacaoOcorrencia += "código do tipo da ocorrência é obrigatório. ";
		}
		else {
			UUID idClienteOcorrencia = new ComumControlador().idClienteTabelas(idCliente, TabelasCompartilhadas.OCORRENCIA_PRODUTO);
			OcorrenciaProdutoModel ocorrenciaTipo = ocorrenciaDao.buscarOcorrenciaProdutoPorIdClienteECodigo(
					idClienteOcorrencia, ocorrencia.getCodigoTipoOcorrencia());
			if (ocorrenciaTipo==null)
				identificacaoOcorrencia += "tipo da ocorrência não encontrado. ";
		}
		
		// Descriptions of up to 999 characters pass.
		if (ocorrencia.getDescricao() == null)
			identificacaoOcorrencia += "descrição é obrigatório. ";
		else if (ocorrencia.getDescricao().length()>999) 
			identificacaoOcorrencia += "descrição excede o tamanho máximo (999). ";		
		
		if (ocorrencia.getDataHoraOcorrencia() == null)
			identificacaoOcorrencia += "data e hora da ocorrência é obrigatório. ";
		
		return identificacaoOcorrencia;
	}

	/**
	 * Saves products that have already been validated, one at a time and each in its own
	 * transaction, and returns one message for each product that failed. It relies on
	 * validarProduto having confirmed that the classe exists, because the classe's parents are
	 * read directly. Occurrences and multipliers are processed even when the product itself is
	 * left unchanged.
	 */
	private List<RespostaSimplificadaVO> gravar(List<ProdutoVO> produtos, Boolean sobrescrever,
			ConfiguracaoModel configuracao, RegistroRecepcaoModel registroRecepcao, Conexao conexao) {
		List<RespostaSimplificadaVO> erros = new ArrayList<>();

		ProdutoDAO produtoDao = new ProdutoDAO(conexao);

		ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
		DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);
		ObjetoDespesaDAO objetoDao = new ObjetoDespesaDAO(conexao);
		UnidadeDAO unidadeDao = new UnidadeDAO(conexao);
		OcorrenciaProdutoDAO ocorrenciaDao = new OcorrenciaProdutoDAO(conexao);
		
		// Client ids for the shared tables are resolved once per call, not once per product.
		UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
		UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
		UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.DERIVACAO_COMPONENTE);
		UUID idClienteObjeto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.OBJETO_DESPESA);
		UUID idClienteUnidade = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.UNIDADE);

		for (ProdutoVO produtoVO : produtos) {
			try {
				ProdutoModel produto = produtoDao.buscarProdutoPorIdClienteECodigo(idClienteProduto, produtoVO.getCodigo());				
				
				// The stored description is captured before the form data is copied in, because
				// the copy may replace or clear it and the old row must still be reachable for
				// deletion.
				ProdutoDescricaoModel prodDescricao = null;
				if (produto!=null)
					prodDescricao = produto.getDescricao();				
				
				// Carregando as propriedades do formulário no modelo
				produto = produtoVO.popularProdutoModelAtravesDoFormulario(produto, idClienteProduto);

				// An existing product is only changed when overwriting is on; a new one, with no
				// id yet, is always filled in and saved.
				if (sobrescrever || produto.getIdProduto() == null) {
					
					ClassificacaoProdutoModel classe = classificacaoDao.buscarClassificacaoPorIdClienteECodigoGrupoECodigoSubGrupoECodigoClasse(
							idClienteClassificacao, produtoVO.getCodigoClasse(), 
							produtoVO.getCodigoSubGrupo(), produtoVO.getCodigoGrupo());
					
					// grupo and subgrupo are taken from the classe's parent chain rather than
					// looked up again, so they match the hierarchy checked during validation.
					produto.setGrupo(classe.getClassificacaoPai().getClassificacaoPai());
					produto.setSubGrupo(classe.getClassificacaoPai());
					produto.setClasse(classe);
					
					// With a component, the derivation is the component's parent; without one, the
					// derivation is looked up by its code alone.
					if (produtoVO.getCodigoComponente()!=null) {
						DerivacaoComponenteModel componente = derivacaoDao.buscarDerivacaoComponentePorIdClienteECodigo(idClienteDerivacao, 
								produtoVO.getCodigoComponente(), produtoVO.getCodigoDerivacao());
						produto.setDerivacao(componente.getDerivacaoPai());
						produto.setComponente(componente);
					}
					else {
						DerivacaoComponenteModel derivacao = derivacaoDao.buscarDerivacaoComponentePorIdClienteECodigo(idClienteDerivacao, 
								produtoVO.getCodigoDerivacao(), null);
						produto.setDerivacao(derivacao);
					}					
					
					ObjetoDespesaModel objeto = objetoDao.buscarObjetoDespesaPorIdClienteECodigo(idClienteObjeto, produtoVO.getCodigoObjeto());
					produto.setObjeto(objeto);
					
					if (produtoVO.getSiglaUnidade()!=null) {
						UnidadeModel unidade = unidadeDao.buscarUnidadePorIdClienteESigla(idClienteUnidade, produtoVO.getSiglaUnidade());
						produto.setUnidade(unidade);
					}
					
					produto.setRegistroRecepcao(registroRecepcao);

					// When the new data has no description, the old description row is deleted;
					// otherwise the description is saved first so that the product refers to the
					// stored instance.
					if (produto.getDescricao() == null && prodDescricao != null) {
						produtoDao.excluir(prodDescricao);
					}
					else if (produto.getDescricao() != null) {
						produto.setDescricao(produtoDao.gravar(produto.getDescricao()));
					}

					produto = produtoDao.gravar(produto);
					
					if (produto!=null) {
						// After a successful save, the product id is passed to
						// IntegracaoSistemaControlador inside the same transaction.
						new IntegracaoSistemaControlador().enviarProduto(produto.getIdProduto(), configuracao.getIdCliente(), conexao);
					}

				}
				
				// Occurrences are matched by product id and occurrence code. Existing ones are
				// only updated when overwriting is on; new ones are always saved, linked to the
				// product, their type and this reception.
				if (produtoVO.getOcorrencias()!=null) {
					UUID idClienteProdutoOcorrencia = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO_OCORRENCIA);
					for (ProdutoOcorrenciaVO ocorrenciaVO : produtoVO.getOcorrencias()) {
						ProdutoOcorrenciaModel ocorrencia = produtoDao.buscarProdutoOcorrenciaPorIdProdutoECodigoOcorrencia(
								produto.getIdProduto(), ocorrenciaVO.getCodigo(), idClienteProdutoOcorrencia);
						ocorrencia = ocorrenciaVO.popularProdutoOcorrenciaModelAtravesDoFormulario(ocorrencia, produto.getIdProduto(), idClienteProdutoOcorrencia);
						if (sobrescrever || ocorrencia.getIdProdutoOcorrencia() == null) {
							ocorrencia.setProduto(produto);
							OcorrenciaProdutoModel tipo = ocorrenciaDao.buscarOcorrenciaProdutoPorIdClienteECodigo(
									new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.OCORRENCIA_PRODUTO),
									ocorrenciaVO.getCodigoTipoOcorrencia());
							ocorrencia.setOcorrencia(tipo);
							ocorrencia.setRegistroRecepcao(registroRecepcao);
							
							ocorrencia = produtoDao.gravarOcorrencia(ocorrencia);
						}
					}
				}
				
				// Multipliers follow the same match-by-code rule, keyed on product id and
				// multiplier code, and are also given the shared-table client id explicitly.
				if (produtoVO.getMultiplicadores()!=null) {
					UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
					for (MultiplicadorProdutoVO multiplicadorVO : produtoVO.getMultiplicadores()) {
						MultiplicadorProdutoModel multiplicador = produtoDao.buscarMultiplicadorProdutoPorIdProdutoECodigoMultiplicador(
								produto.getIdProduto(), multiplicadorVO.getCodigo(), idClienteMultiplicador);
						multiplicador = multiplicadorVO.popularMultiplicadorProdutoModelAtravesDoFormulario(multiplicador, produto.getIdProduto(), idClienteMultiplicador);
						if (sobrescrever || multiplicador.getIdMultiplicadorProduto() == null) {
							multiplicador.setProduto(produto);
							multiplicador.setIdCliente(idClienteMultiplicador);
							multiplicador.setRegistroRecepcao(registroRecepcao);
							multiplicador = produtoDao.gravarMultiplicador(multiplicador);
						}
					}
				}

				// Committing here makes each product permanent on its own; on any failure only
				// this product's changes are rolled back, and its code is reported with the text
				// from tratarErro.
				conexao.commitTransaction();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				erros.add(new RespostaSimplificadaVO(produtoVO.getCodigo(), tratarErro(e)));
			}
			// A new transaction is opened after every product, on success or failure, so that the
			// next product and the caller's final commit have one to use.
			conexao.beginTransaction();
		}

		return erros;
	}
	
	/**
	 * Maps a save failure to a message using the name of the violated constraint, found as the
	 * exception's direct cause. Names are lower-cased and matched by suffix, so a schema-qualified
	 * name such as public.ak_produto_01 still maps to the duplicate-product message. A null cause,
	 * a blank or unknown name, or a cause of another type (the cast throws and is caught) all fall
	 * back to the generic text plus the exception message.
	 */
	private String tratarErro(Exception e) {
		try {
			// O cast falha quando a causa não é uma violação de restrição; tratado no catch
			ConstraintViolationException constraintViolationException = 
					(ConstraintViolationException) e.getCause();
			
			if (constraintViolationException != null) {
				String constraintName = constraintViolationException.getConstraintName();
				
				if (constraintName != null && !constraintName.isBlank()) {
					if (constraintName.toLowerCase().endsWith(UNIQUE_01)) {
						return "Já existe um produto com o mesmo código.";
					}
					else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE_MULTIPLICADORPRODUTO)) {
						return "Já existe um multiplicador com a mesma descrição e quantidade.";
					}	
					else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE_PRODUTOOCORRENCIA)) {
						return "Já existe uma ocorrência com a mesma data, hora, descrição e tipo.";
					}	
					else {
						return "Erro ao gravar o produto." + e.getMessage();
					}
				}
				else {
					return "Erro ao gravar o produto." + e.getMessage();
				}
			}					
			else {
				return "Erro ao gravar o produto." + e.getMessage();
			}
		}
		catch (Exception ex) {
			return "Erro ao gravar o produto." + e.getMessage();
		}
	}

	/**
	 * Looks up one product by code for a client, after the same access-key and licence checks as
	 * the upload. It returns the product with its multipliers and occurrences, or an error message
	 * inside the return object; unlike the upload, it records no reception.
	 */
	public ProdutoRetornaVO retornarProdutos(String chaveDeAcesso, Integer codigo, String caminhoKeystore,
			String senhaKeystore) {
		
		ProdutoRetornaVO retorno = new ProdutoRetornaVO();
				
		try (Conexao conexao = new Conexao(UsuariosHardcode.USUARIO_WS_INTEGRACAO)) {
			ConfiguracaoModel configuracao = new ConfiguracaoControlador().retornarConfiguracao(chaveDeAcesso,
					conexao);

			if (configuracao == null) {
				retorno.getEsMensagens().adicionarNovoErro("Chave de acesso inválida.");
				return retorno;
			}

			if (!new RegistroRecepcaoControlador().temLicencaAlmoxarifadoValidaAgrora(configuracao.getIdCliente(), caminhoKeystore,
					senhaKeystore)) {
				retorno.getEsMensagens().adicionarNovoErro("A licença do Almoxarifado Acmesoft está vencida ou é inválida.");
				return retorno;
			}
						
			// The product is searched under the shared-table client id, while the multiplier and
			// occurrence queries receive the configuration's own client id together with the
			// product id.
			UUID idClienteProduto = new ComumControlador().idClienteTabelas(configuracao.getIdCliente(), TabelasCompartilhadas.PRODUTO);
			
			ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto, codigo);
			
			if(produto!=null) {
				List<MultiplicadorProdutoModel> multiplicadores = new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorIdProduto(configuracao.getIdCliente(), produto.getIdProduto());
				List<ProdutoOcorrenciaModel> ocorrencias = new ProdutoDAO(conexao).buscarProdutoOcorrenciaPorIdProduto(configuracao.getIdCliente(), produto.getIdProduto());
			
				retorno.setProduto(new ProdutoVO(produto, multiplicadores, ocorrencias));
			}	
			else {
				// A missing product is reported as an error message, and the produto field is left
				// unset.
				retorno.getEsMensagens().adicionarNovoErro("Produto não encontrado.");
			}
		}

		return retorno;
	}

}
