/*
 * Web-service stand-in: what a patient records about his care and the monthly histories that list
 * it: drugs taken (SetDrug; GetNewDrug, the earlier drugs as a .NET data set, for the look-up),
 * food eaten (SetFood; the seeded food catalogue of GetFoodName_Json) and walks (InsertFoots).
 * Each writer stores its row under the lower-case keys its JSON reader hands out and answers what
 * its caller checks for; each reader returns the patient's rows whose date falls in the year and
 * month asked for. Part of the stand-in server in this folder; not the app's code.
 */
package webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CareMethods {
    /** The fields of a drug row, as GetNewDrug's data set names them (IID first). */
    private static final String[] DRUG_FIELDS = {"IID", "FileNO", "Name", "UseDate", "UseDateType", "UseFeel",
            "DrugName", "DrugAmount", "DrugUnit", "DrugRem"};

    static void register(WebServiceStub s) {
        final Store store = s.store;

        // Drugs: the JSON history uses the data set's names in lower case.
        s.method("SetDrug", p -> {
            Map<String, String> row = new LinkedHashMap<>();
            for (String f : DRUG_FIELDS) {
                row.put(f.toLowerCase(), value(p.get(f)));
            }
            synchronized (store) {
                Map<String, String> stored = store.insert("drug", row);
                stored.put("iid", stored.get("id"));
            }
            return "1";
        });
        s.method("GetNewDrugByYearMonth", p -> Store.rows(store.inMonth("drug", "fileno", p.get("FileNO"), "usedate", p)));
        // The look-up lists each drug the patient took once, the latest intake first.
        s.method("GetNewDrug", p -> {
            List<Map<String, String>> rows = store.where("drug", "fileno", p.get("FileNO"));
            List<Map<String, String>> earlier = new ArrayList<>();
            Set<String> names = new LinkedHashSet<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (names.add(rows.get(i).get("drugname"))) {
                    Map<String, String> ds = new LinkedHashMap<>();
                    for (String f : DRUG_FIELDS) {
                        ds.put(f, rows.get(i).get(f.toLowerCase()));
                    }
                    earlier.add(ds);
                }
            }
            return Store.dataSet(earlier, DRUG_FIELDS);
        });

        // Food: the history parses the amount as a number, so an amount left empty is kept as 0.
        s.method("GetFoodName_Json", p -> Store.rows(new ArrayList<>(store.table("food_catalogue"))));
        s.method("SetFood", p -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("fileno", value(p.get("FileNO")));
            row.put("name", value(p.get("Name")));
            row.put("usedate", value(p.get("UseDate")));
            row.put("foodtype", value(p.get("FoodType")));
            row.put("foodname", value(p.get("FoodName")));
            row.put("foodamount", value(p.get("FoodAmount")).isEmpty() ? "0" : p.get("FoodAmount"));
            row.put("foodunit", value(p.get("FoodUnit")));
            row.put("cal", value(p.get("Cal")));
            store.insert("food", row);
            return "1";
        });
        s.method("GetNewFoodByYearMonth", p -> Store.rows(store.inMonth("food", "fileno", p.get("FileNO"), "usedate", p)));

        // Walks: the month is the one the walk started in.
        s.method("InsertFoots", p -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("username", value(p.get("username")));
            row.put("startime", value(p.get("StarTime")));
            row.put("endtime", value(p.get("EndTime")));
            row.put("totalfoots", value(p.get("TotalFoots")));
            row.put("cal", value(p.get("cal")));
            row.put("totalrange", value(p.get("TotalRange")));
            store.insert("sports", row);
            return "True";
        });
        s.method("GetSportsByYearMonth", p -> Store.rows(store.inMonth("sports", "username", p.get("username"), "startime", p)));
    }

    private static String value(String v) {
        return v == null ? "" : v;
    }
}
