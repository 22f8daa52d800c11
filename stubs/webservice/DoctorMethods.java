/*
 * The web-service stand-in's doctor side: my patients (list, search, remove), finding users and
 * adding them as patients, a doctor creating a patient account; and the knowledge pages that the
 * app's web tab shows (Knowladge_url, /mobile/). Part of the stand-in server in this folder.
 */
package webservice;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoctorMethods {
    static void register(WebServiceStub s) {
        Store store = s.store;
        s.method("GetMyPatient", p -> Store.rows(page(myPatients(store, p.get("Doc_UserName"), null), p)));
        s.method("SearchMyPatient", p -> Store.rows(page(myPatients(store, p.get("Doc_UserName"), p.get("KeyWord")), p)));
        s.method("SearchUser", p -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> u : store.where("users", "type", "Patient")) {
                if (matches(u, p.get("where"))) {
                    found.add(patientRow(u));
                }
            }
            return Store.rows(page(found, p));
        });
        // A patient by the ID number the card reader read: one row, or the text null when unknown.
        s.method("GetUserByIdNo", p -> {
            Map<String, String> u = p.get("IdNo") == null || p.get("IdNo").isEmpty()
                    ? null : store.find("users", "idcardno", p.get("IdNo"));
            return u == null ? "null" : new Gson().toJson(patientRow(u));
        });
        s.method("DelMyPatient", p -> {
            Map<String, String> link = link(store, p.get("DocUserName"), p.get("UserName"));
            return link != null && store.table("doctor_patient").remove(link) ? "1" : "0";
        });
        s.method("InsertDocUser", p -> {
            synchronized (store) {
                if (store.find("users", "username", p.get("UserName")) == null) {
                    return "0";
                }
                if (link(store, p.get("DocUsername"), p.get("UserName")) != null) {
                    return "2";
                }
                addLink(store, p.get("DocUsername"), p.get("UserName"));
                return "1";
            }
        });
        s.method("RegUserInDoc", p -> {
            String username = p.get("username");
            if (username == null || username.isEmpty() || p.get("pwd") == null) {
                return "0";
            }
            synchronized (store) {
                if (store.find("users", "username", username) != null) {
                    return "3";
                }
                String idCard = p.get("IdCardNo");
                if (idCard != null && !idCard.isEmpty() && store.find("users", "idcardno", idCard) != null) {
                    return "2";
                }
                Map<String, String> u = AccountMethods.newPatient(store, username, p.get("pwd"), p.get("name"));
                u.put("sex", "男".equals(p.get("sex")) ? "0" : "女".equals(p.get("sex")) ? "1" : "2");
                u.put("birthday", value(p.get("BirThday")));
                u.put("phone", value(p.get("Phone")));
                u.put("idcardno", value(idCard));
                addLink(store, p.get("DocUserName"), username);
                return "1";
            }
        });
        s.page("/mobile/", q -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>健康知识</title></head>"
                + "<body><h1>健康知识</h1><ul><li>高血压患者每天食盐不超过 5 克。</li>"
                + "<li>糖尿病患者应定时监测血糖。</li><li>每天步行 30 分钟有益心血管健康。</li></ul></body></html>");
    }

    /** The doctor's patients, in the order they were linked, that match the key word (null: all). */
    private static List<Map<String, String>> myPatients(Store store, String doctor, String keyWord) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> link : store.where("doctor_patient", "doc_username", doctor)) {
            Map<String, String> u = store.find("users", "username", link.get("patient_username"));
            if (u != null && matches(u, keyWord)) {
                rows.add(patientRow(u));
            }
        }
        return rows;
    }

    private static boolean matches(Map<String, String> u, String keyWord) {
        if (keyWord == null || keyWord.isEmpty()) {
            return true;
        }
        for (String f : new String[] {"realname", "username", "phone", "idcardno"}) {
            if (u.get(f) != null && u.get(f).contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    /** A user as the patient lists read it (MyPainentModel.RowsBean). */
    private static Map<String, String> patientRow(Map<String, String> u) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("name", value(u.get("realname")));
        r.put("fileno", value(u.get("fileno")));
        r.put("sex", value(u.get("sex")));
        r.put("birthday", value(u.get("birthday")));
        r.put("state", "0");
        r.put("username", value(u.get("username")));
        r.put("userid", value(u.get("userid")));
        return r;
    }

    /** The rows of the 1-based page of the given size; past the end, none. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.get("size"));
        int from = Math.min(rows.size(), (Integer.parseInt(p.get("page")) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static Map<String, String> link(Store store, String doctor, String patient) {
        for (Map<String, String> link : store.where("doctor_patient", "doc_username", doctor)) {
            if (link.get("patient_username").equals(patient)) {
                return link;
            }
        }
        return null;
    }

    private static void addLink(Store store, String doctor, String patient) {
        Map<String, String> link = new LinkedHashMap<>();
        link.put("doc_username", doctor);
        link.put("patient_username", patient);
        store.insert("doctor_patient", link);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
