/*
 * The web-service stand-in's chat methods (part of the stand-in server in this folder, not the
 * app's code). message stores a message {rowsid, fromuid, touid, time, messagetype, text, file} in
 * "messages"; MyMessage pages one conversation, newest first, with its total; MyMessageList lists a
 * user's partners with the latest message of each, latest first. UploadFile stores the bytes as a file
 * served at /Upload/file/<name>.<Type> and answers its absolute URL. TsStr (the push) is accepted
 * and does nothing here.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatMethods {
    static void register(WebServiceStub s) {
        final Store store = s.store;

        // Message {"messageType":0|1|2,"text","file"}, FromUid, ToUid → "True" stored, "False" no partner.
        s.method("message", p -> {
            if (p.get("FromUid") == null || p.get("ToUid") == null || p.get("Message") == null) {
                return "False";
            }
            JsonObject m = new Gson().fromJson(p.get("Message"), JsonObject.class);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("rowsid", UUID.randomUUID().toString().replace("-", ""));
            row.put("fromuid", p.get("FromUid"));
            row.put("touid", p.get("ToUid"));
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("messagetype", m.get("messageType").getAsString());
            row.put("text", m.has("text") ? m.get("text").getAsString() : "");
            row.put("file", m.has("file") ? m.get("file").getAsString() : "");
            store.insert("messages", row);
            return "True";
        });

        // page (from 1), size, muserid, touserid → {"total":n,"rows":[{JSON_rowsid, JSON_fromuid, …}]}, newest first.
        s.method("MyMessage", p -> {
            List<Map<String, String>> all = conversation(store, p.get("muserid"), p.get("touserid"));
            int size = Integer.parseInt(p.get("size"));
            int from = Math.min(all.size(), (Integer.parseInt(p.get("page")) - 1) * size);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : all.subList(from, Math.min(all.size(), from + size))) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String f : new String[]{"rowsid", "fromuid", "touid", "time", "file", "text", "messagetype"}) {
                    row.put("JSON_" + f, m.get(f));
                }
                rows.add(row);
            }
            return withTotal(all.size(), rows);
        });

        // userid → {"total":n,"rows":[{JSON_userid, JSON_username, JSON_realname, JSON_time, JSON_text,
        // JSON_messagetype, JSON_file}]}, one row per partner, the latest conversation first.
        s.method("MyMessageList", p -> {
            String me = p.get("userid");
            List<Map<String, String>> mine = new ArrayList<>();
            synchronized (store) {
                for (Map<String, String> m : store.table("messages")) {
                    if (me != null && (me.equals(m.get("fromuid")) || me.equals(m.get("touid")))) {
                        mine.add(m);
                    }
                }
            }
            Collections.reverse(mine);
            Set<String> partners = new LinkedHashSet<>();
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : mine) {
                String partner = me.equals(m.get("fromuid")) ? m.get("touid") : m.get("fromuid");
                if (!partners.add(partner)) {
                    continue;
                }
                Map<String, String> u = store.find("users", "userid", partner);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("JSON_userid", partner);
                row.put("JSON_username", u == null ? "" : u.get("username"));
                row.put("JSON_realname", u == null ? "" : u.get("realname"));
                row.put("JSON_time", m.get("time"));
                row.put("JSON_text", m.get("text"));
                row.put("JSON_messagetype", m.get("messagetype"));
                row.put("JSON_file", m.get("file"));
                rows.add(row);
            }
            return withTotal(rows.size(), rows);
        });

        // title, description, user_account, payload: the push to the partner; nothing to push to here → "1".
        s.method("TsStr", p -> "1");

        // username, fileBytes (base64), Type (the extension) → the stored file's absolute URL.
        s.method("UploadFile", p -> {
            if (p.get("fileBytes") == null) {
                throw new IllegalArgumentException("no fileBytes");
            }
            byte[] data = Base64.getDecoder().decode(p.get("fileBytes").replaceAll("\\s", ""));
            return s.putFile("/Upload/file/" + UUID.randomUUID().toString().replace("-", "") + "." + p.get("Type"), data);
        });
    }

    /** The messages between the two users, newest first. */
    private static List<Map<String, String>> conversation(Store store, String a, String b) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> m : store.table("messages")) {
                if (a != null && b != null && (a.equals(m.get("fromuid")) && b.equals(m.get("touid"))
                        || b.equals(m.get("fromuid")) && a.equals(m.get("touid")))) {
                    rows.add(m);
                }
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    private static String withTotal(int total, List<Map<String, String>> rows) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", total);
        o.put("rows", rows);
        return new Gson().toJson(o);
    }
}
