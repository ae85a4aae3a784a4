/*
 * Turns JasperReports templates, or in-memory tables of strings, into report files and hands them
 * back in one of three ways: as a Base64 string inside RelatorioPdfVO, as a raw byte array, or
 * written straight into an HttpServletResponse as an attachment. Each Jasper path follows the same
 * steps: open the template, add CONTEXT, image streams and the entity name to the caller's
 * parameter map, wrap the beans in a data source, then fill and export. The variants that take a
 * BrasaoModel first call parametrosBrasao to choose between the crest's own image and a default
 * logo. The XLSX, CSV and text paths build their output with Apache POI or a PrintWriter and skip
 * Jasper entirely. Error handling differs by method: some print the stack trace and return null or
 * set status 500, while others rethrow as an unchecked exception.
 */
package br.com.seltebex.almoxarifado.controller.relatorio;

import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.utils.model.Arquivo;

import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.SimpleCsvExporterConfiguration;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterConfiguration;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleTextReportConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;
import net.sf.jasperreports.web.util.WebHtmlResourceHandler;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Declares no fields, so all per-call state lives in local streams and in the caller's parameter
 * map, which each Jasper method modifies in place.
 */
public class RelatorioControlador {

	/**
	 * @param parameters         parâmetros do relatório| não nulo
	 * @param caminhoRelatorio   local do relatorio no jar| nao nulo
	 * @param nomeRelatorio      nome do relatorio.jasper | nao nulo
	 * @param beanCollection     lista de consulta| nao nulo
	 * @return
	 */

	public RelatorioPdfVO gerarJasperPDF(HashMap<String, Object> parameters, String caminhoRelatorio,
			String nomeRelatorio, Collection<?> beanCollection) {

		// The template is loaded through OrdemSeparacaoControlador's class, so a caminhoRelatorio
		// starting with a slash resolves from the classpath root. The nested try blocks keep both
		// streams open until the PDF has been built, then close them.
		try (InputStream inputParaJasper = OrdemSeparacaoControlador.class
				.getResourceAsStream(caminhoRelatorio + "/" + nomeRelatorio)) {
			try (InputStream image = OrdemSeparacaoControlador.class.getResourceAsStream("/relatorio/logo.gif")) {
				// Resolves the same resource as a URL so that the template's folder can be handed
				// to the report. A missing template makes getResource return null, and this line
				// then throws a NullPointerException before any report work starts.
				String context = this.getClass().getResource(caminhoRelatorio + "/" + nomeRelatorio).getFile();

				// retirar o nome do jasper
				context = context.replaceAll(nomeRelatorio, "");

				// replaceAll treats nomeRelatorio as a regular expression and removes every match.
				// For example, ".../relatorio/estoque/Estoque.jasper" becomes
				// ".../relatorio/estoque/", the folder the template can use to locate its
				// subreports and resources.
				parameters.put("CONTEXT", context);
				// The logo goes to the report as an open InputStream, so it must be read during
				// the fill, before the try block closes it.
				parameters.put("IMAGEM", image);

				// Each element of beanCollection becomes one report row, and its fields are read
				// through the element's bean getters.
				JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource((Collection<?>) beanCollection);
				final RelatorioPdfVO relatorio = new RelatorioPdfVO();

				try {

					// Fills the compiled template and exports it to PDF in a single call,
					// consuming the template stream.
					byte[] pdf = JasperRunManager.runReportToPdf(inputParaJasper, parameters, dataSource);

					// encode to base64

					final String encode = new String(Base64.getEncoder().encode(pdf));
					// Base64 output contains only ASCII characters, so building the String with
					// the platform default charset gives the same text on any common platform.
					relatorio.setRelatorio(encode);
					return relatorio;

				} catch (JRException e) {
					// Erro gerar relatório
					throw new RuntimeException("Erro ao gerar relatório", e);
				}
			}
		} catch (IOException e1) {
			// Não encontrou arquivo
			e1.printStackTrace();
		}
		// This null is reached only when opening or closing a stream throws IOException. A
		// JRException escapes as a RuntimeException instead.
		return null;
	}

