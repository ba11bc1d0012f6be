// Stand-in of the city-portal backend: the product page (show_product) and its likes. The products are the seed's
// products.rows (by id and business_node_id); a product tile of the home (seed widgets, type "product") names its
// products by id and gets their title, prices and icon from there. Likes (PortalServer.likes) are per user; the app
// sends them without its token.
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ProductEndpoints {

    private ProductEndpoints() {
    }

    static void register(PortalServer s) {
        JsonArray rows = s.seed.getAsJsonObject("products").getAsJsonArray("rows");
        s.serve(s.seed.getAsJsonObject("products").getAsJsonObject("files"));
        for (JsonElement e : rows) {
            Set<String> users = new LinkedHashSet<>();
            e.getAsJsonObject().getAsJsonArray("likes").forEach(u -> users.add(u.getAsString()));
            s.likes.put(PortalServer.str(e.getAsJsonObject(), "id"), users);
        }
        for (JsonElement w : s.seed.getAsJsonArray("widgets")) {
            if (!PortalServer.str(w.getAsJsonObject(), "type").equals("product"))
                continue;
            for (JsonElement p : w.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject row = PortalServer.find(rows, "id", PortalServer.str(p.getAsJsonObject(), "id"));
                for (String key : List.of("business_node_id", "title", "price", "pirice_percent", "icons"))
                    p.getAsJsonObject().add(key, row.get(key));
            }
        }

        // open to guests; like "t" when the caller likes it
        s.on("products/view", c -> {
            JsonObject row = product(rows, c);
            PortalServer.User u = s.userOrGuest(c);
            JsonObject o = PortalServer.ok();
            for (String key : List.of("title", "unit_title", "description", "icon", "store"))
                o.add(key, row.get(key).deepCopy());
            o.addProperty("like", u != null && s.likes.get(c.s("id")).contains(u.username) ? "t" : "f");
            return o;
        });

        // type "add" (the only one the app sends), else the like is taken back
        s.tokenless.add("products/like/add");
        s.on("products/like/add", c -> {
            PortalServer.User u = s.user(c);
            product(rows, c);
            if (c.s("type").equals("add"))
                s.likes.get(c.s("id")).add(u.username);
            else
                s.likes.get(c.s("id")).remove(u.username);
            return PortalServer.ok();
        });
    }

    private static JsonObject product(JsonArray rows, PortalServer.Call c) {
        JsonObject row = PortalServer.find(rows, "id", c.s("id"));
        if (row == null || !PortalServer.str(row, "business_node_id").equals(c.s("business_node_id")))
            throw PortalServer.reply(26, "محصول یافت نشد.");
        return row;
    }
}
