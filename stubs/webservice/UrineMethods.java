/*
 * Web-service stand-in: the urine analyser's results. InsertIntoT_URDataV1 stores the eleven values
 * the check screen sends under the lower-case keys GetURDataV1ByYearMonth hands out; the reader
 * returns the patient's rows added in the year and month asked for. Part of the stand-in server in
 * this folder; not the app's code.
 */
package webservice;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrineMethods {
    private static final String[] FIELDS = {"Adddate", "Collectdate", "Bil", "Bld", "Glu", "Ket", "Leu", "Nit", "Ph",
            "Pro", "Sg", "Ubg", "Vc"};

    static void register(WebServiceStub s) {
        final Store store = s.store;
        s.method("InsertIntoT_URDataV1", p -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("username", p.get("username"));
            for (String f : FIELDS) {
                row.put(f.toLowerCase(), p.get(f));
            }
            store.insert("urine", row);
            return "1";
        });
        s.method("GetURDataV1ByYearMonth", p -> Store.rows(
                store.inMonth("urine", "username", p.get("UserName"), "adddate", p)));
    }
}
