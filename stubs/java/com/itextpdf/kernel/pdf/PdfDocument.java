/* Stand-in for the iText API this app calls (iText itself is not to be used: licence); it hands the work to OpenPDF. */
package com.itextpdf.kernel.pdf;

public class PdfDocument {
    private final PdfWriter writer;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }

    public PdfWriter getWriter() {
        return writer;
    }
}
