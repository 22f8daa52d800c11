/*
 * The web-service stand-in's profile methods (part of the stand-in server in this folder, not the
 * app's code): one profile record per user, the user's row in "users", read by GetDocInfoByUsername
 * and GetUserInfoByUsername and written by UpDocInfoByUsername and UpUserInfoByUsername (patients
 * mix the two); the head photo, stored by UploadHead as a file served at /Upload/head/<file>, whose
 * name is kept in the user's "head" field.
 */
package webservice;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileMethods {
    /** The fields the Up* methods may set (their "type"). */
    private static final List<String> PROFILE = Arrays.asList("sex", "birthday", "hospital", "duty",
            "professional", "resume", "height", "weight", "idcardno", "pasthistory", "fmhistory");

    static void register(WebServiceStub s) {
        final Store store = s.store;

        // username → {"rows":[{birthday, sex, hospital, duty, professional, resume}]}, {"rows":[]} for no such user.
        s.method("GetDocInfoByUsername", p -> profile(store, p.get("username"),
                "birthday", "sex", "hospital", "duty", "professional", "resume"));
        // uname → {"rows":[{birthday, height, weight, idcardno, pasthistory, fmhistory, sex}]}.
        s.method("GetUserInfoByUsername", p -> profile(store, p.get("uname"),
                "birthday", "height", "weight", "idcardno", "pasthistory", "fmhistory", "sex"));
        // username / uname, type (a profile field), value → "1" set, "0" no such user or field.
        s.method("UpDocInfoByUsername", p -> update(store, p.get("username"), p.get("type"), p.get("value")));
        s.method("UpUserInfoByUsername", p -> update(store, p.get("uname"), p.get("type"), p.get("value")));

        // username, fileBytes (base64) → "1" stored under a new file name, "0" no such user.
        s.method("UploadHead", p -> {
            Map<String, String> u = store.find("users", "username", p.get("username"));
            if (u == null || p.get("fileBytes") == null) {
                return "0";
            }
            byte[] data = Base64.getDecoder().decode(p.get("fileBytes").replaceAll("\\s", ""));
            String file = u.get("username") + "_" + System.currentTimeMillis() + ".png";
            s.putFile("/Upload/head/" + file, data);
            synchronized (store) {
                u.put("head", file);
            }
            return "1";
        });
        // username → the head photo's absolute URL; "" when the user has none.
        s.method("GetHeadImgByUsername", p -> {
            Map<String, String> u = store.find("users", "username", p.get("username"));
            String head = u == null ? null : u.get("head");
            return head == null || head.isEmpty() ? "" : WebServiceStub.HOST + "Upload/head/" + head;
        });
        // uid (a userid) → "<username>;<realname>"; "" for no such user.
        s.method("GetHeadInfoByUid", p -> {
            Map<String, String> u = store.find("users", "userid", p.get("uid"));
            return u == null ? "" : u.get("username") + ";" + value(u.get("realname"));
        });
    }

    private static String profile(Store store, String username, String... fields) {
        Map<String, String> u = store.find("users", "username", username);
        if (u == null) {
            return Store.rows(Collections.<Map<String, String>>emptyList());
        }
        Map<String, String> row = new LinkedHashMap<>();
        synchronized (store) {
            for (String f : fields) {
                row.put(f, value(u.get(f)));
            }
        }
        return Store.rows(Collections.singletonList(row));
    }

    private static String update(Store store, String username, String type, String value) {
        synchronized (store) {
            Map<String, String> u = store.find("users", "username", username);
            if (u == null || !PROFILE.contains(type)) {
                return "0";
            }
            u.put(type, value(value));
            return "1";
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
