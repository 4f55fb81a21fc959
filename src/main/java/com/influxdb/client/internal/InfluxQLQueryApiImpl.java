/*
 * Runs an InfluxQL command through the query service and turns the CSV response body into an
 * InfluxQLQueryResult. The public query builds a call from the query's command, database,
 * retention policy and precision symbol, then hands it to the inherited query helper with a
 * consumer that parses the body and stores the result for the caller. Parsing feeds the body's
 * byte source through a UTF-8 reader into a CSV parser. Blank rows split the results, the first
 * row of each result is its header, and later rows are grouped into series by their first cell.
 */
package com.influxdb.client.internal;

import com.influxdb.Cancellable;
import com.influxdb.client.InfluxQLQueryApi;
import com.influxdb.client.domain.InfluxQLQuery;
import com.influxdb.client.service.InfluxQLQueryService;
import com.influxdb.internal.AbstractQueryApi;
import com.influxdb.query.InfluxQLQueryResult;
import com.influxdb.utils.Arguments;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import retrofit2.Call;

/**
 * Implementation of {@link InfluxQLQueryApi}.
 */
public class InfluxQLQueryApiImpl extends AbstractQueryApi implements InfluxQLQueryApi {

    /**
     * Source of the HTTP calls; it is set once in the constructor and checked to be non-null
     * there.
     */
    private final InfluxQLQueryService service;

    public InfluxQLQueryApiImpl(@Nonnull final InfluxQLQueryService service) {
        Arguments.checkNotNull(service, "service");

        this.service = service;
    }

    @Nonnull
    @Override
    public InfluxQLQueryResult query(@Nonnull final InfluxQLQuery influxQlQuery) {

        // Passes a null extractor, so every cell value stays the raw CSV string.
        return query(influxQlQuery, null);
    }

    @Nonnull
    @Override
    public InfluxQLQueryResult query(
            @Nonnull final InfluxQLQuery influxQlQuery,
            @Nullable final InfluxQLQueryResult.Series.ValueExtractor valueExtractor) {

        // Precision is sent as its symbol, or as null when the query has none; the last argument
        // is always null.
        Call<ResponseBody> call = service.query(
                influxQlQuery.getCommand(),
                influxQlQuery.getDatabase(),
                influxQlQuery.getRetentionPolicy(),
                influxQlQuery.getPrecision() != null ? influxQlQuery.getPrecision().getSymbol() : null,
                null
        );

        // The consumer runs inside the inherited query helper, so the parsed result comes back
        // through this holder rather than through a return value.
        AtomicReference<InfluxQLQueryResult> atomicReference = new AtomicReference<>();
        BiConsumer<Cancellable, BufferedSource> consumer = (cancellable, bufferedSource) ->
        {
            try {
                InfluxQLQueryResult result = parseResponse(bufferedSource, cancellable, valueExtractor);
                atomicReference.set(result);
            } catch (IOException e) {
                // A parse failure goes to the shared error consumer instead of escaping the
                // lambda, because BiConsumer cannot throw a checked IOException.
                ERROR_CONSUMER.accept(e);
            }
        };

        query(
                call,
                consumer,
                ERROR_CONSUMER,
                EMPTY_ACTION,
                false
        );
        // If the consumer never stored a result, this returns null.
        return atomicReference.get();
    }

    /**
     * Parse InfluxQLQueryResult.
     *
     * @param bufferedSource origin of data
     * @param cancellable    to check if parsing is done
     * @return parsed InfluxQLQueryResult
     * @throws IOException problem with parsing data
     */
    private InfluxQLQueryResult parseResponse(@Nonnull final BufferedSource bufferedSource,
                                              @Nonnull final Cancellable cancellable,
                                              @Nullable final InfluxQLQueryResult.Series.ValueExtractor valueExtractor)
            throws IOException {

        Arguments.checkNotNull(bufferedSource, "bufferedSource");

        // Try-with-resources closes the reader, and with it the body stream, once parsing ends or
        // throws.
        try (Reader reader = new InputStreamReader(bufferedSource.inputStream(), StandardCharsets.UTF_8)) {
            return readInfluxQLResult(reader, cancellable, valueExtractor);
        }
    }

