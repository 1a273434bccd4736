// Backend stand-in handlers: job posts, search and filters, details, applications, follows, reviews, day jobs, companies, invitations.
package com.example.backend;

import static com.example.backend.Backend.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Jobs {
    static String city(String c) {
        c = c.trim();
        if (c.endsWith("市")) c = c.substring(0, c.length() - 1);
        return c.equals("全国") ? "" : c;
    }

    static boolean inCity(JSONObject p, String c) {
        c = city(c);
        return c.isEmpty() || (p.optString("city") + p.optString("district")).startsWith(c) || (p.optString("city") + "市" + p.optString("district")).startsWith(c);
    }

    static String text(Store st, JSONObject p) {
        return st.company(p).optString("name") + st.company(p).optString("short_name") + p.optString("post_name") + p.optString("job_category")
                + p.optString("welfare_label") + p.optString("city") + p.optString("district") + p.optString("type");
    }

    static boolean money(JSONObject p, String tag) {
        String[] a = p.optString("all_money").replaceAll("[^0-9]+", " ").trim().split(" "), b = tag.replaceAll("[^0-9]+", " ").trim().split(" ");
        if (a[0].isEmpty() || b[0].isEmpty()) return tag.isEmpty() || tag.equals("不限");
        double lo = Store.num(a[0]), hi = Store.num(a[a.length - 1]), x = Store.num(b[0]), y = Store.num(b[b.length - 1]);
        if (tag.contains("以下")) return lo < x;
        if (tag.contains("以上")) return hi >= x;
        return lo <= y && hi >= x;
    }

    static boolean match(Store st, JSONObject p, Req r, JSONArray more) throws JSONException {
        if (!inCity(p, r.s("city"))) return false;
        if (!r.s("day_worker").isEmpty() && !p.optString("job_category").equals("日结工")) return false;
        for (String w : Store.tags(r.s("welfare"))) if (!p.optString("welfare_label").contains(w) && !p.optString("day_work_welfare").contains(w)) return false;
        String[] pos = Store.tags(r.s("post_name"));
        boolean any = pos.length == 0;
        for (String x : pos) any |= p.optString("post_name").contains(x) || p.optString("job_category").equals(x);
        if (!any) return false;
        for (int i = 0; i < more.length(); i++) {
            String key = more.getJSONObject(i).optString("key"), v = r.s(key);
            if (v.isEmpty() || v.equals("不限")) continue;
            if (key.equals("money") && !money(p, v)) return false;
            if (key.equals("type") && !p.optString("type").equals(v) && !p.optString("job_category").equals(v)) return false;
            if (key.equals("sex") && !p.optString("man_woman_ratio").equals(v.equals("限男") ? "1/0" : "0/1")) return false;
        }
        return true;
    }

    static List<JSONObject> sorted(Store st) {
        List<JSONObject> l = new ArrayList<>(st.list("post"));
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int t = b.optString("is_top").compareTo(a.optString("is_top"));
                return t != 0 ? t : b.optString("update_date").compareTo(a.optString("update_date"));
            }
        });
        return l;
    }

    static List<JSONObject> search(Store st, String q, String key) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject p : sorted(st)) {
            String hay = key.isEmpty() || !p.has(key) ? text(st, p) : p.optString(key);
            boolean hit = true;
            for (String w : q.trim().split("\\s+")) hit &= w.isEmpty() || w.equals("不限") || hay.contains(w);
            if (hit) r.add(p);
        }
        return r;
    }

    static JSONObject history(Store st, String table, String uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject x : Store.rev(st.find(table, "user_id", uid))) {
            JSONObject p = st.one("post", "id", x.optString("recruitment_id"));
            if (p != null) a.put(st.row(p).put("TIME", x.optString("time")));
        }
        return o("code", "0", table.equals("apply") ? "applyList" : "guanzhuList", a);
    }

    static JSONArray feedback(Store st, String pid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject f : Store.rev(st.find("feedback", "recruitment_id", pid))) {
            JSONObject u = st.one("user", "id", f.optString("user_id"));
            a.put(Store.pick(f, "content", "score", "time").put("nickname", u.optString("nickname")).put("head_image_path", u.optString("head_image_path")));
        }
        return a;
    }

    static int age(String birth) {
        try { return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4)); } catch (Exception e) { return -1; }
    }

    static void compare(Store st, JSONObject res, JSONObject p, JSONObject u) throws JSONException {
        String[] k = {"worked_year_compare", "education_compare", "sex_compare", "age_compare"};
        for (String s : k) res.put(s, "");
        if (u == null) return;
        double need = Store.num(p.optString("work_year").replaceAll("[^0-9.]", "")), have = Store.num(u.optString("worked_year").replaceAll("[^0-9.]", ""));
        if (!u.optString("worked_year").isEmpty()) res.put(k[0], Double.isNaN(need) || have >= need ? "符合" : "工作年限不足");
        int e = Store.eduLevel(p.optString("education")), h = Store.eduLevel(u.optString("education_level"));
        if (h >= 0) res.put(k[1], e < 0 || h >= e ? "符合" : "学历不符");
        String ratio = p.optString("man_woman_ratio"), sex = u.optString("sex");
        if (!sex.isEmpty()) res.put(k[2], (ratio.equals("1/0") && !sex.equals("男")) || (ratio.equals("0/1") && !sex.equals("女")) ? "性别不符" : "符合");
        int a = age(u.optString("birth_date"));
        String g = sex.equals("女") ? "woman" : "man";
        double lo = Store.num(p.optString(g + "_age_begin")), hi = Store.num(p.optString(g + "_age_end"));
        if (a > 0) res.put(k[3], (!Double.isNaN(lo) && a < lo) || (!Double.isNaN(hi) && a > hi) ? "年龄不符" : "符合");
    }

    static JSONObject customers(Store st, List<JSONObject> cs) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : cs) {
            List<JSONObject> posts = st.find("post", "company_id", c.optString("id"));
            StringBuilder hot = new StringBuilder();
            for (JSONObject p : posts) hot.append(hot.length() > 0 ? "、" : "").append(p.optString("post_name"));
            JSONObject row = Store.pick(c, "id", "name", "short_name", "address", "image_path", "staff_number", "type", "lat", "lng")
                    .put("hot_posts", hot.length() == 0 ? "暂无" : hot.toString()).put("post_count", String.valueOf(posts.size()));
            if (c.has("distance")) row.put("distance", c.getDouble("distance"));
            a.put(row);
        }
        return o("code", "0", "goodCustomers", a);
    }

    static void register(Backend backend) {
        final Store st = backend.st;
        final JSONArray more = st.seed.optJSONArray("moreTags");
        H home = r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : sorted(st)) if (inCity(p, r.s("city"))) l.add(p);
            return page(r, "recruitInfos", st.rows(l));
        };
        backend.on("/app/rest/api/recruit/infosListPage", home);
        backend.on("/cus/mobileSearch", r -> {
            if (r.s("queryString").isEmpty() || r.s("queryString").equals("不限")) return home.on(r);
            return page(r, "recruitInfos", st.rows(search(st, r.s("queryString"), r.s("queryKey"))));
        });
        backend.on("/cus/suggest", r -> {
            Set<String> s = new LinkedHashSet<>();
            for (JSONObject p : sorted(st)) {
                String sn = st.company(p).optString("short_name");
                if (!r.s("str").isEmpty() && p.optString("post_name").contains(r.s("str"))) s.add(p.optString("post_name"));
                if (!r.s("str").isEmpty() && sn.contains(r.s("str"))) s.add(sn);
            }
            return ok("suggestList", new JSONArray(new ArrayList<>(s).subList(0, Math.min(10, s.size()))));
        });
        backend.on("/app/rest/api/getHotPostCustomers", r -> {
            List<JSONObject> l = new ArrayList<>(st.list("post"));
            Collections.sort(l, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return st.find("apply", "recruitment_id", b.optString("id")).size() - st.find("apply", "recruitment_id", a.optString("id")).size();
                }
            });
            Set<String> posts = new LinkedHashSet<>(), cs = new LinkedHashSet<>();
            for (JSONObject p : l) if (posts.size() < 8) posts.add(p.optString("post_name"));
            for (JSONObject c : st.list("company")) cs.add(c.optString("short_name"));
            return ok("hot_post", new JSONArray(posts), "hot_customer", new JSONArray(cs));
        });
        backend.on("/app/rest/api/getSearchFlag", r -> {
            String c = city(r.s("city"));
            if (c.isEmpty()) c = "烟台";
            JSONArray cities = new JSONArray().put("全" + c), d = st.seed.getJSONObject("cities").optJSONArray(c);
            for (int i = 0; d != null && i < d.length(); i++) cities.put(d.get(i));
            return ok("welfareTags", st.seed.get("welfareTags"), "positionTags", st.seed.get("positionTags"), "cityList", cities, "moreTags", more);
        });
        backend.on("/app/rest/api/recruitment/find_sort_recruitments", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : sorted(st)) if (match(st, p, r, more)) l.add(p);
            return page(r, "sortedRecruitments", st.rows(l));
        });
        backend.on("/app/rest/api/recruitment/find_good_recruitments", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : sorted(st)) if (p.optString("is_top").equals("1") || p.optString("has_ruzhi_hongbao").equals("1")) l.add(p);
            return page(r, "goodRecruitments", st.rows(l));
        });
        backend.on("/app/rest/api/zhineng_post", r -> {
            JSONObject ex = st.one("expect", "user_id", r.uid());
            final List<JSONObject> l = new ArrayList<>();
            final List<Integer> score = new ArrayList<>();
            for (JSONObject p : sorted(st)) {
                int n = 0;
                if (ex != null) {
                    for (String x : Store.tags(ex.optString("expect_post"))) if (p.optString("post_name").contains(x) || p.optString("job_category").equals(x)) n += 3;
                    for (String x : Store.tags(ex.optString("welfare_requirement"))) if (p.optString("welfare_label").contains(x)) n++;
                    if (!ex.optString("expect_work_address").isEmpty() && ex.optString("expect_work_address").contains(p.optString("city"))) n += 2;
                } else if (!r.u().optString("live_city").isEmpty() && r.u().optString("live_city").contains(p.optString("city"))) n = 1;
                if (n > 0) { int i = 0; while (i < score.size() && score.get(i) >= n) i++; score.add(i, n); l.add(i, p); }
            }
            return ok("sortedRecruitments", arr(st.rows(l)));
        });
        backend.on("/app/rest/api/recruit/info", r -> {
            JSONObject p = st.one("post", "id", r.s("recruitment_id"));
            if (p == null) return fail("职位不存在").put("recruitInfo", new JSONObject().put("imgList", new JSONArray())).put("otherPost", new JSONArray());
            JSONObject info = st.row(p);
            JSONArray imgs = new JSONArray(), other = new JSONArray();
            JSONArray ci = st.company(p).optJSONArray("images");
            for (int i = 0; ci != null && i < ci.length(); i++) imgs.put(ci.get(i));
            if (imgs.length() == 0) imgs.put(st.company(p).optString("image_path"));
            info.put("imgList", imgs).put("app_share_title", p.optString("post_name") + " - " + st.company(p).optString("short_name"))
                    .put("app_share_intro", p.optString("all_money") + " " + p.optString("welfare_label")).put("app_share_image_path", st.company(p).optString("image_path"))
                    .put("share_url", st.base + "/share/post/" + p.optString("id"));
            for (JSONObject x : st.find("post", "company_id", p.optString("company_id")))
                if (x != p) other.put(Store.pick(x, "post_name", "city", "job_category", "man_woman_ratio", "welfare_label", "all_money", "id"));
            JSONObject res = ok("recruitInfo", info, "otherPost", other, "applyCount", info.optString("applyCount"), "feedbackList", feedback(st, p.optString("id")),
                    "is_guanzhu", r.user != null && st.one("follow", "user_id", r.user.optString("id"), "recruitment_id", p.optString("id")) != null ? "1" : "0");
            compare(st, res, p, r.user);
            return res;
        });
        backend.on("/app/rest/api/resume/apply", r -> {
            JSONObject u = r.u(), p = st.one("post", "id", r.s("recruitment_id"));
            if (p == null) return fail("职位不存在");
            if (u.optString("real_name").isEmpty() || st.one("expect", "user_id", u.optString("id")) == null) return err("2", "您的简历还不完善，完善后才能申请职位");
            if (st.one("apply", "user_id", u.optString("id"), "recruitment_id", p.optString("id")) != null) return fail("您已申请过该职位");
            if (st.find("apply", "user_id", u.optString("id")).isEmpty()) st.score(u, "首次申请职位", 10);
            st.add("apply", o("user_id", u.optString("id"), "recruitment_id", p.optString("id"), "time", Store.now(), "read", "0"));
            JSONObject c = st.company(p);
            st.add("invite", o("user_id", u.optString("id"), "recruitment_id", p.optString("id"), "work_status", "面试", "time", Store.now(), "read", "0",
                    "short_name", c.optString("short_name"), "post_name", p.optString("post_name"), "contacts_phone", p.optString("contactsSec_phone"),
                    "work_time", Store.day(1) + " 09:00", "work_address", c.optString("address"),
                    "description", "您好，您申请的" + p.optString("post_name") + "职位已通过初筛，请按时到公司参加面试，携带身份证。"));
            return ok();
        });
        backend.on("/app/rest/api/recruitment/guanzhu", r -> {
            String uid = r.uid();
            if (st.one("post", "id", r.s("recruitment_id")) == null) return fail("职位不存在");
            JSONObject f = st.one("follow", "user_id", uid, "recruitment_id", r.s("recruitment_id"));
            if (r.s("flag").equals("1") && f == null) st.add("follow", o("user_id", uid, "recruitment_id", r.s("recruitment_id"), "time", Store.now()));
            else if (r.s("flag").equals("0") && f != null) st.del("follow", f);
            else return fail(f == null ? "您还没有关注该职位" : "您已关注过该职位");
            return ok();
        });
        backend.on("/app/rest/im/getKefu", r -> {
            r.u();
            JSONObject p = st.one("post", "id", r.s("recruitment_id"));
            if (p == null) return fail("职位不存在");
            return ok("kefu_id", "kefu_" + p.optString("company_id"), "nickname", st.company(p).optString("short_name") + "客服");
        });
        backend.on("/app/rest/api/afterFenxiang", r -> {
            JSONObject u = r.u();
            int shared = 0;
            for (JSONObject s : st.find("score", "user_id", u.optString("id"), "name", "分享职位")) if (s.optString("time").startsWith(Store.day(0))) shared++;
            if (shared < 3) st.score(u, "分享职位", 2);
            return ok();
        });
        backend.on("/app/rest/api/getFeedbackList", r -> {
            String pid = r.s("recruitment_id"), msg = "";
            if (r.user == null) msg = "请先登录";
            else if (st.one("apply", "user_id", r.user.optString("id"), "recruitment_id", pid) == null) msg = "申请该职位后才能评价";
            else if (st.one("feedback", "user_id", r.user.optString("id"), "recruitment_id", pid) != null) msg = "您已评价过该职位";
            return ok("can_comment", msg.isEmpty() ? "1" : "0", "msg", msg, "feedbackList", feedback(st, pid));
        });
        backend.on("/app/rest/api/publishRecruitmentFeedback", r -> {
            String uid = r.uid(), pid = r.s("recruitment_id");
            int score = (int) Store.num(r.s("score"));
            if (r.s("content").isEmpty() || score < 1 || score > 5) return fail("请填写评价内容和评分");
            if (st.one("apply", "user_id", uid, "recruitment_id", pid) == null) return fail("申请该职位后才能评价");
            if (st.one("feedback", "user_id", uid, "recruitment_id", pid) != null) return fail("您已评价过该职位");
            st.add("feedback", o("user_id", uid, "recruitment_id", pid, "content", r.s("content"), "score", String.valueOf(score), "time", Store.now()));
            return ok();
        });
        backend.on("/app/rest/api/resume/apply_history", r -> {
            for (JSONObject a : st.find("apply", "user_id", r.uid())) a.put("read", "1");
            return history(st, "apply", r.uid());
        });
        backend.on("/app/rest/api/recruitment/guanzhu_history", r -> history(st, "follow", r.uid()));
        backend.on("/app/rest/api/getDayWorkList", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : sorted(st)) if (p.optString("job_category").equals("日结工") && inCity(p, r.s("city"))) l.add(p);
            return ok("dayworkList", arr(st.rows(l)));
        });
        backend.on("/app/rest/api/getDayWorkInfoById", r -> {
            JSONObject p = st.one("post", "id", r.s("id"));
            if (p == null) return fail("职位不存在");
            JSONObject info = st.row(p).put("app_share_title", p.optString("post_name") + " - " + st.company(p).optString("short_name"))
                    .put("app_share_intro", p.optString("day_work_money") + "元/" + p.optString("day_work_money_unit")).put("app_share_image_path", st.company(p).optString("image_path"))
                    .put("share_url", st.base + "/share/post/" + p.optString("id"));
            if (info.optString("contactsSec").isEmpty()) info.put("contactsSec", "王");
            return ok("dayworkInfo", info, "applyCount", info.optString("applyCount"), "feedbackList", feedback(st, p.optString("id")));
        });
        backend.on("/app/rest/api/recruitment/find_good_customers", r -> customers(st, st.list("company")));
        backend.on("/app/rest/api/recruitment/find_nearby_customers", r -> {
            double lat = Store.num(r.s("lat")), lng = Store.num(r.s("lng")), radius = Store.num(r.s("radius"));
            if (Double.isNaN(lat) || Double.isNaN(lng)) return customers(st, st.list("company"));
            if (Double.isNaN(radius)) radius = 20000;
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : st.list("company")) {
                double m = Store.km(lat, lng, Store.num(c.optString("lat")), Store.num(c.optString("lng"))) * 1000;
                m = Math.round(m * 10) / 10.0;
                if (m == Math.rint(m)) m += 0.1;
                if (m <= radius) {
                    JSONObject x = new JSONObject(c.toString()).put("distance", m);
                    int i = 0;
                    while (i < l.size() && l.get(i).getDouble("distance") <= m) i++;
                    l.add(i, x);
                }
            }
            return customers(st, l);
        });
        backend.on("/app/rest/api/getRecruitmentsByCustomerId", r -> ok("recruitments", arr(st.rows(st.find("post", "company_id", r.s("id"))))));
        backend.on("/app/rest/api/my_invitation", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject i : Store.rev(st.find("invite", "user_id", r.uid()))) a.put(Store.pick(i, "id", "work_status", "time", "short_name", "post_name"));
            return ok("invitationList", a);
        });
        backend.on("/app/rest/api/spec_invitation", r -> {
            JSONObject i = st.one("invite", "id", r.s("invitation_id"), "user_id", r.uid());
            if (i == null) return fail("邀请不存在");
            i.put("read", "1");
            return ok("invitation", Store.pick(i, "work_status", "short_name", "post_name", "description", "contacts_phone", "work_time", "work_address"));
        });
        backend.on("/app/rest/api/getUserTongji", r -> {
            JSONObject u = r.u();
            String uid = u.optString("id");
            return ok("resume_complete_percent", String.valueOf(st.percent(u)), "all_apply_count", String.valueOf(st.find("apply", "user_id", uid).size()),
                    "not_read_apply_count", st.find("apply", "user_id", uid, "read", "0").size(),
                    "all_invitation_count", String.valueOf(st.find("invite", "user_id", uid).size()),
                    "not_read_invitation_count", st.find("invite", "user_id", uid, "read", "0").size());
        });
    }
}
