// Stand-in of the city-portal backend: the form engine's endpoints. The form definitions (seed "forms", each element
// completed from seed "form_defaults"), opening one (with values for its fields, or an own stored record to edit),
// storing what is submitted (v1/form/add, per step or whole; v1/form/edit_send changes the record) with a tracking
// code, the options of option fields (seed "form_options", filtered by the params a dependent field sends and by the
// text typed), the registry look-ups of the inquiry buttons (civil registry, mobile owner, postal codes, companies)
// and the fetch buttons (a seed table's row by the button's inputs, copied into the fields its output names), a
// parcel's renovation code (the maps' parcels, their owners). Forms' files: what file, picture, voice and signature
// fields upload (server.uploads, served under upload/form_<form_id>/), taken back by the user, and the user's archive
// to pick from; list tables: the user's records of the form a table lists, filtered by its inputs, deleted by row.
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class FormEndpoints {

    private FormEndpoints() {
    }

    static void register(PortalServer s) {

        // a form to fill (the app keeps a form for users from guests); item: [{name_send: value}] fills the fields of
        // that name
        s.on("v1/form/view", c -> view(s, c.s("id"), items(c.s("item"))));

        // a record of the user's to change: the form with the record's values (item names the record: [{rec_id}])
        s.on("v1/form/edit", c -> {
            PortalServer.User u = s.user(c);
            PortalServer.Submission r = submission(s, items(c.s("item")).getOrDefault("rec_id", c.s("rec_id")));
            if (r == null)   // the cartable's edit: the record of its item
                r = s.inbox.recordOf(c.s("cartable_id"));
            if (r == null || !r.username.equals(u.username) || !r.form_id.equals(c.s("id")))
                return PortalServer.fail(26, "درخواست یافت نشد.");
            Map<String, String> values = new HashMap<>();
            for (String k : r.values.keySet())
                values.put(k, r.values.get(k).getAsString());
            values.put("rec_id", r.id);
            return view(s, r.form_id, values);
        });

        s.on("v1/form/add", c -> save(s, c, false));
        s.on("v1/form/edit_send", c -> save(s, c, true));

        // the options of a field: its data source's rows whose filter keys the call names with the same value,
        // whose title holds q
        s.on("v1/form/option", c -> {
            JsonObject field = element(s, c.s("form_id"), c.s("form_element_id"));
            String source = !c.s("data_source").equals("") ? c.s("data_source") : field == null ? "" : PortalServer.str(field, "data_source");
            JsonObject sources = s.seed.getAsJsonObject("form_options");
            if (!sources.has(source))
                return PortalServer.fail(26, "منبع داده یافت نشد.");
            JsonArray result = new JsonArray();
            for (JsonElement e : sources.getAsJsonArray(source)) {
                JsonObject row = e.getAsJsonObject();
                boolean match = PortalServer.str(row, "title").contains(c.s("q"));
                JsonObject option = new JsonObject();
                for (String k : row.keySet())
                    if (OPTION_KEYS.contains(k))
                        option.add(k, row.get(k));
                    else
                        match &= PortalServer.str(row, k).equals(c.s(k));
                if (match)
                    result.add(option);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // data_json: [{type, ...}] → result[0] with the keys the field of that type fills its targets from
        s.on("v1/form/inquiry", c -> {
            JsonObject q = JsonParser.parseString(c.s("data_json")).getAsJsonArray().get(0).getAsJsonObject();
            JsonObject found;
            String[] keys;
            switch (PortalServer.str(q, "type")) {
                case "national_code":
                    found = AccountEndpoints.person(s, PortalServer.str(q, "national_code"), PortalServer.str(q, "birth_date"));
                    keys = new String[]{"gender", "firstName", "lastName", "fatherName", "liveStatus", "officeCode", "officeName",
                            "shenasnameSeri", "identificationNo", "shenasnameSerial"};
                    break;
                case "mobile": {
                    PortalServer.User owner = s.findBy("national_code", PortalServer.str(q, "national_code"));
                    boolean same = owner != null && owner.p("mobile").equals(PortalServer.str(q, "mobile"));
                    found = new JsonObject();
                    found.addProperty("status", same ? "true" : "26");
                    found.addProperty("message", same ? "" : "این شماره همراه به نام این کد ملی ثبت نشده است.");
                    keys = new String[]{"status", "message"};
                    break;
                }
                case "postal_code":
                    found = PortalServer.find(s.seed.getAsJsonArray("postal_codes"), "postal_code", PortalServer.str(q, "postal_code"));
                    keys = new String[]{"city", "locality", "address", "street", "street2", "houseNumber", "floor"};
                    break;
                case "company":
                case "national_id":
                    found = PortalServer.find(s.seed.getAsJsonArray("companies"), "id", PortalServer.str(q, "code"));
                    keys = new String[]{"title", "registrationNo", "registrationDate", "taxNumber", "address", "postalCode", "tel", "fax",
                            "mobile", "email", "status"};
                    break;
                case "codesharsazi": {   // a parcel by its renovation code, its owner and the applicant (no registered plate)
                    JsonObject parcel = PortalServer.find(s.seed.getAsJsonObject("maps").getAsJsonArray("parcels"), "RenCode", PortalServer.str(q, "code"));
                    PortalServer.User owner = parcel == null ? null : s.users.get(PortalServer.str(parcel, "owner"));
                    PortalServer.User applicant = s.userOrGuest(c);
                    found = parcel == null ? null : new JsonObject();
                    if (found != null) {
                        found.addProperty("FileNo", PortalServer.str(parcel, "fileno"));
                        found.addProperty("Address", PortalServer.str(parcel, "address"));
                        found.addProperty("OwnerName", owner == null ? "" : owner.p("name"));
                        found.addProperty("OwenrFamily", owner == null ? "" : owner.p("family"));
                        found.addProperty("MelliCode", owner == null ? "" : owner.p("national_code"));
                        found.addProperty("OwnerMobileNo", owner == null ? "" : owner.p("mobile"));
                        found.addProperty("MoteghaziMobileNo", applicant == null ? "" : applicant.p("mobile"));
                    }
                    keys = new String[]{"FileNo", "PelakSabti", "OwnerName", "OwenrFamily", "MelliCode", "Address", "OwnerMobileNo", "MoteghaziMobileNo"};
                    break;
                }
                default:
                    return PortalServer.fail(26, "این استعلام پشتیبانی نمی شود.");
            }
            if (found == null)
                return PortalServer.fail(26, "اطلاعاتی یافت نشد.");
            JsonObject row = new JsonObject();
            for (String k : keys)
                row.addProperty(k, PortalServer.str(found, k));
            JsonArray result = new JsonArray();
            result.add(row);
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // a fetch button: the row of the seed table its data_source names whose keys (the inputs' titles) have the
        // values sent; each output {title: key of the row, value: "element_X"} fills field X
        s.on("v1/form/fetch", c -> {
            JsonObject button = element(s, c.s("form_id"), c.s("form_element_id"));
            JsonObject fetch = button == null || !button.has("fetch") ? null : button.getAsJsonArray("fetch").get(0).getAsJsonObject();
            JsonObject row = null;
            if (fetch != null && s.seed.has(PortalServer.str(button, "data_source")))
                for (JsonElement e : s.seed.getAsJsonArray(PortalServer.str(button, "data_source"))) {
                    boolean match = true;
                    for (JsonElement in : fetch.getAsJsonArray("input"))
                        match &= PortalServer.str(e.getAsJsonObject(), PortalServer.str(in.getAsJsonObject(), "title"))
                                .equals(c.s(PortalServer.str(in.getAsJsonObject(), "title")));
                    if (match)
                        row = e.getAsJsonObject();
                }
            JsonObject o = PortalServer.ok();
            o.addProperty("msg", row == null ? "اطلاعاتی یافت نشد." : "");
            o.addProperty("msg_color", row == null ? "red" : "");
            if (row == null) {
                o.addProperty("status", 26);
                return o;
            }
            JsonArray result = new JsonArray();
            for (JsonElement out : fetch.getAsJsonArray("output")) {
                JsonObject con = new JsonObject();
                con.addProperty("element_id", PortalServer.str(out.getAsJsonObject(), "value"));
                con.addProperty("value", PortalServer.str(row, PortalServer.str(out.getAsJsonObject(), "title")));
                result.add(con);
            }
            o.add("result", result);
            o.addProperty("step", "");
            return o;
        });

        // ---- forms' files and list tables ----
        s.serve(s.seed.getAsJsonObject("form_files"));

        // a file, photo or recording of a field (part "file"), or a signature drawn on a pad: kept under
        // upload/form_<form_id>/ by a new name of the same extension, which the answer gives (the form then sends it)
        s.on("v1/form/upload_file", c -> upload(s, c));
        s.on("v1/form/attachment", c -> upload(s, c));

        // an upload of the user's taken back before the form is sent
        s.on("v1/form/delete_file", c -> {
            JsonObject file = null;
            for (JsonObject f : s.uploads)
                if (PortalServer.str(f, "name").equals(c.s("filename")) && PortalServer.str(f, "username").equals(username(s, c)))
                    file = f;
            if (file == null)
                return PortalServer.fail(26, "فایل یافت نشد.");
            s.uploads.remove(file);
            s.files.remove(PortalServer.str(file, "path"));
            return PortalServer.ok();
        });

        // the user's archived files in the categories item names ([{id}], a category takes in its sub-categories;
        // none: all), for a file field to take one of them
        s.on("v1/users_archive/result", c -> {
            JsonArray categories = s.seed.getAsJsonObject("archive").getAsJsonArray("categories");
            JsonArray item = c.body.has("item") && c.body.get("item").isJsonArray() ? c.body.getAsJsonArray("item") : new JsonArray();
            JsonArray result = new JsonArray();
            for (JsonElement e : s.user(c).archive) {
                JsonObject file = e.getAsJsonObject();
                boolean in = item.size() == 0;
                for (JsonElement cat : item)
                    in |= ArchiveEndpoints.within(categories, PortalServer.str(file, "category_id"), PortalServer.str(cat.getAsJsonObject(), "id"));
                if (!in)
                    continue;
                JsonObject row = new JsonObject();
                for (String k : new String[]{"title", "file", "link"})
                    row.addProperty(k, PortalServer.str(file, k));
                result.add(row);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // a list table's rows: the user's records of the form its data_source names whose fields named by the table's
        // inputs ({title: name_send in the record, value: "element_X"}) hold the values sent for element_X; a row is
        // the record's fields as read-only cells, each with the record's id
        s.on("v1/form/listtable", c -> {
            PortalServer.User u = s.user(c);
            JsonObject table = element(s, c.s("form_id"), c.s("form_element_id"));
            JsonObject source = table == null ? null : form(s, PortalServer.str(table, "data_source"));
            if (source == null)
                return PortalServer.fail(26, "جدول یافت نشد.");
            JsonArray inputs = table.getAsJsonArray("options").get(0).getAsJsonObject().getAsJsonArray("input");
            JsonArray fields = new JsonArray();
            for (PortalServer.Submission r : s.submissions) {
                boolean match = r.form_id.equals(PortalServer.str(table, "data_source")) && r.username.equals(u.username);
                for (JsonElement in : inputs)
                    match &= PortalServer.str(r.values, PortalServer.str(in.getAsJsonObject(), "title")).equals(c.s(PortalServer.str(in.getAsJsonObject(), "value")));
                if (!match)
                    continue;
                JsonArray row = new JsonArray();
                for (JsonElement e : source.getAsJsonArray("data")) {
                    JsonObject cell = e.getAsJsonObject().deepCopy();
                    if (!r.values.has(PortalServer.str(cell, "name_send")))
                        continue;
                    cell.addProperty("id", r.id);
                    cell.addProperty("type", "var_text");
                    cell.addProperty("value", PortalServer.str(r.values, PortalServer.str(cell, "name_send")));
                    cell.addProperty("name_send", "");
                    row.add(cell);
                }
                fields.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("fields", fields);
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // a row of a list table of the form taken out: the user's record (id) of a form a table of it lists
        s.on("v1/form/listtable_delete", c -> {
            PortalServer.User u = s.user(c);
            PortalServer.Submission r = submission(s, c.s("id"));
            JsonObject form = form(s, c.s("form_id"));
            boolean listed = false;
            for (JsonElement e : form == null ? new JsonArray() : form.getAsJsonArray("data"))
                listed |= r != null && PortalServer.str(e.getAsJsonObject(), "type").equals("listtable")
                        && PortalServer.str(e.getAsJsonObject(), "data_source").equals(r.form_id);
            if (!listed || !r.username.equals(u.username))
                return PortalServer.fail(26, "این ردیف یافت نشد.");
            s.submissions.remove(r);
            return PortalServer.ok();
        });
    }

    private static final Set<String> OPTION_KEYS = Set.of("id", "title", "value", "icons", "default");

    // the form as v1/form/view answers it: the seed's definition, each element completed from the defaults, the
    // fields named in values filled (a text its default, an option field the option of that value)
    private static JsonObject view(PortalServer s, String id, Map<String, String> values) {
        JsonObject form = form(s, id);
        if (form == null)
            return PortalServer.fail(26, "فرم یافت نشد.");
        for (JsonElement e : form.getAsJsonArray("data")) {
            JsonObject el = e.getAsJsonObject();
            String value = values.get(PortalServer.str(el, "name_send"));
            if (value == null || PortalServer.str(el, "name_send").equals(""))
                continue;
            el.addProperty("default", value);
            for (JsonElement op : el.getAsJsonArray("options"))
                if (op.getAsJsonObject().has("value"))
                    op.getAsJsonObject().addProperty("default", value.equals(PortalServer.str(op.getAsJsonObject(), "value")) ? "t" : "f");
        }
        JsonArray result = new JsonArray();
        result.add(form);
        JsonObject o = PortalServer.ok();
        o.add("result", result);
        return o;
    }

    // a copy of the form's definition with its elements completed, or null
    static JsonObject form(PortalServer s, String id) {
        JsonObject forms = s.seed.getAsJsonObject("forms");
        if (!forms.has(id))
            return null;
        JsonObject defaults = s.seed.getAsJsonObject("form_defaults");
        JsonObject form = forms.getAsJsonObject(id).deepCopy();
        JsonObject setting = defaults.getAsJsonObject("setting").deepCopy();
        for (String k : form.getAsJsonObject("setting").keySet())
            setting.add(k, form.getAsJsonObject("setting").get(k));
        form.add("setting", setting);
        JsonObject properties = new JsonObject();
        properties.addProperty("id", Integer.parseInt(id));
        properties.addProperty("engine", "form");
        form.add("properties", properties);
        JsonArray data = new JsonArray();
        for (JsonElement e : form.getAsJsonArray("data")) {
            JsonObject el = defaults.getAsJsonObject("element").deepCopy();
            el.addProperty("form_id", id);
            for (String k : e.getAsJsonObject().keySet())
                el.add(k, e.getAsJsonObject().get(k));
            data.add(el);
        }
        form.add("data", data);
        return form;
    }

    // a file part "file" kept as an upload of the user's (or a guest's) for the form
    private static JsonObject upload(PortalServer s, PortalServer.Call c) {
        byte[] bytes = c.files.get("file");
        if (bytes == null || bytes.length == 0 || form(s, c.s("form_id")) == null)
            return PortalServer.fail(26, "فایلی برای این فرم ارسال نشده است.");
        String sent = c.s("file.filename");
        String name = s.newId().substring(0, 16) + (sent.contains(".") ? sent.substring(sent.lastIndexOf('.')) : "");
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("path", "upload/form_" + c.s("form_id") + "/" + name);
        file.addProperty("sent", sent);
        file.addProperty("form_id", c.s("form_id"));
        file.addProperty("username", username(s, c));
        s.uploads.add(file);
        s.files.put(PortalServer.str(file, "path"), bytes);
        JsonObject o = PortalServer.ok();
        o.addProperty("filename", name);
        return o;
    }

    // the caller's username, "" for a guest
    private static String username(PortalServer s, PortalServer.Call c) {
        PortalServer.User u = s.userOrGuest(c);
        return u == null ? "" : u.username;
    }

    private static PortalServer.Submission submission(PortalServer s, String id) {
        for (PortalServer.Submission r : s.submissions)
            if (r.id.equals(id))
                return r;
        return s.inbox.record(id);   // a request sent before (the cartable's seed)
    }

    private static JsonObject element(PortalServer s, String formId, String elementId) {
        JsonObject form = form(s, formId);
        return form == null ? null : PortalServer.find(form.getAsJsonArray("data"), "form_element_id", elementId);
    }

    // [{k: v}, ...] as a map
    private static Map<String, String> items(String item) {
        Map<String, String> map = new HashMap<>();
        if (item.startsWith("["))
            for (JsonElement e : JsonParser.parseString(item).getAsJsonArray())
                for (String k : e.getAsJsonObject().keySet())
                    map.put(k, PortalServer.str(e.getAsJsonObject(), k));
        return map;
    }

    // v1/form/add and v1/form/edit_send: form is the JSON text of the sent fields [{form_id, form_element_id,
    // name_send, value, type, ...}]. A required field of the steps sent that has no value is refused. add stores a new
    // record, or adds to the user's record rec_id (a form sent step by step); edit_send changes the record rec_id (or
    // the one its "rec_id" field names).
    private static JsonObject save(PortalServer s, PortalServer.Call c, boolean edit) {
        JsonArray sent = c.s("form").startsWith("[") ? JsonParser.parseString(c.s("form")).getAsJsonArray() : new JsonArray();
        if (sent.size() == 0)
            return PortalServer.fail(26, "اطلاعاتی برای ثبت ارسال نشده است.");
        String formId = PortalServer.str(sent.get(0).getAsJsonObject(), "form_id");
        JsonObject form = form(s, formId);
        if (form == null)
            return PortalServer.fail(26, "فرم یافت نشد.");
        PortalServer.User u = edit || PortalServer.str(form.getAsJsonObject("setting"), "view_authentication").equals("users") ? s.user(c) : s.userOrGuest(c);
        String username = u == null ? "" : u.username;

        Map<String, String> values = new HashMap<>();
        for (JsonElement e : sent) {
            String name = PortalServer.str(e.getAsJsonObject(), "name_send"), value = PortalServer.str(e.getAsJsonObject(), "value");
            values.merge(name, value, (a, b) -> a + "," + b);
        }
        Set<Integer> steps = new HashSet<>();
        for (JsonElement e : sent) {
            JsonObject def = PortalServer.find(form.getAsJsonArray("data"), "form_element_id", PortalServer.str(e.getAsJsonObject(), "form_element_id"));
            if (def != null)
                steps.add(def.get("step").getAsInt());
        }
        for (JsonElement e : form.getAsJsonArray("data")) {
            JsonObject def = e.getAsJsonObject();
            if (PortalServer.str(def, "is_required").equals("t") && steps.contains(def.get("step").getAsInt())
                    && values.getOrDefault(PortalServer.str(def, "name_send"), "").equals(""))
                return PortalServer.fail(26, "فیلد «" + PortalServer.str(def, "title") + "» الزامی است.");
        }

        String recId = !c.s("rec_id").equals("") ? c.s("rec_id") : edit ? values.getOrDefault("rec_id", "") : "";
        PortalServer.Submission r = submission(s, recId);
        if (r != null && (!r.username.equals(username) || !r.form_id.equals(formId)))
            r = null;
        if (r == null && edit)
            return PortalServer.fail(26, "درخواست یافت نشد.");
        if (r == null) {
            r = new PortalServer.Submission();
            r.id = String.valueOf(s.submissions.isEmpty() ? 1 : Integer.parseInt(s.submissions.get(s.submissions.size() - 1).id) + 1);
            r.form_id = formId;
            r.username = username;
            r.tracking_code = String.format("14%05d", Integer.parseInt(r.id));
            r.date = PortalServer.now();
            s.submissions.add(r);
        }
        values.remove("rec_id");
        JsonArray kept = new JsonArray();
        for (JsonElement e : r.form)
            if (!values.containsKey(PortalServer.str(e.getAsJsonObject(), "name_send")))
                kept.add(e);
        for (JsonElement e : sent)
            if (values.containsKey(PortalServer.str(e.getAsJsonObject(), "name_send")))
                kept.add(e);
        r.form = kept;
        for (Map.Entry<String, String> v : values.entrySet())
            r.values.addProperty(v.getKey(), v.getValue());
        // a form that adds a car or a card (its setting's "adds": "cars" / "cards"): the record is the user's new one, where
        // WalletEndpoints lists them, with no balance yet
        String adds = PortalServer.str(form.getAsJsonObject("setting"), "adds");
        if (!adds.equals("")) {
            JsonObject row = r.values.deepCopy();
            row.addProperty("idField", r.id);
            row.addProperty("price", "0");
            (adds.equals("cars") ? u.cars : u.cards).add(row);
        }

        String message = PortalServer.str(form.getAsJsonObject("setting"), "message");
        JsonObject o = PortalServer.ok();
        o.addProperty("message", (message.equals("") ? "درخواست شما با کد پیگیری {tracking_code} ثبت شد." : message).replace("{tracking_code}", r.tracking_code));
        o.addProperty("sub", "");
        o.addProperty("tracking_code", r.tracking_code);
        o.addProperty("cartable_id", CartableEndpoints.saved(s, r, edit));
        o.addProperty("rec_id", r.id);
        return o;
    }
}
