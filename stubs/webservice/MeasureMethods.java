/*
 * Web-service stand-in: the measurements a patient enters and the monthly histories that list them
 * (blood pressure, blood oxygen, blood glucose, temperature, uric acid, total cholesterol, weight).
 * Each writer stores rows in the form its reader hands out, filling in what the app does not send
 * (names, dates, abnormal flags), and answers what its caller checks for; each reader returns the
 * patient's rows whose date falls in the year and month asked for. Part of the stand-in server in
 * this folder; not the app's code.
 */
package webservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MeasureMethods {
    /** The time slots of the glucose screen, in the order of CheckValue1 … CheckValue7. */
    private static final String[] SLOTS = {"早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡觉前"};

    static void register(WebServiceStub s) {
        final Store store = s.store;

        // Blood pressure: the reader's XML data set names the values its own way.
        s.method("InsertIntoT_Blood_Pressure", p -> {
            store.insert("blood_pressure", row("IID", newIid(), "FileNO", p.get("username"),
                    "Name", realname(store, p.get("username")), "CheckDate", p.get("CheckDate"),
                    "LowPressure", p.get("Diastolicpressure"), "HighPressure", p.get("Systolicpressure"),
                    "pulse", p.get("Pulse"), "IsAbnormal", p.get("err")));
            return "1";
        });
        s.method("GetBloodPressureByYearMonth", p -> Store.dataSet(
                store.inMonth("blood_pressure", "FileNO", p.get("FileNO"), "CheckDate", p),
                "IID", "FileNO", "Name", "CheckDate", "LowPressure", "HighPressure", "pulse", "IsAbnormal"));

        // Blood oxygen: no date and no flag come with it; below 95 % is abnormal.
        s.method("InsertIntoBlood_Oxygen", p -> {
            store.insert("blood_oxygen", row("IID", newIid(), "FileNO", p.get("username"), "Name", p.get("name"),
                    "CheckDate", now(), "CheckValue", p.get("CheckValue"),
                    "IsAbnormal", Double.parseDouble(p.get("CheckValue")) < 95 ? "1" : "0"));
            return "1";
        });
        s.method("GetBloodOxygenByYearMonth", p -> Store.dataSet(
                store.inMonth("blood_oxygen", "FileNO", p.get("FileNO"), "CheckDate", p),
                "IID", "FileNO", "Name", "CheckDate", "CheckValue", "IsAbnormal"));

        // Blood glucose: one row per slot given a value; the patient screen checks for "True".
        s.method("UpdateBg", p -> {
            for (int n = 1; n <= SLOTS.length; n++) {
                String value = p.get("CheckValue" + n);
                if (value != null && !value.isEmpty() && Double.parseDouble(value) != 0) {
                    String time = p.get("time" + n);
                    store.insert("blood_glucose", row("FileNO", p.get("FileNO"), "CheckDate", p.get("CheckDate"),
                            "adddate", time == null || time.isEmpty() ? p.get("CheckDate") : time,
                            "dataid", SLOTS[n - 1], "checkvalue", value, "isabnormal", p.get("IsAbnormal")));
                }
            }
            return "True";
        });
        s.method("GetNBlood_GlucoseByYearMonth", p -> Store.rows(
                store.inMonth("blood_glucose", "FileNO", p.get("FileNO"), "CheckDate", p)));

        // Temperature and weight: the same form.
        s.method("SetUserTemperature", p -> {
            store.insert("temperature", row("UserName", p.get("UserName"), "checkdate", p.get("CheckDate"),
                    "type", p.get("type"), "checkvalue", p.get("value"), "feel", p.get("feel")));
            return "1";
        });
        s.method("GetNewUserTemperatureByYearMonth", p -> Store.rows(
                store.inMonth("temperature", "UserName", p.get("UserName"), "checkdate", p)));
        s.method("SetUserWeight", p -> {
            store.insert("weight", row("UserName", p.get("UserName"), "checkdate", p.get("CheckDate"),
                    "type", p.get("type"), "checkvalue", p.get("value"), "feel", p.get("feel")));
            return "1";
        });
        s.method("GetNewUserWeightByYearMonth", p -> Store.rows(
                store.inMonth("weight", "UserName", p.get("UserName"), "checkdate", p)));

        // Uric acid: stamped now, normal from 0.149 to 0.416 mmol/L (the device screen's bounds);
        // its callers check for "Ture".
        s.method("Insert_GLU_UA", p -> {
            double value = Double.parseDouble(p.get("data"));
            store.insert("uric_acid", row("UserName", p.get("username"), "checkdate", now(), "data", p.get("data"),
                    "isabnormal", value < 0.149 || value > 0.416 ? "1" : "0"));
            return "Ture";
        });
        s.method("Get_GLU_UA_ByYearMonth", p -> Store.rows(
                store.inMonth("uric_acid", "UserName", p.get("UserName"), "checkdate", p)));

        // Total cholesterol: stamped now, with the type the patient screen works out.
        s.method("Insert_GLU_CHOL", p -> {
            store.insert("cholesterol", row("UserName", p.get("username"), "checkdate", now(), "data", p.get("data"),
                    "type", p.get("type")));
            return "1";
        });
        s.method("Get_GLU_CHOL_ByYearMonth", p -> Store.rows(
                store.inMonth("cholesterol", "UserName", p.get("UserName"), "checkdate", p)));
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String realname(Store store, String username) {
        Map<String, String> user = store.find("users", "username", username);
        return user == null ? "" : user.get("realname");
    }

    private static String newIid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
