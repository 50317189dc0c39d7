// Part of the replacement backend (see Server): the Good controller (goods, shops, follows, collections,
// cart, addresses, areas), the product lists of Index and the collection/follow lists of My.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.stream.Collectors;

import static backend.Server.*;

final class Shop {
    static void routes(Server s) {
        String g = "/Home/Good/";
        s.on(g + "getGoodList", true, q -> {
            List<String> tags = ids(q.p("element_three_type"));
            JSONObject o = new JSONObject(true), shop = q.p("shop_id").isEmpty() ? null : need(s.shop(q.p("shop_id")), "店铺不存在");
            o.put("shop_info", shop == null ? row("is_have_shop_info", "0") : pick(shop, "shop_id", "shop_name", "shop_url", "shop_img", "month_sales"));
            if (shop != null) o.getJSONObject("shop_info").putAll(row("is_have_shop_info", "1", "is_follow", s.marked("fs:" + q.uid() + ":" + q.p("shop_id")) ? "1" : "0"));
            o.put("good_list", page(s.t("goods").stream().filter(x -> eq(x, "shop_id", q.p("shop_id")) && eq(x, "element_one_type", q.p("element_one_type"))
                    && eq(x, "element_two_type", q.p("element_two_type")) && (tags.isEmpty() || tags.contains(x.getString("element_three_type")))
                    && like(x, "good_name", q.p("key_word"))).collect(Collectors.toList()), q));
            return o;
        });
        s.on(g + "getGoodInfo", true, q -> {
            JSONObject x = known(s, q).clone();
            x.put("shop_info", pick(s.shop(x.getString("shop_id")), "shop_id", "shop_name", "shop_url", "shop_img"));
            x.put("is_collect", s.marked("cg:" + q.uid() + ":" + q.p("good_id")) ? "1" : "0");
            x.put("is_car", s.cart.stream().anyMatch(c -> c.getString("user_id").equals(q.uid()) && c.getString("good_id").equals(q.p("good_id"))) ? "1" : "0");
            x.put("good_rong_id", s.seed.getJSONObject("service").getString("rong_id"));
            return x;
        });
        s.on(g + "addShopFollow", true, q -> row("is_follow", s.toggle("fs:" + q.uid() + ":" + need(s.shop(q.p("shop_id")), "店铺不存在").getString("shop_id")) ? "1" : "0"));
        s.on(g + "addGoodCollect", true, q -> row("is_collect", s.toggle("cg:" + q.uid() + ":" + known(s, q).getString("good_id")) ? "1" : "0"));
        s.on(g + "addGoodCar", true, q -> { addCar(s, q, known(s, q).getString("good_id")); return null; });
        s.on(g + "addGoodGoTaoBao", true, q -> { JSONObject x = known(s, q); x.put("taobao_count", String.valueOf(x.getIntValue("taobao_count") + 1)); return null; });
        s.on(g + "getGoodCarList", true, q -> {
            Map<String, JSONObject> shops = new LinkedHashMap<>();
            for (JSONObject c : mineAll(s.cart, q)) {
                JSONObject x = s.good(c.getString("good_id"));
                if (!eq(x, "is_real_good", q.p("is_real_good"))) continue;
                JSONObject r = pick(x, "good_id", "good_name", "good_price", "good_vip_price", "good_url", "is_real_good", "taobao_good_id");
                r.putAll(pick(c, "good_car_id", "good_sum"));
                group(s, shops, x.getString("shop_id")).getJSONArray("good_list").add(r);
            }
            return new ArrayList<>(shops.values());
        });
        s.on(g + "delGoodCar", true, q -> {
            if (q.p("good_car_id").isEmpty() || q.p("good_car_id").equals("0"))
                s.cart.removeAll(mineAll(s.cart, q).stream().filter(c -> s.good(c.getString("good_id")).getString("shop_id").equals(q.p("shop_id"))).collect(Collectors.toList()));
            else s.cart.remove(mine(s.cart, "good_car_id", q.p("good_car_id"), q, "购物车中没有该商品"));
            return null;
        });
        s.on(g + "addMyAddress", true, q -> address(s, q, null));
        s.on(g + "updateMyAddress", true, q -> address(s, q, mine(s.addresses, "address_id", q.p("address_id"), q, "地址不存在")));
        s.on(g + "getMyaddressInfo", true, q -> {
            JSONObject a = mine(s.addresses, "address_id", q.p("address_id"), q, "地址不存在").clone();
            for (String k : new String[]{"province", "city", "area"}) a.put(k + "_name", area(s, a.getString(k + "_id")));
            return a;
        });
        s.on(g + "delMyAddress", true, q -> { s.addresses.remove(mine(s.addresses, "address_id", q.p("address_id"), q, "地址不存在")); return null; });
        s.on(g + "updateDefault", true, q -> { setDefault(s, q, mine(s.addresses, "address_id", q.p("address_id"), q, "地址不存在")); return null; });
        s.on(g + "getMyAddressList", true, q -> mineAll(s.addresses, q).stream().map(a -> {
            JSONObject o = pick(a, "address_id", "name", "tel", "is_default", "mail", "province_id", "city_id", "area_id");
            String names = area(s, a.getString("province_id")) + area(s, a.getString("city_id")) + area(s, a.getString("area_id"));
            o.put("address_info", names.isEmpty() ? a.getString("address_info") : names + " " + a.getString("address_info"));
            return o;
        }).collect(Collectors.toList()));
        s.on(g + "getAreaList", false, q -> s.t("areas").stream().filter(a -> a.getString("pid").equals(q.p("pid").isEmpty() ? "0" : q.p("pid"))).collect(Collectors.toList()));

        s.on("/Home/Index/getProductList", true, q -> page(products(s, q.p("type_id")), q));
        s.on("/Home/Index/getAllProductList", true, q -> s.t("types").stream().filter(t -> t.getString("type_type").equals("2"))
                .map(t -> row("type_id", t.getString("type_id"), "type_name", t.getString("type_name"), "list", products(s, t.getString("type_id")))).collect(Collectors.toList()));
        s.on("/Home/My/getCollectList", true, q -> page(s.marked("cg:" + q.uid() + ":", true).stream().map(id -> {
            JSONObject o = pick(s.good(id), "good_id", "shop_id", "good_name", "good_price", "good_vip_price", "good_url");
            o.put("createtime", s.marks.get("cg:" + q.uid() + ":" + id));
            return o;
        }).collect(Collectors.toList()), q));
        s.on("/Home/My/getFollowList", true, q -> page(s.marked("fs:" + q.uid() + ":", true).stream().map(id -> {
            JSONObject o = pick(s.shop(id), "shop_id", "shop_name", "shop_url", "month_sales");
            o.put("createtime", s.marks.get("fs:" + q.uid() + ":" + id));
            return o;
        }).collect(Collectors.toList()), q));
    }

