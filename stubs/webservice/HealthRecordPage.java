/*
 * Web-service stand-in: the health-record page the app opens in a web view
 * (user/u_info.aspx?username=<file number>), written from the user's stored record. Part of the
 * stand-in server in this folder; not the app's code.
 */
package webservice;

import java.util.Map;

public class HealthRecordPage {
    private static final String[][] FIELDS = {{"realname", "姓名"}, {"sex", "性别"}, {"birthday", "出生日期"},
            {"idcardno", "身份证号"}, {"phone", "电话"}, {"height", "身高(cm)"}, {"weight", "体重(kg)"},
            {"pasthistory", "既往史"}, {"fmhistory", "家族史"}};

    static void register(WebServiceStub s) {
        s.page("/user/u_info.aspx", q -> {
            Map<String, String> u = s.store.find("users", "username", q.get("username"));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>健康档案</title></head><body><h3>健康档案</h3>");
            if (u == null) {
                return html.append("<p>没有此档案</p></body></html>").toString();
            }
            html.append("<table>");
            for (String[] f : FIELDS) {
                String v = u.get(f[0]);
                if ("sex".equals(f[0])) {
                    v = "0".equals(v) ? "男" : "1".equals(v) ? "女" : "其他";
                }
                html.append("<tr><td>").append(f[1]).append("</td><td>")
                        .append(WebServiceStub.escape(v == null ? "" : v)).append("</td></tr>");
            }
            return html.append("</table></body></html>").toString();
        });
    }
}
