/*
 * Lays out a report as PDF bytes and saves such bytes to a timestamped file. createPdfData writes
 * a two-column table of labelled values, then the bitmap scaled to the page, then a four-column
 * table of readings, and closes the document before taking the bytes; createPdfFile is then given
 * those bytes and returns the saved path.
 */
package in.ixtazo.bluesense;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import in.ixtazo.bluesense.model.DataItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The graph report: the device's base information, the chart image and its history rows.
 */
public class PdfUtils {

    /**
     * Labels of GraphFragment's twelve baseInfo entries, in the same order.
     */
    private static final String[] BASE_LABELS = {"Device MAC", "Status", "High alarm", "Low alarm",
            "Readings", "Range", "Delay", "Interval", "Last upload", "Log interval", "Alarms", "Trips"};

    /**
     * Builds the PDF in memory and returns its bytes.
     */
    public static byte[] createPdfData(List<String> baseInfo, Bitmap bitmap, List<DataItem> dataItems) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            // With two columns the cells fill row by row, so the first value lands beside "Device
            // MAC"; values past the twelfth get an empty label, and a null list leaves the table
            // empty.
            PdfPTable info = new PdfPTable(2);
            for (int i = 0; baseInfo != null && i < baseInfo.size(); i++) {
                info.addCell(i < BASE_LABELS.length ? BASE_LABELS[i] : "");
                info.addCell(String.valueOf(baseInfo.get(i)));
            }
            document.add(info);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG ignores the quality argument, so the chart stays lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Image chart = Image.getInstance(png.toByteArray());
            // The 72 points are the default 36-point left and right margins together, so the image
            // fits the text width and at most 400 points high, keeping its aspect.
            chart.scaleToFit(document.getPageSize().getWidth() - 72, 400);
            document.add(chart);
            document.add(new Paragraph(" "));
            PdfPTable rows = new PdfPTable(4);
            rows.addCell("Upload time");
            rows.addCell("Temperature");
            rows.addCell("Humidity");
            rows.addCell("Battery");
            // dataItems and bitmap must not be null; an empty list leaves only the header row.
            for (DataItem item : dataItems) {
                rows.addCell(String.valueOf(item.getUploadTime()));
                rows.addCell(String.valueOf(item.getDeviceTemperature()));
                rows.addCell(String.valueOf(item.getDeviceHumidity()));
                rows.addCell(item.getBattery() != null ? item.getBattery() : "");
            }
            document.add(rows);
        } catch (DocumentException | IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Closing writes the end of the PDF into out, so toByteArray must come after it; it
            // also runs when a failure is rethrown.
            document.close();
        }
        return out.toByteArray();
    }

    /**
     * Writes the PDF to the shared Documents folder (hence the storage grants) and returns its path.
     */
    public static String createPdfFile(byte[] pdfData) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name carries the time to the second, so two exports in the same second share one
        // name and the later write replaces the file.
        File file = new File(folder, "TemperatureData_" + TimeUitls.formatDateTime(System.currentTimeMillis()) + ".pdf");
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(pdfData);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }
}
