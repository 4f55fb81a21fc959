/* Stand-in for the iText API this app calls (iText itself is not to be used: licence); it hands the work to OpenPDF. */
package com.itextpdf.kernel.pdf;

import java.io.OutputStream;

public class PdfWriter {
    private final OutputStream outputStream;

    public PdfWriter(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