    private static JSONObject known(Server s, Req q) { return need(s.good(q.p("good_id")), "商品不存在"); }

    /** One more of this good in the user's cart. */
    static void addCar(Server s, Req q, String goodId) {
        JSONObject c = mineAll(s.cart, q).stream().filter(x -> x.getString("good_id").equals(goodId)).findFirst().orElse(null);
        if (c != null) c.put("good_sum", String.valueOf(c.getIntValue("good_sum") + 1));
        else s.cart.add(row("good_car_id", s.id(), "user_id", q.uid(), "good_id", goodId, "good_sum", "1"));
    }

    /** The entry of this shop (shop_id, shop_name, shop_url, good_list) in a per-shop grouping. */
    static JSONObject group(Server s, Map<String, JSONObject> shops, String shopId) {
        return shops.computeIfAbsent(shopId, k -> {
            JSONObject r = pick(s.shop(k), "shop_id", "shop_name", "shop_url");
            r.put("good_list", new JSONArray());
            return r;
        });
    }

    private static List<JSONObject> products(Server s, String type) {
        return s.t("goods").stream().filter(x -> eq(x, "element_one_type", type)).map(x -> row("product_id", x.getString("good_id"), "good_id", x.getString("good_id"),
                "shop_id", x.getString("shop_id"), "product_img", x.getString("good_url"), "product_name", x.getString("good_name"), "product_price", x.getString("good_price"),
                "product_vip_price", x.getString("good_vip_price"), "createtime", x.getString("createtime"))).collect(Collectors.toList());
    }

    private static Object address(Server s, Req q, JSONObject a) {
        if (q.p("name").isEmpty() || q.p("tel").isEmpty() || q.p("address_info").isEmpty()) throw fail("请填写收货人、电话和详细地址");
        if (a == null) s.addresses.add(a = row("address_id", s.id(), "user_id", q.uid()));
        for (String k : new String[]{"name", "tel", "address_info", "province_id", "city_id", "area_id", "mail"}) a.put(k, q.p(k));
        JSONObject me = a;
        a.put("is_default", "0");
        if (q.p("is_default").equals("1") || mineAll(s.addresses, q).stream().noneMatch(x -> x != me && "1".equals(x.getString("is_default")))) setDefault(s, q, a);
        return row("address_id", a.getString("address_id"));
    }

    private static void setDefault(Server s, Req q, JSONObject a) {
        for (JSONObject x : mineAll(s.addresses, q)) x.put("is_default", x == a ? "1" : "0");
    }

    private static String area(Server s, String id) {
        JSONObject a = find(s.t("areas"), "area_id", id);
        return a == null ? "" : a.getString("area_name");
    }
}
