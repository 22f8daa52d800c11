/*
 * Web-service stand-in: the 12-lead ECG records. UploadAttachment keeps the record's image (base64
 * fileBytes, Type) as a served file and answers its absolute URL; UploadHeatRate stores the record
 * (heart rate, image URL) stamped now; Get_New_HeartRate_ByYearMonth lists the patient's records of
 * the year and month asked for as {"rows":[{time, imgurl, …}]}. Part of the stand-in server in
 * this folder; not the app's code.
 */
package webservice;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EcgMethods {
    static void register(final WebServiceStub s) {
        final Store store = s.store;
        s.method("UploadAttachment", p -> s.putFile("/Upload/ecg/" + UUID.randomUUID() + "." + p.get("Type"),
                Base64.getDecoder().decode(p.get("fileBytes"))));
        s.method("UploadHeatRate", p -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("UserName", p.get("username"));
            row.put("name", p.get("name"));
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("heartrate", p.get("HeartRate"));
            row.put("imgurl", p.get("imgurl"));
            store.insert("heart_rate", row);
            return "1";
        });
        s.method("Get_New_HeartRate_ByYearMonth", p -> Store.rows(
                store.inMonth("heart_rate", "UserName", p.get("UserName"), "time", p)));
    }
}
