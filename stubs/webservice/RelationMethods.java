/*
 * Web-service stand-in: the people around a patient. GetRaletionList lists his relatives from the
 * seeded relations (nothing in the app writes them); GetUserDocUseridByUsetname lists his doctors
 * with their user ids and profiles. Part of the stand-in server in this folder; not the app's code.
 */
package webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RelationMethods {
    static void register(WebServiceStub s) {
        final Store store = s.store;
        s.method("GetRaletionList", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> r : store.where("relations", "username", p.get("username"))) {
                Map<String, String> relative = user(store, r.get("c_username"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("realname", relative.get("realname"));
                row.put("c_username", r.get("c_username"));
                row.put("call", r.get("call"));
                row.put("userid", relative.get("userid"));
                rows.add(row);
            }
            return Store.rows(rows);
        });
        s.method("GetUserDocUseridByUsetname", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> r : store.where("doctor_patient", "patient_username", p.get("username"))) {
                Map<String, String> doctor = user(store, r.get("doc_username"));
                Map<String, String> row = new LinkedHashMap<>();
                for (String field : new String[]{"userid", "username", "realname", "duty", "hospital", "professional", "head"}) {
                    row.put(field, doctor.get(field) == null ? "" : doctor.get(field));
                }
                rows.add(row);
            }
            return Store.rows(rows);
        });
    }

    private static Map<String, String> user(Store store, String username) {
        Map<String, String> u = store.find("users", "username", username);
        return u == null ? new LinkedHashMap<String, String>() : u;
    }
}
