// Stand-in for the app's SsoService back end (accounts, captchas, family members) and ParkService's family
// invites; part of ParkServer.
package parkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static parkserver.ParkServer.Fail;
import static parkserver.ParkServer.o;

final class SsoRoutes {

    /** A member as LoginAPI (snake_case) or FamilyMemberAPI (camelCase) reads it. */
    static JSONObject userJson(JSONObject u, boolean camel) {
        return o("c_user_id", u.optString("id"), camel ? "cFamilyId" : "c_family_id", u.optString("familyId"),
                camel ? "cRoleId" : "c_role_id", u.optString("role"), camel ? "memberName" : "member_name", u.optString("memberName"),
                "username", u.optString("username"), "phone", u.optString("phone"), "real_name", u.optString("realName"),
                "sex", u.optString("sex", "1"), "birthday", u.optLong("birthday"), "image_src", u.optString("image"),
                "identity_card", u.optString("idCard"), "work", u.optString("work"), "education", u.optString("education"),
                "address", u.optString("address"), "email", u.optString("email"), "entityAvailableState", u.optString("state", "20"));
    }

    static String roleName(String role) {
        return role.equals("1") ? "爸爸" : role.equals("2") ? "妈妈" : "宝宝";
    }

    static void add(ParkServer s) {
        s.sso("ssoApi/login", r -> {
            String name = r.need("username", "请输入账号"), pwd = r.need("password", "请输入密码");
            JSONObject u = owner(s, name);
            if (u == null || !u.optString("state").equals("10") || !pwd.equals(u.optString("password"))) throw new Fail("账号或密码错误");
            return s.session(u);
        });
        s.sso("ssoApi/register", r -> s.session(register(s, r, null)));
        s.sso("ssoApi/registerByInviteCode", r -> {
            JSONObject family = s.one("families", "inviteCode", r.need("inviteCode", "请输入邀请码"));
            if (family == null) throw new Fail("邀请码无效");
            return s.session(register(s, r, family));
        });
        s.sso("ssoApi/sendPhoneToken", r -> {
            String phone = s.phone(r);
            boolean used = owner(s, phone) != null;
            if (r.s("type").equals("2") != used) throw new Fail(used ? "该手机号已注册" : "该手机号未注册");
            s.sms(phone);
            return o();
        });
        s.sso("ssoApi/findPwd", r -> {
            String phone = s.phone(r);
            JSONObject u = owner(s, phone);
            if (u == null) throw new Fail("该手机号未注册");
            String pwd = r.need("newpwd", "请输入新密码");
            s.useCaptcha(phone, r.s("val_num"));
            u.put("password", pwd);
            return s.session(u);
        });
        s.sso("ssoApi/changePwd", r -> {
            JSONObject u = s.user(r);
            if (!r.s("oldpwd").equals(u.optString("password"))) throw new Fail("原密码错误");
            u.put("password", r.need("newpwd", "请输入新密码"));
            return o();
        });
        s.sso("ssoApi/sendPwdToken", r -> {
            JSONObject u = s.user(r);
            if (u.optString("phone").isEmpty()) throw new Fail("尚未绑定手机号");
            s.sms(u.optString("phone"));
            return o("pwd_token", s.newToken());
        });
        s.sso("ssoApi/updateUserImageSrc", r -> {
            JSONObject m = s.mine(s.user(r), "users", r.need("c_user_id", "请选择家庭成员"), "家庭成员不存在");
            byte[] image = r.files.get("file");
            if (image == null || image.length == 0) throw new Fail("请选择头像");
            m.put("image", s.saveFile(image, false).getString("fileURL"));
            return o("image_src", m.getString("image"));
        });
        s.sso("userApi/enableUser", r -> {
            JSONObject m = s.mine(s.user(r), "users", r.need("c_user_id", "请选择家庭成员"), "家庭成员不存在");
            String phone = s.phone(r), pwd = r.need("password", "请输入密码");
            JSONObject other = owner(s, phone);
            if (other != null && other != m) throw new Fail("该手机号已注册");
            s.useCaptcha(phone, r.s("valnum"));
            m.put("phone", phone).put("username", phone).put("password", pwd).put("state", "10");
            return o();
        });
        s.sso("userApi/queryUsers", r -> {
            s.user(r);
            JSONArray users = new JSONArray();
            for (String id : r.s("c_user_ids[]").split(",")) {
                JSONObject u = s.get("users", id.trim());
                if (u != null) users.put(o("c_user_id", u.optString("id"), "image_src", u.optString("image")));
            }
            return o("dataset", users);
        });
        s.sso("userApi/queryFamilyMember", r -> {
            JSONObject u = s.user(r);
            String familyId = r.s("c_family_id");
            if (!familyId.isEmpty() && !familyId.equals(u.optString("familyId"))) throw new Fail("无权查看该家庭");
            JSONArray members = new JSONArray();
            for (JSONObject m : s.all("users", "familyId", u.optString("familyId"))) members.put(userJson(m, true));
            return o("dataset", members);
        });
        s.sso("userApi/saveMember", r -> {
            JSONObject u = s.user(r);
            String familyId = r.s("cFamilyId");
            if (!familyId.isEmpty() && !familyId.equals(u.optString("familyId"))) throw new Fail("无权修改该家庭");
            String role = r.s("cRoleId").isEmpty() ? "0" : r.s("cRoleId");
            JSONObject m = o("id", s.newId(), "familyId", u.optString("familyId"), "role", role, "sex", "1", "image", "", "state", "20");
            update(m, r);
            s.t("users").add(m);
            return o("dataset", new JSONArray().put(o("c_user_id", m.getString("id"))));
        });
        s.sso("userApi/updateMember", r -> {
            update(s.mine(s.user(r), "users", r.need("c_user_id", "请选择家庭成员"), "家庭成员不存在"), r);
            return o();
        });
        s.park("family/invite", r -> {
            JSONObject park = s.seed.getJSONObject("park");
            return o("dataset", o("content", park.getString("inviteText"), "downloadURL", park.getString("downloadURL"),
                    "inviteCode", s.family(s.user(r)).getString("inviteCode")));
        });
        s.park("family/acceptInvite", r -> {
            JSONObject u = s.user(r);
            JSONObject family = s.one("families", "inviteCode", r.need("inviteCode", "请输入邀请码"));
            if (family == null) throw new Fail("邀请码无效");
            String from = u.optString("familyId"), to = family.getString("id");
            if (from.equals(to)) throw new Fail("不能输入自己的邀请码");
            for (String table : new String[]{"users", "lessons", "packages", "rechargeCards", "records", "journals", "albums",
                    "feedback", "comments"}) {
                for (JSONObject row : s.t(table)) if (row.optString("familyId").equals(from)) row.put("familyId", to);
            }
            s.t("families").remove(s.get("families", from));
            return o();
        });
    }

