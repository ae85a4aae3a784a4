/*
 * Turns grouped table data into a downloadable spreadsheet, padded text file or semicolon CSV and
 * writes it to the servlet response. All three generators follow one layout. The index list holds
 * cumulative end positions into linhas, and each index entry emits the next header entry, then the
 * column titles, then data rows until that position. So header needs at least as many entries as
 * index, and index must never decrease. IO errors of the spreadsheet are rethrown unchecked; those
 * of the text and CSV files are printed, not rethrown, so the caller never sees them.
 */
package br.com.seltebex.almoxarifado.controller.relatorio;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.model.Arquivo;

import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RelatorioControladorRazao extends RelatorioControlador{

    /**
     * Builds the XLSX workbook in memory. colunasAExibir must be at least as long as colunas and
     * every row, because a column not flagged S is skipped and leaves an empty cell at its own
     * index rather than shifting later columns. Example: index [2, 5] writes header 0, titles and
     * rows 0-1, then header 1, titles and rows 2-4.
     */
    public void gerarXls(SimNao[] colunasAExibir, String[] colunas, List<String[]> linhas, String footer, HttpServletResponse response, Map<Integer, Boolean> moedaColunaStyle, List<String[]> header, List<Integer> index) {
        // Cria a planilha
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (Workbook planilha = new XSSFWorkbook()) {
            XSSFSheet pagina = (XSSFSheet) planilha.createSheet("Relatório");

            // Both styles are created once per workbook and shared by every cell that uses them.
            // Grey solid fill marks the group header rows, and bold Arial marks the column titles.
            CellStyle celulaEstiloDestaque = planilha.createCellStyle();
            celulaEstiloDestaque.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            celulaEstiloDestaque.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            CellStyle celulaEstiloCabecalho = planilha.createCellStyle();
            Font fonte = planilha.createFont();
            fonte.setFontName("Arial");
            fonte.setBold(true);
            celulaEstiloCabecalho.setFont(fonte);

            // rowNum is the next sheet row. headerNum and linhaNum are the next entries of header
            // and linhas, and they carry over between groups so each group resumes where the last
            // one stopped.
            int rowNum = 0;
            int headerNum = 0;
            int linhaNum = 0;          

            for(Integer number : index){

                // Cria o header
                Row linhaHeader = pagina.createRow(rowNum++);
                for (int i = 0; i < header.get(headerNum).length; i++) {
                    Cell cell = linhaHeader.createCell(i);
                    cell.setCellValue(header.get(headerNum)[i]);
                    cell.setCellStyle(celulaEstiloDestaque);
                }
                headerNum++;

                // Cria cabeçalho dos itens da tabela
                Row linhaCabecalho = pagina.createRow(rowNum++);
                for (int i = 0; i < colunas.length; i++) {
                    if (colunasAExibir[i].equals(SimNao.S)) {
                        Cell cell = linhaCabecalho.createCell(i);
                        cell.setCellValue(colunas[i]);
                        cell.setCellStyle(celulaEstiloCabecalho);
                    }
                }

                // Cria as linhas de dados
                while(linhaNum < number){
                    Row linhaConteudo = pagina.createRow(rowNum++);
                    for (int i = 0; i < linhas.get(linhaNum).length; i++) {
                        if (colunasAExibir[i].equals(SimNao.S)) {
                            // Columns flagged true are parsed with new BigDecimal, so their text
                            // must be a plain number such as 1500.5, not 1.500,50. A null map
                            // writes every value as text.
                            if (moedaColunaStyle != null && moedaColunaStyle.getOrDefault(i, false)) {
                                aplicarEstiloMoeda(linhaConteudo.createCell(i), new BigDecimal(linhas.get(linhaNum)[i]));
                            } else {
                                Cell cell = linhaConteudo.createCell(i);
                                cell.setCellValue(linhas.get(linhaNum)[i]);
                            }
                        }
                    }
                    linhaNum++;
                }
            }

            // Sheet row 1 is the first group's title row, and getLastCellNum is one past its highest
            // created title cell index. Auto-sizing then runs on indexes 0 up to that value minus
            // one, and is skipped when the row does not exist.
            Row linhaTitulos = pagina.getRow(1);
            int quantidadeColunas = linhaTitulos == null ? 0 : linhaTitulos.getLastCellNum();
            for (int i = 0; i < quantidadeColunas; i++) {
                pagina.autoSizeColumn(i);
            }

            planilha.write(outputStream);

            // Closing the output stream
            outputStream.close();
            // The whole file is buffered first so Content-Length can be set before the body is
            // sent.
            byte[] xlsx = outputStream.toByteArray();
            Arquivo arquivo = new Arquivo("relatorio.xlsx", xlsx);
            response.setHeader("Content-Disposition", "attachment; filename=" + arquivo.getNomeArquivo());
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Expires", "0");
            response.setContentLength(arquivo.getConteudoArquivo().length);
            response.getOutputStream().write(arquivo.getConteudoArquivo(), 0, arquivo.getConteudoArquivo().length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes tab-separated text with columns padded to fixed widths. One width array serves every
     * group, so all groups line up. Header entries and data rows must not be longer than
     * cabecalho, since columnWidths is sized from it.
     */
    public void gerarRelatorioTxt(String footer, String[] cabecalho, List<String[]> linhas, HttpServletResponse response, List<String[]> header, List<Integer> index) {
        response.setContentType("text/plain;charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=entrada.txt");

        // Closing the response writer at the end of the block commits the response.
        try (PrintWriter writer = response.getWriter()) {

            // Inicializar o array de larguras das colunas com o tamanho dos cabeçalhos
            int[] columnWidths = new int[cabecalho.length];
            for (int i = 0; i < cabecalho.length; i++) {
                columnWidths[i] = cabecalho[i].length();
            }

            // Atualizar as larguras das colunas com base no maior tamanho das strings nas linhas
            for (String[] linha : linhas) {
                if (linha != null) {
                    for (int i = 0; i < linha.length; i++) {
                        // Example: the title Qtd gives width 3, and a cell 1500,00 raises it to 7.
                        // Each value is then printed with %-7s followed by a tab, so shorter
                        // values get trailing spaces.
                        if (linha[i] != null && linha[i].length() > columnWidths[i]) {
                            columnWidths[i] = linha[i].length();
                        }
                    }
                }
            }

            int headerNum = 0;
            int linhaNum = 0;

            for (Integer number : index) {
                // Escrever o header
                for (int i = 0; i < header.get(headerNum).length; i++) {
                    // Group header values play no part in the widths. A longer header value is
                    // printed whole and pushes the rest of that line to the right.
                    writer.print(String.format("%-" + columnWidths[i] + "s\t", header.get(headerNum)[i]));
                }
                writer.println();
                writer.println();
                headerNum++;

                // Escrever os cabeçalhos com alinhamento ajustado
                for (int i = 0; i < cabecalho.length; i++) {
                    writer.print(String.format("%-" + columnWidths[i] + "s\t", cabecalho[i]));
                }
                writer.println();

                // Escrever as linhas de dados com alinhamento ajustado
                while (linhaNum < number) {
                    // A null or empty row still moves linhaNum forward and prints a blank line,
                    // which keeps the cumulative index positions in step.
                    if (linhas.get(linhaNum) != null && linhas.get(linhaNum).length > 0) {
                        for (int i = 0; i < linhas.get(linhaNum).length; i++) {
                            if (linhas.get(linhaNum)[i] != null) {
                                writer.print(String.format("%-" + columnWidths[i] + "s\t", linhas.get(linhaNum)[i]));
                            } else {
                                // Caso a string seja nula, imprima um espaço em branco com o tamanho da coluna
                                writer.print(String.format("%-" + columnWidths[i] + "s\t", ""));
                            }
                        }
                        writer.println();
                    } else {
                        writer.println();
                    }

                    linhaNum++;
                }
            }

            // Escrever o footer, se houver
            if (footer != null && !footer.isEmpty()) {
                writer.println();
                writer.print(footer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is encoded as ISO-8859-1, so characters outside that charset cannot be represented
     * in the file.
     */
    public void gerarRelatorioCsv(String rodape, String[] cabecalho, List<String[]> linhas, HttpServletResponse response, List<String[]> header, List<Integer> index) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.ISO_8859_1))) {

            int headerNum = 0;
            int linhaNum = 0;

            for (Integer number : index) {

                // Here header may be null, which short-circuits before get is called. headerNum
                // still advances so later index entries stay paired with the right header entry.
                if(header != null && header.get(headerNum).length > 0){
                    writer.println(String.join(";", escapeCsv(header.get(headerNum))));
                }
                headerNum++;

                if (cabecalho != null && cabecalho.length > 0) {
                    writer.println(String.join(";", escapeCsv(cabecalho)));
                }

                // When linhas is null or empty, the bound loop is skipped and each group writes
                // only its header and titles.
                if (linhas != null && !linhas.isEmpty()) {
                    while(linhaNum < number){
                        writer.println(String.join(";", escapeCsv(linhas.get(linhaNum))));   
                        linhaNum++;
                    }                
                }
            }

            // The writer must be flushed so its buffered characters reach the byte stream before
            // toByteArray; otherwise the end of the file could be lost.
            writer.flush(); 
            outputStream.flush();

            byte[] csvBytes = outputStream.toByteArray();
            Arquivo arquivo = new Arquivo("relatorio.csv", csvBytes);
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

    // Método para escapar aspas (caso existam) em qualquer valor
    private String[] escapeCsv(String[] values) {
        // Doubles each quote first, then wraps the value in quotes if it contains a comma,
        // semicolon, quote or line break. Example: a"b;c becomes "a""b;c". A null value becomes an empty
        // field, so column positions are kept.
        return Arrays.stream(values)
                .map(value -> {
                    if (value == null) {
                        return "";
                    } else {
                        String escapedValue = value.replace("\"", "\"\"");
                        return escapedValue.contains(",") || escapedValue.contains(";") || escapedValue.contains("\"") || escapedValue.contains("\n") || escapedValue.contains("\r") ? "\"" + escapedValue + "\"" : escapedValue;
                    }
                })
                .toArray(String[]::new);
    }

    // Método para aplicar estilo de moeda
    private void aplicarEstiloMoeda(Cell cell, BigDecimal valor) {
        // Rounds half-up to cents first, so 10.005 becomes 10.01. It then formats as Brazilian
        // reais, so the cell holds text, not a number.
        valor = valor.setScale(2, RoundingMode.HALF_UP);

        // Formatando o número como moeda
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"));
        String valorFormatado = numberFormat.format(valor);

        // Configurando o valor formatado na célula do Excel
        cell.setCellValue(valorFormatado);
    }
}
