/*
 * The web-service stand-in's account methods (part of the stand-in server in this folder, not the
 * app's code): CheckLogin, RegUser, UpUserPwd. Passwords are kept in one form in the store: MD5 of
 * the password as 32 lower-case hex digits, in the user's "password" field. RegUser receives the
 * plain password; CheckLogin and UpUserPwd receive MD5s.
 */
package webservice;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountMethods {

    static void register(WebServiceStub s) {
        final Store store = s.store;

        // uname, upwd (MD5) → {"rows":[{type, realname, userid, username}]}, or {"rows":[]} when refused.
        s.method("CheckLogin", p -> {
            Map<String, String> u = store.find("users", "username", p.get("uname"));
            if (u == null || p.get("upwd") == null || !p.get("upwd").equalsIgnoreCase(u.get("password"))) {
                return Store.rows(Collections.<Map<String, String>>emptyList());
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("type", u.get("type"));
            row.put("realname", u.get("realname"));
            row.put("userid", u.get("userid"));
            row.put("username", u.get("username"));
            return Store.rows(Collections.singletonList(row));
        });

        // username, pwd (plain), name, fileno → "1" registered, "3" the account exists, "0" nothing to register.
        s.method("RegUser", p -> {
            String username = p.get("username");
            if (username == null || username.isEmpty() || p.get("pwd") == null) {
                return "0";
            }
            synchronized (store) {
                if (store.find("users", "username", username) != null) {
                    return "3";
                }
                newPatient(store, username, p.get("pwd"), p.get("name"));
            }
            return "1";
        });

        // username, pwd (MD5 of the old one), newpwd (MD5) → "1" changed, "0" wrong old password, "2" no such user.
        s.method("UpUserPwd", p -> {
            synchronized (store) {
                Map<String, String> u = store.find("users", "username", p.get("username"));
                if (u == null || p.get("newpwd") == null) {
                    return "2";
                }
                if (p.get("pwd") == null || !p.get("pwd").equalsIgnoreCase(u.get("password"))) {
                    return "0";
                }
                u.put("password", p.get("newpwd").toLowerCase());
                return "1";
            }
        });
    }

    /** Adds a patient account (fileno is the username, the password kept as its MD5, the profile empty). */
    static Map<String, String> newPatient(Store store, String username, String pwd, String realname) throws Exception {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("username", username);
        u.put("password", md5(pwd));
        u.put("type", "Patient");
        u.put("realname", realname == null ? "" : realname);
        u.put("fileno", username);
        for (String field : new String[] {"sex", "birthday", "phone", "idcardno", "height", "weight",
                "pasthistory", "fmhistory", "hospital", "duty", "professional", "resume", "head"}) {
            u.put(field, "");
        }
        u = store.insert("users", u);
        u.put("userid", "u" + u.get("id"));
        return u;
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
