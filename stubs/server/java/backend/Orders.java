// Part of the replacement backend (see Server): the Order and Pay controllers (cart orders), VIP and YearVIP
// (plans, VIP orders), course orders of Index and the payment report (Server's POST /pay/notify). Orders stay
// unpaid until a payment report names them; a paid order's virtual goods go to the user's mail, so it waits
// for the user's confirmation (order_status "2").
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static backend.Server.*;

final class Orders {
    static void routes(Server s) {
        String o = "/Home/Order/", v = "/Home/VIP/";
        s.on(o + "addOrder", true, q -> {
            JSONObject a = mine(s.addresses, "address_id", q.p("address_id"), q, "请选择收货地址");
            List<String> ids = ids(q.p("good_id_list"));
            if (ids.isEmpty()) throw fail("请选择要购买的商品");
            boolean vip = s.vip(q.user);
            Map<String, JSONObject> shops = new LinkedHashMap<>();
            double total = 0, saved = 0;
            for (String id : ids) {
                JSONObject g = need(s.good(id), "商品不存在");
                JSONObject r = pick(g, "good_id", "good_name", "good_price", "good_vip_price", "good_url");
                r.put("order_good_id", s.id());
                Shop.group(s, shops, g.getString("shop_id")).getJSONArray("good_list").add(r);
                double p = num(g.getString("good_price")), vp = num(g.getString("good_vip_price"));
                total += vip ? vp : p;
                saved += vip ? p - vp : 0;
            }
            String id = s.id(), no = "ZB" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
            s.orders.add(row("order_id", id, "order_number", no, "user_id", q.uid(), "user_tel", a.getString("tel"), "user_mail", a.getString("mail"),
                    "order_price", money(total), "order_status", "0", "pay_status", "0", "createtime", now(), "order_remarks", q.p("order_remarks"),
                    "all_good_sum", ids.size(), "pay_type", q.p("pay_type"), "vip_saved", money(saved), "shop_list", arr(shops.values())));
            s.cart.removeAll(mineAll(s.cart, q).stream().filter(c -> ids.contains(c.getString("good_id"))).collect(Collectors.toList()));
            return row("order_id", id, "order_number", no, "order_price", money(total));
        });
        s.on(o + "getOrderList", true, q -> {
            List<JSONObject> l = mineAll(s.orders, q).stream().filter(x -> eq(x, "order_status", q.p("order_status"))
                    && (like(x, "order_number", q.p("key_word")) || hasGood(x, q.p("key_word"))))
                    .map(x -> { JSONObject c = x.clone(); c.remove("user_id"); c.remove("vip_saved"); return c; }).collect(Collectors.toList());
            Collections.reverse(l);
            return page(l, q);
        });
        s.on(o + "sureOrder", true, q -> {
            JSONObject x = mine(s.orders, "order_id", q.p("order_id"), q, "订单不存在");
            if (!x.getString("order_status").equals("2")) throw fail("订单尚未发货，无法确认收货");
            x.put("order_status", "3");
            return null;
        });
        s.on(o + "delOrder", true, q -> { s.orders.remove(mine(s.orders, "order_id", q.p("order_id"), q, "订单不存在")); return null; });
        s.on("/Home/Pay/payOrder", true, q -> {
            JSONObject x = mine(s.orders, "order_number", q.p("order_number"), q, "订单不存在");
            return pay(q, x.getString("order_number"), x.getString("order_price"), x.getString("pay_status"), "植播间商品订单");
        });

        s.on(v + "getVIPList", true, q -> s.t("vips"));
        s.on(v + "getVIPHtml", true, q -> row("vip_html", s.seed.getString("vip_html")));
        s.on("/Home/YearVIP/getUserPay", true, q -> row("pay_user_is_vip", s.vip(q.user) ? "1" : "0"));
        s.on(v + "addVIPOrder", true, q -> {
            JSONObject p = need(find(s.t("vips"), "vip_id", q.p("vip_id")), "请选择会员套餐");
            String id = s.id(), no = "VIP" + secs() + id;
            s.vipOrders.add(row("user_vip_order_id", id, "user_vip_order_number", no, "user_id", q.uid(), "vip_id", p.getString("vip_id"),
                    "vip_pay_price", p.getString("vip_pay_price"), "vip_day_sum", p.getString("vip_day_sum"), "pay_status", "0", "createtime", now()));
            return row("user_vip_order_id", id, "user_vip_order_number", no, "vip_pay_price", p.getString("vip_pay_price"));
        });
        s.on(v + "payVIPOrder", true, q -> {
            JSONObject x = mine(s.vipOrders, "user_vip_order_number", q.p("user_vip_order_number"), q, "订单不存在");
            return pay(q, x.getString("user_vip_order_number"), x.getString("vip_pay_price"), x.getString("pay_status"), "植播间会员");
        });
        s.on("/Home/Index/addTeachOrder", true, q -> {
            JSONObject t = need(find(s.t("teaches"), "teach_id", q.p("teach_id")), "课程不存在");
            String id = s.id(), no = "TC" + secs() + id, price = t.getString(s.vip(q.user) ? "teach_vip_price" : "teach_price");
            s.teachOrders.add(row("teach_order_id", id, "teach_order_number", no, "teach_order_price", price, "teach_id", t.getString("teach_id"),
                    "user_id", q.uid(), "pay_status", "0", "createtime", now()));
            return row("teach_order_id", id, "teach_order_number", no, "teach_order_price", price);
        });
        s.on("/Home/Index/payTeachOrder", true, q -> {
            JSONObject x = mine(s.teachOrders, "teach_order_number", q.p("teach_order_number"), q, "订单不存在");
            return pay(q, x.getString("teach_order_number"), x.getString("teach_order_price"), x.getString("pay_status"), "植播间课程");
        });
    }

