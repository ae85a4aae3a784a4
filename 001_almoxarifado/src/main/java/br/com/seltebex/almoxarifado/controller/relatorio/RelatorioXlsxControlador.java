/*
 * Builds .xlsx workbooks with Apache POI from rows of strings and sends them to an HTTP response
 * as a download named relatorio.xlsx. gerarXlsx writes a bold header row followed by plain text
 * cells. gerarEstoqueDetalhadoXlsx also drops hidden columns and sizes the rest from
 * largurasPorIndice. It types some columns as numbers or currency text, inserts a yellow subtotal
 * row whenever the group code changes, and ends with a grand total row. Both methods build the
 * whole workbook in memory first, so the exact byte count can be sent as Content-Length before the
 * body, and an IOException surfaces as UncheckedIOException.
 */
package br.com.seltebex.almoxarifado.controller.relatorio;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.model.Arquivo;

import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RelatorioXlsxControlador
{
	/**
	 * Column widths in characters, keyed by the original column index 0 to 20 before hidden
	 * columns are removed. carregarLarguras fills it on each detailed-report call. A visible
	 * column with an index outside that range gets null here, and unboxing it throws
	 * NullPointerException.
	 */
	private  HashMap<Integer,Integer> largurasPorIndice = new HashMap<Integer,Integer>();

	/**
	 * Cells line up with colunas by position, and data starts at row 1. A row longer than the
	 * header simply gets extra unlabelled cells.
	 */
	public void gerarXlsx(String nomePlanilha, String[] colunas, List<String[]> linhas,HttpServletResponse response)
	{

		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		try(Workbook planilha=new XSSFWorkbook())
		{
			Sheet pagina = planilha.createSheet(nomePlanilha);

			// Widths are in units of 1/256 of a character, so 6000 is about 23 characters and 4000
			// about 15; the other columns keep the default width.
			pagina.setColumnWidth(0, 6000);
			pagina.setColumnWidth(1, 4000);

			Row linhaCabecalho = pagina.createRow(0);

			// Styles belong to the workbook, so one bold style is created and shared by every
			// header cell rather than one per cell.
			CellStyle cabecalhoEstilo = planilha.createCellStyle();
			XSSFFont fonte = ((XSSFWorkbook) planilha).createFont();
			fonte.setFontName("Arial");
			fonte.setBold(true);
			cabecalhoEstilo.setFont(fonte);	

			Cell celulaCabecalho = null;
			for(int i=0;i < colunas.length;i++)
			{
				celulaCabecalho = linhaCabecalho.createCell(i);
				celulaCabecalho.setCellValue(colunas[i]);
				celulaCabecalho.setCellStyle(cabecalhoEstilo);
			}

			CellStyle style = planilha.createCellStyle();
			style.setWrapText(false);
			Row linhaConteudo = null;
			int indiceLinha=1;
			for(String[] linha : linhas)
			{
				linhaConteudo = pagina.createRow(indiceLinha);
				
				Cell celulaConteudo = null;
				for(int i=0;i < linha.length;i++)
				{
					celulaConteudo = linhaConteudo.createCell(i);
					celulaConteudo.setCellValue(linha[i]);
					celulaConteudo.setCellStyle(style);
				}
				indiceLinha++;
			}
			// Buffering the file in memory gives its exact length, which is set as Content-Length
			// before any body bytes are written.
			planilha.write(outputStream);
			outputStream.close();
			byte xlsx[] = outputStream.toByteArray();
			Arquivo arquivo = new Arquivo("relatorio.xlsx",xlsx);
			response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			response.setContentLength(arquivo.getConteudoArquivo().length);  
			response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);
		}
		catch (IOException e) {throw new UncheckedIOException(e);}
	}
	/**
	 * Needs colunasAExibir to have at least as many entries as colunas and each row. Rows must be
	 * ordered so that equal group codes (index 10) are consecutive. Index 11 holds the group name,
	 * and 19 and 20 must parse as BigDecimal even when hidden, because they feed the sums. Example
	 * with groups A, A, B: A's data goes to rows 1 and 2 and A's subtotal to row 3; B's data goes
	 * to row 4 and its subtotal to row 5; the grand total goes to row 7.
	 */
	public void gerarEstoqueDetalhadoXlsx(SimNao[] colunasAExibir,String[] colunas, List<String[]> linhas,Timestamp dataInicio,Timestamp dataFim,HttpServletResponse response)
	{
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		int totalNaoExibicao=0;
		int indiceUltimaColuna=0;
		int indiceNomeGrupo=0;
		// Group code of the previous row; 0 means no row has been read yet, so the first row only
		// starts the group sums.
		int codigoGrupoAux=0;
		BigDecimal saldoTotal=BigDecimal.ZERO;
		BigDecimal estoqueTotal=BigDecimal.ZERO;
		BigDecimal saldoPorGrupo=BigDecimal.ZERO;
		BigDecimal estoquePorGrupo=BigDecimal.ZERO;
		String nomeGrupoAux="";
		// Used as the end date in the period text when dataFim is null.
		Timestamp dataAtual=new Timestamp(new Date().getTime());
		String texto=gerarTextoComData(dataInicio, dataFim, dataAtual);
		
		carregarLarguras();

		try(Workbook planilha=new XSSFWorkbook())
		{
			
			// The sheet name is the same upper-cased period text that labels the grand total row.
			XSSFSheet pagina = (XSSFSheet) planilha.createSheet(texto.toUpperCase());

			Row linhaCabecalho = pagina.createRow(0);

			CellStyle celulaEstiloCabecalho = planilha.createCellStyle();
			XSSFFont fonte = ((XSSFWorkbook) planilha).createFont();
			fonte.setFontName("Arial");
			fonte.setBold(true);
			celulaEstiloCabecalho.setFont(fonte);
			
			CellStyle celulaEstiloDestaque = planilha.createCellStyle();
			celulaEstiloDestaque.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
			celulaEstiloDestaque.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			 
			for(int i=0;i < colunas.length;i++)
			{
				if(colunasAExibir[i].equals(SimNao.S))
				{
					
					
					// Each hidden column shifts later ones left, so output column = i -
					// totalNaoExibicao. The width is still looked up by the original index i and
					// multiplied by 256 because POI widths are in 1/256 of a character.
					pagina.setColumnWidth((i-totalNaoExibicao),largurasPorIndice.get(i)*256);
					
					adicionarEPreencherCelula(linhaCabecalho, i-totalNaoExibicao,colunas[i],celulaEstiloCabecalho);
					if("Nome Grupo".toUpperCase().trim().equals(colunas[i].toUpperCase().trim()))
					{
						indiceNomeGrupo=i-totalNaoExibicao;
					}
				}
				else
				{
					totalNaoExibicao++;
				}
			}
			// Output index of the last visible column. Example: 21 columns with 3 hidden gives 17,
			// so subtotals put stock at 16 and balance at 17 and merge columns 0 to 15 for the
			// group name.
			indiceUltimaColuna=(colunas.length-(1+totalNaoExibicao));
			// Reset so the per-row loop can reuse the counter for the same shifting.
			totalNaoExibicao=0;
			
			CellStyle celulaEstiloPadrao = planilha.createCellStyle();
			CellStyle celulaFloat = planilha.createCellStyle();
			// Four-decimal number format for columns 17 to 19.
			celulaFloat.setDataFormat(planilha.createDataFormat().getFormat("#,##0.0000"));
			celulaEstiloPadrao.setWrapText(false);
			
			Row linhaConteudo = null;
			int indiceLinha=1;
			int totalLinhasProcessadas=0;
			// An empty list leaves only the header row, with no subtotal or total.
			for(String[] linha : linhas)
			{
				totalLinhasProcessadas++;
				
				if(codigoGrupoAux!=0)
				{
					// Same group: keep adding to the sums. Only on the last row is the subtotal
					// written, at indiceLinha+1, because this row's data is still to be written at
					// indiceLinha below.
					if(codigoGrupoAux==Integer.parseInt(linha[10]))
					{
						
						estoquePorGrupo=estoquePorGrupo.add(new BigDecimal(linha[19]));
						
						saldoPorGrupo=saldoPorGrupo.add(new BigDecimal(linha[20]));
						
						if(totalLinhasProcessadas==linhas.size())
						{
							//destaca grupo anterior
							linhaConteudo=adicionarlinha(pagina,indiceLinha+1);
							adicionarEPreencherCelulaDestaque(linhaConteudo,nomeGrupoAux,celulaEstiloDestaque);
							pagina.addMergedRegion(new CellRangeAddress(indiceLinha+1, indiceLinha+1, 0, (indiceUltimaColuna-2)));
							adicionarEPreencherCelula(linhaConteudo, indiceUltimaColuna-1, estoquePorGrupo, celulaEstiloDestaque);
							adicionarEPreencherCelula(linhaConteudo,indiceUltimaColuna, aplicarMascaraMoedaReal(saldoPorGrupo), celulaEstiloDestaque);
							estoqueTotal=estoqueTotal.add(estoquePorGrupo);
							saldoTotal=saldoTotal.add(saldoPorGrupo);
						}
					}
					else
					{
						//destaca grupo anterior
						linhaConteudo=adicionarlinha(pagina,indiceLinha);
						// Group changed: the previous group's subtotal takes this row's position.
						// indiceLinha then advances so the current data row lands just below it.
						adicionarEPreencherCelulaDestaque(linhaConteudo,nomeGrupoAux, celulaEstiloDestaque);
						pagina.addMergedRegion(new CellRangeAddress(indiceLinha, indiceLinha, 0, (indiceUltimaColuna-2)));
	                    adicionarEPreencherCelula(linhaConteudo, indiceUltimaColuna-1, estoquePorGrupo, celulaEstiloDestaque);
						adicionarEPreencherCelula(linhaConteudo,indiceUltimaColuna, aplicarMascaraMoedaReal(saldoPorGrupo), celulaEstiloDestaque);
						
						indiceLinha++;

						// Adds the finished group into the grand totals, then restarts the group
						// sums with this row's values.
						estoqueTotal=estoqueTotal.add(estoquePorGrupo);

						estoquePorGrupo=BigDecimal.ZERO;
						estoquePorGrupo=estoquePorGrupo.add(new BigDecimal(linha[19]));
					
						saldoTotal=saldoTotal.add(saldoPorGrupo);

						saldoPorGrupo=BigDecimal.ZERO;
						saldoPorGrupo=saldoPorGrupo.add(new BigDecimal(linha[20]));
						
						// A new group that starts on the last row holds one row; its subtotal goes
						// after that data row, which is written at indiceLinha below.
						if(totalLinhasProcessadas==linhas.size())
						{	
							//destaca grupo corrente
							linhaConteudo=adicionarlinha(pagina,indiceLinha+1);
							adicionarEPreencherCelulaDestaque(linhaConteudo,linha[11],celulaEstiloDestaque);
							pagina.addMergedRegion(new CellRangeAddress(indiceLinha+1, indiceLinha+1, 0, (indiceUltimaColuna-2)));
							adicionarEPreencherCelula(linhaConteudo, indiceUltimaColuna-1, estoquePorGrupo, celulaEstiloDestaque);
							adicionarEPreencherCelula(linhaConteudo,indiceUltimaColuna, aplicarMascaraMoedaReal(saldoPorGrupo), celulaEstiloDestaque);
							estoqueTotal=estoqueTotal.add(estoquePorGrupo);
							saldoTotal=saldoTotal.add(saldoPorGrupo);
						}
						
					}
				}
				else
				{
				
					// First row: only start the group sums, since there is no previous group to
					// close.
					estoquePorGrupo=estoquePorGrupo.add(new BigDecimal(linha[19]));
					
					saldoPorGrupo=saldoPorGrupo.add(new BigDecimal(linha[20]));
				}
				// Kept for the next row's comparison and as the label of this group's subtotal
				// once it closes.
				codigoGrupoAux=Integer.parseInt(linha[10]);
				nomeGrupoAux=linha[11];

				// createRow replaces any row already at this index, so data rows and highlight
				// rows must never share a position.
				linhaConteudo = pagina.createRow(indiceLinha);
				for(int i=0;i < linha.length;i++)
				{
					if(colunasAExibir[i].equals(SimNao.S))
					{
						
							// Columns 16 and 20 become pt-BR currency text, and 17 to 19 become
							// numbers with four decimals; an empty string leaves that cell absent.
							// All other columns are plain text. These tests use the original
							// index, while the cell goes to the shifted output index.
							if(i==16 || i==20)
							{
							
								adicionarEPreencherCelula(linhaConteudo, i-totalNaoExibicao, aplicarMascaraMoedaReal(new BigDecimal(linha[i])), celulaEstiloPadrao);
							}
							else if(i >= 17 && i <= 19)//17,18,19
							{
								if(!linha[i].equals(""))
								{
									adicionarEPreencherCelula(linhaConteudo, i-totalNaoExibicao,new BigDecimal(linha[i]), celulaFloat);
								}
							}
						else
						{
							adicionarEPreencherCelula(linhaConteudo, i-totalNaoExibicao,linha[i],celulaEstiloPadrao);
						}
					}
					else
					{
						totalNaoExibicao++;
					}
				}
				// Reset per row, because each row recomputes the shift from column 0.
				totalNaoExibicao=0;
				indiceLinha++;
				// After the last row indiceLinha points at the last subtotal row, so +2 leaves one
				// blank row before the grand total. Its label is merged over the three columns
				// before the stock column, which needs at least five visible columns so
				// indiceUltimaColuna-4 is not negative.
				if((totalLinhasProcessadas==linhas.size()) && linhas.size() > 1)
				{
					//destaca total geral
					linhaConteudo=adicionarlinha(pagina,indiceLinha+2);
					adicionarEPreencherCelulaDestaque(linhaConteudo,(indiceUltimaColuna-4),texto.toUpperCase(),celulaEstiloDestaque);
					pagina.addMergedRegion(new CellRangeAddress(indiceLinha+2, indiceLinha+2, (indiceUltimaColuna-4), (indiceUltimaColuna-2)));
					adicionarEPreencherCelula(linhaConteudo, indiceUltimaColuna-1, estoqueTotal, celulaEstiloDestaque);
					adicionarEPreencherCelula(linhaConteudo,indiceUltimaColuna, aplicarMascaraMoedaReal(saldoTotal), celulaEstiloDestaque);
				}
				
				//apenas 1 grupo
				else if((totalLinhasProcessadas==linhas.size()) && linhas.size()==1)
				{
					//destaca grupo corrente
					linhaConteudo=adicionarlinha(pagina,indiceLinha);
					// With a single row no subtotal was written earlier, because that needs a
					// previous group code. The subtotal therefore goes right after the data row,
					// and the grand total repeats the group sums, since estoqueTotal and
					// saldoTotal were never filled.
					adicionarEPreencherCelulaDestaque(linhaConteudo,nomeGrupoAux, celulaEstiloDestaque);
					pagina.addMergedRegion(new CellRangeAddress(indiceLinha, indiceLinha, 0, (indiceUltimaColuna-2)));
                    adicionarEPreencherCelula(linhaConteudo, indiceUltimaColuna-1, estoquePorGrupo, celulaEstiloDestaque);
					adicionarEPreencherCelula(linhaConteudo,indiceUltimaColuna, aplicarMascaraMoedaReal(saldoPorGrupo), celulaEstiloDestaque);

					linhaConteudo=adicionarlinha(pagina,indiceLinha+2);
					adicionarEPreencherCelulaDestaque(linhaConteudo,(indiceUltimaColuna-4),texto.toUpperCase(),celulaEstiloDestaque);
					pagina.addMergedRegion(new CellRangeAddress(indiceLinha+2, indiceLinha+2, (indiceUltimaColuna-4), (indiceUltimaColuna-2)));
					adicionarEPreencherCelula(linhaConteudo, indiceUltimaColuna-1, estoquePorGrupo, celulaEstiloDestaque);
					adicionarEPreencherCelula(linhaConteudo,indiceUltimaColuna, aplicarMascaraMoedaReal(saldoPorGrupo), celulaEstiloDestaque);
				}
			}

			// Same in-memory write and download headers as gerarXlsx.
			planilha.write(outputStream);
			outputStream.close();
			
			byte xlsx[] = outputStream.toByteArray();
			Arquivo arquivo = new Arquivo("relatorio.xlsx",xlsx);
			response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Expires", "0");
			response.setContentLength(arquivo.getConteudoArquivo().length);  
			response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);
			
		}
		catch (IOException e) {throw new UncheckedIOException(e);}

	}

	private Row adicionarlinha(Sheet pagina,int indice)
	{
		return pagina.createRow(indice);
	}
	private void adicionarEPreencherCelula(Row linha,int indice,BigDecimal conteudo,CellStyle estilo)
	{
		Cell celula=linha.createCell(indice);
		// Stored as a double, so digits beyond a double's precision are rounded away.
		celula.setCellValue(conteudo.doubleValue());
		celula.setCellStyle(estilo);
	}
	private void adicionarEPreencherCelula(Row linha,int indice,String conteudo,CellStyle estilo)
	{
		Cell celula=linha.createCell(indice);
		celula.setCellValue(conteudo);
		celula.setCellStyle(estilo);
	}
	
	/**
	 * Always writes to column 0, where the merged group-name region starts.
	 */
	private void adicionarEPreencherCelulaDestaque(Row linha,String conteudo,CellStyle estilo)
	{
		Cell celula=linha.createCell(0);
		celula.setCellValue(conteudo);
		celula.setCellStyle(estilo);
	}
	
	private void adicionarEPreencherCelulaDestaque(Row linha,int indice,String conteudo,CellStyle estilo)
	{
		Cell celula=linha.createCell(indice);
		celula.setCellValue(conteudo);
		celula.setCellStyle(estilo);
	}

	/**
	 * Rounds half-up to cents before formatting; e.g. 1234.565 becomes 1234.57 and prints with
	 * pt-BR separators as R$ 1.234,57. The result is text, so these cells cannot be summed inside
	 * the sheet.
	 */
	private String aplicarMascaraMoedaReal(BigDecimal valor)
	{
		valor=valor.setScale(2, RoundingMode.HALF_UP);

		NumberFormat numberFormat=NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"));	

		String valorFormatado=	numberFormat.format(valor);

		return valorFormatado;
	}

	/**
	 * Called at the start of every detailed report; the same keys are simply overwritten each
	 * time.
	 */
	private void carregarLarguras()
	{
		largurasPorIndice.put(0, 15);
		largurasPorIndice.put(1, 60);
		largurasPorIndice.put(2, 20);
		largurasPorIndice.put(3, 70);
		largurasPorIndice.put(4, 20);
		largurasPorIndice.put(5, 70);
		largurasPorIndice.put(6, 100);
		largurasPorIndice.put(7, 25);
		largurasPorIndice.put(8, 20);
		largurasPorIndice.put(9, 30);
		largurasPorIndice.put(10, 15);
		largurasPorIndice.put(11, 70);
		largurasPorIndice.put(12, 15);
		largurasPorIndice.put(13, 70);
		largurasPorIndice.put(14, 15);
		largurasPorIndice.put(15, 70);
		largurasPorIndice.put(16, 25);
		largurasPorIndice.put(17, 20);
		largurasPorIndice.put(18, 25);
		largurasPorIndice.put(19, 20);
		largurasPorIndice.put(20, 20);
	}
	/**
	 * Chooses the period wording. Both dates give "entre" start "e" end, and a start alone uses
	 * today as the end. An end alone gives "até" that end, and no dates give "até" today. All
	 * dates print as dd-MM-yyyy.
	 */
	private String gerarTextoComData(Timestamp dataInicio,Timestamp dataFim,Timestamp dataAtual)
	{
		String texto="";
		if(dataInicio!=null && dataFim!=null)
		{
			texto="Saldo de movimentação entre "+new SimpleDateFormat("dd-MM-yyyy").format(dataInicio)+" e "+new SimpleDateFormat("dd-MM-yyyy").format(dataFim);
		}
		else if(dataInicio!=null && dataFim==null)
		{
			texto="Saldo de movimentação entre "+new SimpleDateFormat("dd-MM-yyyy").format(dataInicio)+" e "+new SimpleDateFormat("dd-MM-yyyy").format(dataAtual);
		}
		else if(dataFim!=null)
		{
			texto="Saldo de movimentação até "+new SimpleDateFormat("dd-MM-yyyy").format(dataFim);
		}
		else
		{
			texto="Saldo de movimentação até "+new SimpleDateFormat("dd-MM-yyyy").format(dataAtual);
		}
		return texto;
	}
	
}
