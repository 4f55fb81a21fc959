/*
 * Checks that readInfluxQLResult turns CSV text into results, series and rows: a blank line ends a
 * result, a new name starts a series, and the extractor converts each cell.
 */
package com.influxdb.client.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.influxdb.Cancellable;
import com.influxdb.query.InfluxQLQueryResult;

import org.junit.Test;

import java.io.StringReader;

public class InfluxQLQueryApiImplTest {
    /**
     * Never reports cancellation, so the reader parses the whole input.
     */
    private static final Cancellable NOT_CANCELLED = new Cancellable() {
        @Override
        public void cancel() {
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    @Test
    public void csvAnswerBecomesResultsSeriesAndRowsWithBlankLinesEndingAResult() throws Exception {
        // Two results: the first has mem and cpu series, mem with rows at time 1 and 2; the blank
        // line then starts a second result with its own header.
        String csv = "name,tags,time,temp,hum\n"
                + "mem,,1,21.5,40\n"
                + "cpu,,1,3,\n"
                + "mem,,2,22.0,41\n"
                + "\n"
                + "name,tags,count\n"
                + "mem,,7\n";
        InfluxQLQueryResult result = InfluxQLQueryApiImpl.readInfluxQLResult(new StringReader(csv), NOT_CANCELLED,
                (column, value, index, series) -> column.equals("temp") ? Double.valueOf(value) : value);
        assertEquals(2, result.getResults().size());
        InfluxQLQueryResult.Series mem = result.getResults().get(0).getSeries().get(0);
        assertEquals("mem", mem.getName());
        assertEquals(2, result.getResults().get(0).getSeries().size());
        assertEquals(2, mem.getValues().size());
        // Row values omit name and tags, so mem's second row is time, temp, hum, with temp
        // converted to a Double by the extractor.
        assertArrayEquals(new Object[]{"2", 22.0, "41"}, mem.getValues().get(1).getValues());
        assertEquals(Integer.valueOf(1), mem.getColumns().get("temp"));
        InfluxQLQueryResult.Series counted = result.getResults().get(1).getSeries().get(0);
        assertArrayEquals(new Object[]{"7"}, counted.getValues().get(0).getValues());
        assertEquals(1, result.getResults().get(1).getIndex());
    }
}