    /**
     * Read InfluxQLQueryResult from Reader.
     *
     * @param reader      reader which represent CSV data
     * @param cancellable to check if parsing is done
     * @return parsed InfluxQLQueryResult
     * @throws IOException problem with reading data
     */
    static InfluxQLQueryResult readInfluxQLResult(@Nonnull final Reader reader,
                                                  @Nonnull final Cancellable cancellable,
                                                  @Nullable final InfluxQLQueryResult.Series.ValueExtractor valueExtractor)
            throws IOException {

        final List<InfluxQLQueryResult.Result> results = new ArrayList<>();
        // Null before the first header and after each blank row; otherwise it holds the open
        // result's series, keyed by name and kept in first-seen order.
        Map<String, InfluxQLQueryResult.Series> series = null;
        Map<String, Integer> headerCols = null;

        // Column 0 holds the series name and data columns start at index 2; column 1 is never
        // read.
        int nameCol = 0;
        int dynamicColumnsStartIndex = 2;

        // Empty lines must not be skipped, because a blank row is what separates one result from
        // the next.
        CSVFormat format = CSVFormat.DEFAULT
                .builder()
                .setIgnoreEmptyLines(false)
                .build();

        try (CSVParser parser = new CSVParser(reader, format)) {
            for (CSVRecord csvRecord : parser) {

                // Cancelling stops reading at once, but the series gathered so far still become a
                // final result below.
                if (cancellable.isCancelled()) {
                    break;
                }

                // A result's index is its position in the list, so results are numbered 0, 1, 2 in
                // the order they close.
                int index = results.size();

                // an empty line ends the current result
                if (csvRecord.size() == 1 || csvRecord.get(0).equals("")) {

                    // A blank row with no open result, such as a second blank row in a row, adds
                    // nothing.
                    if (series != null) {
                        InfluxQLQueryResult.Result result =
                                new InfluxQLQueryResult.Result(index, new ArrayList<>(series.values()));
                        results.add(result);
                    }

                    // Resetting to null makes the next non-blank row be read as a new header.
                    series = null;
                    continue;
                }

                // the first line of a result is its header
                if (series == null) {
                    // For a header "name,tags,time,value", time maps to 0 and value to 1; the
                    // first two cells are left out of the map.
                    List<String> startCols = csvRecord.toList();
                    headerCols = new LinkedHashMap<>();
                    for (int i = dynamicColumnsStartIndex; i < startCols.size(); i++) {
                        String startCol = startCols.get(i);
                        headerCols.put(startCol, i - dynamicColumnsStartIndex);
                    }
                    series = new LinkedHashMap<>();
                    continue;
                }

                String name = csvRecord.get(nameCol);
                // headerCols is reassigned for each result, so the lambda below needs this
                // effectively final copy.
                Map<String, Integer> finalHeaderCols = headerCols;
                // Rows with the same first cell join one series; the first such row creates it
                // with this result's header map.
                InfluxQLQueryResult.Series serie = series.computeIfAbsent(name, n -> {
                    return new InfluxQLQueryResult.Series(n, finalHeaderCols);
                });

                // Each header entry, in header order, reads the cell at its offset plus 2, so with
                // the header above the row "cpu,,10,0.5" gives ["10","0.5"]. An extractor, when
                // given, converts each cell using the column name, the raw text, the result index
                // and the series name.
                Object[] values = headerCols.entrySet().stream().map(e -> {
                    String value = csvRecord.get(e.getValue() + dynamicColumnsStartIndex);
                    if (valueExtractor != null) {
                        return valueExtractor.extractValue(e.getKey(), value, index, serie.getName());
                    }
                    return value;
                }).toArray();

                // Record is an inner class, so it is created on the series it belongs to.
                InfluxQLQueryResult.Series.Record record = serie.new Record(values);
                serie.addRecord(record);
            }
        }

        // The body may end without a trailing blank row; this closes the last open result so it is
        // kept.
        if (series != null) {
            int index = results.size();
            InfluxQLQueryResult.Result result =
                    new InfluxQLQueryResult.Result(index, new ArrayList<>(series.values()));
            results.add(result);
        }

        return new InfluxQLQueryResult(results);
    }
}
