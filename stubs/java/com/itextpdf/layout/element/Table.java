/* Stand-in for the iText API this app calls (iText itself is not to be used: licence); it hands the work to OpenPDF. */
package com.itextpdf.layout.element;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells fill the rows left to right, numColumns to a row.
 */
public class Table {
    private final int numColumns;
    private final List<Cell> cells = new ArrayList<>();

    public Table(int numColumns) {
        this.numColumns = numColumns;
    }

    public Table addCell(Cell cell) {
        cells.add(cell);
        return this;
    }

    public int getNumberOfColumns() {
        return numColumns;
    }

    public int getNumberOfRows() {
        return (cells.size() + numColumns - 1) / numColumns;
    }

    public List<Cell> getCells() {
        return cells;
    }
}
