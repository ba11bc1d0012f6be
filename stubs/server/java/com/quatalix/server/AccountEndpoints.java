// Stand-in of the city-portal backend: the account endpoints (app token, log in by password, by SMS code and by QR,
// the quick login by a code to a mobile or e-mail address, registration, forgotten and changed password, profile,
// identity check, sessions, role switch, photo, notification choices, log out). A code sent by SMS stays valid until
// the next one is sent to the same number: the app sends it again after verifying (registration, password reset) and
// logs in again with it (Splash, setLogin).
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(PortalServer s) {

        s.on("v1/token/get", c -> {
            if (s.refuseTokens)
                return PortalServer.fail(1, "سرویس در دسترس نیست.");
            JsonObject app = s.seed.getAsJsonObject("app");
            if (!c.s("username").equals(app.get("username").getAsString()) || !app.getAsJsonArray("passwords").contains(new JsonPrimitive(c.s("password"))))
                return PortalServer.fail(26, "نام کاربری یا رمز عبور برنامه اشتباه است.");
            String token = s.newId();
            s.tokens.add(token);
            JsonObject o = PortalServer.ok();
            o.addProperty("cas_id", token);
            return o;
        });

        // ---- log in ----

        s.on("v1/login", c -> {
            PortalServer.User u = s.findLogin(c.s("username"));
            if (u == null || !u.password.equals(c.s("password")))
                return PortalServer.fail(26, "نام کاربری یا رمز عبور اشتباه است.");
            // two-level users get a session that only the SMS step (v1/login/vreify) turns into a real one
            PortalServer.Session session = s.openSession(u, u.authentication.equals("two_levels") ? "pending" : "active", c);
            return login(s, u, session);
        });

        // type "email": the code again to the e-mail address (the quick login by e-mail)
        s.on("v1/login/resend", c -> {
            String to = c.s("type").equals("email") ? c.s("email") : c.s("mobile");
            if (s.findBy("mobile", to) == null && !s.codes.containsKey(to))
                return PortalServer.fail(26, "حساب کاربری با این شماره همراه یافت نشد.");
            s.sendCode(to);
            return PortalServer.ok();
        });

        s.on("v1/login/vreify", c -> {
            PortalServer.User u = s.findBy("mobile", c.s("mobile"));
            if (u == null)
                return PortalServer.fail(26, "حساب کاربری با این شماره همراه یافت نشد.");
            checkCode(s, c.s("mobile"), c.s("code"));
            return login(s, u, s.openSession(u, "active", c));
        });

        // ---- quick login (a purchase's dialogs): a code to a mobile or e-mail address logs its account in, a new
        // account (level 1) when there is none ----

        s.on("v1/login/mobile", c -> {
            if (!c.s("mobile").matches("09\\d{9}"))
                return PortalServer.fail(26, "شماره همراه نامعتبر است.");
            s.sendCode(c.s("mobile"));
            return PortalServer.ok();
        });

        s.on("v1/login/email", c -> {
            if (!c.s("email").matches("[^@\\s]+@[^@\\s]+\\.[a-z]+"))
                return PortalServer.fail(26, "پست الکترونیک نامعتبر است.");
            s.sendCode(c.s("email"));
            return PortalServer.ok();
        });

        s.on("v1/login/vreify_mobile", c -> quickLogin(s, c, "mobile"));

        s.on("v1/login/vreify_email", c -> quickLogin(s, c, "email"));

        // ---- QR log in: this device shows login/temporary/<cas_id>, a logged-in device approves it ----

        s.on("v1/login/qrcode/generator", c -> {
            JsonObject o = PortalServer.ok();
            o.addProperty("cas_id", s.openSession(null, "pending", c).id);
            return o;
        });

        s.on("v1/login/qrcode/check", c -> {
            PortalServer.Session q = s.sessions.get(c.s("cas_id"));
            if (q == null || q.state.equals("ended"))
                return PortalServer.fail(3, "کد منقضی شده است.");
            if (q.state.equals("pending"))
                return PortalServer.fail(1, "در انتظار تایید");
            return PortalServer.ok();
        });

        s.on("v1/login/qrcode", c -> {
            PortalServer.User u = s.user(c);
            PortalServer.Session q = s.sessions.get(c.s("code"));
            if (q == null || q.state.equals("ended") || (q.username != null && !q.username.equals(u.username)))
                return PortalServer.fail(26, "کد نامعتبر است.");
            q.username = u.username;
            q.state = "active";
            return PortalServer.ok();
        });

        // ---- registration: mobile → SMS code → identity inquiry → profile ----

        s.on("v1/register/mobile", c -> {
            String mobile = c.s("mobile");
            if (!mobile.matches("09\\d{9}"))
                return PortalServer.fail(26, "شماره همراه نامعتبر است.");
            if (s.findBy("mobile", mobile) != null || s.user(mobile) != null)
                return PortalServer.fail(26, "این شماره همراه قبلا ثبت نام کرده است. لطفا وارد شوید.");
            s.registrations.put(mobile, c.s("user_type"));
            s.sendCode(mobile);
            return PortalServer.ok();
        });

        s.on("v1/register/resend", c -> {
            if (!s.codes.containsKey(c.s("mobile")))
                return PortalServer.fail(26, "برای این شماره کدی درخواست نشده است.");
            s.sendCode(c.s("mobile"));
            return PortalServer.ok();
        });

        s.on("v1/register/verify", c -> {
            if (!s.registrations.containsKey(c.s("mobile")))
                return PortalServer.fail(26, "برای این شماره ثبت نامی آغاز نشده است.");
            checkCode(s, c.s("mobile"), c.s("code"));
            return PortalServer.ok();
        });

        s.on("v1/register/inquiry_user", c -> {
            if (!s.registrations.containsKey(c.s("mobile")))
                return PortalServer.fail(26, "برای این شماره ثبت نامی آغاز نشده است.");
            JsonObject found;
            if (c.s("user_type").equals("legal")) {
                found = PortalServer.find(s.seed.getAsJsonArray("companies"), "id", c.s("national_id"));
                if (found == null)
                    return PortalServer.fail(26, "شخص حقوقی با این شناسه ملی یافت نشد.");
            } else {
                found = person(s, c.s("national_code"), c.s("birthdate"));
                if (s.findBy("national_code", c.s("national_code")) != null)
                    return PortalServer.fail(26, "این کد ملی قبلا ثبت نام کرده است.");
            }
            JsonObject o = PortalServer.ok();
            JsonArray result = new JsonArray();
            result.add(found.deepCopy());
            o.add("result", result);
            return o;
        });

        s.on("v1/register/profile", c -> {
            String mobile = c.s("mobile");
            String type = s.registrations.get(mobile);
            if (type == null)
                return PortalServer.fail(26, "برای این شماره ثبت نامی آغاز نشده است.");
            checkCode(s, mobile, c.s("code"));
            if (c.s("password").equals(""))
                return PortalServer.fail(26, "رمز عبور را وارد کنید.");
            PortalServer.User u = newUser(s, mobile);
            u.password = c.s("password");
            for (String k : new String[]{"name", "family", "father_name", "gender", "national_code", "birthdate", "email", "address", "tel", "fax", "organization", "tax_number", "id_number"})
                u.profile.addProperty(k, c.s(k));
            u.profile.addProperty("mobile", mobile);
            u.profile.addProperty("zipcode", c.s("postal_code"));
            u.profile.addProperty("type", type);
            u.profile.addProperty("level", "3");
            s.registrations.remove(mobile);
            return PortalServer.ok();
        });

        // ---- forgotten password: code to the account's mobile or e-mail → new password ----

        s.on("v1/forgetpass/inquiry", c -> {
            forgotten(s, c);
            s.sendCode(c.s("type_value"));
            return PortalServer.ok();
        });

        s.on("v1/forgetpass/verify", c -> {
            forgotten(s, c);
            checkCode(s, c.s("type_value"), c.s("code"));
            return PortalServer.ok();
        });

        s.on("v1/forgetpass/profile", c -> {
            PortalServer.User u = forgotten(s, c);
            checkCode(s, c.s("type_value"), c.s("code"));
            if (c.s("password").equals("") || !c.s("password").equals(c.s("password_rep")))
                return PortalServer.fail(26, "رمز عبور و تکرار آن یکسان نیستند.");
            u.password = c.s("password");
            return PortalServer.ok();
        });

        s.on("v1/profile/change_password", c -> {
            PortalServer.User u = s.user(c);
            if (!u.password.equals(c.s("old_pass")))
                return PortalServer.fail(26, "رمز عبور فعلی اشتباه است.");
            if (c.s("new_pass").equals(""))
                return PortalServer.fail(26, "رمز عبور جدید را وارد کنید.");
            u.password = c.s("new_pass");
            return PortalServer.ok();
        });

        // ---- profile ----

        s.on("v1/profile/view", c -> profile(s, s.user(c)));

        s.on("v1/profile/edit", c -> {
            PortalServer.User u = s.user(c);
            PortalServer.User other = s.findLogin(c.s("username"));
            if (c.s("username").equals("") || (other != null && other != u))
                return PortalServer.fail(26, "این نام کاربری قبلا ثبت شده است.");
            other = s.findBy("mobile", c.s("mobile"));
            if (other != null && other != u)
                return PortalServer.fail(26, "این شماره همراه متعلق به حساب دیگری است.");
            for (PortalServer.Session session : s.sessions.values())
                if (u.username.equals(session.username))
                    session.username = c.s("username");
            u.username = c.s("username");
            for (String k : new String[]{"name", "family", "father_name", "gender", "mobile", "address", "birthdate", "national_code", "email"})
                u.profile.addProperty(k, c.s(k));
            return PortalServer.ok();
        });

        s.on("v1/profile/pic1", c -> {
            PortalServer.User u = s.user(c);
            byte[] pic = c.files.get("pic");
            if (pic == null || pic.length == 0)
                return PortalServer.fail(26, "تصویری ارسال نشده است.");
            String name = "upload/pic/" + u.id + "-" + (u.photos.size() + 1) + ".jpg";
            s.files.put(name, pic);
            u.photos.add(name);
            u.profile.addProperty("pic_personal", s.url() + name);
            JsonObject o = PortalServer.ok();
            o.addProperty("name_pic", s.url() + name);
            return o;
        });

        // raise the level: 1 → 2 by a code sent to a new mobile, 2 → 3 by national code and birth date
        s.on("v1/profile/mobile", c -> {
            PortalServer.User u = s.user(c);
            String mobile = c.s("mobile");
            if (!mobile.matches("09\\d{9}"))
                return PortalServer.fail(26, "شماره همراه نامعتبر است.");
            PortalServer.User other = s.findBy("mobile", mobile);
            if (other != null && other != u)
                return PortalServer.fail(26, "این شماره همراه متعلق به حساب دیگری است.");
            s.sendCode(mobile);
            return PortalServer.ok();
        });

        s.on("v1/profile/mobile_verify", c -> {
            PortalServer.User u = s.user(c);
            PortalServer.User other = s.findBy("mobile", c.s("mobile"));
            if (other != null && other != u)
                return PortalServer.fail(26, "این شماره همراه متعلق به حساب دیگری است.");
            checkCode(s, c.s("mobile"), c.s("code"));
            u.profile.addProperty("mobile", c.s("mobile"));
            if (u.p("level").equals("1") || u.p("level").equals(""))
                u.profile.addProperty("level", "2");
            return PortalServer.ok();
        });

        s.on("v1/profile/inquiry_national_code", c -> {
            PortalServer.User u = s.user(c);
            JsonObject person = person(s, c.s("national_code"), c.s("birthdate"));
            PortalServer.User other = s.findBy("national_code", c.s("national_code"));
            if (other != null && other != u)
                return PortalServer.fail(26, "این کد ملی متعلق به حساب دیگری است.");
            u.profile.addProperty("national_code", c.s("national_code"));
            u.profile.addProperty("birthdate", person.get("birthDate").getAsString());
            u.profile.addProperty("name", person.get("firstName").getAsString());
            u.profile.addProperty("family", person.get("lastName").getAsString());
            u.profile.addProperty("father_name", person.get("fatherName").getAsString());
            u.profile.addProperty("gender", person.get("gender").getAsString());
            u.profile.addProperty("level", "3");
            return PortalServer.ok();
        });

        // ---- sessions ----

        s.on("v1/profile/session_show", c -> {
            PortalServer.Session me = s.session(c);
            JsonArray all = new JsonArray();
            for (PortalServer.Session session : s.sessions(me.username)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", session.id);
                row.addProperty("hardware", session.hardware);
                row.addProperty("software", session.software);
                row.addProperty("os", session.os);
                row.addProperty("ip", session.ip);
                row.addProperty("date_start", session.date_start);
                row.addProperty("current", session == me ? "t" : "f");
                all.add(row);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", page(all, c.s("page"), 10));
            return o;
        });

        s.on("v1/profile/session_delete", c -> {
            PortalServer.Session me = s.session(c);
            if (c.s("id").equals("")) {                 // every session but this one
                for (PortalServer.Session session : s.sessions(me.username))
                    if (session != me)
                        session.state = "ended";
                return PortalServer.ok();
            }
            PortalServer.Session session = s.sessions.get(c.s("id"));
            if (session == null || !me.username.equals(session.username) || !session.state.equals("active"))
                return PortalServer.fail(26, "نشست یافت نشد.");
            session.state = "ended";
            return session == me ? PortalServer.fail(3, "نشست شما به پایان رسید.") : PortalServer.ok();
        });

        s.on("v1/profile/signout", c -> {
            s.session(c).state = "ended";
            return PortalServer.ok();
        });

        // ---- role switch: the active group / chart, and the rows whose work is seen by all ----

        s.on("v1/profile/change", c -> {
            PortalServer.User u = s.user(c);
            JsonObject o = PortalServer.ok();
            o.add("groups", u.groups.deepCopy());
            o.add("charts", u.charts.deepCopy());
            return o;
        });

        s.on("v1/profile/change_config", c -> {
            PortalServer.User u = s.user(c);
            boolean groups = c.s("type").equals("groups");
            if (PortalServer.find(groups ? u.groups : u.charts, "id", c.s("id")) == null)
                return PortalServer.fail(26, "مورد انتخاب شده یافت نشد.");
            if (groups)
                u.groups_id = c.s("id");
            else
                u.charts_id = c.s("id");
            return PortalServer.ok();
        });

        s.on("v1/profile/change_set", c -> {
            PortalServer.User u = s.user(c);
            boolean groups = c.s("type").equals("groups");
            Set<String> ids = new HashSet<>();
            for (JsonElement e : JsonParser.parseString(c.s("item").equals("") ? "[]" : c.s("item")).getAsJsonArray())
                ids.add(e.getAsJsonObject().get("id").getAsString());
            for (JsonElement e : groups ? u.groups : u.charts) {
                JsonObject row = e.getAsJsonObject();
                String key = groups ? "users_groups_assign_id" : "id";
                row.addProperty("view_all", ids.contains(row.get(key).getAsString()) ? "t" : "f");
            }
            return PortalServer.ok();
        });

        // ---- notification choices ----

        s.on("v1/profile/notification/check", c -> {
            PortalServer.User u = s.user(c);
            JsonObject notifications = s.seed.getAsJsonObject("notifications");
            JsonObject o = PortalServer.ok();
            o.add("type_notifi", checked(notifications.getAsJsonArray("types"), u));
            o.add("list_notifi", checked(notifications.getAsJsonArray("items"), u));
            return o;
        });

        s.on("v1/profile/notification/update", c -> {
            PortalServer.User u = s.user(c);
            u.notifications.clear();
            for (JsonElement e : JsonParser.parseString(c.s("notification").equals("") ? "[]" : c.s("notification")).getAsJsonArray())
                u.notifications.add(e.getAsJsonObject().get("id").getAsString());
            return PortalServer.ok();
        });
    }

    // a new account, under the next id
    private static PortalServer.User newUser(PortalServer s, String username) {
        PortalServer.User u = new PortalServer.User();
        int id = 0;
        for (String k : s.users.keySet())
            id = Math.max(id, Integer.parseInt(k));
        u.id = String.valueOf(id + 1);
        u.username = username;
        s.users.put(u.id, u);
        return u;
    }

    // the code sent to the body's mobile or e-mail (key) logs in the account of that address, a new one if none
    private static JsonObject quickLogin(PortalServer s, PortalServer.Call c, String key) {
        String to = c.s(key);
        checkCode(s, to, c.s("code"));
        PortalServer.User u = s.findBy(key, to);
        if (u == null) {
            u = newUser(s, to);
            u.password = s.newId();        // none to log in with: the account logs in by codes
            u.profile.addProperty(key, to);
            u.profile.addProperty("type", "real");
            u.profile.addProperty("level", "1");
        }
        return login(s, u, s.openSession(u, "active", c));
    }

    // LOGIN reply of v1/login and v1/login/vreify
    private static JsonObject login(PortalServer s, PortalServer.User u, PortalServer.Session session) {
        JsonObject version = s.seed.getAsJsonObject("system").getAsJsonObject("version");
        JsonObject o = PortalServer.ok();
        o.addProperty("cas_id", session.id);
        o.addProperty("authentication", u.authentication);
        o.addProperty("mobile", u.p("mobile"));
        o.addProperty("current", version.get("current").getAsString());
        o.addProperty("obsolete", version.get("obsolete").getAsString());
        o.addProperty("updateUrl", version.get("updateUrl").getAsString());
        return o;
    }

    // PROFILE reply of v1/profile/view
    static JsonObject profile(PortalServer s, PortalServer.User u) {
        JsonObject o = PortalServer.ok();
        for (String k : u.profile.keySet())
            o.add(k, u.profile.get(k).deepCopy());
        for (String k : new String[]{"mobile", "email", "email_verification", "name", "family", "father_name", "gender", "national_code",
                "birthdate", "type", "level", "address", "city", "zipcode", "tel", "fax", "organization", "tax_number", "id_number",
                "pic_personal", "sharing_code", "rating", "alias", "successor_id"})
            if (!o.has(k))
                o.addProperty(k, "");
        if (!o.has("facilities")) {
            JsonObject facilities = new JsonObject();
            facilities.addProperty("supervisor", "");
            facilities.addProperty("geographic_coordinates", "");
            o.add("facilities", facilities);
        }
        o.addProperty("username", u.username);
        o.addProperty("users_id", u.id);
        o.addProperty("gender_name", u.p("gender").equals("1") ? "آقا" : u.p("gender").equals("0") ? "خانم" : "");
        o.addProperty("price", u.wallet);
        JsonObject group = PortalServer.find(u.groups, "id", u.groups_id);
        o.addProperty("groups_id", u.groups_id);
        o.addProperty("groups_title", group == null ? "" : group.get("title").getAsString());
        o.addProperty("groups_alias", group == null || !group.has("alias") ? "" : group.get("alias").getAsString());
        o.addProperty("groups_all", viewAll(u.groups, "users_groups_assign_id"));
        JsonObject chart = PortalServer.find(u.charts, "id", u.charts_id);
        o.addProperty("charts_id", u.charts_id);
        o.addProperty("charts_title", chart == null ? "" : chart.get("title").getAsString());
        o.addProperty("charts_all", viewAll(u.charts, "id"));
        return o;
    }

    private static String viewAll(JsonArray rows, String key) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : rows)
            if ("t".equals(PortalServer.str(e.getAsJsonObject(), "view_all")))
                ids.append(ids.length() == 0 ? "" : ",").append(e.getAsJsonObject().get(key).getAsString());
        return ids.toString();
    }

    private static void checkCode(PortalServer s, String to, String code) {
        if (code.equals("") || !code.equals(s.codes.get(to)))
            throw PortalServer.reply(26, "کد وارد شده اشتباه است.");
    }

    // the account of a password reset: username (as typed: the mobile or e-mail) and the mobile / e-mail it must have
    private static PortalServer.User forgotten(PortalServer s, PortalServer.Call c) {
        PortalServer.User u = s.findLogin(c.s("username"));
        String key = c.s("type").equals("email") ? "email" : "mobile";
        if (u == null || c.s("type_value").equals("") || !u.p(key).equals(c.s("type_value")))
            throw PortalServer.reply(26, key.equals("email") ? "حساب کاربری با این پست الکترونیک یافت نشد." : "حساب کاربری با این شماره همراه یافت نشد.");
        return u;
    }

    // the civil registry's record of a living person with this national code and birth date
    static JsonObject person(PortalServer s, String nationalCode, String birthdate) {
        JsonObject p = PortalServer.find(s.seed.getAsJsonArray("registry"), "nationalId", nationalCode);
        if (p == null || !sameDate(p.get("birthDate").getAsString(), birthdate))
            throw PortalServer.reply(26, "شخصی با این کد ملی و تاریخ تولد یافت نشد.");
        if (!p.get("liveStatus").getAsString().equals("t"))
            throw PortalServer.reply(26, "فرد وارد شده با این اطلاعات در قید حیات نمی باشد.");
        return p;
    }

    private static boolean sameDate(String a, String b) {
        String[] x = a.split("/"), y = b.split("/");
        if (x.length != 3 || y.length != 3)
            return false;
        try {
            for (int i = 0; i < 3; i++)
                if (Integer.parseInt(x[i].trim()) != Integer.parseInt(y[i].trim()))
                    return false;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonArray checked(JsonArray rows, PortalServer.User u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("checked", u.notifications.contains(row.get("id").getAsString()) ? "t" : "f");
            out.add(row);
        }
        return out;
    }

    static JsonArray page(JsonArray all, String page, int size) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            p = 1;
        }
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++)
            out.add(all.get(i));
        return out;
    }
}