    private static boolean hasGood(JSONObject x, String word) {
        for (Object shop : x.getJSONArray("shop_list"))
            for (Object g : ((JSONObject) shop).getJSONArray("good_list")) if (((JSONObject) g).getString("good_name").contains(word)) return true;
        return false;
    }

    /** is_pay and the payment parameters: WeChat ("0") an object whose prepayid is the order number; Alipay ("1") an order string with out_trade_no. */
    private static JSONObject pay(Req q, String no, String price, String paid, String subject) {
        Object os;
        if (q.p("pay_type").equals("0"))
            os = row("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", no, "package", "Sign=WXPay",
                    "noncestr", md5(no.getBytes()).substring(0, 16), "timestamp", String.valueOf(secs()), "sign", md5((no + price).getBytes()));
        else if (q.p("pay_type").equals("1"))
            os = "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + price + "&subject=" + subject;
        else throw fail("请选择支付方式");
        return row("is_pay", paid.equals("1") ? "1" : "0", "orderstring", os);
    }

    /** A payment report: body is the Alipay order string (out_trade_no=…) or just the order number. True if such an order exists. */
    static boolean paid(Server s, String body) {
        Matcher m = Pattern.compile("out_trade_no=([\\w-]+)").matcher(body);
        String no = m.find() ? m.group(1) : body.trim();
        JSONObject x = find(s.orders, "order_number", no);
        if (x != null) {
            if (x.getString("pay_status").equals("0")) {
                x.putAll(row("pay_status", "1", "order_status", "2"));
                JSONObject u = find(s.users, "user_id", x.getString("user_id"));
                u.put("vip_free", u.getDoubleValue("vip_free") + num(x.getString("vip_saved")));
            }
            return true;
        }
        if ((x = find(s.vipOrders, "user_vip_order_number", no)) != null) {
            if (x.getString("pay_status").equals("0")) {
                x.put("pay_status", "1");
                JSONObject u = find(s.users, "user_id", x.getString("user_id"));
                long now = secs(), end = Math.max(now, u.getLongValue("vip_end"));
                if (!s.vip(u)) u.put("vip_beg", now);
                u.put("vip_end", end + 86400L * x.getIntValue("vip_day_sum"));
            }
            return true;
        }
        if ((x = find(s.teachOrders, "teach_order_number", no)) != null) {
            x.put("pay_status", "1");
            s.mark("tb:" + x.getString("user_id") + ":" + x.getString("teach_id"), true);
            return true;
        }
        return false;
    }
}
