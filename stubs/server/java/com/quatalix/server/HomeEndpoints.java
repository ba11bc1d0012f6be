// Stand-in of the city-portal backend: the start and home endpoints (the system settings Splash loads, the home
// widgets and services, the widget pages, the widget click counts and favourites, the services a user may choose,
// short links, the cartable / notification badges, the wallet balance).
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(PortalServer s) {

        s.on("v1/system/load", c -> {
            JsonObject o = PortalServer.ok();
            JsonObject system = s.seed.getAsJsonObject("system");
            for (String k : system.keySet())
                o.add(k, system.get(k).deepCopy());
            return o;
        });

        // the services strip of a page (alias "home"): the seed lists the ids of its widgets
        s.on("v1/widget/category_sub", c -> {
            JsonObject services = s.seed.getAsJsonObject("services");
            JsonArray rows = new JsonArray();
            if (services.has(c.s("alias")))
                for (JsonElement id : services.getAsJsonArray(c.s("alias")))
                    rows.add(PortalServer.find(s.seed.getAsJsonArray("widgets"), "id", id.getAsString()));
            JsonObject o = PortalServer.ok();
            o.add("result", widgets(rows, s.userOrGuest(c)));
            return o;
        });

        // the home widgets, each under its category (catgory[0].id, "c0" = the root); id: one category's widgets
        // a "content" widget shows the latest nodes of the content category its link names (category/<id>)
        s.on("v1/widget/model1", c -> {
            JsonArray rows = widgets(c.s("id").equals("") ? s.seed.getAsJsonArray("widgets") : children(s, c.s("id")), s.userOrGuest(c));
            for (JsonElement e : rows)
                if (PortalServer.str(e.getAsJsonObject(), "type").equals("content"))
                    e.getAsJsonObject().add("content", ContentEndpoints.latest(s, PortalServer.str(e.getAsJsonObject(), "link").replace("category/", "")));
            JsonObject o = PortalServer.ok();
            o.add("result", rows);
            return o;
        });

        // id "sort": the widgets most used first; else the category with its widgets
        s.on("v1/widget/category", c -> {
            PortalServer.User u = s.userOrGuest(c);
            JsonArray result = new JsonArray();
            if (c.s("id").equals("sort")) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : s.seed.getAsJsonArray("widgets"))
                    if (!PortalServer.str(e.getAsJsonObject(), "type").equals("category"))
                        list.add(e.getAsJsonObject());
                list.sort(Comparator.comparingInt((JsonObject w) -> count(w)).reversed());
                JsonArray sorted = new JsonArray();
                list.forEach(sorted::add);
                result = widgets(sorted, u);
            } else {
                JsonObject category = PortalServer.find(s.seed.getAsJsonArray("widgets"), "id", c.s("id"));
                if (category != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", c.s("id"));
                    row.addProperty("title", PortalServer.str(category, "title"));
                    row.add("widget", widgets(children(s, c.s("id")), u));
                    result.add(row);
                }
            }
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // a widget was opened
        s.on("v1/widget/count", c -> {
            JsonObject w = PortalServer.find(s.seed.getAsJsonArray("widgets"), "id", c.s("id"));
            if (w == null)
                return PortalServer.fail(26, "خدمت یافت نشد.");
            w.addProperty("count", String.valueOf(count(w) + 1));
            return PortalServer.ok();
        });

        // type "on" / "off"
        s.on("v1/widget/fav", c -> {
            PortalServer.User u = s.user(c);
            if (PortalServer.find(s.seed.getAsJsonArray("widgets"), "id", c.s("id")) == null)
                return PortalServer.fail(26, "خدمت یافت نشد.");
            if (c.s("type").equals("on"))
                u.favourites.add(c.s("id"));
            else
                u.favourites.remove(c.s("id"));
            return PortalServer.ok();
        });

        // the user's favourite widgets, a page at a time
        s.on("v1/widget/fav_list", c -> {
            PortalServer.User u = s.user(c);
            JsonArray rows = new JsonArray();
            for (String id : u.favourites)
                rows.add(PortalServer.find(s.seed.getAsJsonArray("widgets"), "id", id));
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(widgets(rows, u), c.s("page"), 10));
            return o;
        });

        // the services a user may show ("default": t on, f off, a always on), with the user's favourite mark
        s.on("v1/widget/list", c -> {
            PortalServer.User u = s.userOrGuest(c);
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("widgets"))
                if (PortalServer.str(e.getAsJsonObject(), "type").equals("widget")) {
                    JsonObject w = e.getAsJsonObject().deepCopy();
                    if (!w.has("default"))
                        w.addProperty("default", "f");
                    w.addProperty("fav", u != null && u.favourites.contains(PortalServer.str(w, "id")) ? "t" : "f");
                    rows.add(w);
                }
            JsonObject o = PortalServer.ok();
            o.add("result", rows);
            return o;
        });

        // a widget page (seed widget_pages): its title, text, buttons and widgets
        s.on("v1/widget/view", c -> {
            JsonObject page = s.seed.getAsJsonObject("widget_pages").getAsJsonObject(c.s("id"));
            if (page == null)
                return PortalServer.fail(26, "صفحه یافت نشد.");
            JsonArray rows = new JsonArray();
            for (JsonElement id : page.getAsJsonArray("widgets"))
                rows.add(PortalServer.find(s.seed.getAsJsonArray("widgets"), "id", id.getAsString()));
            JsonObject o = PortalServer.ok();
            for (String k : new String[]{"title", "pretitle", "icons", "button"})
                o.add(k, page.get(k).deepCopy());
            o.add("result", widgets(rows, s.userOrGuest(c)));
            return o;
        });

        // a link the app doesn't route itself (a short code, a scanned payload): the link the stand-in holds for its
        // path (the url less its host), from the seed's short_links
        s.on("v1/short_link", c -> {
            String path = c.s("url").replaceFirst("^[a-z]+://[^/]+/", "");
            JsonObject links = s.seed.getAsJsonObject("short_links");
            if (!links.has(path))
                return PortalServer.fail(26, "لینک معتبر نیست.");
            JsonObject o = PortalServer.ok();
            o.addProperty("url", links.get(path).getAsString());
            return o;
        });

        s.on("v1/cartable/count_all", c -> {
            PortalServer.User u = s.user(c);
            JsonObject o = PortalServer.ok();
            o.addProperty("notification_count", String.valueOf(ContentEndpoints.shown(u.notices).size()));
            o.addProperty("cartable_count", String.valueOf(unseen(u.cartable)));
            return o;
        });

        s.on("v1/system/info/price", c -> {
            JsonObject o = PortalServer.ok();
            o.addProperty("price", s.user(c).wallet);
            return o;
        });
    }

    private static JsonArray children(PortalServer s, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("widgets")) {
            JsonArray cat = e.getAsJsonObject().getAsJsonArray("catgory");
            if (cat != null && cat.size() > 0 && categoryId.equals(PortalServer.str(cat.get(0).getAsJsonObject(), "id")))
                out.add(e);
        }
        return out;
    }

    // copies with the user's favourite mark ("fav" only for a logged-in user)
    private static JsonArray widgets(JsonArray rows, PortalServer.User u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            if (u != null && !PortalServer.str(w, "type").equals("category"))
                w.addProperty("fav", u.favourites.contains(PortalServer.str(w, "id")) ? "t" : "f");
            out.add(w);
        }
        return out;
    }

    private static int count(JsonObject w) {
        String n = PortalServer.str(w, "count");
        return n.equals("") ? 0 : Integer.parseInt(n);
    }

    private static int unseen(JsonArray rows) {
        int n = 0;
        for (JsonElement e : rows)
            if (!PortalServer.str(e.getAsJsonObject(), "seen").equals("t"))
                n++;
        return n;
    }
}
