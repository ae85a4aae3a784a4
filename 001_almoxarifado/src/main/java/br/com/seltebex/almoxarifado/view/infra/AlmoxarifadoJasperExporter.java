/*
 * Fills a JasperReports report from a bean data source and streams it into the servlet response as
 * XLSX or as semicolon-separated CSV. Calls follow a fixed order: init with the response; set the
 * .jasper resource, parameters and data source (optionally a subreport and a download name); call
 * gerarJasperPrint; call configurarExporterXlsx or configurarExporterCsv; then call the matching
 * export method. Each step checks the field that the previous step fills and throws
 * AlmoxarifadoBusinessException when it is unset. Both exporters read the same JasperPrint, and
 * each export closes the response output stream when it finishes.
 */
package br.com.seltebex.almoxarifado.view.infra;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleCsvExporterConfiguration;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlmoxarifadoJasperExporter {
	
	private static final Logger log = LoggerFactory.getLogger(AlmoxarifadoJasperExporter.class);
	
	/**
	 * Filled by gerarJasperPrint and read by both configurar methods.
	 */
	private JasperPrint jasperPrint;
	private JRBeanCollectionDataSource dataSource;
	/**
	 * Set only by configurarExporterXlsx; exportXlsx refuses to run while it is null.
	 */
	private JRXlsxExporter exporterXlsx;
	private JRCsvExporter exporterCsv;
	/**
	 * Created empty at construction, so comParametros merges into it, and the subreport path adds
	 * SUBREPORT_PARAM alongside the caller's values.
	 */
	private final Map<String, Object> parametros = new HashMap<>();
	private final HttpServletResponse response;
	private String nomeArquivoJasperSubReport;
	private String nomeArquivoJasper;
	
	/**
	 * Private, so instances come only from init, which binds each builder to a single response.
	 */
	private AlmoxarifadoJasperExporter(HttpServletResponse response) {
		this.response = response;
	}

	public static AlmoxarifadoJasperExporter init(HttpServletResponse response) {
		return new AlmoxarifadoJasperExporter(response);
	}
	
	public AlmoxarifadoJasperExporter comDataSource(JRBeanCollectionDataSource dataSource) {
		this.dataSource = dataSource;
		return this;
	}
	
	public AlmoxarifadoJasperExporter comParametros(Map<String, Object> parametros) {
		// A later call overwrites keys set by an earlier one, and passing a null map makes
		// HashMap.putAll throw NullPointerException.
		this.parametros.putAll(parametros);
		return this;
	}
	
	public AlmoxarifadoJasperExporter comNomeArquivoNoHeader(String nomeArquivoDownload) {
		// The header goes onto the response at once, so this must run before an export writes and
		// commits the body.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + nomeArquivoDownload + "\"");
		return this;
	}
	
	public AlmoxarifadoJasperExporter comArquivoJasper(String nomeArquivoJasper) {
		this.nomeArquivoJasper = nomeArquivoJasper;
		return this;
	}
	
	public AlmoxarifadoJasperExporter comSubReport(String nomeArquivoJasperSubReport) {
		this.nomeArquivoJasperSubReport = nomeArquivoJasperSubReport;
		return this;
	}
	
	public AlmoxarifadoJasperExporter gerarJasperPrint() {
		// parametros is never null, so this check fails only when the jasper file name or the data
		// source is unset.
		if(Arrays.asList(nomeArquivoJasper, parametros, dataSource).stream().anyMatch(Objects::isNull))
			throw new AlmoxarifadoBusinessException("Necessário definir nomeArquivoJasper, parametros e dataSource.");
		
		try {
			// Picks the fill path; when a subreport name is set, the subreport is loaded first and
			// passed in as a parameter.
			return nomeArquivoJasperSubReport == null ? gerarJasperPrintSemSubReport() : gerarJasperPrintComSubReport();
		} catch (JRException | IOException e) {
			throw new AlmoxarifadoBusinessException("Erro ao gerar JasperPrint para relatório excel.", e);
		}
	}
	
	private AlmoxarifadoJasperExporter gerarJasperPrintComSubReport() throws JRException, IOException  {
		// getResourceAsStream resolves names relative to this class's package unless they start
		// with a slash, and it returns null for a missing resource instead of throwing.
		try (InputStream arquivoJasper = getClass().getResourceAsStream(nomeArquivoJasper);
			 InputStream arquivoSubReport = getClass().getResourceAsStream(nomeArquivoJasperSubReport);) {
			if(arquivoJasper == null || arquivoSubReport == null) 
				throw new AlmoxarifadoBusinessException("Erro ao abrir arquivo .jasper");
			
			JasperReport subReport = (JasperReport) JRLoader.loadObject(arquivoSubReport);
			// The main report template must read the compiled subreport from this exact parameter
			// name.
			parametros.put("SUBREPORT_PARAM", subReport);
			// Fills the compiled main report in one pass, using the merged parameters and the bean
			// data source.
			this.jasperPrint = JasperFillManager.fillReport(arquivoJasper, this.parametros, this.dataSource);
			
			return this;
		}
	}
	
	private AlmoxarifadoJasperExporter gerarJasperPrintSemSubReport() throws JRException, IOException  {
		try (InputStream arquivoJasper = getClass().getResourceAsStream(nomeArquivoJasper);) {
			if(arquivoJasper == null) 
				throw new AlmoxarifadoBusinessException("Erro ao abrir arquivo .jasper");

			this.jasperPrint = JasperFillManager.fillReport(arquivoJasper, this.parametros, this.dataSource);
			
			return this;
		}
	}
	
	public AlmoxarifadoJasperExporter configurarExporterXlsx() {
		if(this.jasperPrint == null) 
			throw new AlmoxarifadoBusinessException("Necessário definir JasperPrint para relatório excel.");
		
		this.exporterXlsx = new JRXlsxExporter();
		
		var configuration = new SimpleXlsxReportConfiguration();
		// Places all report pages on one sheet instead of one sheet per page.
		configuration.setOnePagePerSheet(false);
		// Lets numeric values become typed cells rather than text.
		configuration.setDetectCellType(true);
		configuration.setCollapseRowSpan(false);
		
		this.exporterXlsx.setConfiguration(configuration);
		this.exporterXlsx.setExporterInput(new SimpleExporterInput(this.jasperPrint));
		
		// The content type is set here, before exportXlsx writes any body bytes.
		this.response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		
		return this;
	}
	
	public void exportXlsx() {
		if(this.exporterXlsx == null)
			throw new AlmoxarifadoBusinessException("Necessário definir exporter para relatório excel.");
		
		// Try-with-resources closes the response stream once the export and flush are done.
		try (ServletOutputStream out = this.response.getOutputStream()) {
			this.exporterXlsx.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
			this.exporterXlsx.exportReport();
			// Within one request getOutputStream returns the same stream as out, so this flushes
			// what the exporter just wrote.
			this.response.getOutputStream().flush();
		} catch (IOException | JRException e) {
			log.error("Erro ao gerar relatório .xlsx.", e);
			// The cause is only logged; the thrown exception carries a generic message and no
			// cause.
			throw new AlmoxarifadoBusinessException("Erro ao gerar relatório excel.");
		}
	}
	
	public AlmoxarifadoJasperExporter configurarExporterCsv() {
		if(this.jasperPrint == null) 
			throw new AlmoxarifadoBusinessException("Necessário definir JasperPrint para relatório texto/csv.");

		SimpleCsvExporterConfiguration csvConfig = new SimpleCsvExporterConfiguration();
		// Fields are separated by ';' instead of the default comma.
		csvConfig.setFieldDelimiter(";");
		
		this.exporterCsv = new JRCsvExporter();
		this.exporterCsv.setConfiguration(csvConfig);
		this.exporterCsv.setExporterInput(new SimpleExporterInput(this.jasperPrint));
		this.response.setContentType("text/csv");
		
		return this;
	}
	
	public void exportCsv() {
		if(this.exporterCsv == null)
			throw new AlmoxarifadoBusinessException("Necessário definir exporter para relatório texto/csv.");
		
		try (ServletOutputStream out = this.response.getOutputStream()) {
			// The mark has to come before every CSV byte, so it is written straight to the raw
			// stream before the UTF-8 writer output is attached.
			adicionarBOMParaEncodingExcel(out);
			this.exporterCsv.setExporterOutput(new SimpleWriterExporterOutput(out, "UTF-8"));
			this.exporterCsv.exportReport();
			this.response.getOutputStream().flush();
		} catch (IOException | JRException e) {
			log.error("Erro ao gerar relatório texto/csv.", e);
			throw new AlmoxarifadoBusinessException("Erro ao gerar relatório texto/csv.");
		}
	}
	
	/**
	 * Adiciona um caractere básico que identifica encoding <b>Byte Ordern Mark</b>. <br>
	 * Necessário para o Excel reconhecer o encoding.
	 */
	private void adicionarBOMParaEncodingExcel(OutputStream os) throws IOException {
		os.write((byte) 0xEF);
		os.write((byte) 0xBB);
		os.write((byte) 0xBF);
	}
	
}
