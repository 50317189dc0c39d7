// Part of the replacement backend (see Server): the Item controller (projects, designs with their placed
// elements, the unsaved-edit slot, design to cart) and the Element controller (type tree, sticker catalogue,
// own uploads, collections). A design first saved with is_save "1" is a draft: allowed without a project, kept
// out of the project lists until saved for good, dropped when given up (delSaveItemImg). A draft of a saved
// design is a copy of it: the saved design changes only when the copy is saved for good.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.stream.Collectors;

import static backend.Server.*;

final class Items {
    static void routes(Server s) {
        String i = "/Home/Item/", e = "/Home/Element/";
        s.on(i + "getItemList", true, q -> page(mineAll(s.items, q).stream().filter(t -> like(t, "item_name", q.p("key_word")))
                .sorted(order("item_id")).map(t -> {
                    JSONObject o = pick(t, "item_id", "item_name", "item_img", "createtime");
                    if (o.getString("item_img").isEmpty())
                        designs(s, t.getString("item_id")).stream().max(Comparator.comparingInt(d -> d.getIntValue("item_img_id")))
                                .ifPresent(d -> o.put("item_img", cover(d)));
                    return o;
                }).collect(Collectors.toList()), q));
        s.on(i + "getItemInfo", true, q -> {
            JSONObject t = mine(s.items, "item_id", q.p("item_id"), q, "项目不存在"), o = pick(t, "item_id", "item_name", "item_img", "createtime");
            JSONArray l = new JSONArray();
            double sum = 0;
            for (JSONObject d : designs(s, q.p("item_id")).stream().sorted(order("item_img_id")).collect(Collectors.toList())) {
                JSONObject r = pick(d, "item_img_id", "item_img_name", "item_img_new", "createtime");
                r.put("item_img", cover(d));
                r.put("item_img_price", money(price(s, d, q)));
                sum += price(s, d, q);
                l.add(r);
            }
            o.put("item_price", money(sum));
            o.put("item_img_list", l);
            return o;
        });
        s.on(i + "addItem", true, q -> {
            if (q.p("item_name").isEmpty()) throw fail("请输入项目名称");
            JSONObject t = row("item_id", s.id(), "user_id", q.uid(), "item_name", q.p("item_name"), "item_img", q.p("item_img"), "createtime", now(), "top", 0);
            s.items.add(t);
            return row("item_id", t.getString("item_id"));
        });
        s.on(i + "editItemTop", true, q -> { target(s, q).put("top", s.id()); return null; });
        s.on(i + "editItemName", true, q -> {
            if (q.p("item_name").isEmpty()) throw fail("请输入名称");
            JSONObject t = target(s, q);
            t.put(t.containsKey("item_img_id") ? "item_img_name" : "item_name", q.p("item_name"));
            return null;
        });
        s.on(i + "delItem", true, q -> {
            JSONObject t = target(s, q);
            if (t.containsKey("item_img_id")) s.designs.remove(t);
            else { s.designs.removeAll(designs(s, t.getString("item_id"))); s.items.remove(t); }
            return null;
        });
        s.on(i + "addNewItemImg", true, q -> {
            boolean draft = q.p("is_save").equals("1");
            JSONObject t = draft && q.p("item_id").isEmpty() ? row("item_id", "") : mine(s.items, "item_id", q.p("item_id"), q, "请先选择项目"), d;
            JSONArray in;
            try {
                in = q.p("element_info_list").isEmpty() ? new JSONArray() : JSON.parseArray(q.p("element_info_list"));
            } catch (RuntimeException x) {
                throw fail("元素数据格式错误");
            }
            String did = q.p("item_img_id");
            if (did.isEmpty() || did.equals("0")) {
                String id = s.id();
                d = row("item_img_id", id, "user_id", q.uid(), "item_img_name", "设计" + id, "item_img", "", "item_img_new", "", "createtime", now(), "top", 0, "buy", new JSONObject(), "draft", draft ? "1" : "0");
                s.designs.add(d);
            } else d = mine(s.designs, "item_img_id", did, q, "设计不存在");
            if (draft && !"1".equals(d.getString("draft"))) {
                JSONObject c = (JSONObject) d.clone();
                c.putAll(row("item_img_id", s.id(), "draft", "1", "of", did));
                s.designs.add(d = c);
            } else if (!draft && d.containsKey("of")) {
                s.designs.remove(d);
                d = mine(s.designs, "item_img_id", d.getString("of"), q, "设计不存在");
            }
            JSONArray els = new JSONArray();
            for (int k = 0; k < in.size(); k++) {
                JSONObject x = in.getJSONObject(k);
                Object info = x.get("element_info");
                els.add(row("item_img_element_id", s.id(), "element_id", x.getString("element_id"), "lockType", x.getString("lockType") == null ? "0" : x.getString("lockType"),
                        "element_info", info instanceof String ? JSON.parseObject((String) info) : info == null ? new JSONObject() : info, "createtime", now()));
            }
            d.put("els", els);
            d.put("item_id", t.getString("item_id"));
            for (String k : new String[]{"item_img_name", "item_img", "item_img_new"}) if (!q.p(k).isEmpty()) d.put(k, q.p(k));
            if (draft) q.user.put("draft", row("item_id", t.getString("item_id"), "item_img_id", d.getString("item_img_id")));
            else { q.user.remove("draft"); d.put("draft", "0"); }
            return row("item_id", t.getString("item_id"), "item_img_id", d.getString("item_img_id"));
        });
        s.on(i + "getItemImgInfo", true, q -> {
            JSONObject d = mine(s.designs, "item_img_id", q.p("item_img_id"), q, "设计不存在"), o = pick(d, "item_id", "item_img_id", "item_img", "item_img_new", "item_img_name");
            o.put("item_img_element_list", rows(s, d, q, q.p.containsKey("is_he")));
            return o;
        });
        s.on(i + "saveItemImgInfo", true, q -> {
            JSONObject d = mine(s.designs, "item_img_id", q.p("item_img_id"), q, "设计不存在"), buy = new JSONObject();
            JSONArray in;
            try {
                in = JSON.parseArray(q.p("element_img_info"));
            } catch (RuntimeException x) {
                throw fail("数据格式错误");
            }
            for (int k = 0; in != null && k < in.size(); k++) {
                JSONObject x = in.getJSONObject(k), el = need(find(list(d.getJSONArray("els")), "item_img_element_id", x.getString("item_img_element_id")), "元素不存在");
                String price = x.getString("element_price") == null ? "" : x.getString("element_price").trim(), count = String.valueOf(x.getString("element_count")).trim();
                if (!price.matches("\\d+(\\.\\d+)?")) throw fail("请输入正确的价格");
                if (!count.matches("0*[1-9]\\d{0,5}")) throw fail("数量至少为1");
                buy.put(el.getString("element_id"), row("element_price", price, "element_count", String.valueOf(Integer.parseInt(count)),
                        "element_remarks", x.getString("element_remarks")));
            }
            d.getJSONObject("buy").putAll(buy);
            return null;
        });
        s.on(i + "addItemCar", true, q -> {
            mine(s.items, "item_id", q.p("item_id"), q, "项目不存在");
            List<String> ids = ids(q.p("element_id"));
            if (ids.isEmpty()) throw fail("请选择要购买的植物");
            int n = 0;
            for (String id : ids) {
                JSONObject el = s.element(id);
                if (el != null && s.good(el.getString("good_id")) != null) { Shop.addCar(s, q, el.getString("good_id")); n++; }
            }
            if (n == 0) throw fail("所选植物暂无可购买的商品");
            return null;
        });
        s.on(i + "getSaveItemImgInfo", true, q -> {
            JSONObject d = q.user.getJSONObject("draft");
            return d != null && find(s.designs, "item_img_id", d.getString("item_img_id")) != null ? d : row("item_id", "0", "item_img_id", "0");
        });
        s.on(i + "delSaveItemImg", true, q -> {
            JSONObject d = q.user.getJSONObject("draft");
            if (d != null) s.designs.removeIf(x -> x.getString("item_img_id").equals(d.getString("item_img_id")) && "1".equals(x.getString("draft")));
            q.user.remove("draft");
            return null;
        });

        s.on(e + "getElementTypeList", true, q -> s.t("element_types").stream()
                .filter(t -> t.getString("pid").equals(q.p("element_type_pid_id").isEmpty() ? "0" : q.p("element_type_pid_id"))
                        && (q.p("show_type").isEmpty() || t.getString("show_type").equals("2") || t.getString("show_type").equals(q.p("show_type"))))
                .collect(Collectors.toList()));
        s.on(e + "getElementList", true, q -> {
            List<String> tags = ids(q.p("element_three_type"));
            return page(s.t("elements").stream().filter(x -> !x.containsKey("user_id") && x.getString("use_status").equals("1")
                    && eq(x, "element_one_type", q.p("element_one_type")) && eq(x, "element_two_type", q.p("element_two_type"))
                    && (tags.isEmpty() || tags.contains(x.getString("element_three_type"))) && like(x, "element_name", q.p("key_word"))).collect(Collectors.toList()), q);
        });
        s.on(e + "getMyElementList", true, q -> s.t("elements").stream()
                .filter(x -> q.uid().equals(x.getString("user_id")) && !x.containsKey("del") && like(x, "element_name", q.p("key_word"))).collect(Collectors.toList()));
        s.on(e + "getMyCollectElementList", true, q -> s.marked("ce:" + q.uid() + ":", true).stream().map(s::element)
                .filter(x -> like(x, "element_name", q.p("key_word"))).collect(Collectors.toList()));
        s.on(e + "addElement", true, q -> {
            if (q.p("element_name").isEmpty()) throw fail("请输入素材名称");
            if (q.p("element_img").isEmpty()) throw fail("请上传素材图片");
            int[] wh = s.size(q.p("element_img"));
            String id = s.id();
            s.t("elements").add(row("element_id", id, "user_id", q.uid(), "element_name", q.p("element_name"), "element_img", q.p("element_img"),
                    "element_img_min", q.p("element_img"), "element_x", wh[0], "element_y", wh[1], "element_one_type", "", "element_two_type", "",
                    "element_three_type", "", "is_vip", "2", "use_status", "1", "element_price", "0.00", "good_id", "0", "element_code", "ZW" + id, "createtime", now()));
            return row("element_id", id);
        });
        s.on(e + "collectElement", true, q -> { s.mark("ce:" + q.uid() + ":" + known(s, q).getString("element_id"), true); return null; });
        s.on(e + "delElement", true, q -> {
            JSONObject x = known(s, q);
            s.mark("ce:" + q.uid() + ":" + q.p("element_id"), false);
            if (q.uid().equals(x.getString("user_id"))) x.put("del", "1");
            return null;
        });
        s.on(e + "addElementLook", true, q -> { JSONObject x = known(s, q); x.put("look_count", String.valueOf(x.getIntValue("look_count") + 1)); return null; });
    }

