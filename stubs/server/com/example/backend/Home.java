// Backend stand-in handlers: home tab (ads, red-packet ticker, category bar, activities), update info, mid-autumn flag, suggestions.
package com.example.backend;

import static com.example.backend.Backend.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Home {
    static List<JSONObject> chosen(Store st, JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        String sel = u == null ? "" : u.optString("daohang");
        if (sel.isEmpty()) { for (JSONObject d : st.list("daohang")) if (d.optString("default").equals("1")) l.add(d); }
        else for (String id : Store.tags(sel)) if (st.one("daohang", "id", id) != null) l.add(st.one("daohang", "id", id));
        return l;
    }

    static void register(Backend backend) {
        final Store st = backend.st;
        backend.on("/app/rest/api/advertisement/info", r -> ok("adInfo", st.seed.get("ads")));
        backend.on("/app/rest/api/ruzhiMoney/info", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject l : Store.rev(st.list("ledger"))) {
                if (!l.optString("flag").contains("红包") || a.length() >= 20) continue;
                String n = st.one("user", "id", l.optString("user_id")).optString("nickname");
                a.put(o("nickname", n.isEmpty() ? "" : n.charAt(0) + "**", "money", l.optString("change_money").replace("+", "")));
            }
            return ok("jiangjinInfo", a);
        });
        backend.on("/app/rest/api/getUpdateInfo", r -> ok("updateInfo", st.seed.get("updateInfo")));
        backend.on("/app/rest/api/checkZhongqiuStatus", r -> ok("is_zhongqiu", st.seed.getJSONObject("zhongqiu").optString("is_zhongqiu"),
                "wenzhang_url", st.seed.getJSONObject("zhongqiu").optString("wenzhang_url"), "popup_url", st.seed.getJSONObject("zhongqiu").optString("popup_url")));
        backend.on("/app/rest/api/getHuodongListNew", r -> ok("huodongList", st.seed.get("huodong")));
        backend.on("/app/rest/api/getDaohangDictionary", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject d : st.list("daohang")) if (d.optString("name").equals("不限")) a.put(Store.pick(d, "id", "name", "queryKey", "img_xiaochengxu"));
            for (JSONObject d : chosen(st, r.user)) if (!d.optString("name").equals("不限")) a.put(Store.pick(d, "id", "name", "queryKey", "img_xiaochengxu"));
            return ok("daohangList", a);
        });
        backend.on("/app/rest/api/getAddMoreDaohang", r -> {
            List<JSONObject> sel = chosen(st, r.u());
            JSONArray a = new JSONArray(), m = new JSONArray();
            for (JSONObject d : sel) if (!d.optString("name").equals("不限")) a.put(Store.pick(d, "name", "id"));
            for (JSONObject d : st.list("daohang")) if (!d.optString("name").equals("不限") && !sel.contains(d)) m.put(Store.pick(d, "name", "id"));
            return ok("daohangList", a, "moreList", m);
        });
        backend.on("/app/rest/api/saveDaohang", r -> {
            JSONObject u = r.u();
            StringBuilder sb = new StringBuilder();
            for (String id : Store.tags(r.s("daohang"))) if (st.one("daohang", "id", id) != null) sb.append(id).append(',');
            if (sb.length() == 0) return fail("请至少选择一个分类");
            u.put("daohang", sb.toString());
            return ok();
        });
        backend.on("/app/rest/api/suggestion/save", r -> {
            String uid = r.uid();
            if (r.s("content").isEmpty()) return fail("请填写反馈内容");
            st.add("suggestion", o("user_id", uid, "content", r.s("content"), "time", Store.now()));
            return ok();
        });
    }
}
