// Stand-in of the city-portal backend: the help desk ("madad": a user's requests with their answers and status, a new
// request with its categories, types, priorities and equipment, the user's equipment with its logs and pages, finding
// equipment by serial or code) and the live chat with a support department. The two multipart calls (a reply with its
// voice note, a new request) come with no token header, as the app sends them: the session (cas_id) is their check.
// The support side of a chat is a test's own call (Desk.supportSays, Desk.supportEnds).
package com.quatalix.server;

import static com.quatalix.server.PortalServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class HelpDeskEndpoints {

    private static final int PAGE = 10;

    private HelpDeskEndpoints() {
    }

    // What the help desk and the chat hold. requests: {id, username, title, category_id, type, priority, equipment,
    // status, answers: [{creator, status, description, creation_date, creation_time, attachment}]}; equipment: {id,
    // username, title, serial_number, code, group, software, hardware}; logs: {id, type, type_value, equipment_node_id,
    // description, creator, creation_date, creation_time}; chats: {id, department, username, state (waiting | start |
    // end), lines: [{id, from, to, text}]}, where a line's "to" is the side it is shown on: the user's name on the
    // user's own lines (as the app reads it), the department's id on the support's.
    public static final class Desk {
        public final JsonArray requests, equipment, logs, chats = new JsonArray();
        private final PortalServer s;

        Desk(PortalServer s) {
            this.s = s;
            requests = s.seed.getAsJsonArray("madad_requests");
            equipment = s.seed.getAsJsonArray("madad_equipment");
            logs = s.seed.getAsJsonArray("madad_logs");
        }

        // the support writes in the chat, which then has started
        public void supportSays(String chatId, String text) {
            synchronized (s) {
                JsonObject chat = PortalServer.find(chats, "id", chatId);
                JsonObject dep = PortalServer.find(s.seed.getAsJsonArray("chat_departments"), "id", PortalServer.str(chat, "department"));
                addLine(chat, PortalServer.str(dep, "name"), PortalServer.str(dep, "id"), text);
                chat.addProperty("state", "start");
            }
        }

        // the support closes the chat
        public void supportEnds(String chatId) {
            synchronized (s) {
                PortalServer.find(chats, "id", chatId).addProperty("state", "end");
            }
        }
    }

    static void register(PortalServer s) {
        Desk d = new Desk(s);
        s.helpDesk = d;
        s.tokenless.add("v1/madad/request/answer/add");
        s.tokenless.add("v1/madad/request/add");

        // ---- requests ----

        // id "": the user's requests; an equipment's id: the requests on that equipment
        s.on("v1/madad/request/list", c -> {
            PortalServer.User u = s.user(c);
            JsonArray result = new JsonArray();
            for (JsonElement e : d.requests) {
                JsonObject r = e.getAsJsonObject();
                if (c.s("id").equals("") ? PortalServer.str(r, "username").equals(u.username) : PortalServer.str(r, "equipment").equals(c.s("id"))) {
                    JsonObject status = status(s, PortalServer.str(r, "status"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", PortalServer.str(r, "id"));
                    row.addProperty("title", PortalServer.str(r, "title"));
                    row.addProperty("status", PortalServer.str(status, "title"));
                    row.addProperty("color", PortalServer.str(status, "color"));
                    result.add(row);
                }
            }
            return result(result);
        });

        s.on("v1/madad/request/answer/list", c -> {
            JsonObject r = request(s, d, c);
            JsonArray result = new JsonArray();
            for (JsonElement e : r.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("status", PortalServer.str(status(s, PortalServer.str(a, "status")), "title"));
                a.remove("attachment");
                result.add(a);
            }
            return result(result);
        });

        // the states a request can be set to with a reply
        s.on("v1/madad/status", c -> {
            request(s, d, c);
            return result(options(s.seed.getAsJsonArray("madad_statuses")));
        });

        // a reply (multipart): description URL-encoded, the new status, a voice note as the file "attachment"
        s.on("v1/madad/request/answer/add", c -> {
            JsonObject r = request(s, d, c);
            String text = decode(c.s("description"));
            if (text.trim().equals(""))
                return PortalServer.fail(26, "متن پاسخ را وارد کنید.");
            if (PortalServer.find(s.seed.getAsJsonArray("madad_statuses"), "id", c.s("status")) == null)
                return PortalServer.fail(26, "وضعیت انتخاب شده معتبر نیست.");
            r.getAsJsonArray("answers").add(entry(s, s.user(c).username, c.s("status"), text, c));
            r.addProperty("status", c.s("status"));
            return PortalServer.ok();
        });

        // ---- a new request ----

        // id: the parent category ("" the first level); click "t" marks a category a request can be filed under
        s.on("v1/madad/request/category", c -> {
            s.user(c);
            JsonArray result = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("madad_categories"))
                if (PortalServer.str(e.getAsJsonObject(), "parent").equals(c.s("id"))) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.remove("parent");
                    result.add(row);
                }
            return result(result);
        });

        s.on("v1/madad/request/type", c -> {
            s.user(c);
            return result(options(s.seed.getAsJsonArray("madad_types")));
        });

        s.on("v1/madad/priority", c -> {
            s.user(c);
            return result(options(s.seed.getAsJsonArray("madad_priorities")));
        });

        s.on("v1/madad/request/equipment", c -> result(options(mine(d.equipment, s.user(c)))));

        // multipart: title and description URL-encoded, an optional voice note as the file "attachment"
        s.on("v1/madad/request/add", c -> {
            PortalServer.User u = s.user(c);
            JsonObject category = PortalServer.find(s.seed.getAsJsonArray("madad_categories"), "id", c.s("category_id"));
            if (category == null || !PortalServer.str(category, "click").equals("t"))
                return PortalServer.fail(26, "دسته بندی درخواست را انتخاب کنید.");
            if (PortalServer.find(s.seed.getAsJsonArray("madad_types"), "id", c.s("type")) == null
                    || PortalServer.find(s.seed.getAsJsonArray("madad_priorities"), "id", c.s("priority")) == null)
                return PortalServer.fail(26, "نوع و اولویت درخواست را انتخاب کنید.");
            if (!c.s("equipment").equals("") && PortalServer.find(mine(d.equipment, u), "id", c.s("equipment")) == null)
                return PortalServer.fail(26, "تجهیز انتخاب شده از آن شما نیست.");
            String title = decode(c.s("title")), text = decode(c.s("description"));
            if (title.trim().equals("") || text.trim().equals(""))
                return PortalServer.fail(26, "عنوان و شرح درخواست را وارد کنید.");
            String status = s.seed.getAsJsonArray("madad_statuses").get(0).getAsJsonObject().get("id").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("id", nextId(d.requests));
            r.addProperty("username", u.username);
            r.addProperty("title", title);
            for (String key : new String[]{"category_id", "type", "priority", "equipment"})
                r.addProperty(key, c.s(key));
            r.addProperty("status", status);
            JsonArray answers = new JsonArray();
            answers.add(entry(s, u.username, status, text, c));     // the request's own text opens its conversation
            r.add("answers", answers);
            d.requests.add(r);
            return PortalServer.ok();
        });

        // ---- equipment and its logs ----

        s.on("v1/madad/my_equipment", c -> {
            JsonArray mine = mine(d.equipment, s.user(c));
            int page = c.s("page").equals("") ? 1 : Integer.parseInt(c.s("page"));
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
                JsonObject e = mine.get(i).getAsJsonObject(), row = new JsonObject();
                for (String key : new String[]{"id", "title", "serial_number", "code", "group"})
                    row.addProperty(key, PortalServer.str(e, key));
                result.add(row);
            }
            return result(result);
        });

        // the equipment's pages: details (from its record), software, hardware
        s.on("v1/madad/equipment/node", c -> {
            s.user(c);
            JsonObject e = PortalServer.find(d.equipment, "id", c.s("id"));
            if (e == null)
                return PortalServer.fail(26, "تجهیز یافت نشد.");
            JsonObject o = PortalServer.ok();
            o.addProperty("details", "<table><tr><td>عنوان</td><td>" + PortalServer.str(e, "title") + "</td></tr><tr><td>شماره سریال</td><td>"
                    + PortalServer.str(e, "serial_number") + "</td></tr><tr><td>کد اموال</td><td>" + PortalServer.str(e, "code")
                    + "</td></tr><tr><td>گروه</td><td>" + PortalServer.str(e, "group") + "</td></tr></table>");
            o.addProperty("software", "<p>" + PortalServer.str(e, "software") + "</p>");
            o.addProperty("hardware", "<p>" + PortalServer.str(e, "hardware") + "</p>");
            return o;
        });

        // id: an equipment's logs; "" the logs on the user's requests. "type" shows the request a log names.
        s.on("v1/madad/logs/list", c -> {
            PortalServer.User u = s.user(c);
            JsonArray mine = mine(d.requests, u), result = new JsonArray();
            for (JsonElement e : d.logs) {
                JsonObject l = e.getAsJsonObject();
                JsonObject r = PortalServer.str(l, "type").equals("request") ? PortalServer.find(d.requests, "id", PortalServer.str(l, "type_value")) : null;
                if (c.s("id").equals("") ? r != null && mine.contains(r) : PortalServer.str(l, "equipment_node_id").equals(c.s("id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("type", r == null ? PortalServer.str(l, "type") : PortalServer.str(r, "title"));
                    for (String key : new String[]{"creator", "description", "creation_date", "creation_time"})
                        row.addProperty(key, PortalServer.str(l, key));
                    result.add(row);
                }
            }
            return result(result);
        });

        s.on("v1/madad/logs/add", c -> {
            PortalServer.User u = s.user(c);
            if (c.s("description").trim().equals(""))
                return PortalServer.fail(26, "شرح گزارش را وارد کنید.");
            if (!c.s("equipment_node_id").equals("") && PortalServer.find(d.equipment, "id", c.s("equipment_node_id")) == null)
                return PortalServer.fail(26, "تجهیز یافت نشد.");
            JsonObject l = new JsonObject();
            l.addProperty("id", nextId(d.logs));
            for (String key : new String[]{"type", "type_value", "equipment_node_id", "description"})
                l.addProperty(key, c.s(key));
            l.addProperty("creator", u.username);
            stamp(l);
            d.logs.add(l);
            return PortalServer.ok();
        });

        // equipment whose serial number or code holds the text
        s.on("v1/madad/logs/search", c -> {
            s.user(c);
            String text = c.s("search").trim().toLowerCase();
            JsonArray result = new JsonArray();
            for (JsonElement e : d.equipment) {
                JsonObject q = e.getAsJsonObject();
                if (!text.equals("") && (PortalServer.str(q, "serial_number").toLowerCase().contains(text)
                        || PortalServer.str(q, "code").toLowerCase().contains(text))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", PortalServer.str(q, "id"));
                    row.addProperty("title", PortalServer.str(q, "title"));
                    result.add(row);
                }
            }
            return result(result);
        });

        // ---- chat ----

        s.on("v1/chat/dep", c -> {
            s.user(c);
            return result(s.seed.getAsJsonArray("chat_departments").deepCopy());
        });

        // the user's open chat with the department, or a new one waiting for the support
        s.on("v1/chat/id", c -> {
            PortalServer.User u = s.user(c);
            if (PortalServer.find(s.seed.getAsJsonArray("chat_departments"), "id", c.s("id")) == null)
                return PortalServer.fail(26, "واحد پشتیبانی یافت نشد.");
            JsonObject chat = null;
            for (JsonElement e : mine(d.chats, u))
                if (PortalServer.str(e.getAsJsonObject(), "department").equals(c.s("id")) && !PortalServer.str(e.getAsJsonObject(), "state").equals("end"))
                    chat = e.getAsJsonObject();
            if (chat == null) {
                chat = new JsonObject();
                chat.addProperty("id", nextId(d.chats));
                chat.addProperty("department", c.s("id"));
                chat.addProperty("username", u.username);
                chat.addProperty("state", "waiting");
                chat.add("lines", new JsonArray());
                d.chats.add(chat);
            }
            JsonObject o = PortalServer.ok();
            o.addProperty("id", PortalServer.str(chat, "id"));
            return o;
        });

        // the chat's state and its lines after end_id
        s.on("v1/chat/list", c -> {
            JsonObject chat = chat(s, d, c);
            int after = c.s("end_id").equals("") ? 0 : Integer.parseInt(c.s("end_id"));
            JsonArray result = new JsonArray();
            for (JsonElement e : chat.getAsJsonArray("lines"))
                if (e.getAsJsonObject().get("id").getAsInt() > after)
                    result.add(e.deepCopy());
            JsonObject o = result(result);
            o.addProperty("status_chat", PortalServer.str(chat, "state"));
            return o;
        });

        // text URL-encoded
        s.on("v1/chat/add", c -> {
            JsonObject chat = chat(s, d, c);
            String text = decode(c.s("text"));
            if (PortalServer.str(chat, "state").equals("end"))
                return PortalServer.fail(26, "این گفتگو پایان یافته است.");
            if (text.trim().equals(""))
                return PortalServer.fail(26, "متن پیام را وارد کنید.");
            addLine(chat, PortalServer.str(chat, "username"), PortalServer.str(chat, "username"), text);
            return PortalServer.ok();
        });

        s.on("v1/chat/end", c -> {
            chat(s, d, c).addProperty("state", "end");
            return PortalServer.ok();
        });
    }

    // ---- helpers ----

    // the user's request named by request_id
    private static JsonObject request(PortalServer s, Desk d, PortalServer.Call c) {
        JsonObject r = PortalServer.find(mine(d.requests, s.user(c)), "id", c.s("request_id"));
        if (r == null)
            throw PortalServer.reply(26, "درخواست یافت نشد.");
        return r;
    }

    // the user's chat named by id
    private static JsonObject chat(PortalServer s, Desk d, PortalServer.Call c) {
        JsonObject chat = PortalServer.find(mine(d.chats, s.user(c)), "id", c.s("id"));
        if (chat == null)
            throw PortalServer.reply(26, "گفتگو یافت نشد.");
        return chat;
    }

    // the rows of this user
    private static JsonArray mine(JsonArray rows, PortalServer.User u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows)
            if (PortalServer.str(e.getAsJsonObject(), "username").equals(u.username))
                out.add(e);
        return out;
    }

    // {id, title} of each row
    static JsonArray options(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = new JsonObject();
            row.addProperty("id", PortalServer.str(e.getAsJsonObject(), "id"));
            row.addProperty("title", PortalServer.str(e.getAsJsonObject(), "title"));
            out.add(row);
        }
        return out;
    }

    private static JsonObject status(PortalServer s, String id) {
        JsonObject st = PortalServer.find(s.seed.getAsJsonArray("madad_statuses"), "id", id);
        return st == null ? new JsonObject() : st;
    }

    // an entry of a request's conversation; a voice note sent with it is kept under upload/madad/
    private static JsonObject entry(PortalServer s, String creator, String status, String text, PortalServer.Call c) {
        JsonObject a = new JsonObject();
        a.addProperty("creator", creator);
        a.addProperty("status", status);
        a.addProperty("description", text);
        stamp(a);
        byte[] voice = c.files.get("attachment");
        if (voice != null && voice.length > 0) {
            String path = "upload/madad/" + s.newId() + ".mp3";
            s.files.put(path, voice);
            a.addProperty("attachment", path);
        } else
            a.addProperty("attachment", "");
        return a;
    }

    private static void addLine(JsonObject chat, String from, String to, String text) {
        JsonObject line = new JsonObject();
        line.addProperty("id", nextId(chat.getAsJsonArray("lines")));
        line.addProperty("from", from);
        line.addProperty("to", to);
        line.addProperty("text", text);
        chat.getAsJsonArray("lines").add(line);
    }

    private static void stamp(JsonObject row) {
        String[] now = PortalServer.now().split(" ");
        row.addProperty("creation_date", now[0]);
        row.addProperty("creation_time", now[1]);
    }

    private static String nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement e : rows)
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return String.valueOf(max + 1);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
