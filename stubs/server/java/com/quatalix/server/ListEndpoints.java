// Stand-in of the city-portal backend: server-defined lists (formList, engin.SearchBuilder and ListBuilder), seed
// "lists". A list reads its rows from a source: form:<id>, the records of that form (the requests sent through the
// app and those of seed cartable.requests), or mine, the caller's own requests; they are filtered by the params the
// link carries (?k=v, p1...) and by the list's search form, and paged. It also deletes a record (a list's delete
// button, v1/form/delete_record) and answers a row's link_post page (webservice/link_post/print: the record's print
// page, served under upload/print/).
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class ListEndpoints {

    private ListEndpoints() {
    }

    static void register(PortalServer s) {

        // the list's header, buttons and a page of its rows (each a list of cells, as form elements)
        s.on("v1/list", c -> {
            JsonObject def = s.seed.getAsJsonObject("lists").getAsJsonObject(c.s("id"));
            if (def == null)
                return PortalServer.fail(1, "فهرست یافت نشد.");
            PortalServer.User u = s.userOrGuest(c);
            JsonObject params = params(def, c.s("item"));
            JsonObject o = PortalServer.ok();
            for (String k : new String[]{"view_authentication", "users_level", "title", "icons", "search", "view_url", "view",
                    "nodata_title", "pageing"})
                o.addProperty(k, PortalServer.str(def, k));
            o.add("style", def.get("style"));
            JsonArray buttons = new JsonArray();
            for (JsonElement e : def.getAsJsonArray("button")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("link", PortalServer.str(b, "link").replace("{rec_id}", PortalServer.str(params, "rec_id")));
                buttons.add(b);
            }
            o.add("button", buttons);
            JsonArray rows = new JsonArray();
            boolean open = u != null || !PortalServer.str(def, "view_authentication").equals("users");
            for (JsonObject row : open ? rows(s, def, u) : new ArrayList<JsonObject>())
                if (matches(s, def, row, params, c.s("form")))
                    rows.add(cells(s, def, row));
            o.add("result", AccountEndpoints.page(rows, c.s("page"), def.get("page_size").getAsInt()));
            return o;
        });

        // deletes the user's records of a form whose field (rec_id: the record's id) has this value
        s.on("v1/form/delete_record", c -> {
            PortalServer.User u = s.user(c);
            List<PortalServer.Submission> found = new ArrayList<>();
            for (PortalServer.Submission r : records(s, c.s("form_id")))
                if (c.s("value").equals(c.s("field").equals("rec_id") ? r.id : PortalServer.str(r.values, c.s("field"))))
                    found.add(r);
            if (found.isEmpty())
                return PortalServer.fail(26, "رکوردی یافت نشد.");
            for (PortalServer.Submission r : found)
                if (!r.username.equals(u.username))
                    return PortalServer.fail(26, "تنها ثبت کننده می تواند این رکورد را حذف کند.");
            for (PortalServer.Submission r : found) {
                s.submissions.remove(r);
                s.inbox.earlier.remove(r);
                CartableEndpoints.Item it = s.inbox.of(r);
                if (it != null) {
                    s.inbox.items.remove(it.id);
                    for (PortalServer.User each : s.users.values())
                        each.cartable.remove(PortalServer.find(each.cartable, "id", it.id));
                }
            }
            return PortalServer.ok();
        });

        // a row's link_post page: the record's print page, made for it, served by the stand-in
        s.on("webservice/link_post/print", c -> {
            PortalServer.Submission r = null;
            for (PortalServer.Submission each : records(s, ""))
                if (each.id.equals(c.s("rec_id")))
                    r = each;
            if (r == null)
                return PortalServer.fail(26, "رکوردی یافت نشد.");
            StringBuilder page = new StringBuilder("<html><body><h1>" + r.tracking_code + "</h1>");
            for (String k : r.values.keySet())
                page.append("<p>").append(k).append(": ").append(PortalServer.str(r.values, k)).append("</p>");
            String path = "upload/print/" + r.id + ".html";
            s.files.put(path, page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            JsonObject o = PortalServer.ok();
            o.addProperty("link", s.url() + path);
            return o;
        });
    }

    // the records of a form ("": of all forms), the earlier ones first
    private static List<PortalServer.Submission> records(PortalServer s, String formId) {
        List<PortalServer.Submission> out = new ArrayList<>();
        for (PortalServer.Submission r : s.inbox.earlier)
            if (formId.equals("") || r.form_id.equals(formId))
                out.add(r);
        for (PortalServer.Submission r : s.submissions)
            if (formId.equals("") || r.form_id.equals(formId))
                out.add(r);
        return out;
    }

    // the source's rows, newest first, each the record's values with its id, tracking code, date, owner, form title,
    // status (start, accept, refer, not_accept, end) and its title, and the fee of its workflow
    private static List<JsonObject> rows(PortalServer s, JsonObject def, PortalServer.User u) {
        String source = PortalServer.str(def, "source");
        List<JsonObject> out = new ArrayList<>();
        for (PortalServer.Submission r : records(s, source.startsWith("form:") ? source.substring(5) : "")) {
            CartableEndpoints.Item it = s.inbox.of(r);
            if (source.equals("mine") && (u == null || it == null || !r.username.equals(u.username)))
                continue;
            JsonObject row = r.values.deepCopy();
            row.addProperty("rec_id", r.id);
            row.addProperty("tracking_code", r.tracking_code);
            PortalServer.User owner = s.user(r.username);
            row.addProperty("owner", owner == null ? "" : CartableEndpoints.name(owner));
            row.addProperty("date", (it == null ? r.date : it.created).split(" ")[0]);
            row.addProperty("form_title", it == null ? "" : CartableEndpoints.formTitle(s, it));
            row.addProperty("status", it == null ? "" : CartableEndpoints.status(it));
            row.addProperty("status_title", it == null ? "" : CartableEndpoints.statusTitle(s, it));
            row.addProperty("fee", it == null ? "" : CartableEndpoints.fee(s, it));
            out.add(0, row);
        }
        return out;
    }

    // the link's params (the list's "params" name p1, p2 ...) as {key: value}
    private static JsonObject params(JsonObject def, String item) {
        JsonObject params = new JsonObject();
        if (item.startsWith("["))
            for (JsonElement e : JsonParser.parseString(item).getAsJsonArray())
                for (String k : e.getAsJsonObject().keySet()) {
                    String key = k.matches("param\\d") && def.has("params") ? def.getAsJsonArray("params").get(k.charAt(5) - '1').getAsString() : k;
                    params.addProperty(key, PortalServer.str(e.getAsJsonObject(), k));
                }
        return params;
    }

    // the row has the params' values (those it has keys for) and holds the search form's texts
    private static boolean matches(PortalServer s, JsonObject def, JsonObject row, JsonObject params, String form) {
        for (String k : params.keySet())
            if (row.has(k) && !PortalServer.str(row, k).equals(PortalServer.str(params, k)))
                return false;
        JsonObject search = FormEndpoints.form(s, PortalServer.str(def, "search"));
        if (search != null && form.startsWith("["))
            for (JsonElement e : JsonParser.parseString(form).getAsJsonArray()) {
                JsonObject field = PortalServer.find(search.getAsJsonArray("data"), "form_element_id", PortalServer.str(e.getAsJsonObject(), "form_element_id"));
                if (field != null && !PortalServer.str(row, PortalServer.str(field, "name_send")).contains(PortalServer.str(e.getAsJsonObject(), "value")))
                    return false;
            }
        return true;
    }

    // a row as the list's cells: each column a form element (completed from seed form_defaults) with the row's value
    private static JsonArray cells(PortalServer s, JsonObject def, JsonObject row) {
        JsonArray cells = new JsonArray();
        JsonArray columns = def.getAsJsonArray("columns");
        for (int i = 0; i < columns.size(); i++) {
            JsonObject cell = s.seed.getAsJsonObject("form_defaults").getAsJsonObject("element").deepCopy();
            cell.addProperty("form_id", "");
            cell.addProperty("form_element_id", "c" + i);
            cell.addProperty("location", "list");
            cell.addProperty("disabled", "t");
            for (String k : columns.get(i).getAsJsonObject().keySet())
                cell.add(k, columns.get(i).getAsJsonObject().get(k));
            cell.addProperty("value", PortalServer.str(row, PortalServer.str(cell, "name_send")));
            cells.add(cell);
        }
        return cells;
    }
}
