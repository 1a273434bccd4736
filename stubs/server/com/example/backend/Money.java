// Backend stand-in handlers: wallet, ledger, bank cards, Alipay/WeChat binding, approval flows, referrals, red packets, points.
package com.example.backend;

import static com.example.backend.Backend.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Money {
    static JSONObject card(Store st, JSONObject c) throws JSONException {
        JSONObject b = st.one("bank", "id", c.optString("bank_id"));
        return Store.pick(c, "id", "bank_card").put("bank", b.optString("bank")).put("logo_path", b.optString("logo_path")).put("color", b.optString("color"));
    }

    static JSONObject flow(Store st, JSONObject u, String name, String money, Object... extra) throws JSONException {
        String now = Store.now();
        JSONArray steps = new JSONArray().put(o("name", "开始", "start_time", now, "end_time", now)).put(o("name", "人事审批", "start_time", now));
        JSONObject f = o("user_id", u.optString("id"), "flow_name", name, "begin_time", now, "status", "审批中", "shenqing_money", money, "steps", steps);
        for (int i = 0; i + 1 < extra.length; i += 2) f.put((String) extra[i], extra[i + 1]);
        st.add("flow", f).put("processInstanceId", f.optString("id"));
        return ok("processInstanceId", f.optString("id"));
    }

    static void register(Backend backend) {
        final Store st = backend.st;
        backend.on("/app/rest/api/getWalletMoney", r -> ok("money", r.u().optString("money"), "dongjie_money", r.u().optString("dongjie_money")));
        backend.on("/app/rest/api/getUserMoneyDetail", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject l : Store.rev(st.find("ledger", "user_id", r.uid()))) a.put(Store.pick(l, "flag", "time", "change_money"));
            return ok("moneyList", a);
        });
        backend.on("/app/rest/api/getDealCardInfo", r -> {
            String uid = r.uid();
            List<JSONObject> cards = st.find("card", "user_id", uid);
            JSONObject ali = st.one("alipay", "user_id", uid), wx = st.one("wxpay", "user_id", uid);
            return ok("bank", cards.isEmpty() ? "" : card(st, cards.get(cards.size() - 1)), "alipay_account", ali == null ? "" : ali.optString("alipay_account"),
                    "alipay_real_name", ali == null ? "" : ali.optString("alipay_real_name"), "alipay_id", ali == null ? "" : ali.optString("id"),
                    "wechat_nickname", wx == null ? "" : wx.optString("wechat_nickname"), "wechat_id", wx == null ? "" : wx.optString("id"));
        });
        backend.on("/app/rest/api/deleteAlipay", r -> unbind(st, "alipay", r.uid()));
        backend.on("/app/rest/api/deleteWechatWalletMoney", r -> unbind(st, "wxpay", r.uid()));
        backend.on("/app/rest/api/saveAlipayInfo", r -> {
            String uid = r.uid();
            if (r.s("alipay_account").isEmpty() || r.s("alipay_real_name").isEmpty()) return fail("请填写支付宝账号和真实姓名");
            unbind(st, "alipay", uid);
            st.add("alipay", o("user_id", uid, "alipay_account", r.s("alipay_account"), "alipay_real_name", r.s("alipay_real_name")));
            return ok();
        });
        backend.on("/app/rest/api/saveWechatWalletInfo", r -> {
            String uid = r.uid();
            if (r.s("wechat_open_id").isEmpty()) return fail("微信授权失败");
            unbind(st, "wxpay", uid);
            st.add("wxpay", o("user_id", uid, "wechat_open_id", r.s("wechat_open_id"), "wechat_real_name", r.s("wechat_real_name"), "wechat_nickname", r.s("wechat_nickname")));
            return ok();
        });
        backend.on("/app/rest/api/getBankList", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : st.list("bank")) a.put(Store.pick(b, "id", "bank", "logo_path"));
            return ok("bankList", a);
        });
        backend.on("/app/rest/api/getBankWallet", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : st.find("card", "user_id", r.uid())) a.put(card(st, c));
            return ok("bankList", a.length() == 0 ? "" : a);
        });
        backend.on("/app/rest/api/saveBankInfo", r -> {
            String uid = r.uid(), no = r.s("bank_card").replace(" ", "");
            if (st.one("bank", "id", r.s("bank_id")) == null) return fail("请选择银行");
            if (!no.matches("\\d{12,19}")) return fail("请输入正确的银行卡号");
            if (st.one("card", "user_id", uid, "bank_card", no) != null) return fail("该银行卡已添加");
            return ok("id", st.add("card", o("user_id", uid, "bank_id", r.s("bank_id"), "bank_card", no, "real_name", r.s("real_name"))).optString("id"));
        });
        backend.on("/app/rest/api/deleteBankFromUser", r -> {
            JSONObject c = st.one("card", "id", r.s("user_bank_id"), "user_id", r.uid());
            if (c == null) return fail("删除失败");
            st.del("card", c);
            return ok();
        });
        backend.on("/app/rest/api/subPreYuzhiFlow", r -> {
            JSONObject u = r.u();
            if (Store.num(u.optString("advance_money")) <= 0) return fail("暂无可预支额度");
            return ok("advance_money", u.optString("advance_money"));
        });
        backend.on("/app/rest/api/subFlow", r -> {
            JSONObject u = r.u();
            String uid = u.optString("id"), flag = r.s("flag");
            if (flag.equals("LizhiShenqing")) {
                if (r.s("shenqing_reason").isEmpty()) return fail("请填写离职原因");
                for (JSONObject f : st.find("flow", "user_id", uid, "flow_name", "离职申请")) if (f.optString("status").equals("审批中")) return fail("您已有待审批的离职申请");
                return flow(st, u, "离职申请", "", "shenqing_reason", r.s("shenqing_reason"));
            }
            String bank = r.s("user_bank_id");
            if (st.one("card", "id", bank, "user_id", uid) == null && st.one("alipay", "id", bank, "user_id", uid) == null && st.one("wxpay", "id", bank, "user_id", uid) == null)
                return fail("请选择收款账户");
            double amt = Store.num(r.s("shenqing_money"));
            if (Double.isNaN(amt) || amt <= 0) return fail("请输入正确的金额");
            if (flag.equals("TixianShenqing")) {
                if (amt < 100) return fail("提现金额不能少于100元");
                if (amt > Store.num(u.optString("money"))) return fail("余额不足");
                String bad = Accounts.checkCode(st, r, u.optString("phone"), "tixian");
                if (bad != null) return fail(bad);
                Store.add(u, "money", -amt);
                Store.add(u, "dongjie_money", amt);
                st.ledger(u, "提现", -amt);
                return flow(st, u, "提现申请", Store.money(amt), "user_bank_id", bank);
            }
            if (flag.equals("YuzhiShenqing")) {
                if (amt > Store.num(u.optString("advance_money"))) return fail("超出可预支额度");
                Store.add(u, "advance_money", -amt);
                return flow(st, u, "预支申请", Store.money(amt), "user_bank_id", bank);
            }
            return fail("未知的申请类型");
        });
        backend.on("/app/flow/mobile/getShenpiFlows", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject f : Store.rev(st.find("flow", "user_id", r.uid()))) a.put(Store.pick(f, "processInstanceId", "flow_name", "begin_time", "status", "shenqing_money"));
            return ok("flowList", a);
        });
        backend.on("/app/flow/mobile/getSpecificFlow", r -> {
            JSONObject f = st.one("flow", "id", r.s("processInstanceId"), "user_id", r.uid());
            return f == null ? fail("审批不存在") : ok("flow", f.getJSONArray("steps"));
        });
        // the approvers' side (no app screen calls it): decides the open step of a flow, msg "no" with a comment rejects;
        // it records the decision only
        backend.on("/console/flow/decide", r -> {
            JSONObject f = st.one("flow", "id", r.s("processInstanceId"));
            if (f == null) return fail("审批不存在");
            JSONArray steps = f.getJSONArray("steps");
            String now = Store.now();
            steps.getJSONObject(steps.length() - 1).put("end_time", now).put("msg", r.s("msg")).put("comment", r.s("comment"));
            steps.put(o("name", "结束", "start_time", now, "end_time", now));
            f.put("status", r.s("msg").equals("no") ? "未通过" : "已通过");
            return ok();
        });

        backend.on("/app/rest/api/get_recommend_list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject x : Store.rev(st.find("recommend", "user_id", r.uid()))) a.put(Store.pick(x, "id", "recommend_name", "recommend_phone", "has_tuijian_hongbao", "status"));
            return ok("recommendList", a);
        });
        backend.on("/app/rest/api/save_recommend", r -> {
            JSONObject u = r.u();
            String phone = r.s("recommend_phone");
            if (r.s("recommend_name").isEmpty()) return fail("请填写好友姓名");
            if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
            if (phone.equals(u.optString("phone")) || st.userByPhone(phone) != null) return fail("该手机号已注册，不能推荐");
            if (st.one("recommend", "recommend_phone", phone) != null) return fail("该好友已被推荐");
            st.add("recommend", o("user_id", u.optString("id"), "recommend_name", r.s("recommend_name"), "recommend_phone", phone, "status", "0", "has_tuijian_hongbao", "0", "time", Store.now()));
            return ok();
        });
        backend.on("/app/rest/api/openHongBao", r -> {
            JSONObject u = r.u();
            if (!u.optString("has_hongbao").equals("1")) return fail("红包已领取");
            u.put("has_hongbao", "0");
            return redPacket(st, u, "入职红包", 120);
        });
        backend.on("/app/rest/api/openTuijianHongBao", r -> {
            JSONObject u = r.u(), x = st.one("recommend", "id", r.s("bonus_id"), "user_id", u.optString("id"));
            if (x == null || !x.optString("has_tuijian_hongbao").equals("1")) return fail("暂无可领取的红包");
            x.put("has_tuijian_hongbao", "0").put("status", "1");
            return redPacket(st, u, "推荐红包", 50);
        });

        backend.on("/app/rest/api/signIn", r -> {
            JSONObject u = r.u();
            if (u.optString("sign_date").equals(Store.day(0))) return fail("今天已经签到过了");
            u.put("chixu", u.optString("sign_date").equals(Store.day(-1)) ? String.valueOf((int) Store.num(u.optString("chixu")) + 1) : "1");
            u.put("sign_date", Store.day(0));
            st.score(u, "每日签到", 5);
            return ok("score", u.optString("score"), "chixu_sign_in_count", u.optString("chixu"));
        });
        backend.on("/app/rest/api/getScoreInfo", r -> {
            JSONObject u = r.u();
            String uid = u.optString("id"), icon = st.base + "/img/task";
            boolean signed = u.optString("sign_date").equals(Store.day(0));
            int shared = 0;
            for (JSONObject s : st.find("score", "user_id", uid, "name", "分享职位")) if (s.optString("time").startsWith(Store.day(0))) shared++;
            JSONArray all = new JSONArray().put(task("每日签到", signed ? "1/1" : "0/1", icon + "1.png", "5"))
                    .put(task("完善简历", Math.min(100, st.percent(u)) + "%", icon + "2.png", "20"))
                    .put(task("首次申请职位", st.find("apply", "user_id", uid).isEmpty() ? "0/1" : "1/1", icon + "3.png", "10"));
            JSONArray limited = new JSONArray().put(task("分享职位", Math.min(3, shared) + "/3", icon + "4.png", "2"));
            return ok("score", u.optString("score"), "is_sign", signed ? "yes" : "no", "chixu_sign_in_count", u.optString("chixu"), "allTaskList", all, "xianshiList", limited);
        });
        backend.on("/app/rest/api/getScoreRecords", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject s : Store.rev(st.find("score", "user_id", r.uid()))) l.add(Store.pick(s, "name", "time", "score"));
            return page(r, "scoreRecords", l);
        });
        backend.on("/app/rest/api/getPaihangInfo", r -> {
            JSONObject me = r.u();
            List<JSONObject> users = new ArrayList<>(st.list("user"));
            Collections.sort(users, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) { return Double.compare(Store.num(b.optString("score")), Store.num(a.optString("score"))); }
            });
            JSONArray a = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < users.size(); i++) {
                JSONObject x = Store.pick(users.get(i), "head_image_path", "nickname", "score").put("position", String.valueOf(i + 1));
                if (i < 50) a.put(x);
                if (users.get(i) == me) mine = x;
            }
            return ok("personalInfo", mine, "paihangList", a);
        });
    }

    static JSONObject task(String name, String pct, String img, String score) { return o("name", name, "complete_percent", pct, "image_path", img, "score", score); }

    static JSONObject redPacket(Store st, JSONObject u, String flag, double amount) throws JSONException {
        Store.add(u, "money", amount);
        st.ledger(u, flag, amount);
        return ok("money", Store.money(amount));
    }

    static JSONObject unbind(Store st, String table, String uid) throws JSONException {
        JSONObject x = st.one(table, "user_id", uid);
        if (x == null) return fail("尚未绑定");
        st.del(table, x);
        return ok();
    }
}