	/**
	 * Método que gera o relátorio jasper em formato pdf e disponibiliza o resultado
	 * para download
	 * 
	 * @param parameters       parâmetros do relatório | não nulo
	 * @param caminhoRelatorio local do relatorio no jar| nao nulo
	 * @param nomeRelatorio    nome do relatorio.jasper | nao nulo
	 * @param beanCollection   lista de consulta| nao nulo
	 * @param response         response utilizado para montar o response com o PDF
	 */
	public void gerarJasperPDF(HashMap<String, Object> parameters, String caminhoRelatorio, String nomeRelatorio,
			Collection<?> beanCollection, HttpServletResponse response) {
		// Same setup as the Base64 variant, but the PDF is written into the response, and a
		// JRException becomes status 500 rather than an exception.
		try (InputStream inputParaJasper = OrdemSeparacaoControlador.class
				.getResourceAsStream(caminhoRelatorio + "/" + nomeRelatorio);
				InputStream image = OrdemSeparacaoControlador.class.getResourceAsStream("/relatorio/logo.gif")) {
			String context = this.getClass().getResource(caminhoRelatorio + "/" + nomeRelatorio).getFile();

			// retirar o nome do jasper
			context = context.replaceAll(nomeRelatorio, "");

			parameters.put("CONTEXT", context);
			parameters.put("IMAGEM", image);

			JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource((Collection<?>) beanCollection);

			try {
				byte[] pdf = JasperRunManager.runReportToPdf(inputParaJasper, parameters, dataSource);

				// cria arquivo com o conteúdo do PDF
				final Arquivo arquivo = new Arquivo("relatorio.pdf", pdf);
				// retorna o response para o front

				response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
				response.setHeader("Pragma", "no-cache");
				response.setHeader("Expires", "0");
				// The length comes from the finished byte array, so the client knows the exact
				// size before the body arrives.
				response.setContentLength(arquivo.getConteudoArquivo().length);

				response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);

			} catch (JRException e) {
				// Erro gerar relatório
				e.printStackTrace();
				// runReportToPdf fails before any header is set, so the 500 status can still reach
				// the client at this point.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} catch (IOException e1) {
			// Não encontrou arquivo
			e1.printStackTrace();
		}
	}

	/**
	 * @param beanCollection objeto lista de resposta do relatório| nao nulo
	 * @param relatorio      objeto em byte caso tenho o relatorio salvo
	 * @return
	 */
	public RelatorioPdfVO gerarJasperPDF(Collection<?> beanCollection, byte[] relatorio) {

		// The template arrives as bytes already held in memory, so there is no classpath folder
		// and CONTEXT is set to null.
		try (InputStream inputParaJasper = new ByteArrayInputStream(relatorio)) {
			try (InputStream image = OrdemSeparacaoControlador.class.getResourceAsStream("/relatorio/logo.gif")) {
				final HashMap<String, Object> parameters = new HashMap<String, Object>();

				// The CONTEXT key is present with a null value, which HashMap accepts, rather than
				// being absent.
				parameters.put("CONTEXT", null);
				parameters.put("IMAGEM", image);

				JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource((Collection<?>) beanCollection);
				final RelatorioPdfVO retorno = new RelatorioPdfVO();

				try {
					// Here a JRException is only printed, so control falls through to the final
					// return null.
					byte[] pdf = JasperRunManager.runReportToPdf(inputParaJasper, parameters, dataSource);

					// encode to base64
					final String encode = new String(Base64.getEncoder().encode(pdf));
					retorno.setRelatorio(encode);

					// This return is the only path that yields a value. Both template errors and
					// stream errors end in null, so callers must check for it.
					return retorno;
				} catch (JRException e) {
					// Erro gerar relatório
					e.printStackTrace();
				}
			}
		} catch (IOException e1) {
			// Não encontrou arquivo
			e1.printStackTrace();
		}
		// This is the null result described above for JRException and IOException failures.
		return null;
	}

