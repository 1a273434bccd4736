// In-memory store of the backend stand-in: tables of JSON records, seeded from seed.json.
package com.example.backend;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
    static final String[] USER_KEYS = {"phone", "password", "nickname", "real_name", "sex", "birth_date", "hometown", "nation", "qq", "wechat",
            "head_image_path", "ID_card", "email", "education_level", "worked_year", "marital_status", "self_intro", "live_city", "myhome",
            "longitude", "latitude", "qq_id", "wechat_id", "rc_token", "sign_date", "daohang"};
    static final String[] POST_KEYS = {"post_name", "city", "district", "job_category", "type", "welfare_label", "other_welfare", "all_money",
            "man_woman_ratio", "man_age_begin", "man_age_end", "woman_age_begin", "woman_age_end", "entry_bonus", "has_ruzhi_jiangli",
            "has_ruzhi_hongbao", "is_top", "money_details", "social_security", "work_content", "work_time", "work_address", "work_year",
            "education", "other_requirement", "contactsSec", "contactsSec_phone", "contactsSec_qq", "update_date", "day_work_money",
            "day_work_money_unit", "day_work_money_time", "day_work_date_start", "day_work_date_end", "day_work_welfare", "sex"};
    static final String[] EDU = {"小学", "初中", "中专", "高中", "大专", "本科", "硕士", "博士"};

    final Map<String, List<JSONObject>> t = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final JSONObject seed;
    final String base;
    final Random rnd = new Random();
    int next = 1000;

    Store(String base) throws Exception {
        this.base = base;
        File f = new File("stubs/server/com/example/backend/seed.json");
        String txt;
        if (f.exists()) txt = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        else try (InputStream in = Store.class.getResourceAsStream("seed.json")) { txt = new String(Backend.readAll(in), "UTF-8"); }
        seed = new JSONObject(txt.replace("{BASE}", base));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = seed.optJSONArray(k);
            if (a != null && a.length() > 0 && a.get(0) instanceof JSONObject && a.getJSONObject(0).has("id")) for (int i = 0; i < a.length(); i++) add(k, a.getJSONObject(i));
        }
        for (JSONObject p : list("post")) for (String k : POST_KEYS) if (!p.has(k)) p.put(k, k.startsWith("has_") || k.equals("is_top") || k.equals("entry_bonus") ? "0" : "");
        for (JSONObject u : list("user")) fillUser(u);
    }

    JSONObject fillUser(JSONObject u) throws JSONException {
        for (String k : USER_KEYS) if (!u.has(k)) u.put(k, "");
        String[][] d = {{"score", "0"}, {"chixu", "0"}, {"money", "0.00"}, {"dongjie_money", "0.00"}, {"advance_money", "1000.00"}, {"has_hongbao", "1"}};
        for (String[] kv : d) if (!u.has(kv[0])) u.put(kv[0], kv[1]);
        return u;
    }

    List<JSONObject> list(String table) {
        List<JSONObject> l = t.get(table);
        if (l == null) t.put(table, l = new ArrayList<>());
        return l;
    }

    List<JSONObject> find(String table, String... kv) {
        List<JSONObject> r = new ArrayList<>();
        outer:
        for (JSONObject o : list(table)) {
            for (int i = 0; i + 1 < kv.length; i += 2) if (!o.optString(kv[i]).equals(kv[i + 1])) continue outer;
            r.add(o);
        }
        return r;
    }

    JSONObject one(String table, String... kv) { List<JSONObject> l = find(table, kv); return l.isEmpty() ? null : l.get(0); }

    JSONObject add(String table, JSONObject o) throws JSONException {
        if (!o.has("id")) o.put("id", String.valueOf(next++));
        list(table).add(o);
        return o;
    }

    void del(String table, JSONObject o) { list(table).remove(o); }

    static <T> List<T> rev(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }

    String token(JSONObject u) {
        String tok = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        tokens.put(tok, u.optString("id"));
        return tok;
    }

    JSONObject byToken(String tok) { String id = tokens.get(tok); return id == null ? null : one("user", "id", id); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String day(int offset) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L)); }

    static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; } }

    static String money(double d) { return String.format("%.2f", d); }

    static String add(JSONObject o, String k, double d) throws JSONException {
        String v = o.has(k) && o.optString(k).contains(".") ? money(num(o.optString(k)) + d) : String.valueOf((long) (num(o.optString(k, "0")) + d));
        o.put(k, v);
        return v;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src == null ? "" : src.optString(k, ""));
        return o;
    }

    static String[] tags(String s) {
        List<String> r = new ArrayList<>();
        for (String x : s.split("[；;,，]")) if (!x.trim().isEmpty() && !x.trim().equals("不限")) r.add(x.trim());
        return r.toArray(new String[0]);
    }

    JSONObject company(JSONObject post) { return one("company", "id", post.optString("company_id")); }

    JSONObject row(JSONObject post) throws JSONException {
        JSONObject r = new JSONObject(post.toString()), c = company(post);
        r.put("short_name", c.optString("short_name"));
        r.put("customer_logo", c.optString("image_path"));
        r.put("image_path", c.optString("image_path"));
        r.put("introduction", c.optString("introduction"));
        r.put("applyCount", String.valueOf(find("apply", "recruitment_id", post.optString("id")).size()));
        return r;
    }

    List<JSONObject> rows(List<JSONObject> posts) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject p : posts) r.add(row(p));
        return r;
    }

    JSONObject userByPhone(String phone) { return phone.isEmpty() ? null : one("user", "phone", phone); }

    int percent(JSONObject u) {
        String[] k = {"real_name", "sex", "birth_date", "education_level", "worked_year", "phone", "email", "live_city", "self_intro", "ID_card"};
        int n = 0;
        for (String s : k) if (!u.optString(s).isEmpty()) n++;
        String id = u.optString("id");
        return n * 6 + (one("expect", "user_id", id) != null ? 20 : 0) + (one("work", "user_id", id) != null ? 10 : 0) + (one("edu", "user_id", id) != null ? 10 : 0);
    }

    static int eduLevel(String s) {
        for (int i = EDU.length - 1; i >= 0; i--) if (s.contains(EDU[i])) return i;
        return -1;
    }

    void score(JSONObject u, String name, int points) throws JSONException {
        add(u, "score", points);
        add("score", Backend.o("user_id", u.optString("id"), "name", name, "time", now(), "score", (points > 0 ? "+" : "") + points));
    }

    void ledger(JSONObject u, String flag, double change) throws JSONException {
        add("ledger", Backend.o("user_id", u.optString("id"), "flag", flag, "time", now(), "change_money", (change > 0 ? "+" : "") + money(change)));
    }
}
