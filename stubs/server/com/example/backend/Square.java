// Backend stand-in handlers: the square feed (posts, pictures, comments, replies, likes, reports, blocks, unread comments).
package com.example.backend;

import static com.example.backend.Backend.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Square {
    static JSONObject comment(Store st, JSONObject c) throws JSONException {
        JSONObject u = st.one("user", "id", c.optString("user_id")), to = st.one("user", "id", c.optString("reply_to_user_id"));
        return Store.pick(c, "id", "square_content_id", "comment_content", "comment_time", "reply_to_user_id").put("comment_user_id", c.optString("user_id"))
                .put("comment_user", u.optString("nickname")).put("head_image_path", u.optString("head_image_path")).put("reply_to_user", to == null ? "" : to.optString("nickname"));
    }

    static JSONArray comments(Store st, String sid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : st.find("comment", "square_content_id", sid)) a.put(comment(st, c));
        return a;
    }

    static JSONObject post(Store st, JSONObject s, JSONObject viewer) throws JSONException {
        JSONObject u = st.one("user", "id", s.optString("user_id"));
        String id = s.optString("id");
        return Store.pick(s, "id", "user_id", "publish_time", "content").put("nickname", u.optString("nickname")).put("head_image_path", u.optString("head_image_path"))
                .put("praise_count", String.valueOf(st.find("upvote", "square_content_id", id).size()))
                .put("comment_count", String.valueOf(st.find("comment", "square_content_id", id).size()))
                .put("is_upvote", viewer != null && st.one("upvote", "square_content_id", id, "user_id", viewer.optString("id")) != null ? "1" : "0")
                .put("image_paths", s.has("image_paths") ? s.getJSONArray("image_paths") : new JSONArray()).put("comment", comments(st, id));
    }

    static List<JSONObject> unread(Store st, String uid, boolean all) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : st.list("comment")) {
            JSONObject s = st.one("square", "id", c.optString("square_content_id"));
            if (s != null && s.optString("user_id").equals(uid) && !c.optString("user_id").equals(uid) && (all || !c.optString("read").equals("1"))) l.add(c);
        }
        return l;
    }

    static void register(Backend backend) {
        final Store st = backend.st;
        backend.on("/app/rest/api/square/info", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject s : Store.rev(st.list("square")))
                if (r.user == null || st.one("block", "user_id", r.user.optString("id"), "black_user_id", s.optString("user_id")) == null) l.add(post(st, s, r.user));
            JSONObject res = page(r, "square", l).put("newInfo", r.user == null ? "0" : String.valueOf(unread(st, r.user.optString("id"), false).size()));
            return r.badToken ? res.put("code", "999") : res;
        });
        backend.on("/app/rest/api/square/detail", r -> {
            JSONObject s = st.one("square", "id", r.s("id"));
            return s == null ? fail("内容已删除").put("square", new JSONObject()) : ok("square", post(st, s, r.user));
        });
        backend.on("/app/rest/api/publishSquare", r -> {
            String uid = r.uid();
            JSONArray imgs = r.b.optJSONArray("image_paths");
            if (imgs == null) imgs = new JSONArray();
            for (String p : Store.tags(r.b.optJSONArray("image_paths") == null ? r.s("image_paths") : "")) imgs.put(p);
            if (r.s("content").isEmpty() && imgs.length() == 0) return fail("请输入内容");
            JSONObject s = st.add("square", o("user_id", uid, "content", r.s("content"), "publish_time", Store.now(), "image_paths", imgs));
            return ok("id", s.optString("id"));
        });
        backend.on("/app/rest/api/upvote", r -> {
            String uid = r.uid(), sid = r.s("square_content_id");
            if (st.one("square", "id", sid) == null) return fail("内容已删除");
            JSONObject v = st.one("upvote", "square_content_id", sid, "user_id", uid);
            if (r.s("flag").equals("add") && v == null) st.add("upvote", o("square_content_id", sid, "user_id", uid));
            if (r.s("flag").equals("delete") && v != null) st.del("upvote", v);
            return ok("square_content_id", sid, "count", String.valueOf(st.find("upvote", "square_content_id", sid).size()),
                    "is_upvote", st.one("upvote", "square_content_id", sid, "user_id", uid) == null ? "0" : "1");
        });
        backend.on("/app/rest/api/comment", r -> {
            String uid = r.uid(), sid = r.s("square_content_id");
            JSONObject s = st.one("square", "id", sid);
            if (s == null) return fail("内容已删除");
            if (r.s("flag").equals("delete")) {
                JSONObject c = st.one("comment", "id", r.s("comment_id"), "square_content_id", sid);
                if (c == null || !(c.optString("user_id").equals(uid) || s.optString("user_id").equals(uid))) return fail("不能删除该评论");
                st.del("comment", c);
            } else {
                if (r.s("comment_content").isEmpty()) return fail("请输入评论内容");
                String to = st.one("user", "id", r.s("reply_to_user_id")) == null ? "" : r.s("reply_to_user_id");
                st.add("comment", o("square_content_id", sid, "user_id", uid, "comment_content", r.s("comment_content"), "reply_to_user_id", to,
                        "comment_time", Store.now(), "read", s.optString("user_id").equals(uid) ? "1" : "0"));
            }
            return ok("commentList", comments(st, sid), "square_content_id", sid, "time", s.optString("publish_time"));
        });
        backend.on("/app/rest/api/deleteSquare", r -> {
            JSONObject s = st.one("square", "id", r.s("id"), "user_id", r.uid());
            if (s == null) return fail("删除失败");
            st.del("square", s);
            for (String t : new String[]{"comment", "upvote"}) for (JSONObject x : st.find(t, "square_content_id", r.s("id"))) st.del(t, x);
            return ok();
        });
        backend.on("/app/rest/api/unreadComment", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : Store.rev(unread(st, r.uid(), true))) { a.put(comment(st, c)); c.put("read", "1"); }
            return ok("commentList", a);
        });
        backend.on("/app/rest/api/getUserInfoById", r -> {
            JSONObject u = st.one("user", "id", r.s("user_id"));
            return u == null ? fail("用户不存在") : ok("userInfo", Store.pick(u, "id", "head_image_path", "nickname", "sex", "hometown", "live_city"));
        });
        backend.on("/app/rest/api/jubaoSquare", r -> {
            String uid = r.uid();
            if (Store.tags(r.s("reasons")).length == 0) return fail("请选择举报原因");
            st.add("report", o("user_id", uid, "reasons", r.s("reasons"), "report_type", r.s("report_type"), "report_id", r.s("report_id"), "time", Store.now()));
            String b = r.s("black_user_id");
            if (!b.isEmpty() && !b.equals(uid) && st.one("block", "user_id", uid, "black_user_id", b) == null) st.add("block", o("user_id", uid, "black_user_id", b));
            return ok();
        });
    }
}
