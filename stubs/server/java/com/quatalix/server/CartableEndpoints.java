// Stand-in of the city-portal backend: the workflow cartable (newKartableActivity, show_kartable_detail, the cartable's
// buttons), tracking a request by its code (proceed) and the staff workflow report (ReportActivity). A request sent
// through a form that a workflow of seed cartable.workflows names becomes an item at that workflow's first step; each
// step is held by a user, a chart or group of users, the request's creator or the one picked when it was sent on, and
// each action (send on, refer back, free assignment, payment, the creator's correction) moves it on and is kept in its
// history. Requests sent before the stand-in started are seed cartable.requests. The items a user holds are also the
// rows of PortalServer.User.cartable ({id, title, seen}), which v1/cartable/count_all counts. Dates are Persian.
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class CartableEndpoints {

    private CartableEndpoints() {
    }

    // A request on its way through a workflow: the record sent, the step it is at ("" once it has ended) and who holds
    // it there, and what was done to it, oldest first ({step, by, to, status, title, date, time, description, form,
    // sms, sign, next}; status: accept, not_accept, refer, paid, edit, end).
    public static final class Item {
        public String id, workflow, step, holder, arrived, created;
        public JsonArray history = new JsonArray();
        public transient PortalServer.Submission record;

        public boolean done() {
            return step.equals("");
        }

        // the last thing done to it, or null
        public JsonObject last() {
            return history.size() == 0 ? null : history.get(history.size() - 1).getAsJsonObject();
        }
    }

    // What the cartable holds: the items by id, the records of the requests sent before the stand-in started.
    public static final class Inbox {
        public final Map<String, Item> items = new LinkedHashMap<>();
        public final List<PortalServer.Submission> earlier = new ArrayList<>();
        private int next = 801;

        // a record sent before the stand-in started, or null
        public PortalServer.Submission record(String id) {
            for (PortalServer.Submission r : earlier)
                if (r.id.equals(id))
                    return r;
            return null;
        }

        // the record of a cartable item, or null
        PortalServer.Submission recordOf(String itemId) {
            Item it = items.get(itemId);
            return it == null ? null : it.record;
        }

        Item of(PortalServer.Submission r) {
            for (Item it : items.values())
                if (it.record == r)
                    return it;
            return null;
        }

        // by its id or its request's tracking code (in Latin or Persian digits)
        Item find(String idOrCode) {
            String key = latin(idOrCode);
            if (items.containsKey(key))
                return items.get(key);
            for (Item it : items.values())
                if (it.record.tracking_code.equals(key))
                    return it;
            return null;
        }
    }

    private static final int PAGE = 5;
    private static final String[] STATUSES = {"start", "accept", "not_accept", "refer", "end"};
    private static final String[] STATUS_TITLES = {"بی پاسخ", "پاسخ", "عدم تأیید", "ارجاع", "تأیید نهایی"};

    static void register(PortalServer s) {
        JsonObject seed = s.seed.getAsJsonObject("cartable");
        s.serve(seed.getAsJsonObject("files"));
        s.inbox = new Inbox();
        for (JsonElement e : seed.getAsJsonArray("requests")) {
            JsonObject row = e.getAsJsonObject();
            PortalServer.Submission r = new PortalServer.Submission();
            r.id = PortalServer.str(row, "id");
            r.form_id = PortalServer.str(row, "form_id");
            r.username = PortalServer.str(row, "username");
            r.tracking_code = PortalServer.str(row, "tracking_code");
            r.date = PortalServer.str(row, "date");
            r.form = row.getAsJsonArray("form");
            for (JsonElement f : r.form)
                r.values.addProperty(PortalServer.str(f.getAsJsonObject(), "name_send"), PortalServer.str(f.getAsJsonObject(), "value"));
            s.inbox.earlier.add(r);
            Item it = s.gson.fromJson(row, Item.class);
            it.created = r.date;
            it.record = r;
            s.inbox.items.put(it.id, it);
        }
        for (PortalServer.User u : s.users.values()) {   // their rows, seen as the seed says
            u.cartable = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("requests"))
                if (holds(s, u, s.inbox.items.get(PortalServer.str(e.getAsJsonObject(), "id")))) {
                    JsonObject row = row(s, s.inbox.items.get(PortalServer.str(e.getAsJsonObject(), "id")));
                    row.addProperty("seen", PortalServer.str(e.getAsJsonObject(), "seen"));
                    u.cartable.add(row);
                }
        }

        // a tab of the user's cartable (type; "s_" + type: the watcher's, over the workflows the user supervises),
        // filtered by the search dialog's fields and the form (table_alias), or the items related to one (rel_type
        // "con": the same creator's, "tags": of the same form), 5 a page
        s.on("v1/cartable/list", c -> {
            PortalServer.User u = s.user(c);
            Item rel = s.inbox.items.get(c.s("rel_id"));
            Predicate<Item> tab = !c.s("rel_type").equals("") && rel != null ? related(s, u, rel, c.s("rel_type")) : tab(s, u, c.s("type"));
            JsonArray rows = new JsonArray();
            for (Item it : sorted(s))
                if (tab.test(it) && matches(s, it, c))
                    rows.add(kItem(s, u, it));
            return PortalServer.result(AccountEndpoints.page(rows, c.s("page"), PAGE));
        });

        // the services (workflows), for the search dialog
        s.on("v1/cartable/services", c -> {
            s.user(c);
            return PortalServer.result(options(workflows(s), "title", ""));
        });

        s.on("v1/cartable/view", c -> detail(s, c, false));
        s.on("v1/cartable/payment", c -> detail(s, c, true));

        // a button of the step sends the item on: to the next step's holder (or to the user, chart or group picked,
        // type_send select_*), or ends it; the step's form fields come in item, a text message pattern may be chosen
        s.on("v1/cartable/add", c -> {
            PortalServer.User u = s.user(c);
            Item it = held(s, u, c.s("id"), c.s("cartable_workflowe_id_now"));
            JsonObject step = step(s, it);
            JsonObject button = PortalServer.find(arr(step, "buttons"), "id", c.s("cartable_workflowe_key_id"));
            if (button == null)
                return PortalServer.fail(26, "این اقدام در این مرحله ممکن نیست.");
            if (c.s("description").trim().equals(""))
                return PortalServer.fail(26, "شرح اقدام را بنویسید.");
            JsonArray sent = c.s("item").startsWith("[") ? JsonParser.parseString(c.s("item")).getAsJsonArray() : new JsonArray();
            if (!PortalServer.str(step, "form").equals(""))
                for (JsonElement e : FormEndpoints.form(s, PortalServer.str(step, "form")).getAsJsonArray("data"))
                    if (PortalServer.str(e.getAsJsonObject(), "is_required").equals("t")
                            && PortalServer.find(sent, "name_send", PortalServer.str(e.getAsJsonObject(), "name_send")) == null)
                        return PortalServer.fail(26, "فیلد «" + PortalServer.str(e.getAsJsonObject(), "title") + "» الزامی است.");
            JsonObject pattern = null;
            if (num(button, "message_pattern_id") > 0) {
                pattern = PortalServer.find(s.seed.getAsJsonObject("cartable").getAsJsonObject("patterns")
                        .getAsJsonArray(PortalServer.str(button, "message_pattern_id")), "id", c.s("message_pattern_id"));
                if (pattern == null || c.s("message_pattern_id").equals("-1"))
                    return PortalServer.fail(26, "متن پیامک را انتخاب کنید.");
            }
            String next = PortalServer.str(button, "next"), to = "";
            if (PortalServer.str(button, "to").equals("sender")) {
                to = target(s, c.s("sender_type"), c.s("sender_value"));
                if (to == null)
                    return PortalServer.fail(26, "گیرنده را انتخاب کنید.");
            } else if (!next.equals(""))
                to = PortalServer.str(stepOf(s, it.workflow, next), "holder");
            JsonObject done = act(s, u, it, PortalServer.str(button, "status"), PortalServer.str(button, "title"), c.s("description"), next, to);
            if (sent.size() > 0)
                done.add("form", sent);
            if (pattern != null)
                done.addProperty("sms", PortalServer.str(pattern, "title"));
            done.addProperty("sign", c.s("sign"));
            move(s, it, next, to);
            return PortalServer.ok();
        });

        // the text patterns: page 1 of the app is the step's pre-written descriptions, page 2 a button's text messages
        // (the first row of each is a heading); title filters them
        s.on("v1/cartable/pattern", c -> {
            s.user(c);
            JsonObject patterns = s.seed.getAsJsonObject("cartable").getAsJsonObject("patterns");
            JsonArray result = new JsonArray();
            if (patterns.has(c.s("id")))
                for (JsonElement e : patterns.getAsJsonArray(c.s("id")))
                    if (result.size() == 0 || PortalServer.str(e.getAsJsonObject(), "title").contains(c.s("title")))
                        result.add(e);
            return PortalServer.result(result);
        });

        // the users, groups or charts one may send to (type users, groups, charts), whose title holds `title`
        s.on("v1/cartable/select_owner", c -> {
            s.user(c);
            return PortalServer.result(options(owners(s, c.s("type")), "title", c.s("title")));
        });
        for (String type : new String[]{"users", "groups", "charts"})
            s.on("v1/cartable/" + type, c -> {
                s.user(c);
                JsonArray result = new JsonArray();
                for (JsonElement e : options(owners(s, type), "title", c.s("title"))) {
                    JsonObject op = e.getAsJsonObject();
                    op.addProperty("sender", type);
                    op.addProperty("sender_value", PortalServer.str(op, "id"));
                    result.add(op);
                }
                return PortalServer.result(result);
            });

        // the steps of a workflow (its category), to refer an item back to
        s.on("v1/cartable/workflowe_back", c -> {
            s.user(c);
            JsonObject wf = PortalServer.find(workflows(s), "id", c.s("cartable_workflowe_category_id"));
            return PortalServer.result(options(wf == null ? new JsonArray() : arr(wf, "steps"), "title", ""));
        });

        // refer back to an earlier step, to that step's holder
        s.on("v1/cartable/back", c -> {
            PortalServer.User u = s.user(c);
            Item it = held(s, u, c.s("cartable_id"), c.s("cartable_workflowe_id_now"));
            JsonArray steps = arr(PortalServer.find(workflows(s), "id", it.workflow), "steps");
            JsonObject back = PortalServer.find(steps, "id", c.s("cartable_workflowe_id_new"));
            if (back == null || index(steps, back) >= index(steps, step(s, it)))
                return PortalServer.fail(26, "ارجاع تنها به مراحل پیشین ممکن است.");
            if (c.s("description").trim().equals(""))
                return PortalServer.fail(26, "شرح ارجاع را بنویسید.");
            String to = PortalServer.str(back, "holder");
            if (to.equals("sender"))   // the one it was sent to then
                for (JsonElement e : it.history)
                    if (PortalServer.str(e.getAsJsonObject(), "next").equals(PortalServer.str(back, "id")))
                        to = PortalServer.str(e.getAsJsonObject(), "to");
            act(s, u, it, "refer", "ارجاع به مرحله " + PortalServer.str(back, "title"), c.s("description"), PortalServer.str(back, "id"), to);
            move(s, it, PortalServer.str(back, "id"), to);
            return PortalServer.ok();
        });

        // free assignment: the item stays at its step, held now by the user, group or chart picked
        s.on("v1/cartable/free", c -> {
            PortalServer.User u = s.user(c);
            Item it = held(s, u, c.s("cartable_id"), it0 -> true);
            String to = target(s, c.s("sender"), c.s("sender_value"));
            if (to == null || !PortalServer.str(step(s, it), "free").equals(c.s("sender")))
                return PortalServer.fail(26, "گیرنده را از فهرست انتخاب کنید.");
            if (c.s("description").trim().equals(""))
                return PortalServer.fail(26, "شرح ارجاع را بنویسید.");
            act(s, u, it, "refer", "ارجاع آزاد به " + holderTitle(s, it, to), c.s("description"), it.step, to);
            move(s, it, it.step, to);
            return PortalServer.ok();
        });

        // a payment step: the online payment of its price; once paid, the item goes on to the next step
        s.on("v1/cartable/payment_config", c -> {
            PortalServer.User u = s.user(c);
            Item it = held(s, u, c.s("id"), c.s("cartable_workflowe_id_now"));
            JsonObject step = step(s, it);
            if (!PortalServer.str(step, "action").equals("payment"))
                return PortalServer.fail(26, "این مرحله پرداختی ندارد.");
            PortalServer.Payment p = s.newPayment(u, PortalServer.str(step, "price"), "cartable/" + it.id, () -> {
                String next = PortalServer.str(step, "next"), to = PortalServer.str(stepOf(s, it.workflow, next), "holder");
                act(s, u, it, "paid", PortalServer.str(step, "title"), PortalServer.str(step, "price") + " ریال پرداخت شد.", next, to);
                move(s, it, next, to);
            });
            JsonObject o = PortalServer.ok();
            o.addProperty("url", s.url(p));
            return o;
        });

        // whether a request has this tracking code (open to all: the code is the key)
        s.on("v1/track_requests", c -> s.inbox.find(c.s("tracking_code")) == null
                ? PortalServer.fail(26, "درخواستی با این کد پیگیری یافت نشد.") : PortalServer.ok());

        // ---- the staff report: the requests of the workflows the user supervises ----

        s.on("v1/report_workflowe/list/category", c -> {
            PortalServer.User u = s.user(c);
            JsonArray mine = new JsonArray();
            for (JsonElement e : workflows(s))
                if (supervises(u, e.getAsJsonObject()))
                    mine.add(e);
            return PortalServer.result(options(mine, "title", ""));
        });

        s.on("v1/report_workflowe/list/status", c -> {
            s.user(c);
            JsonArray result = new JsonArray();
            for (int i = 0; i < STATUSES.length; i++) {
                JsonObject op = new JsonObject();
                op.addProperty("id", STATUSES[i]);
                op.addProperty("title", STATUS_TITLES[i]);
                result.add(op);
            }
            return PortalServer.result(result);
        });

        s.on("v1/report_workflowe/list", c -> {
            PortalServer.User u = s.user(c);
            JsonArray rows = new JsonArray();
            for (Item it : reported(s, u, c))
                rows.add(kItem(s, u, it));
            JsonObject o = PortalServer.ok();
            o.addProperty("total", String.valueOf(rows.size()));
            o.add("result", AccountEndpoints.page(rows, c.s("page"), PAGE));
            return o;
        });

        // the count of each status
        s.on("v1/report_workflowe/chart", c -> {
            int[] counts = new int[STATUSES.length];
            for (Item it : reported(s, s.user(c), c))
                counts[statusIndex(it)]++;
            JsonObject result = new JsonObject();
            for (int i = 0; i < STATUSES.length; i++)
                result.addProperty(STATUSES[i], String.valueOf(counts[i]));
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // the count of each status by the month the requests were sent (label: the months)
        s.on("v1/report_workflowe/chart1", c -> {
            List<Item> items = reported(s, s.user(c), c);
            List<String> months = new ArrayList<>();
            for (Item it : items)
                if (!months.contains(it.created.substring(0, 7)))
                    months.add(it.created.substring(0, 7));
            months.sort(null);
            JsonObject result = new JsonObject();
            JsonArray label = new JsonArray();
            months.forEach(label::add);
            result.add("label", label);
            for (int i = 0; i < STATUSES.length; i++) {
                JsonArray data = new JsonArray();
                for (String m : months) {
                    int n = 0;
                    for (Item it : items)
                        if (it.created.startsWith(m) && statusIndex(it) == i)
                            n++;
                    data.add(n);
                }
                JsonObject series = new JsonObject();
                series.add("data", data);
                result.add(STATUSES[i], series);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });
    }

    // ---- for FormEndpoints ----

    // a form was saved: a new request of a form that a workflow names enters the workflow's first step; an edit sent
    // by the creator of an item waiting at a correction step (action edit) goes on to that step's next one. The item's
    // id, or "" when the record is none of the cartable's.
    static String saved(PortalServer s, PortalServer.Submission r, boolean edit) {
        Item it = s.inbox.of(r);
        if (it == null && !edit)
            for (JsonElement e : workflows(s))
                for (JsonElement f : arr(e.getAsJsonObject(), "forms"))
                    if (f.getAsString().equals(r.form_id)) {
                        it = new Item();
                        it.id = String.valueOf(s.inbox.next++);
                        it.workflow = PortalServer.str(e.getAsJsonObject(), "id");
                        it.record = r;
                        it.created = today() + " " + WalletEndpoints.jalaliNow()[1];
                        s.inbox.items.put(it.id, it);
                        String first = PortalServer.str(e.getAsJsonObject(), "first");
                        move(s, it, first, PortalServer.str(stepOf(s, it.workflow, first), "holder"));
                        return it.id;
                    }
        if (it == null)
            return "";
        JsonObject step = it.done() ? null : step(s, it);
        if (edit && step != null && PortalServer.str(step, "action").equals("edit") && it.holder.equals("creator")) {
            String next = PortalServer.str(step, "next"), to = PortalServer.str(stepOf(s, it.workflow, next), "holder");
            PortalServer.User u = s.user(r.username);
            act(s, u, it, "edit", PortalServer.str(step, "title"), "درخواست اصلاح شد.", next, to);
            move(s, it, next, to);
        }
        return it.id;
    }

    // ---- the items ----

    // the last moved first
    private static List<Item> sorted(PortalServer s) {
        List<Item> list = new ArrayList<>(s.inbox.items.values());
        list.sort(Comparator.comparingInt((Item it) -> WalletEndpoints.day(it.arrived)).thenComparingInt(it -> Integer.parseInt(it.id)).reversed());
        return list;
    }

    private static Predicate<Item> tab(PortalServer s, PortalServer.User u, String type) {
        if (type.startsWith("s_")) {
            String t = type.substring(2);
            return it -> supervises(u, workflow(s, it)) && (t.equals("completed") ? it.done() : !it.done() && (!t.endsWith("delays") || late(s, it)));
        }
        switch (type) {
            case "completed":
                return it -> acted(u, it);
            case "progress":
                return it -> !it.done() && !holds(s, u, it) && (mine(u, it) || acted(u, it));
            case "my_delays":
                return it -> holds(s, u, it) && late(s, it);
            case "other_delays":
                return it -> !it.done() && !holds(s, u, it) && (mine(u, it) || acted(u, it)) && late(s, it);
            default:
                return it -> holds(s, u, it);
        }
    }

    private static Predicate<Item> related(PortalServer s, PortalServer.User u, Item rel, String type) {
        return it -> it != rel && visible(s, u, it)
                && (type.equals("tags") ? it.record.form_id.equals(rel.record.form_id) : it.record.username.equals(rel.record.username));
    }

    // the search dialog's fields and the form filter (table_alias), those sent
    private static boolean matches(PortalServer s, Item it, PortalServer.Call c) {
        PortalServer.User creator = s.user(it.record.username);
        String alias = c.s("table_alias"), date = latin(c.s("search_creation_date"));
        return (alias.equals("") || alias.equals(it.record.form_id) || alias.equals("form_view_" + it.record.form_id))
                && it.record.tracking_code.contains(latin(c.s("search_tracking_code")))
                && (c.s("search_form").equals("") || latin(c.s("search_form")).equals(it.record.form_id))
                && subject(it).contains(c.s("search_title"))
                && (c.s("search_national_code").equals("") || creator != null && creator.p("national_code").equals(latin(c.s("search_national_code"))))
                && (c.s("search_mobile").equals("") || creator != null && creator.p("mobile").equals(latin(c.s("search_mobile"))))
                && (c.s("search_services").equals("") || c.s("search_services").equals(it.workflow))
                && (c.s("search_id").equals("") || latin(c.s("search_id")).equals(it.id))
                && (date.equals("") || WalletEndpoints.day(date) == WalletEndpoints.day(it.created));
    }

    // the item the user holds, at this step
    private static Item held(PortalServer s, PortalServer.User u, String id, String step) {
        return held(s, u, id, it -> it.step.equals(step));
    }

    private static Item held(PortalServer s, PortalServer.User u, String id, Predicate<Item> atStep) {
        Item it = s.inbox.find(id);
        if (it == null || !holds(s, u, it))
            throw PortalServer.reply(26, "این درخواست در کارتابل شما نیست.");
        if (!atStep.test(it))
            throw PortalServer.reply(26, "این درخواست به مرحله دیگری رفته است.");
        return it;
    }

    static boolean holds(PortalServer s, PortalServer.User u, Item it) {
        if (it.done() || u == null)
            return false;
        String[] h = it.holder.split(":", 2);
        switch (h[0]) {
            case "creator":
                return mine(u, it);
            case "user":
                return u.username.equals(h[1]);
            case "chart":
                return PortalServer.find(u.charts, "id", h[1]) != null;
            case "group":
                return PortalServer.find(u.groups, "id", h[1]) != null;
            default:
                return false;
        }
    }

    private static boolean mine(PortalServer.User u, Item it) {
        return u != null && it.record.username.equals(u.username);
    }

    private static boolean acted(PortalServer.User u, Item it) {
        return u != null && PortalServer.find(it.history, "by", u.username) != null;
    }

    // its workflow's supervisor is a chart or group the user sees all of
    private static boolean supervises(PortalServer.User u, JsonObject wf) {
        String[] sup = PortalServer.str(wf, "supervisor").split(":", 2);
        JsonObject unit = u == null || sup.length < 2 ? null : PortalServer.find(sup[0].equals("chart") ? u.charts : u.groups, "id", sup[1]);
        return unit != null && PortalServer.str(unit, "view_all").equals("t");
    }

    private static boolean visible(PortalServer s, PortalServer.User u, Item it) {
        return holds(s, u, it) || mine(u, it) || acted(u, it) || supervises(u, workflow(s, it));
    }

    // waiting at its step longer than the step's days
    private static boolean late(PortalServer s, Item it) {
        return !it.done() && days(today()) - days(it.arrived) > num(step(s, it), "days");
    }

    // something done to the item by the user (next: the step it goes to, to: who holds it there), added to its history
    private static JsonObject act(PortalServer s, PortalServer.User u, Item it, String status, String title, String description, String next, String to) {
        String[] now = WalletEndpoints.jalaliNow();
        JsonObject h = new JsonObject();
        h.addProperty("step", it.step);
        h.addProperty("by", u == null ? "" : u.username);
        h.addProperty("next", next);
        h.addProperty("to", to);
        h.addProperty("status", status);
        h.addProperty("title", title);
        h.addProperty("date", now[0]);
        h.addProperty("time", now[1]);
        h.addProperty("description", description);
        it.history.add(h);
        return h;
    }

    // the item goes to a step ("": it ends) and its holder; the users' cartable rows follow it
    private static void move(PortalServer s, Item it, String step, String holder) {
        it.step = step;
        it.holder = step.equals("") ? "" : holder;
        it.arrived = today();
        for (PortalServer.User u : s.users.values()) {
            JsonObject row = PortalServer.find(u.cartable, "id", it.id);
            if (row != null)
                u.cartable.remove(row);
            if (holds(s, u, it))
                u.cartable.add(row(s, it));
        }
    }

    // a row of a user's cartable (count_all counts the unseen ones)
    private static JsonObject row(PortalServer s, Item it) {
        JsonObject row = new JsonObject();
        row.addProperty("id", it.id);
        row.addProperty("title", formTitle(s, it));
        row.addProperty("seen", "f");
        return row;
    }

    // the user, chart or group picked (type users, charts, groups) as a holder, or null
    private static String target(PortalServer s, String type, String id) {
        if (!type.equals("users") && !type.equals("charts") && !type.equals("groups")
                || PortalServer.find(owners(s, type), "id", id) == null)
            return null;
        return type.substring(0, type.length() - 1) + ":" + id;
    }

    // the users (the portal's users with a chart and the staff), groups or charts
    private static JsonArray owners(PortalServer s, String type) {
        JsonObject seed = s.seed.getAsJsonObject("cartable");
        JsonArray out = new JsonArray();
        for (PortalServer.User u : s.users.values()) {
            if (type.equals("users") && u.charts.size() > 0)
                out.add(option(u.username, name(u)));
            for (JsonElement e : type.equals("charts") ? u.charts : type.equals("groups") ? u.groups : new JsonArray())
                if (PortalServer.find(out, "id", PortalServer.str(e.getAsJsonObject(), "id")) == null)
                    out.add(option(PortalServer.str(e.getAsJsonObject(), "id"), PortalServer.str(e.getAsJsonObject(), "title")));
        }
        if (type.equals("users"))
            for (JsonElement e : seed.getAsJsonArray("staff"))
                out.add(option(PortalServer.str(e.getAsJsonObject(), "id"), PortalServer.str(e.getAsJsonObject(), "title")));
        return out;
    }

    // ---- what the app reads ----

    // v1/cartable/view and v1/cartable/payment: the item (by its id or tracking code) as the user may see it; its
    // actions only for the one who holds it. A viewed item is seen.
    private static JsonObject detail(PortalServer s, PortalServer.Call c, boolean payment) {
        PortalServer.User u = s.userOrGuest(c);
        Item it = s.inbox.find(c.s("id"));
        boolean byCode = it != null && !it.id.equals(c.s("id"));
        if (it == null || !byCode && !visible(s, u, it))
            return PortalServer.fail(26, "درخواست یافت نشد.");
        boolean holds = holds(s, u, it);
        JsonObject wf = workflow(s, it), step = it.done() ? new JsonObject() : step(s, it);
        JsonObject row = u == null ? null : PortalServer.find(u.cartable, "id", it.id);
        if (holds && row != null)
            row.addProperty("seen", "t");
        PortalServer.User creator = s.user(it.record.username);
        JsonObject o = PortalServer.ok();
        o.addProperty("status_title", statusTitle(s, it));
        o.addProperty("number", it.id);
        o.addProperty("tracking_code", it.record.tracking_code);
        o.addProperty("creation_date", it.created);
        o.addProperty("polls", "");
        o.addProperty("report", "");
        o.addProperty("table_title", formTitle(s, it));
        JsonObject who = new JsonObject();
        who.addProperty("name", creator == null ? "" : name(creator));
        who.addProperty("mobile", creator == null ? "" : creator.p("mobile"));
        o.add("creator", who);
        o.addProperty("table_id_hash", Integer.toHexString((it.id + it.record.tracking_code).hashCode()));
        o.addProperty("table_alias", "form_view_" + it.record.form_id);
        JsonArray details = new JsonArray();
        details.add(details(s, formTitle(s, it), "1", it.record.form, it.record.form_id));
        JsonArray records = new JsonArray();
        for (JsonElement e : it.history) {
            JsonObject h = e.getAsJsonObject();
            String tableStep = "0";
            if (h.has("form")) {
                tableStep = String.valueOf(details.size() + 1);
                details.add(details(s, PortalServer.str(h, "title"), tableStep, h.getAsJsonArray("form"),
                        PortalServer.str(stepOf(s, it.workflow, PortalServer.str(h, "step")), "form")));
            }
            JsonObject r = new JsonObject();
            PortalServer.User by = s.user(PortalServer.str(h, "by"));
            r.addProperty("sender", by != null ? name(by) : ownerTitle(s, "users", PortalServer.str(h, "by")));
            r.addProperty("receiver", PortalServer.str(h, "to").equals("") ? "" : holderTitle(s, it, PortalServer.str(h, "to")));
            r.addProperty("description", PortalServer.str(h, "description"));
            r.addProperty("status", PortalServer.str(h, "title"));
            r.addProperty("table_step", tableStep);
            r.addProperty("creation_date", PortalServer.str(h, "date") + " " + PortalServer.str(h, "time"));
            r.addProperty("time_answer", "");
            r.addProperty("receiver_view_date", PortalServer.str(h, "date"));
            r.addProperty("receiver_view_time", PortalServer.str(h, "time"));
            records.add(r);
        }
        o.add("workflowe", records);
        o.add("form_view", details);
        if (payment) {
            o.addProperty("price", PortalServer.str(step, "price"));
            o.addProperty("price_fa", PortalServer.str(step, "price_fa"));
            o.addProperty("description", PortalServer.str(step, "title") + " " + formTitle(s, it));
        } else {
            JsonArray buttons = new JsonArray();
            for (JsonElement e : holds ? arr(step, "buttons") : new JsonArray()) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("cartable_id", it.id);
                buttons.add(b);
            }
            o.add("form_insert", holds && !PortalServer.str(step, "form").equals("")
                    ? FormEndpoints.form(s, PortalServer.str(step, "form")).getAsJsonArray("data") : new JsonArray());
            o.add("btn", buttons);
            o.add("select", new JsonArray());
        }
        o.addProperty("cartable_workflowe_id_now", it.step);
        o.addProperty("cartable_pattern_id", holds ? PortalServer.str(step, "pattern") : "");
        o.addProperty("cartable_workflowe", it.workflow);
        o.addProperty("cartable_workflowe_count", holds ? String.valueOf(arr(step, "buttons").size()) : "0");
        o.addProperty("type_send", holds ? PortalServer.str(step, "type_send") : "");
        o.addProperty("cartable_workflowe_category_id", it.workflow);
        o.addProperty("cartable_id", it.id);
        o.addProperty("rec_id", it.record.id);
        o.addProperty("action", holds && step.has("action") ? PortalServer.str(step, "action") : holds ? "workflowe" : "view");
        o.addProperty("workflowe_back", holds && PortalServer.str(step, "back").equals("t") ? "t" : "f");
        o.addProperty("workflowe_free", holds && step.has("free") ? "t" : "f");
        o.addProperty("workflowe_free_type", holds ? PortalServer.str(step, "free") : "");
        o.addProperty("icons", PortalServer.str(wf, "icons"));
        return o;
    }

    // the values of fields sent ({form_element_id, name_send, type, value, title}) as a description tab: titled from
    // the form's definition where it has none
    private static JsonObject details(PortalServer s, String title, String step, JsonArray fields, String formId) {
        JsonObject form = formId.equals("") ? null : FormEndpoints.form(s, formId);
        JsonArray data = new JsonArray();
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            JsonObject def = form == null ? null : PortalServer.find(form.getAsJsonArray("data"), "form_element_id", PortalServer.str(f, "form_element_id"));
            if (PortalServer.str(f, "value").equals("") || PortalServer.str(f, "name_send").equals("rec_id"))
                continue;
            JsonObject v = new JsonObject();
            v.addProperty("title", f.has("title") || def == null ? PortalServer.str(f, "title") : PortalServer.str(def, "title"));
            v.addProperty("type", PortalServer.str(f, "type"));
            v.addProperty("value", PortalServer.str(f, "value"));
            data.add(v);
        }
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("step", step);
        d.add("data", data);
        return d;
    }

    // a row of the cartable or of the report (item.K_ITEMS)
    private static JsonObject kItem(PortalServer s, PortalServer.User u, Item it) {
        PortalServer.User creator = s.user(it.record.username);
        JsonObject last = it.last();
        JsonObject step = it.done() ? new JsonObject() : step(s, it);
        boolean holds = holds(s, u, it);
        JsonObject seen = u == null ? null : PortalServer.find(u.cartable, "id", it.id);
        JsonObject k = new JsonObject();
        k.addProperty("id", it.id);
        k.addProperty("rec_id", it.record.id);
        k.addProperty("form_id", it.record.form_id);
        k.addProperty("table_alias", "form_view_" + it.record.form_id);
        k.addProperty("table_title", formTitle(s, it));
        k.addProperty("form_title", formTitle(s, it));
        k.addProperty("tracking_code", it.record.tracking_code);
        k.addProperty("number", it.id);
        k.addProperty("subject", subject(it));
        k.addProperty("description", last == null ? "" : PortalServer.str(last, "description"));
        String by = last == null ? it.record.username : PortalServer.str(last, "by");
        k.addProperty("sender", s.user(by) != null ? name(s.user(by)) : ownerTitle(s, "users", by));
        k.addProperty("creator", creator == null ? "" : name(creator));
        k.addProperty("creation_date", it.created.split(" ")[0]);
        k.addProperty("creation_time", it.created.contains(" ") ? it.created.split(" ")[1] : "");
        k.addProperty("creation_name", creator == null ? "" : name(creator));
        k.addProperty("creation_mobile", creator == null ? "" : creator.p("mobile"));
        k.addProperty("id_hash", Integer.toHexString((it.id + it.record.tracking_code).hashCode()));
        k.addProperty("action", holds && step.has("action") ? PortalServer.str(step, "action") : holds ? "workflowe" : "view");
        k.addProperty("receiver_view", seen != null && PortalServer.str(seen, "seen").equals("t") ? "t" : "f");
        k.addProperty("icons", PortalServer.str(workflow(s, it), "icons"));
        k.addProperty("cartable_workflowe_count", holds ? String.valueOf(arr(step, "buttons").size()) : "0");
        k.addProperty("status_title", statusTitle(s, it));
        k.addProperty("time_answer", (days(it.done() ? it.arrived : today()) - days(it.created)) + " روز");
        k.addProperty("answer_date", last == null ? "" : PortalServer.str(last, "date"));
        k.addProperty("answer_description", last == null ? "" : PortalServer.str(last, "title"));
        return k;
    }

    // the requests of the workflows the user supervises, filtered by the report's search
    private static List<Item> reported(PortalServer s, PortalServer.User u, PortalServer.Call c) {
        int from = WalletEndpoints.day(latin(c.s("search_creation_date"))), to = WalletEndpoints.day(latin(c.s("search_creation_date_end")));
        List<Item> out = new ArrayList<>();
        for (Item it : sorted(s)) {
            JsonObject last = it.last();
            String sender = last == null ? "" : PortalServer.str(last, "by");
            PortalServer.User creator = s.user(it.record.username);
            int day = WalletEndpoints.day(it.created);
            if (supervises(u, workflow(s, it))
                    && (c.s("search_category").equals("") || c.s("search_category").equals(it.workflow))
                    && (c.s("search_status").equals("") || c.s("search_status").equals(status(it)))
                    && (from < 0 || day >= from) && (to < 0 || day <= to)
                    && (creator == null ? "" : name(creator)).contains(c.s("users"))
                    && (s.user(sender) != null ? name(s.user(sender)) : ownerTitle(s, "users", sender)).contains(c.s("search_sender"))
                    && (it.done() ? "" : holderTitle(s, it, it.holder)).contains(c.s("search_chart_receiver")))
                out.add(it);
        }
        return out;
    }

    // start: no one has acted yet; accept: answered and on its way; refer: last referred; end / not_accept: ended so
    private static int statusIndex(Item it) {
        JsonObject last = it.last();
        String status = last == null ? "start" : PortalServer.str(last, "status");
        if (it.done())
            return status.equals("not_accept") ? 2 : 4;
        return status.equals("start") ? 0 : status.equals("refer") ? 3 : 1;
    }

    static String status(Item it) {
        return STATUSES[statusIndex(it)];
    }

    // the price of its workflow's payment step
    static String fee(PortalServer s, Item it) {
        JsonObject pay = PortalServer.find(arr(workflow(s, it), "steps"), "action", "payment");
        return pay == null ? "" : PortalServer.str(pay, "price");
    }

    static String statusTitle(PortalServer s, Item it) {
        return it.done() ? PortalServer.str(it.last(), "title") : PortalServer.str(step(s, it), "title");
    }

    static String formTitle(PortalServer s, Item it) {
        JsonObject form = FormEndpoints.form(s, it.record.form_id);
        return form == null ? "" : PortalServer.str(form.getAsJsonObject("setting"), "title");
    }

    // the request's subject: its "subject" field, else its first value
    private static String subject(Item it) {
        if (it.record.values.has("subject"))
            return PortalServer.str(it.record.values, "subject");
        return it.record.form.size() == 0 ? "" : PortalServer.str(it.record.form.get(0).getAsJsonObject(), "value");
    }

    // who a holder is, by name
    static String holderTitle(PortalServer s, Item it, String holder) {
        String[] h = holder.split(":", 2);
        if (h[0].equals("creator")) {
            PortalServer.User creator = s.user(it.record.username);
            return creator == null ? "" : name(creator);
        }
        return h.length < 2 ? "" : h[0].equals("user") && s.user(h[1]) != null ? name(s.user(h[1])) : ownerTitle(s, h[0] + "s", h[1]);
    }

    private static String ownerTitle(PortalServer s, String type, String id) {
        JsonObject o = PortalServer.find(owners(s, type), "id", id);
        return o == null ? "" : PortalServer.str(o, "title");
    }

    static String name(PortalServer.User u) {
        return u.p("name") + " " + u.p("family");
    }

    static JsonArray workflows(PortalServer s) {
        return s.seed.getAsJsonObject("cartable").getAsJsonArray("workflows");
    }

    private static JsonObject workflow(PortalServer s, Item it) {
        return PortalServer.find(workflows(s), "id", it.workflow);
    }

    private static JsonObject step(PortalServer s, Item it) {
        return stepOf(s, it.workflow, it.step);
    }

    private static JsonObject stepOf(PortalServer s, String workflow, String step) {
        JsonObject st = PortalServer.find(arr(PortalServer.find(workflows(s), "id", workflow), "steps"), "id", step);
        return st == null ? new JsonObject() : st;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int index(JsonArray rows, JsonObject row) {
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).equals(row))
                return i;
        return -1;
    }

    private static int num(JsonObject o, String key) {
        String v = PortalServer.str(o, key);
        return v.equals("") ? 0 : Integer.parseInt(v);
    }

    private static JsonObject option(String id, String title) {
        JsonObject op = new JsonObject();
        op.addProperty("id", id);
        op.addProperty("title", title);
        return op;
    }

    // {id, title} of the rows whose `key` holds `text`
    private static JsonArray options(JsonArray rows, String key, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows)
            if (PortalServer.str(e.getAsJsonObject(), key).contains(text))
                out.add(option(PortalServer.str(e.getAsJsonObject(), "id"), PortalServer.str(e.getAsJsonObject(), key)));
        return out;
    }

    static String today() {
        return WalletEndpoints.jalaliNow()[0];
    }

    // a Persian date's day count (months of 31 then 30 days; enough to tell how long an item has waited)
    private static int days(String date) {
        int d = WalletEndpoints.day(date);
        int m = d / 100 % 100;
        return d / 10000 * 365 + (m <= 6 ? (m - 1) * 31 : 186 + (m - 7) * 30) + d % 100;
    }

    // Persian digits as Latin ones
    static String latin(String text) {
        StringBuilder b = new StringBuilder();
        for (char ch : text.trim().toCharArray())
            b.append(ch >= '۰' && ch <= '۹' ? (char) ('0' + ch - '۰') : ch);
        return b.toString();
    }
}
