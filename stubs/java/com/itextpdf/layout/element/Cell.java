/* Stand-in for the iText API this app calls (iText itself is not to be used: licence); it hands the work to OpenPDF. */
package com.itextpdf.layout.element;

/**
 * A table cell holding text.
 */
public class Cell {
    private final StringBuilder text = new StringBuilder();

    public Cell add(String content) {
        text.append(content);
        return this;
    }

    public String getText() {
        return text.toString();
    }
}