    private static JSONObject known(Server s, Req q) { return need(s.element(q.p("element_id")), "素材不存在"); }

    @SuppressWarnings("unchecked")
    static List<JSONObject> list(JSONArray a) { return (List<JSONObject>) (List<?>) a; }

    /** Pinned first (latest pin first), then newest. */
    private static Comparator<JSONObject> order(String id) {
        return Comparator.<JSONObject>comparingInt(o -> o.getIntValue("top")).thenComparingInt(o -> o.getIntValue(id)).reversed();
    }

    private static List<JSONObject> designs(Server s, String itemId) {
        return s.designs.stream().filter(d -> itemId.equals(d.getString("item_id")) && !"1".equals(d.getString("draft"))).collect(Collectors.toList());
    }

    private static String cover(JSONObject d) { return d.getString("item_img_new").isEmpty() ? d.getString("item_img") : d.getString("item_img_new"); }

    /** The project (item_id given) or the design (item_img_id given) of this user. */
    private static JSONObject target(Server s, Req q) {
        if (!q.p("item_id").isEmpty()) return mine(s.items, "item_id", q.p("item_id"), q, "项目不存在");
        return mine(s.designs, "item_img_id", q.p("item_img_id"), q, "设计不存在");
    }

    /** Placed elements of a design: one row per sticker, or merged (one row per element with its count) for the details page. */
    static JSONArray rows(Server s, JSONObject d, Req q, boolean merge) {
        JSONArray out = new JSONArray();
        Map<String, JSONObject> seen = new HashMap<>();
        for (JSONObject p : list(d.getJSONArray("els"))) {
            String id = p.getString("element_id");
            JSONObject b = d.getJSONObject("buy").getJSONObject(id), m = seen.get(id), el = s.element(id);
            if (merge && m != null) {
                if (b == null) m.put("element_count", String.valueOf(m.getIntValue("element_count") + 1));
                continue;
            }
            JSONObject r = pick(el, "element_name", "element_img", "element_x", "element_y", "good_id", "element_code");
            r.putAll(pick(p, "item_img_element_id", "element_id", "element_info", "lockType", "createtime"));
            r.put("is_collect", s.marked("ce:" + q.uid() + ":" + id) ? "1" : "0");
            r.put("element_price", b != null ? b.getString("element_price") : el != null ? el.getString("element_price") : "0.00");
            r.put("element_count", b != null && merge ? b.getString("element_count") : "1");
            r.put("element_remarks", b != null ? b.getString("element_remarks") : "");
            seen.put(id, r);
            out.add(r);
        }
        return out;
    }

    /** Sum of price x count over the design's elements. */
    private static double price(Server s, JSONObject d, Req q) {
        double sum = 0;
        for (JSONObject r : list(rows(s, d, q, true))) sum += num(r.getString("element_price")) * num(r.getString("element_count"));
        return sum;
    }
}
