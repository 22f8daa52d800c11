/*
 * The web-service stand-in's one store: named tables of rows (each row a map of string fields),
 * first filled from a plain seed file, and the files it serves. Part of the stand-in server in
 * this folder; not the app's code.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int lastId = 1000;

    Store(File seed) throws IOException {
        if (seed.exists()) {
            Map<String, List<Map<String, String>>> data = new Gson().fromJson(
                    new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<LinkedHashMap<String, String>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, String>>> e : data.entrySet()) {
                table(e.getKey()).addAll(e.getValue());
                // New rows are numbered past every seeded id.
                for (Map<String, String> row : e.getValue()) {
                    if (row.containsKey("id")) {
                        lastId = Math.max(lastId, Integer.parseInt(row.get("id")));
                    }
                }
            }
        }
    }

    /** The table's rows, live; lock the store while reading or changing them from several threads. */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) {
            t = Collections.synchronizedList(new ArrayList<Map<String, String>>());
            tables.put(name, t);
        }
        return t;
    }

    /** The first row whose field equals the value, or null. */
    public synchronized Map<String, String> find(String table, String field, String value) {
        List<Map<String, String>> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose field equals the value, in insertion order. */
    public synchronized List<Map<String, String>> where(String table, String field, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with a new "id" field (unless it has one) and returns it. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        Map<String, String> copy = new LinkedHashMap<>(row);
        if (!copy.containsKey("id")) {
            copy.put("id", String.valueOf(++lastId));
        }
        table(table).add(copy);
        return copy;
    }

    /** The rows whose field equals the key and whose date field ("yyyy-MM-dd …") is in the year and
     *  month the call asks for ("05" or "5"). */
    public synchronized List<Map<String, String>> inMonth(String table, String keyField, String key, String dateField,
                                                          Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : where(table, keyField, key)) {
            String date = row.get(dateField);
            if (date != null && date.length() >= 7
                    && Integer.parseInt(date.substring(0, 4)) == Integer.parseInt(p.get("year").trim())
                    && Integer.parseInt(date.substring(5, 7)) == Integer.parseInt(p.get("month").trim())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** {"rows":[…]}, the list form every JSON reader of the app parses. */
    public static String rows(List<Map<String, String>> rows) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("rows", rows);
        return new Gson().toJson(o);
    }

    /** A .NET DataSet's XML, one <ds> a row with the given fields in that order (IID first). */
    public static String dataSet(List<Map<String, String>> rows, String... fields) {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (Map<String, String> row : rows) {
            sb.append("<ds>");
            for (String f : fields) {
                String v = row.get(f);
                sb.append('<').append(f).append('>').append(WebServiceStub.escape(v == null ? "" : v))
                        .append("</").append(f).append('>');
            }
            sb.append("</ds>");
        }
        return rows.isEmpty() ? "<NewDataSet />" : sb.append("</NewDataSet>").toString();
    }
}
