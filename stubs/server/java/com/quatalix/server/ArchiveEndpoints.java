// Stand-in of the city-portal backend: the user's document archive (archiveList). Each user's archived files are
// PortalServer.User.archive ({id, title, category_id, file, link}, seeded from the user's "archive"); the categories
// are the portal's, a tree by "parent" (seed archive.categories), and the archived files are served under upload/.
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ArchiveEndpoints {

    private ArchiveEndpoints() {
    }

    static void register(PortalServer s) {
        JsonArray categories = s.seed.getAsJsonObject("archive").getAsJsonArray("categories");
        s.serve(s.seed.getAsJsonObject("archive").getAsJsonObject("files"));

        // the sub-categories of a category ("" = the top ones); path "t": it has sub-categories of its own
        s.on("v1/users_archive/category", c -> {
            s.user(c);
            JsonArray result = new JsonArray();
            for (JsonElement e : categories) {
                JsonObject cat = e.getAsJsonObject();
                if (!PortalServer.str(cat, "parent").equals(c.s("id")))
                    continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", PortalServer.str(cat, "id"));
                row.addProperty("title", PortalServer.str(cat, "title"));
                row.addProperty("path", PortalServer.find(categories, "parent", PortalServer.str(cat, "id")) != null ? "t" : "f");
                result.add(row);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // the user's files whose title holds `title`, in the category `category_id` or below it ("" = all), 10 a page
        s.on("v1/users_archive/list", c -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.user(c).archive) {
                JsonObject file = e.getAsJsonObject();
                if (PortalServer.str(file, "title").contains(c.s("title")) && within(categories, PortalServer.str(file, "category_id"), c.s("category_id")))
                    found.add(file);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(found, c.s("page"), 10));
            return o;
        });
    }

    // whether the category is `top` or lies below it ("" = the whole archive)
    private static boolean within(JsonArray categories, String id, String top) {
        while (!top.equals("") && !id.equals(top)) {
            JsonObject cat = PortalServer.find(categories, "id", id);
            if (cat == null)
                return false;
            id = PortalServer.str(cat, "parent");
        }
        return true;
    }
}
