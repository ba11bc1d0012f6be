// Stand-in of the city-portal backend: the content endpoints (news and FAQ lists by category, a node's page, its
// comments, a place's rating and comments) and each user's notifications (the bell) and messages (the inbox), from the
// seed's content and the users' notices and messages.
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

final class ContentEndpoints {

    private ContentEndpoints() {
    }

    static void register(PortalServer s) {
        s.comments.addAll(content(s).getAsJsonArray("comments"));

        // the sub-categories of a category
        s.on("v1/content2/category1", c -> {
            JsonObject o = PortalServer.ok();
            o.add("result", where(content(s).getAsJsonArray("categories"), "parent", c.s("id")));
            return o;
        });

        // the nodes of a category ("" = all) whose title holds the title sent, a page at a time
        s.on("v1/content2/list1", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : content(s).getAsJsonArray("nodes")) {
                JsonObject n = e.getAsJsonObject();
                if ((c.s("id").equals("") || PortalServer.str(n, "category").equals(c.s("id"))) && PortalServer.str(n, "title_fa").contains(c.s("title")))
                    rows.add(n);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(rows, c.s("page"), 10));
            return o;
        });

        s.on("v1/content2/view", c -> {
            JsonObject n = node(s, c.s("id"));
            JsonObject o = PortalServer.ok();
            for (String k : n.keySet())
                o.add(k, n.get(k).deepCopy());
            return o;
        });

        s.on("v1/content2/comment_list", c -> {
            JsonObject o = PortalServer.ok();
            o.add("result", where(s.comments, "content2_node_id", c.s("content2_node_id")));
            return o;
        });

        // a user's rating of a node (a later one replaces it)
        s.on("v1/content2/rating_add", c -> {
            PortalServer.User u = s.user(c);
            node(s, c.s("content2_node_id"));
            s.ratings.computeIfAbsent(c.s("content2_node_id"), k -> new HashMap<>()).put(u.username, c.s("rating"));
            return PortalServer.ok();
        });

        // the comment comes URL-encoded
        s.on("v1/content2/comment_add", c -> {
            PortalServer.User u = s.user(c);
            node(s, c.s("content2_node_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", s.newId());
            row.addProperty("content2_node_id", c.s("content2_node_id"));
            row.addProperty("users_id", u.id);
            row.addProperty("name", u.p("name") + " " + u.p("family"));
            row.addProperty("comment", URLDecoder.decode(c.s("comment"), StandardCharsets.UTF_8));
            row.addProperty("date", WalletEndpoints.jalaliNow()[0]);
            row.addProperty("time", WalletEndpoints.jalaliNow()[1]);
            row.addProperty("positive", "0");
            row.addProperty("negative", "0");
            s.comments.add(row);
            return PortalServer.ok();
        });

        // the bell: the notifications not yet hidden (opened)
        s.on("v1/notification/list", c -> {
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(shown(s.user(c).notices), c.s("page"), 10));
            return o;
        });

        s.on("v1/notification/hide", c -> {
            JsonObject n = PortalServer.find(shown(s.user(c).notices), "id", c.s("id"));
            if (n == null)
                return PortalServer.fail(26, "اعلان یافت نشد.");
            n.addProperty("hidden", "t");
            return PortalServer.ok();
        });

        // the inbox: stauts "t" = seen
        s.on("v1/users_message/list", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.user(c).messages) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("stauts", PortalServer.str(m, "seen"));
                rows.add(m);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(rows, c.s("page"), 10));
            return o;
        });

        // a message opened: it is seen; its text and buttons
        s.on("v1/users_message/view", c -> {
            JsonObject m = message(s.user(c), c.s("id"));
            m.addProperty("seen", "t");
            JsonObject o = PortalServer.ok();
            o.addProperty("message", PortalServer.str(m, "message"));
            o.add("button", m.get("button").deepCopy());
            return o;
        });

        s.on("v1/users_message/delete", c -> {
            PortalServer.User u = s.user(c);
            JsonObject m = message(u, c.s("id"));
            if (!PortalServer.str(m, "delete").equals("t"))
                return PortalServer.fail(26, "امکان حذف این پیام وجود ندارد.");
            u.messages.remove(m);
            return PortalServer.ok();
        });
    }

    // the latest nodes of a category, as the tiles of a "content" widget
    static JsonArray latest(PortalServer s, String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : where(content(s).getAsJsonArray("nodes"), "category", category)) {
            JsonObject n = e.getAsJsonObject();
            JsonObject tile = new JsonObject();
            tile.add("id", n.get("id"));
            tile.add("title", n.get("title_fa"));
            tile.add("pretitle_fa", n.get("pretitle_fa"));
            tile.add("date", n.get("creation_date"));
            tile.add("count", n.get("count"));
            tile.add("icons", n.get("icon"));
            out.add(tile);
        }
        return out;
    }

    // the notifications not hidden
    static JsonArray shown(JsonArray notices) {
        JsonArray out = new JsonArray();
        for (JsonElement e : notices)
            if (!PortalServer.str(e.getAsJsonObject(), "hidden").equals("t"))
                out.add(e);
        return out;
    }

    // the rows whose key has this value
    private static JsonArray where(JsonArray rows, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows)
            if (PortalServer.str(e.getAsJsonObject(), key).equals(value))
                out.add(e);
        return out;
    }

    private static JsonObject content(PortalServer s) {
        return s.seed.getAsJsonObject("content");
    }

    private static JsonObject node(PortalServer s, String id) {
        JsonObject n = PortalServer.find(content(s).getAsJsonArray("nodes"), "id", id);
        if (n == null)
            throw PortalServer.reply(26, "مطلب یافت نشد.");
        return n;
    }

    private static JsonObject message(PortalServer.User u, String id) {
        JsonObject m = PortalServer.find(u.messages, "id", id);
        if (m == null)
            throw PortalServer.reply(26, "پیام یافت نشد.");
        return m;
    }
}