	/**
	 * Gera relatório PDF a partir de um objeto em bytes e exibe diretamente sem
	 * armazenar em variável
	 * 
	 * @param beanCollection objeto lista de resposta do relatório| nao nulo
	 * @param relatorio      objeto em byte caso tenho o relatorio salvo
	 * @param response       response utilizado para montar o response com o PDF
	 */
	public void gerarJasperPDF(Collection<?> beanCollection, byte[] relatorio, HttpServletResponse response) {
		// Same flow as the Base64 byte-array variant, but the PDF goes into the response and a
		// fill error becomes status 500.
		try (InputStream inputParaJasper = new ByteArrayInputStream(relatorio)) {
			try (InputStream image = OrdemSeparacaoControlador.class.getResourceAsStream("/relatorio/logo.gif")) {
				final HashMap<String, Object> parameters = new HashMap<String, Object>();

				parameters.put("CONTEXT", null);
				parameters.put("IMAGEM", image);

				JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource((Collection<?>) beanCollection);

				try {
					byte[] pdf = JasperRunManager.runReportToPdf(inputParaJasper, parameters, dataSource);

					// cria arquivo com o conteúdo do PDF
					final Arquivo arquivo = new Arquivo("relatorio.pdf", pdf);
					// retorna o response para o front
					response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
					response.setHeader("Pragma", "no-cache");
					response.setHeader("Expires", "0");
					response.setContentLength(arquivo.getConteudoArquivo().length);

					response.getOutputStream().write(arquivo.getConteudoArquivo(), 0,
							arquivo.getConteudoArquivo().length);
				} catch (JRException e) {
					// Erro gerar relatório
					e.printStackTrace();
					// The status is set before any header or byte has been written, because the
					// exception comes from runReportToPdf.
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
		} catch (IOException e1) {
			// Não encontrou arquivo
			e1.printStackTrace();
		}
	}

	/**
	 * Gera relatório em pdf com o brasão informado
	 * 
	 * @param parameters       parametros| nao nulo
	 * @param caminhoRelatorio caminho do relatorio| nao nulo
	 * @param nomeRelatorio    nome do relatorio| nao nulo
	 * @param beanCollection   colecao de dados| nao nulo
	 * @param brasaoModel      informações do brasão a ser utilizado| nao nulo
	 * @return RelatorioPdfVO
	 */
	public RelatorioPdfVO gerarJasperPDF(HashMap<String, Object> parameters, String caminhoRelatorio,
			String nomeRelatorio, Collection<?> beanCollection, BrasaoModel brasaoModel) {
		// The crest defaults are resolved before any stream is opened. The ByteArrayInputStream
		// constructors below wrap those arrays directly, so a null image array from the model
		// throws a NullPointerException while the resources are being opened.
		HashMap<String, Object> parametrosBrasao = parametrosBrasao(brasaoModel);
		try (InputStream inputParaJasper = OrdemSeparacaoControlador.class
				.getResourceAsStream(caminhoRelatorio + "/" + nomeRelatorio);
				InputStream imagem = new ByteArrayInputStream((byte[]) parametrosBrasao.get("IMAGEM"))) {
			// The lens overlay is a fixed classpath image that is only used together with the
			// watermark.
			try (InputStream lenteTransparente = OrdemSeparacaoControlador.class
					.getResourceAsStream("/relatorio/lente-transparente.png");) {
				try (InputStream marcaDagua = new ByteArrayInputStream((byte[]) parametrosBrasao.get("MARCA_DAGUA"))) {
					String context = this.getClass().getResource(caminhoRelatorio + "/" + nomeRelatorio).getFile();

					// retirar o nome do jasper
					context = context.replaceAll(nomeRelatorio, "");

					parameters.put("CONTEXT", context);
					// Header image rule: with no crest id the default logo is always added, while
					// with a crest id it is added only when impressaoCabecalho is S. For example,
					// id 7 with N leaves IMAGEM untouched, so any IMAGEM value the caller already
					// put in the map survives.
					if (brasaoModel.getIdBrasao() == null || brasaoModel.getImpressaoCabecalho() == SimNao.S) {
						parameters.put("IMAGEM", imagem);
					}
					// The lens and the watermark image are added together, following the same
					// null-id-or-S rule, here applied to impressaoMarcaDagua.
					if (brasaoModel.getIdBrasao() == null || brasaoModel.getImpressaoMarcaDagua() == SimNao.S) {
						parameters.put("LENTE_TRANSPARENTE", lenteTransparente);
						parameters.put("MARCA_DAGUA", marcaDagua);
					}
					// NOME_ENTIDADE is always overwritten, with either the upper-cased crest name
					// or an empty string.
					parameters.put("NOME_ENTIDADE", parametrosBrasao.get("NOME_ENTIDADE"));

					JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(
							(Collection<?>) beanCollection);
					final RelatorioPdfVO relatorio = new RelatorioPdfVO();

					try {

						byte[] pdf = JasperRunManager.runReportToPdf(inputParaJasper, parameters, dataSource);

						// encode to base64

						final String encode = new String(Base64.getEncoder().encode(pdf));
						relatorio.setRelatorio(encode);
						return relatorio;

					} catch (JRException e) {
						// Erro gerar relatório
						throw new RuntimeException("Erro ao gerar relatório", e);
					}
				}
			}
		} catch (IOException e1) {
			// Não encontrou arquivo
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Gera o relatório instanciando-o em memória
	 * 
	 * @param parameters       Map de parâmetros do relatório
	 * @param caminhoRelatorio Caminho onde o relatório se encontra
	 * @param nomeRelatorio    Nome do relatório
	 * @param beanCollection   Dados do relatório
	 * @param brasaoModel      Objeto que contém as informações do brasão a ser
	 *                         utilizado
	 * @param tipoRelatorio    Tipo de relatório a ser gerado
	 */
	public void exportJasper(HashMap<String, Object> parameters, String caminhoRelatorio, String nomeRelatorio,
			Collection<?> beanCollection, HttpServletResponse response, BrasaoModel brasaoModel,
			TipoRelatorio tipoRelatorio) {
		// Unlike the runReportToPdf paths, this method fills once into a JasperPrint and then
		// hands that print to whichever exporter tipoRelatorio selects.
		HashMap<String, Object> parametrosBrasao = parametrosBrasao(brasaoModel);
		try (InputStream inputParaJasper = OrdemSeparacaoControlador.class
				.getResourceAsStream(caminhoRelatorio + "/" + nomeRelatorio);
				InputStream lenteTransparente = OrdemSeparacaoControlador.class
						.getResourceAsStream("/relatorio/lente-transparente.png");
				InputStream imagemStream = Optional.ofNullable((byte[]) parametrosBrasao.get("IMAGEM"))
						.map(ByteArrayInputStream::new).orElse(null);
				InputStream marcaDagua = Optional.ofNullable((byte[]) parametrosBrasao.get("MARCA_DAGUA"))
						.map(ByteArrayInputStream::new).orElse(null)) {

			// A missing template makes getResource return null, so this line throws before the
			// fill.
			String context = this.getClass().getResource(caminhoRelatorio + "/" + nomeRelatorio).getFile();

			context = context.replaceAll(nomeRelatorio, "");
			parameters.put("CONTEXT", context);

			// Uses the same header and watermark rules as gerarJasperPDF with a BrasaoModel,
			// except that a null crest array yields a null stream parameter.
			if (brasaoModel.getIdBrasao() == null || brasaoModel.getImpressaoCabecalho() == SimNao.S) {
				parameters.put("IMAGEM", imagemStream);
			}
			if (brasaoModel.getIdBrasao() == null || brasaoModel.getImpressaoMarcaDagua() == SimNao.S) {
				parameters.put("LENTE_TRANSPARENTE", lenteTransparente);
				parameters.put("MARCA_DAGUA", marcaDagua);
			}

			parameters.put("NOME_ENTIDADE", parametrosBrasao.get("NOME_ENTIDADE"));

			final JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(
					(java.util.Collection<?>) beanCollection);

			// Preenche relatório
			JasperPrint jasperPrint = JasperFillManager.fillReport(inputParaJasper, parameters, dataSource);

			// Buffer de saída e tipos de relatório
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// Both values start empty and are set by every supported case. The default case
			// throws, so empty values never reach the response.
			String contentType = "";
			String fileExtension = "";

			switch (tipoRelatorio) {
			case PDF:
				// The PDF bytes are copied into the shared buffer so that every format reaches the
				// response through the same code below.
				byte[] pdf = JasperExportManager.exportReportToPdf(jasperPrint);
				byteArrayOutputStream.write(pdf);
				contentType = "application/pdf";
				fileExtension = ".pdf";
				break;

			case HTML:
				HtmlExporter htmlExporter = new HtmlExporter();
				htmlExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
				SimpleHtmlExporterOutput output = new SimpleHtmlExporterOutput(byteArrayOutputStream);
				// Image references in the HTML are built from this data-URI pattern, with {0}
				// replaced by the value the exporter supplies for each image.
				output.setImageHandler(new WebHtmlResourceHandler("data:image/png;base64,{0}"));
				htmlExporter.setExporterOutput(output);

				SimpleHtmlExporterConfiguration htmlConfig = new SimpleHtmlExporterConfiguration();
				// Flushing the output at the end of the export ensures the whole HTML text is in
				// the byte buffer before toByteArray is called.
				htmlConfig.setFlushOutput(true);

				htmlExporter.setConfiguration(htmlConfig);

				htmlExporter.exportReport();
				contentType = "text/html";
				fileExtension = ".html";
				break;

			case XLSX:
				JRXlsxExporter xlsxExporter = new JRXlsxExporter();
				xlsxExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
				xlsxExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(byteArrayOutputStream));

				SimpleXlsxReportConfiguration xlsxConfig = new SimpleXlsxReportConfiguration();
				xlsxConfig.setIgnoreCellBorder(true); // Não usar bordas
				xlsxConfig.setDetectCellType(true); // Detectar tipos de células
				xlsxConfig.setCollapseRowSpan(false); // Manter a configuração original de span das linhas
				xlsxConfig.setRemoveEmptySpaceBetweenColumns(true); // Remover espaço extra entre colunas
				xlsxConfig.setRemoveEmptySpaceBetweenRows(true); // Remover espaço extra entre linhas
				xlsxConfig.setWhitePageBackground(false); // Não definir fundo branco
				xlsxConfig.setOnePagePerSheet(false); // Não colocar uma página por folha
				xlsxConfig.setIgnoreGraphics(true); // Ignorar gráficos, se houver

				xlsxExporter.setConfiguration(xlsxConfig);

				xlsxExporter.exportReport();
				contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
				fileExtension = ".xlsx";
				break;

			case CSV:
				JRCsvExporter csvExporter = new JRCsvExporter();
				csvExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
				csvExporter.setExporterOutput(new SimpleWriterExporterOutput(byteArrayOutputStream));

				SimpleCsvExporterConfiguration csvConfig = new SimpleCsvExporterConfiguration();
				// Fields are separated by semicolons, the same delimiter gerarRelatorioCsv uses.
				csvConfig.setFieldDelimiter(";");

				csvExporter.setConfiguration(csvConfig);

				csvExporter.exportReport();

				contentType = "text/csv";
				fileExtension = ".csv";
				break;

			case TXT:
				JRTextExporter txtExporter = new JRTextExporter();

				txtExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
				txtExporter.setExporterOutput(new SimpleWriterExporterOutput(byteArrayOutputStream));
				SimpleTextReportConfiguration txtConfig = new SimpleTextReportConfiguration();

				// The character cell size in points maps report coordinates onto a text grid. For
				// example, a field 65.5 points wide spans about 10 characters at 6.55 points per
				// character.
				txtConfig.setCharWidth(6.55f);
				txtConfig.setCharHeight(11f);

				// The page size in characters bounds that grid at 500 columns by 120 lines per
				// page.
				txtConfig.setPageWidthInChars(500);
				txtConfig.setPageHeightInChars(120);

				txtExporter.setConfiguration(txtConfig);

				txtExporter.exportReport();
				contentType = "text/plain";
				fileExtension = ".txt";
				break;

			default:
				// A null tipoRelatorio throws a NullPointerException at the switch and never gets
				// here, so this case only catches enum constants that have no case above.
				throw new RuntimeException("Tipo de relatório não suportado: " + tipoRelatorio);
			}

			// Configura a resposta conforme o tipo de conteúdo
			final Arquivo arquivo = new Arquivo("relatorio" + fileExtension, byteArrayOutputStream.toByteArray());
			response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			response.setContentLength(arquivo.getConteudoArquivo().length);
			// The content type comes from the chosen case, for example text/csv for CSV.
			response.setContentType(contentType);
			response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);

		} catch (IOException | JRException e) {
			// Erro
			e.printStackTrace();
			// The 500 status can only take effect while the response is uncommitted, so a failure
			// during the final write may leave a partial download.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Applies the same crest handling as gerarJasperPDF with a BrasaoModel but returns the raw PDF
	 * bytes. pdf stays null when an IOException occurs while streams are opened or closed, and a
	 * JRException is rethrown unchecked.
	 */
	public byte[] gerarBytePDF(HashMap<String, Object> parameters, String caminhoRelatorio, String nomeRelatorio,
			Collection<?> beanCollection, BrasaoModel brasaoModel) {
		byte[] pdf = null;
		HashMap<String, Object> parametrosBrasao = parametrosBrasao(brasaoModel);
		try (InputStream inputParaJasper = OrdemSeparacaoControlador.class
				.getResourceAsStream(caminhoRelatorio + "/" + nomeRelatorio);
				InputStream imagem = new ByteArrayInputStream((byte[]) parametrosBrasao.get("IMAGEM"));
				InputStream lenteTransparente = OrdemSeparacaoControlador.class
						.getResourceAsStream("/relatorio/lente-transparente.png");
				InputStream marcaDagua = new ByteArrayInputStream((byte[]) parametrosBrasao.get("MARCA_DAGUA"))) {

			String context = this.getClass().getResource(caminhoRelatorio + "/" + nomeRelatorio).getFile();

			// retirar o nome do jasper
			context = context.replaceAll(nomeRelatorio, "");

			parameters.put("CONTEXT", context);
			if (brasaoModel.getIdBrasao() == null || brasaoModel.getImpressaoCabecalho() == SimNao.S) {
				parameters.put("IMAGEM", imagem);
			}
			if (brasaoModel.getIdBrasao() == null || brasaoModel.getImpressaoMarcaDagua() == SimNao.S) {
				parameters.put("LENTE_TRANSPARENTE", lenteTransparente);
				parameters.put("MARCA_DAGUA", marcaDagua);
			}
			parameters.put("NOME_ENTIDADE", parametrosBrasao.get("NOME_ENTIDADE"));

			JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource((Collection<?>) beanCollection);

			try {
				pdf = JasperRunManager.runReportToPdf(inputParaJasper, parameters, dataSource);
			} catch (JRException e) {
				// Erro gerar relatório
				throw new RuntimeException("Erro ao gerar relatório", e);
			}
		} catch (IOException e1) {
			// Não encontrou arquivo
			e1.printStackTrace();
		}
		return pdf;
	}

	/**
	 * @param pdf      byte[] | nao nulo
	 * @param response response utilizado para montar o response com o PDF|nao nulo
	 */
	public void gerarJasperPorListaDeBytesPDF(byte[] pdf, HttpServletResponse response) {
		// Sends an already built PDF, so there is no Jasper step here and only I/O errors can
		// occur, which are printed.
		try {
			final Arquivo arquivo = new Arquivo("relatorio.pdf", pdf);
			// retorna o response para o front

			response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			// The header length and the bytes written both come from the same array, so they
			// always agree.
			response.setContentLength(arquivo.getConteudoArquivo().length);

			response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves crest defaults. With an id, the crest image serves as both header and watermark,
	 * and the name is upper-cased using the default locale, with null turned into "". Without an
	 * id, the default logo fills both roles and the name is "". For example, "Prefeitura
	 * Municipal" becomes "PREFEITURA MUNICIPAL".
	 */
	private HashMap<String, Object> parametrosBrasao(BrasaoModel brasaoModel) {
		HashMap<String, Object> parametros = new HashMap<>();
		if (brasaoModel.getIdBrasao() != null) {
			parametros.put("IMAGEM", brasaoModel.getImagem());
			parametros.put("MARCA_DAGUA", brasaoModel.getImagem());
			String nomeEntidade = brasaoModel.getNomeEntidade() == null ? "" : brasaoModel.getNomeEntidade().toUpperCase();
			parametros.put("NOME_ENTIDADE", nomeEntidade);
		} else {
			parametros.put("IMAGEM", BrasaoModel.getLogoSeltebex());
			parametros.put("MARCA_DAGUA", BrasaoModel.getLogoSeltebex());
			parametros.put("NOME_ENTIDADE", "");
		}
		return parametros;
	}

	/**
	 * Builds a one-sheet XLSX with headers in row 0 and data from row 1. colunasAExibir runs
	 * parallel to colunas, and hidden columns simply leave empty cells, so column positions never
	 * shift.
	 */
	public void gerarXlsx(SimNao[] colunasAExibir, String[] colunas, List<String[]> linhas, String footer,
			HttpServletResponse response, Map<Integer, Boolean> moedaColunaStyle) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try (Workbook planilha = new XSSFWorkbook()) {
			XSSFSheet pagina = (XSSFSheet) planilha.createSheet("Relatório");

			Row linhaCabecalho = pagina.createRow(0);
			// A single bold Arial style is shared by every header cell and by the footer.
			CellStyle celulaEstiloCabecalho = planilha.createCellStyle();
			Font fonte = planilha.createFont();

			fonte.setFontName("Arial");
			fonte.setBold(true);
			celulaEstiloCabecalho.setFont(fonte);

			// Headers must be written before indentaColunas runs, because that method measures
			// column count from row 0.
			criaNomeColunas(colunas, colunasAExibir, linhaCabecalho, celulaEstiloCabecalho);
			adicionaInformacoesColuna(linhas, pagina, colunasAExibir, moedaColunaStyle);

			if (footer != null) {
				// linhas.size() is the index of the last data row, because data starts at row 1.
				addFooter(pagina, footer, linhas.size(), colunas.length, celulaEstiloCabecalho);
			}

			// Autosizing measures the cell contents that already exist, so it runs after the
			// header, the data and the footer are all in place.
			indentaColunas(pagina);

			planilha.write(outputStream);
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
			// workbook.
			outputStream.close();

			byte[] xlsx = outputStream.toByteArray();
			final Arquivo arquivo = new Arquivo("relatorio.xlsx", xlsx);
			// retorna o response para o front

			response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			response.setContentLength(arquivo.getConteudoArquivo().length);

			response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);
		} catch (IOException e) {
			// Unlike most methods here, an I/O failure is rethrown to the caller as
			// UncheckedIOException.
			throw new UncheckedIOException(e);
		}
	}

	private void criaNomeColunas(String[] colunas, SimNao[] colunasAExibir, Row linhaCabecalho,
			CellStyle celulaEstiloCabecalho) {
		// colunasAExibir must be at least as long as colunas, and a null entry throws when equals
		// is called on it.
		for (int i = 0; i < colunas.length; i++) {
			if (colunasAExibir[i].equals(SimNao.S)) {
				Cell cell = linhaCabecalho.createCell(i);
				cell.setCellValue(colunas[i]);
				cell.setCellStyle(celulaEstiloCabecalho);
			}
		}
	}

	private void adicionaInformacoesColuna(List<String[]> linhas, Sheet pagina, SimNao[] colunasAExibir,
			Map<Integer, Boolean> moedaColunaStyle) {
		// Adicionar informações da lista
		int rowNum = 1;
		for (String[] linha : linhas) {
			Row linhaConteudo = pagina.createRow(rowNum++);
			// The loop is bounded by the row's own length, so rows may be shorter than the header.
			// Each value is stored as text, numbers included.
			for (int i = 0; i < linha.length; i++) {
				if (colunasAExibir[i].equals(SimNao.S)) {
					Cell cell = linhaConteudo.createCell(i);
					cell.setCellValue(linha[i]);
				}
			}
		}
	}

	private void indentaColunas(Sheet pagina) {
		// Autoajustar a largura das colunas
		int quantidadeColunas = pagina.getRow(0).getLastCellNum();
		for (int i = 0; i < quantidadeColunas; i++) {
			pagina.autoSizeColumn(i);
		}
	}

	private void aplicarEstiloMoeda(Cell cell, BigDecimal valor) {
		// Rounds to two decimals half-up, so 12.345 becomes 12.35, then stores the default-locale
		// currency text, not a number.
		valor = valor.setScale(2, RoundingMode.HALF_UP);
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

		String valorFormatado = numberFormat.format(valor);
		cell.setCellValue(valorFormatado);
	}

	private void addFooter(Sheet pagina, String footer, int ultimaLinha, int tamanhoColunas,
			CellStyle celulaEstiloCabecalho) {

		// The footer leaves one blank row after the data. With 3 data rows in rows 1 to 3, row 4
		// stays empty and the footer goes in row 5.
		Row linhaFinal = pagina.createRow(ultimaLinha + 2);

		// The merge spans every column, from 0 to tamanhoColunas minus 1. With a single column the
		// range is one cell, which POI rejects for merged regions.
		CellRangeAddress cellRangeAddress = new CellRangeAddress(ultimaLinha + 2, ultimaLinha + 2, 0,
				tamanhoColunas - 1);
		pagina.addMergedRegion(cellRangeAddress);

		Cell celulaFinal = linhaFinal.createCell(0);
		celulaFinal.setCellValue(footer);
		celulaFinal.setCellStyle(celulaEstiloCabecalho);
	}

	/**
	 * Writes semicolon-separated lines encoded as ISO-8859-1. Characters outside that set are
	 * replaced by the writer's substitution byte.
	 */
	public void gerarRelatorioCsv(String rodape, String[] cabecalho, List<String[]> linhas,
			HttpServletResponse response) {
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				PrintWriter writer = new PrintWriter(
						new OutputStreamWriter(outputStream, StandardCharsets.ISO_8859_1))) {

			// Cabeçalho
			if (cabecalho != null && cabecalho.length > 0) {
				// The header and the rows go through the same escaping. A null or empty header, or
				// null rows, just produce fewer lines, so a call with all of them null yields an
				// empty file.
				writer.println(String.join(";", escapeCsv(cabecalho)));
			}

			// Linhas
			if (linhas != null && !linhas.isEmpty()) {
				for (String[] linha : linhas) {
					writer.println(String.join(";", escapeCsv(linha)));
				}
			}

			// Rodapé (opcional)
			if (rodape != null && !rodape.isEmpty()) {
				// A blank line separates the footer from the data. The footer itself is written
				// as-is, without escaping.
				writer.println();
				writer.println(rodape);
			}

			// The PrintWriter and the OutputStreamWriter buffer text, so both must be flushed
			// before toByteArray, or trailing lines would be missing.
			writer.flush();
			outputStream.flush();

			byte[] csvBytes = outputStream.toByteArray();
			final Arquivo arquivo = new Arquivo("relatorio.csv", csvBytes);

			response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			response.setContentType("text/csv");
			response.setContentLength(arquivo.getConteudoArquivo().length);

			response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);
			response.getOutputStream().flush();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Método auxiliar para escapar campos CSV
	private String[] escapeCsv(String[] values) {
		// Null becomes an empty field. Inner quotes are doubled, and any value containing a comma,
		// semicolon, quote or line break is wrapped in quotes. For example, a"b;c becomes
		// "a""b;c".
		return Arrays.stream(values).map(value -> {
			if (value == null)
				return "";
			String escapedValue = value.replace("\"", "\"\""); // Escapa aspas duplas
			return (escapedValue.contains(",") || escapedValue.contains(";") || escapedValue.contains("\"")
					|| escapedValue.contains("\n") || escapedValue.contains("\r"))
					? "\"" + escapedValue + "\""
					: escapedValue;
		}).toArray(String[]::new);
	}

	/**
	 * Sets the content type before calling getWriter so that the writer uses UTF-8. Each column is
	 * padded to its widest value and followed by a tab.
	 */
	public void gerarRelatorioTxt(String footer, String[] cabecalho, List<String[]> linhas,
			HttpServletResponse response) {
		response.setContentType("text/plain;charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment; filename=entrada.txt");

		try (PrintWriter writer = response.getWriter()) {
			// Calcular larguras das colunas com base no maior tamanho de cada coluna
			int[] columnWidths = new int[cabecalho.length];
			for (int i = 0; i < cabecalho.length; i++) {
				columnWidths[i] = cabecalho[i].length(); // Inicia com o comprimento do cabeçalho
			}

			for (String[] linha : linhas) {
				if (linha != null) {
					for (int i = 0; i < linha.length; i++) {
						// A column's width is the longest of its header and its values, and null
						// values are ignored.
						if (linha[i] != null && linha[i].length() > columnWidths[i]) {
							columnWidths[i] = linha[i].length();
						}
					}
				}
			}

			// Imprimir cabeçalho
			for (int i = 0; i < cabecalho.length; i++) {
				// A left-aligned pattern pads to the column width. With width 8, "Item" becomes
				// "Item" followed by four spaces and a tab.
				writer.print(String.format("%-" + (columnWidths[i]) + "s\t", cabecalho[i]));
			}
			writer.println(); // Fim do cabeçalho

			// Imprimir linhas
			for (String[] linha : linhas) {
				// A null or zero-length row still prints a line break, so output lines stay
				// aligned with input rows.
				if (linha != null && linha.length > 0) { // Verificar se a linha não está vazia
					for (int i = 0; i < linha.length; i++) {
						if (linha[i] != null) {
							writer.print(String.format("%-" + (columnWidths[i]) + "s\t", linha[i]));
						} else {
							// A null cell is printed as padding only, so the columns after it keep
							// their positions.
							writer.print(String.format("%-" + (columnWidths[i]) + "s\t", ""));
						}
					}
					writer.println(); // Nova linha após cada registro
				} else {
					writer.println(); // Adiciona uma linha vazia se linha[] estiver vazia
				}
			}

			// Imprimir rodapé, se houver
			if (footer != null && !footer.isEmpty()) {
				writer.println(); // Linha em branco antes do rodapé
				// The footer follows a blank line and is printed without a trailing line break.
				writer.print(footer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
