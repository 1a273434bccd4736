// Backend stand-in handlers: accounts, SMS codes, login and binding, profile and résumé.
package com.example.backend;

import static com.example.backend.Backend.*;

import org.json.JSONException;
import org.json.JSONObject;

class Accounts {
    static final String[] BASIC = {"real_name", "ID_card", "sex", "birth_date", "education_level", "worked_year", "phone", "email", "live_city",
            "self_intro", "marital_status", "myhome", "longitude", "latitude"};
    static final String[] EXPECT = {"expect_post", "welfare_requirement", "expect_work_address", "expect_work_type", "money_requirement", "work_status", "expect_industry"};
    static final String[] WORK = {"company_name", "work_post", "start_time", "end_time", "description", "industry_name"};
    static final String[] EDUS = {"school_name", "major", "start_time", "end_time", "xueli"};

    static String checkCode(Store st, Req r, String phone, String type) throws JSONException {
        JSONObject sms = st.one("sms", "id", r.s("verifyCode"));
        if (sms == null) sms = st.one("sms", "phone", phone, "type", type);
        if (sms == null || !sms.optString("phone").equals(phone)) return "请先获取验证码";
        if (System.currentTimeMillis() - sms.getLong("at") > 600000) return "验证码已过期";
        if (!sms.optString("code").equals(r.s("user_verifyCode"))) return "验证码错误";
        st.del("sms", sms);
        return null;
    }

    static JSONObject login(Store st, JSONObject u) throws JSONException {
        return ok("login_token", st.token(u), "user_id", u.optString("id"));
    }

    static JSONObject own(Store st, String table, Req r, String... idKeys) throws NeedLogin {
        for (String k : idKeys) if (!r.s(k).isEmpty()) return st.one(table, "id", r.s(k), "user_id", r.uid());
        return null;
    }

