// Part of the replacement backend (see Server): Login controller (codes, registration, login, password),
// the profile routes of the My controller, and the Service controller.
package backend;

import com.alibaba.fastjson.JSONObject;

import static backend.Server.*;

final class Account {
    static void routes(Server s) {
        String l = "/Home/Login/", m = "/Home/My/";
        s.on(l + "sendVaild", false, q -> {
            String a = q.p("user_tel");
            if (a.isEmpty()) throw fail("请输入手机号或邮箱");
            String c = String.format("%06d", s.rnd.nextInt(1000000));
            s.codes.put(a, c);
            System.out.println("[backend] code for " + a + ": " + c);
            return null;
        });
        s.on(l + "TelRegister", false, q -> register(s, q, "user_tel"));
        s.on(l + "MailRegister", false, q -> register(s, q, "user_mail"));
        s.on(l + "FindPwd", false, q -> {
            JSONObject u = need(account(s, q.p("user_tel")), "该账号未注册");
            password(q);
            code(s, q);
            u.put("user_pwd", q.p("user_pwd"));
            return null;
        });
        s.on(l + "TelLogin", false, q -> {
            String tel = q.p("user_tel");
            if (!tel.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            code(s, q);
            JSONObject u = find(s.users, "user_tel", tel);
            return token(s, u != null ? u : user(s, "user_tel", tel));
        });
        s.on(l + "MailLogin", false, q -> {
            JSONObject u = account(s, q.p("user_tel"));
            if (u == null || q.p("user_pwd").isEmpty() || !q.p("user_pwd").equals(u.getString("user_pwd"))) throw fail("账号或密码错误");
            return token(s, u);
        });
        s.on(l + "getLoadingList", false, q -> s.t("loadings"));
        s.on(m + "getMyInfo", true, q -> {
            JSONObject u = q.user, o = pick(u, "user_id", "user_name", "user_tel", "user_mail", "user_avatar", "rong_id");
            o.put("user_is_vip", s.vip(u) ? "1" : "0");
            o.put("vip_begtime", u.containsKey("vip_beg") ? fmt(u.getLongValue("vip_beg")) : "");
            o.put("vip_endtime", u.containsKey("vip_end") ? fmt(u.getLongValue("vip_end")) : "");
            o.put("vip_free_price", money(u.getDoubleValue("vip_free")));
            o.put("user_cash", "0.00");
            o.put("rong_token", "");
            return o;
        });
        s.on(m + "upUserInfo", true, q -> {
            JSONObject other = account(s, q.p("user_mail"));
            if (other != null && other != q.user) throw fail("该邮箱已被其他账号使用");
            for (String k : new String[]{"user_name", "user_avatar", "user_mail"}) q.user.put(k, q.p(k));
            return null;
        });
        s.on(m + "upUserAvatar", true, q -> {
            if (q.p("image").isEmpty()) throw fail("请选择头像图片");
            q.user.put("user_avatar", q.p("image"));
            return row("user_avatar", q.p("image"));
        });
        s.on(m + "getRongInfo", false, q -> {
            JSONObject u = find(s.users, "rong_id", q.p("rong_id")), k = s.seed.getJSONObject("service");
            if (u != null) return pick(u, "rong_id", "user_avatar", "user_name", "user_tel", "user_mail");
            if (!k.getString("rong_id").equals(q.p("rong_id"))) throw fail("用户不存在");
            return row("rong_id", k.getString("rong_id"), "user_avatar", s.seed.getString("avatar"), "user_name", k.getString("rong_name"), "user_tel", k.getString("user_tel"), "user_mail", k.getString("user_mail"));
        });
        s.on("/Home/Service/getServiceInfo", true, q -> pick(s.seed.getJSONObject("service"), "rong_id", "rong_name"));
    }

    private static Object register(Server s, Req q, String field) {
        String a = q.p("user_tel");
        boolean tel = field.equals("user_tel");
        if (!a.matches(tel ? "1\\d{10}" : "[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(tel ? "请输入正确的手机号" : "请输入正确的邮箱");
        if (account(s, a) != null) throw fail("该账号已注册");
        password(q);
        code(s, q);
        JSONObject u = user(s, field, a);
        u.put("user_pwd", q.p("user_pwd"));
        u.put("mobile_brand", q.p("mobile_brand"));
        return null;
    }

    private static void password(Req q) {
        if (q.p("user_pwd").isEmpty()) throw fail("请输入密码");
        if (!q.p("user_pwd").equals(q.p("user_pwd1"))) throw fail("两次输入的密码不一致");
    }

    /** Checks and uses up the code sendVaild issued for user_tel. */
    private static void code(Server s, Req q) {
        String c = s.codes.get(q.p("user_tel"));
        if (c == null || !c.equals(q.p("code"))) throw fail("验证码错误");
        s.codes.remove(q.p("user_tel"));
    }

    /** The user whose phone or mail this is. */
    private static JSONObject account(Server s, String a) {
        if (a.isEmpty()) return null;
        JSONObject u = find(s.users, "user_tel", a);
        return u != null ? u : find(s.users, "user_mail", a);
    }

    private static JSONObject user(Server s, String field, String value) {
        String id = s.id();
        JSONObject u = row("user_id", id, "user_tel", "", "user_mail", "", "user_pwd", "", "user_name", "园友" + id,
                "user_avatar", s.seed.getString("avatar"), "rong_id", "u" + id);
        u.put(field, value);
        s.users.add(u);
        return u;
    }

    private static JSONObject token(Server s, JSONObject u) {
        String t = java.util.UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(t, u.getString("user_id"));
        JSONObject o = pick(u, "user_id", "user_name", "user_tel", "user_mail", "user_avatar");
        o.put("user_token", t);
        return o;
    }
}
