/* Stand-in for the iText API this app calls (iText itself is not to be used: licence); it hands the work to OpenPDF. */
package com.itextpdf.layout;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Table;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Writes the added tables into the PDF document's stream through OpenPDF.
 */
public class Document {
    private final com.lowagie.text.Document document = new com.lowagie.text.Document();

    public Document(PdfDocument pdfDoc) {
        com.lowagie.text.pdf.PdfWriter.getInstance(document, pdfDoc.getWriter().getOutputStream());
        document.open();
    }

    public Document add(Table table) {
        PdfPTable pdfTable = new PdfPTable(table.getNumberOfColumns());
        pdfTable.setWidthPercentage(100f);
        for (Cell cell : table.getCells()) {
            pdfTable.addCell(cell.getText());
        }
        pdfTable.completeRow();
        try {
            document.add(pdfTable);
        } catch (DocumentException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public void close() {
        document.close();
    }
}