    static void register(Backend backend) {
        final Store st = backend.st;
        backend.on("/app/rest/api/send_message", r -> {
            String phone = r.s("phone"), type = r.s("type").isEmpty() ? "register" : r.s("type");
            if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
            if (type.equals("register") && st.userByPhone(phone) != null) return fail("该手机号已注册");
            if (!type.equals("register") && st.userByPhone(phone) == null) return fail("该手机号未注册");
            for (JSONObject old : st.find("sms", "phone", phone, "type", type)) st.del("sms", old);
            String code = String.format("%06d", st.rnd.nextInt(1000000));
            JSONObject sms = st.add("sms", o("phone", phone, "type", type, "code", code, "at", System.currentTimeMillis()));
            System.out.println("SMS to " + phone + ": " + code);
            return ok("verifyCode", sms.optString("id"));
        });
        backend.on("/app/rest/api/register", r -> {
            String phone = r.s("phone"), pw = r.s("password");
            if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
            if (pw.length() < 6) return fail("密码不能少于6位");
            if (st.userByPhone(phone) != null) return fail("该手机号已注册");
            String bad = checkCode(st, r, phone, "register");
            if (bad != null) return fail(bad);
            JSONObject u = st.fillUser(o("phone", phone, "password", pw, "nickname", "用户" + phone.substring(7)));
            for (String social : new String[]{"qq_id", "wechat_id"})
                if (!r.s(social).isEmpty() && st.one("user", social, r.s(social)) == null) u.put(social, r.s(social));
            st.add("user", u);
            for (JSONObject rec : st.find("recommend", "recommend_phone", phone)) if (rec.optString("status").equals("0")) rec.put("has_tuijian_hongbao", "1");
            return login(st, u);
        });
        backend.on("/app/rest/api/login", r -> {
            JSONObject u;
            if (!r.s("qq_id").isEmpty()) u = st.one("user", "qq_id", r.s("qq_id"));
            else if (!r.s("wechat_id").isEmpty()) u = st.one("user", "wechat_id", r.s("wechat_id"));
            else {
                u = st.userByPhone(r.s("phone"));
                if (u != null && !u.optString("password").equals(r.s("password"))) u = null;
            }
            return u == null ? fail("账号或密码错误") : login(st, u);
        });
        backend.on("/app/rest/api/binding_qq_account", r -> {
            JSONObject u = st.userByPhone(r.s("account"));
            if (u == null || !u.optString("password").equals(r.s("password"))) return fail("账号或密码错误");
            String key = r.s("qq_id").isEmpty() ? "wechat_id" : "qq_id";
            if (r.s(key).isEmpty()) return fail("缺少第三方账号");
            JSONObject other = st.one("user", key, r.s(key));
            if (other != null && other != u) return fail("该第三方账号已绑定其他手机号");
            u.put(key, r.s(key));
            return login(st, u);
        });
        backend.on("/app/rest/api/getUserInfo", r -> {
            JSONObject u = r.u();
            return ok("userInfo", Store.pick(u, "live_city", "phone", "sex", "nickname", "id", "real_name", "head_image_path", "ID_card", "longitude", "latitude"),
                    "has_hongbao", u.optString("has_hongbao"));
        });
        backend.on("/app/rest/im/getToken", r -> {
            JSONObject u = r.u();
            if (u.optString("rc_token").isEmpty()) u.put("rc_token", "rc" + Long.toHexString(st.rnd.nextLong()));
            return ok("rc_token", u.optString("rc_token"));
        });
        backend.on("/phoneScan", r -> {
            r.u();
            if (r.s("token").isEmpty()) return fail("二维码无效");
            st.add("pclogin", o("token", r.s("token"), "user_id", r.uid(), "time", Store.now()));
            return ok();
        });
        backend.on("/app/rest/api/change_password", r -> {
            JSONObject u = st.userByPhone(r.s("phone"));
            if (u == null) return fail("该手机号未注册");
            String pw = r.s("password");
            if (pw.length() < 6) return fail("密码不能少于6位");
            String bad = checkCode(st, r, u.optString("phone"), "change_password");
            if (bad != null) return fail(bad);
            u.put("password", pw);
            return ok();
        });

        // WeChat's sign-in web API (wechat_api_address): a code stands for one WeChat user
        backend.on("/sns/oauth2/access_token", r -> r.s("code").isEmpty() ? o("errcode", 40029, "errmsg", "invalid code")
                : o("access_token", "token_" + r.s("code"), "openid", "openid_" + r.s("code"), "unionid", "union_" + r.s("code")));
        // Unlike WeChat's userinfo API, no access_token is checked, and the profile is built from
        // the openid alone. It has an empty headimgurl and no sex, province, city or country
        // fields.
        backend.on("/sns/userinfo", r -> o("openid", r.s("openid"), "unionid", r.s("openid").replace("openid_", "union_"),
                "nickname", "微信用户" + r.s("openid").replace("openid_", ""), "headimgurl", ""));
        backend.on("/app/rest/api/user", r -> ok("user", Store.pick(r.u(), "nickname", "hometown", "birth_date", "phone", "nation", "qq", "wechat", "sex", "head_image_path")));
        backend.on("/app/rest/api/user/update", r -> {
            JSONObject u = r.u();
            for (String f : new String[]{"nickname", "sex", "birth_date", "hometown", "nation", "wechat"}) if (r.has(f)) u.put(f, r.s(f));
            if (r.has("QQ") || r.has("qq")) u.put("qq", r.s(r.has("QQ") ? "QQ" : "qq"));
            if (!r.s("head_image_path").isEmpty()) u.put("head_image_path", r.s("head_image_path"));
            return ok();
        });
        backend.on("/app/rest/api/save_basic_info", r -> {
            JSONObject u = r.u();
            if (r.has("real_name") && r.s("real_name").isEmpty()) return fail("请填写真实姓名");
            if (!r.s("ID_card").isEmpty() && !r.s("ID_card").matches("\\d{17}[\\dXx]")) return fail("身份证号格式不正确");
            for (String f : BASIC) if (r.has(f) && !(f.equals("phone") && r.s(f).isEmpty())) u.put(f, r.s(f));
            return ok();
        });
        backend.on("/app/rest/api/resume/basic", r -> ok("basicInfo", Store.pick(r.u(), BASIC)));
        backend.on("/app/rest/api/resume", r -> {
            JSONObject u = r.u(), res = ok("basicInfo", Store.pick(u, "head_image_path", "real_name", "phone", "sex", "hometown", "education_level", "worked_year", "ID_card", "email", "self_intro"));
            JSONObject ex = st.one("expect", "user_id", u.optString("id"));
            if (ex != null) res.put("expectWork", Store.pick(ex, EXPECT));
            res.put("workExperienceList", arr(st.find("work", "user_id", u.optString("id"))));
            res.put("educationInfo", arr(st.find("edu", "user_id", u.optString("id"))));
            return res;
        });
        backend.on("/app/rest/api/resume/expectwork", r -> {
            JSONObject ex = st.one("expect", "user_id", r.uid());
            return ok("expectWork", ex == null ? "" : Store.pick(ex, EXPECT).put("id", ex.optString("id")));
        });
        backend.on("/app/rest/api/resume/save_expect_work", r -> {
            String uid = r.uid();
            if (Store.tags(r.s("expect_post")).length == 0) return fail("请选择期望职位");
            JSONObject ex = st.one("expect", "user_id", uid);
            if (ex == null) ex = st.add("expect", o("user_id", uid));
            for (String f : EXPECT) if (r.has(f)) ex.put(f, r.s(f));
            return ok();
        });
        backend.on("/app/rest/api/resume/work/experience", r -> {
            JSONObject w = own(st, "work", r, "id");
            return w == null ? fail("记录不存在") : ok("workExperience", Store.pick(w, WORK));
        });
        backend.on("/app/rest/api/resume/save_work_experience", r -> save(st, r, "work", WORK, "company_name", "work_post"));
        backend.on("/app/rest/api/resume/delete_work_experience", r -> {
            // the work editor's delete names the record in the path and sends no token
            JSONObject w = r.user == null && !r.badToken ? st.one("work", "id", r.s("id")) : null;
            if (w == null) return delete(st, r, "work", "work_experience_id", "id");
            st.del("work", w);
            return ok();
        });
        backend.on("/app/rest/api/resume/education", r -> {
            JSONObject e = own(st, "edu", r, "id");
            return e == null ? fail("记录不存在") : ok("education", Store.pick(e, EDUS));
        });
        backend.on("/app/rest/api/resume/save_education_info", r -> save(st, r, "edu", EDUS, "school_name", "xueli"));
        backend.on("/app/rest/api/resume/delete_education_info", r -> delete(st, r, "edu", "education_experience_id", "id"));
    }

    static JSONObject save(Store st, Req r, String table, String[] fields, String... required) throws Exception {
        String uid = r.uid();
        for (String f : required) if (r.s(f).isEmpty()) return fail("请填写完整信息");
        JSONObject rec = own(st, table, r, "id");
        if (!r.s("id").isEmpty() && rec == null) return fail("记录不存在");
        if (rec == null) rec = st.add(table, o("user_id", uid));
        for (String f : fields) if (r.has(f)) rec.put(f, r.s(f));
        return ok("id", rec.optString("id"));
    }

    static JSONObject delete(Store st, Req r, String table, String... idKeys) throws Exception {
        JSONObject rec = own(st, table, r, idKeys);
        if (rec == null) return fail("记录不存在");
        st.del(table, rec);
        return ok();
    }
}
