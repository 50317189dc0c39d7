// Part of the replacement backend (see Server): home content of the Index controller (banners, categories,
// templates, teaching courses), the Picture controller (albums) and the template/course lists of My.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import static backend.Server.*;

final class Home {
    static void routes(Server s) {
        String i = "/Home/Index/", p = "/Home/Picture/";
        s.on(i + "getBannerList", true, q -> s.t("banners"));
        s.on(i + "getTypeList", true, q -> s.t("types").stream().filter(t -> eq(t, "type_type", q.p("type_type"))).collect(Collectors.toList()));
        Handler templates = q -> page(s.t("templates").stream()
                .filter(t -> eq(t, "type_id", q.p("type_id")) && like(t, "template_name", q.p("key_word")))
                .map(t -> template(s, t, q)).collect(Collectors.toList()), q);
        s.on(i + "getTemplateList", true, templates);
        s.on("/Home/My/getMyTemplateList", true, templates);
        s.on(i + "getTemplateInfo", true, q -> template(s, need(find(s.t("templates"), "template_id", q.p("template_id")), "模板不存在"), q));
        s.on(i + "getTeachList", true, q -> page(s.t("teaches").stream()
                .filter(t -> eq(t, "type_id", q.p("type_id")) && like(t, "teach_name", q.p("key_word"))).collect(Collectors.toList()), q));
        s.on(i + "getTeachInfo", true, q -> {
            JSONObject t = need(find(s.t("teaches"), "teach_id", q.p("teach_id")), "课程不存在").clone();
            t.put("is_look", num(t.getString("teach_price")) == 0 || s.marked("tb:" + q.uid() + ":" + q.p("teach_id")) ? "1" : "0");
            return t;
        });
        s.on("/Home/My/getMyTeachList", true, q -> page(s.marked("tb:" + q.uid() + ":", true).stream()
                .map(id -> find(s.t("teaches"), "teach_id", id)).collect(Collectors.toList()), q));
        s.on(p + "getPictureTypeList", true, q -> s.t("picture_types"));
        s.on(p + "getPictureList", true, q -> page(s.t("pictures").stream()
                .filter(a -> eq(a, "picture_one_type", q.p("picture_one_type")) && like(a, "picture_name", q.p("key_word"))).collect(Collectors.toList()), q));
        s.on(p + "addPictureLook", true, q -> {
            JSONObject a = need(find(s.t("pictures"), "picture_id", q.p("picture_id")), "图集不存在");
            a.put("look_count", String.valueOf(a.getIntValue("look_count") + 1));
            return null;
        });
    }

    /** A template with its placed elements spelled out (element fields, placement, and whether I collected each). */
    static JSONObject template(Server s, JSONObject t, Req q) {
        JSONObject o = t.clone();
        JSONArray l = new JSONArray();
        @SuppressWarnings("unchecked") List<JSONObject> placed = (List<JSONObject>) (List<?>) t.getJSONArray("template_element_list");
        for (JSONObject te : placed) {
            JSONObject r = pick(s.element(te.getString("element_id")), "element_id", "element_name", "element_img", "element_x", "element_y", "element_price", "createtime");
            r.putAll(row("template_element_id", te.getString("template_element_id"), "element_id", te.getString("element_id"), "element_count", "1",
                    "element_remarks", "", "lockType", "0", "element_info", te.getJSONObject("element_info"),
                    "is_collect", s.marked("ce:" + q.uid() + ":" + te.getString("element_id")) ? "1" : "0"));
            l.add(r);
        }
        o.put("template_element_list", l);
        return o;
    }
}