    /** The user with this phone, else the one with this user name. */
    private static JSONObject owner(ParkServer s, String phone) {
        JSONObject u = s.one("users", "phone", phone);
        return u != null ? u : s.one("users", "username", phone);
    }

    private static JSONObject register(ParkServer s, ParkServer.Req r, JSONObject family) throws Exception {
        String phone = s.phone(r), pwd = r.need("password", "请输入密码");
        if (owner(s, phone) != null) throw new Fail("该手机号已注册");
        s.useCaptcha(phone, r.s("valnum"));
        String role = "1";
        if (family == null) {
            String code;
            do {
                code = s.newToken().substring(0, 6).toUpperCase();
            } while (s.one("families", "inviteCode", code) != null);
            family = o("id", s.newId(), "inviteCode", code, "dreamFund", "0", "cardNumber", "8800" + phone.substring(3), "cardState", 0);
            s.t("families").add(family);
        } else if (s.all("users", "familyId", family.getString("id")).stream().noneMatch(m -> m.optString("role").equals("2"))) {
            role = "2";
        }
        JSONObject u = o("id", s.newId(), "familyId", family.getString("id"), "role", role, "memberName", roleName(role),
                "username", phone, "phone", phone, "password", pwd, "realName", "用户" + phone.substring(7),
                "sex", role.equals("2") ? "2" : "1", "birthday", 0, "image", "", "state", "10");
        s.t("users").add(u);
        return u;
    }

    /** The member fields that AddFamilyMemberAPI and UpdateFamilyMemberAPI send. */
    private static void update(JSONObject m, ParkServer.Req r) throws Exception {
        if (!r.s("cRoleId").isEmpty()) m.put("role", r.s("cRoleId"));
        String name = r.s("memberName");
        m.put("memberName", name.isEmpty() || name.matches("爸爸|妈妈|宝宝") ? roleName(m.getString("role")) : name);
        if (r.p.containsKey("real_name")) m.put("realName", r.s("real_name"));
        if (r.s("sex").matches("[12]")) m.put("sex", r.s("sex"));
        if (r.p.containsKey("birthday")) m.put("birthday", r.l("birthday"));
        if (r.p.containsKey("address")) m.put("address", r.s("address"));
    }
}
