// Stand-in of the city-portal backend: the events and tickets endpoints (the events listed by category and limit, an
// event's page, its comments, sessions and seats, its venue's page; the count, date-range and discount checks; the
// purchase from the wallet or online; the buyer's tickets; the inspector's search and admission; the organiser's
// events and their registrants). Events, venues and discounts come from the seed's "tickets"; a purchase debits the
// wallet (or waits for its online payment) and issues its tickets into PortalServer.tickets.
package com.quatalix.server;

import static com.quatalix.server.HelpDeskEndpoints.options;
import static com.quatalix.server.PortalServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TicketEndpoints {

    private TicketEndpoints() {
    }

    static void register(PortalServer s) {
        for (JsonElement e : area(s).getAsJsonArray("issued"))
            s.tickets.add(e.getAsJsonObject().deepCopy());
        // the last date range a session checked for an event (v1/ticket/date_chack), which its purchase pays for
        Map<String, JsonObject> dateChecks = new HashMap<>();

        // ---- browse ----

        // id: the chosen categories, limited: the chosen limits (comma lists, each may end with ",")
        s.on("v1/ticket/node", c -> {
            List<String> categories = ids(c.s("id")), limits = ids(c.s("limited"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : area(s).getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                if (!PortalServer.str(event, "title").contains(c.s("title"))
                        || (!categories.isEmpty() && !categories.contains(PortalServer.str(event, "category"))))
                    continue;
                if (limits.isEmpty() || limits.stream().anyMatch(l -> ids(event.getAsJsonArray("limited")).contains(l)))
                    rows.add(row(s, event));
            }
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(rows, c.s("page"), 10));
            return o;
        });

        s.on("v1/ticket/category", c -> result(area(s).getAsJsonArray("categories").deepCopy()));

        s.on("v1/ticket/limited", c -> result(area(s).getAsJsonArray("limits").deepCopy()));

        s.on("v1/ticket/view", c -> {
            JsonObject event = event(s, c.s("id")), venue = venue(s, event);
            JsonObject o = PortalServer.ok();
            for (String k : new String[]{"description", "payment_authentication", "type", "count_limited", "period",
                    "period_of_time", "status_polls", "icons", "price", "location_id"})
                o.add(k, event.get(k).deepCopy());
            o.addProperty("type_price", PortalServer.str(event, "price"));
            o.addProperty("location_title", title(venue));
            o.addProperty("address", PortalServer.str(venue, "address"));
            o.addProperty("tel", PortalServer.str(venue, "tel"));
            o.addProperty("latitude", PortalServer.str(venue, "lat"));
            o.addProperty("longitude", PortalServer.str(venue, "lon"));
            o.add("pattern", options(event.getAsJsonArray("pattern")));
            o.add("sans_item", options(event.getAsJsonArray("sans")));
            JsonArray limits = new JsonArray();
            for (String id : ids(event.getAsJsonArray("limited")))
                limits.add(PortalServer.find(area(s).getAsJsonArray("limits"), "id", id).deepCopy());
            o.add("limited_item", limits);
            for (String k : new String[]{"video_item", "images_item", "features_item", "users_set"})
                o.add(k, new JsonArray());
            return o;
        });

        s.on("v1/ticket/comment_list", c -> result(event(s, c.s("ticket_node_id")).getAsJsonArray("comments").deepCopy()));

        s.on("v1/ticket/comment_add", c -> {
            JsonObject event = event(s, c.s("ticket_node_id"));
            if (c.s("comment").trim().equals(""))
                return PortalServer.fail(26, "متن نظر را وارد کنید.");
            PortalServer.User u = s.userOrGuest(c);
            String[] now = WalletEndpoints.jalaliNow();
            JsonObject comment = new JsonObject();
            comment.addProperty("id", s.newId());
            comment.addProperty("users_id", u == null ? "" : u.id);
            for (String k : new String[]{"name", "email", "comment"})
                comment.addProperty(k, c.s(k));
            comment.addProperty("date", now[0]);
            comment.addProperty("time", now[1]);
            comment.addProperty("icons", "");
            comment.addProperty("status", "t");
            event.getAsJsonArray("comments").add(comment);
            return PortalServer.ok();
        });

        // the venue (organiser) of events, and its events
        s.on("v1/business/user_info", c -> {
            JsonObject venue = PortalServer.find(area(s).getAsJsonArray("businesses"), "id", c.s("id"));
            if (venue == null)
                return PortalServer.fail(26, "مکان یافت نشد.");
            JsonArray rows = new JsonArray();
            rows.add(venue.deepCopy());
            return result(rows);
        });

        s.on("v1/business/user_node", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : area(s).getAsJsonArray("events"))
                if (PortalServer.str(e.getAsJsonObject(), "location_id").equals(c.s("id")))
                    rows.add(row(s, e.getAsJsonObject()));
            return result(rows);
        });

        // ---- buy ----

        // the sessions (times) of one day (sans) of an event
        s.on("v1/ticket/sans", c -> {
            JsonObject day = PortalServer.find(event(s, c.s("ticket_node_id")).getAsJsonArray("sans"), "id", c.s("id"));
            if (day == null)
                return PortalServer.fail(26, "سانس یافت نشد.");
            return result(day.getAsJsonArray("subs").deepCopy());
        });

        s.on("v1/ticket/number_chack", c -> {
            JsonObject event = event(s, c.s("ticket_node_id"));
            room(s, event, session(event, c.s("ticket_node_sans_id")), count(c.s("count")));
            return PortalServer.ok();
        });

        // date_start, date_end: Gregorian yyyy/MM/dd; each night is paid
        s.on("v1/ticket/date_chack", c -> {
            JsonObject event = event(s, c.s("ticket_node_id"));
            s.user(c);
            long nights;
            try {
                DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
                nights = ChronoUnit.DAYS.between(LocalDate.parse(c.s("date_start"), f), LocalDate.parse(c.s("date_end"), f));
            } catch (RuntimeException e) {
                return PortalServer.fail(26, "تاریخ نامعتبر است.");
            }
            if (nights < 1)
                return PortalServer.fail(26, "تاریخ خروج باید بعد از تاریخ ورود باشد.");
            JsonObject o = PortalServer.ok();
            o.addProperty("count", String.valueOf(nights));
            o.addProperty("price_all", String.valueOf(nights * price(event)));
            dateChecks.put(c.s("cas_id") + "/" + PortalServer.str(event, "id"), o);
            return o;
        });

        // a percent off the given price
        s.on("v1/discount/check", c -> {
            JsonObject discount = discount(s, c.s("numbers"), "code");
            JsonObject o = PortalServer.ok();
            o.addProperty("price_discount", String.valueOf(Math.round(Double.parseDouble(c.s("price")) * percent(discount) / 100)));
            o.addProperty("discount_id", PortalServer.str(discount, "id"));
            return o;
        });

        // the seats of a part of the hall: t free, selected held by this user, f held by another, sold
        s.on("v1/ticket/position", c -> {
            PortalServer.User u = s.user(c);
            JsonObject part = part(event(s, c.s("id")), c.s("ticket_pattern_sub_id"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : part.getAsJsonArray("seats")) {
                JsonObject seat = e.getAsJsonObject().deepCopy();
                String holder = PortalServer.str(seat, "holder");
                if (!PortalServer.str(seat, "status").equals("sold"))
                    seat.addProperty("status", holder.equals("") ? "t" : holder.equals(u.username) ? "selected" : "f");
                seat.remove("holder");
                seat.addProperty("id", PortalServer.str(part, "id") + "-" + PortalServer.str(seat, "row") + "-"
                        + PortalServer.str(seat, "number"));
                seat.addProperty("ticket_pattern_sub_id", PortalServer.str(part, "id"));
                seat.addProperty("ticket_pattern_sub_title", PortalServer.str(part, "title"));
                rows.add(seat);
            }
            return result(rows);
        });

        // type "new": hold the seat for this user, "delete": free it
        s.on("v1/ticket/position_set", c -> {
            PortalServer.User u = s.user(c);
            JsonObject seat = null;
            for (JsonElement e : part(event(s, c.s("ticket_node_id")), c.s("ticket_pattern_sub_id")).getAsJsonArray("seats"))
                if (PortalServer.str(e.getAsJsonObject(), "row").equals(c.s("row"))
                        && PortalServer.str(e.getAsJsonObject(), "number").equals(c.s("number")))
                    seat = e.getAsJsonObject();
            if (seat == null)
                return PortalServer.fail(26, "جایگاه یافت نشد.");
            boolean free = PortalServer.str(seat, "holder").equals("") && !PortalServer.str(seat, "status").equals("sold");
            if (c.s("type").equals("new")) {
                if (!free)
                    return PortalServer.fail(26, "این جایگاه قبلا انتخاب شده است.");
                seat.addProperty("holder", u.username);
            } else {
                if (!PortalServer.str(seat, "holder").equals(u.username) || PortalServer.str(seat, "status").equals("sold"))
                    return PortalServer.fail(26, "این جایگاه در اختیار شما نیست.");
                seat.remove("holder");
            }
            return PortalServer.ok();
        });

        // the purchase: its price is the stand-in's own (count x price, the checked nights, the held seats), less the
        // discount; from the wallet (refused when short) or online (its tickets wait for the payment)
        s.on("v1/ticket/verify", c -> {
            PortalServer.User u = s.user(c);
            JsonObject event = event(s, c.s("ticket_node_id"));
            String order = s.newId();
            List<JsonObject> issued = new ArrayList<>();
            List<JsonObject> seats = new ArrayList<>();
            long total = 0;
            String type = c.s("type");
            if (type.equals("date")) {
                JsonObject check = dateChecks.get(c.s("cas_id") + "/" + PortalServer.str(event, "id"));
                if (check == null)
                    return PortalServer.fail(26, "ابتدا تاریخ ورود و خروج را بررسی کنید.");
                total = Long.parseLong(PortalServer.str(check, "price_all"));
                JsonObject t = ticket(s, u, event, order, type, total);
                t.addProperty("date_start", c.s("date_start"));
                t.addProperty("date_end", c.s("date_end"));
                t.addProperty("count", PortalServer.str(check, "count"));
                issued.add(t);
            } else if (type.equals("pattern") || type.equals("position") || type.equals("map")) {
                JsonObject part = part(event, c.s("ticket_pattern_sub_id"));
                for (JsonElement e : part.getAsJsonArray("seats")) {
                    JsonObject seat = e.getAsJsonObject();
                    if (!PortalServer.str(seat, "holder").equals(u.username) || PortalServer.str(seat, "status").equals("sold"))
                        continue;
                    JsonObject t = ticket(s, u, event, order, type, price(seat));
                    for (String k : new String[]{"row", "number"})
                        t.addProperty(k, PortalServer.str(seat, k));
                    t.addProperty("pattern_sub_id", PortalServer.str(part, "id"));
                    t.addProperty("pattern_sub_title", PortalServer.str(part, "title"));
                    t.addProperty("type_value", PortalServer.str(part, "title"));
                    total += price(seat);
                    seats.add(seat);
                    issued.add(t);
                }
                if (issued.isEmpty())
                    return PortalServer.fail(26, "جایگاهی انتخاب نشده است.");
            } else {
                JsonObject session = session(event, c.s("ticket_node_sans_id"));
                int count = count(c.s("count"));
                room(s, event, session, count);
                total = count * (session == null ? price(event) : price(session));
                JsonObject t = ticket(s, u, event, order, type, total);
                t.addProperty("count", String.valueOf(count));
                if (session != null) {
                    t.addProperty("sans_id", c.s("ticket_node_sans_id"));
                    t.addProperty("sans_title", PortalServer.str(session, "day"));
                    t.addProperty("sans_title_sub", PortalServer.str(session, "title"));
                }
                issued.add(t);
            }
            if (!c.s("discount_id").equals("")) {
                double percent = percent(discount(s, c.s("discount_id"), "id"));
                total = 0;
                for (JsonObject t : issued) {
                    t.addProperty("price", String.valueOf(price(t) - Math.round(price(t) * percent / 100)));
                    total += price(t);
                }
            }
            Runnable paid = () -> {
                for (JsonObject t : issued)
                    t.addProperty("paid", true);
                for (JsonObject seat : seats)
                    seat.addProperty("status", "sold");
            };
            JsonObject o = PortalServer.ok();
            if (c.s("type_pay").equals("online") && total > 0) {
                o.addProperty("url", s.url(s.newPayment(u, String.valueOf(total), "ticket " + order, paid)));
            } else {
                long wallet = Long.parseLong(u.wallet);
                if (total > wallet)
                    return PortalServer.fail(26, "موجودی کیف پول شما کافی نیست.");
                WalletEndpoints.move(u, "wallet", total, "usage", "خرید بلیط " + PortalServer.str(event, "title"), "از حساب شهروندی");
                paid.run();
            }
            s.tickets.addAll(issued);
            o.addProperty("modules_id", order);
            return o;
        });

        // ---- my tickets ----

        // id: one purchase's tickets; else the user's, filtered (status t paid, f not paid, other all), newest first
        s.on("v1/ticket/result", c -> {
            PortalServer.User u = s.user(c);
            JsonArray rows = new JsonArray();
            for (int i = s.tickets.size() - 1; i >= 0; i--) {
                JsonObject t = s.tickets.get(i);
                JsonObject event = event(s, PortalServer.str(t, "event"));
                boolean paid = t.get("paid").getAsBoolean();
                if (!PortalServer.str(t, "username").equals(u.username)
                        || (!c.s("id").equals("") && !c.s("id").equals(PortalServer.str(t, "modules_id")))
                        || !PortalServer.str(event, "title").contains(c.s("title"))
                        || !title(venue(s, event)).contains(c.s("location_title"))
                        || !PortalServer.str(t, "creation_date").startsWith(c.s("date").replace("-", "/"))
                        || (c.s("status").equals("t") && !paid) || (c.s("status").equals("f") && paid))
                    continue;
                rows.add(card(s, t));
            }
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(rows, c.s("page"), 10));
            return o;
        });

        // ---- inspector: a ticket's code (search) → its holder; admit them once ----

        s.on("v1/ticket/users_search", c -> {
            JsonArray rows = new JsonArray();
            rows.add(card(s, admissible(s, c, c.s("search").trim())));
            return result(rows);
        });

        s.on("v1/ticket/users_accept", c -> {
            JsonObject t = admissible(s, c, c.s("id"));
            if (PortalServer.str(t, "presence_status").equals("t"))
                return PortalServer.fail(26, "این بلیط قبلا ثبت شده است.");
            t.addProperty("presence_status", "t");
            t.addProperty("presence_time", PortalServer.now());
            return PortalServer.ok();
        });

        // ---- organiser: their events with the registrations paid (t), refused (f), waiting for payment (r) ----

        s.on("v1/ticket/users_list_ticket", c -> {
            PortalServer.User u = s.user(c);
            JsonArray rows = new JsonArray();
            for (JsonElement e : area(s).getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                if (!PortalServer.str(event, "owner").equals(u.username))
                    continue;
                int paid = 0, waiting = 0;
                for (JsonObject t : s.tickets)
                    if (PortalServer.str(t, "event").equals(PortalServer.str(event, "id"))) {
                        if (t.get("paid").getAsBoolean())
                            paid++;
                        else
                            waiting++;
                    }
                JsonObject row = row(s, event);
                row.addProperty("count_t", String.valueOf(paid));
                row.addProperty("count_f", "0");
                row.addProperty("count_r", String.valueOf(waiting));
                rows.add(row);
            }
            return result(rows);
        });

        s.on("v1/ticket/users_list_ticket_result", c -> {
            PortalServer.User u = s.user(c);
            JsonObject event = event(s, c.s("id"));
            if (!PortalServer.str(event, "owner").equals(u.username))
                return PortalServer.fail(26, "این رویداد متعلق به شما نیست.");
            JsonArray rows = new JsonArray();
            for (JsonObject t : s.tickets)
                if (PortalServer.str(t, "event").equals(c.s("id"))) {
                    PortalServer.User holder = s.user(PortalServer.str(t, "username"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", PortalServer.str(t, "id"));
                    for (String k : new String[]{"name", "family", "mobile"})
                        row.addProperty(k, holder.p(k));
                    row.addProperty("icons", holder.p("pic_personal"));
                    row.addProperty("price", PortalServer.str(t, "price"));
                    row.addProperty("status", t.get("paid").getAsBoolean() ? "t" : "r");
                    rows.add(row);
                }
            return result(rows);
        });
    }

    // the event as the stand-in now holds it (its comments, its held and sold seats)
    static JsonObject event(PortalServer s, String id) {
        JsonObject event = PortalServer.find(area(s).getAsJsonArray("events"), "id", id);
        if (event == null)
            throw PortalServer.reply(26, "رویداد یافت نشد.");
        return event;
    }

    private static JsonObject area(PortalServer s) {
        return s.seed.getAsJsonObject("tickets");
    }

    private static JsonObject venue(PortalServer s, JsonObject event) {
        return PortalServer.find(area(s).getAsJsonArray("businesses"), "id", PortalServer.str(event, "location_id"));
    }

    private static String title(JsonObject venue) {
        return (PortalServer.str(venue, "name") + " " + PortalServer.str(venue, "family")).trim();
    }

    // an event as a list row
    private static JsonObject row(PortalServer s, JsonObject event) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "title", "icons"})
            row.addProperty(k, PortalServer.str(event, k));
        row.addProperty("location_title", title(venue(s, event)));
        return row;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>(Arrays.asList(list.split(",")));
        out.removeIf(String::isEmpty);
        return out;
    }

    private static List<String> ids(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static long price(JsonObject row) {
        return Long.parseLong(PortalServer.str(row, "price"));
    }

    // the number the app sends ("2 عدد"); 1 when it sends none
    private static int count(String text) {
        String digits = text.replaceAll("\\D", "");
        return digits.equals("") ? 1 : Integer.parseInt(digits);
    }

    // the session (a time of a day) of an event, with its day's title; null for none
    private static JsonObject session(JsonObject event, String id) {
        if (id.equals(""))
            return null;
        for (JsonElement day : event.getAsJsonArray("sans")) {
            JsonObject session = PortalServer.find(day.getAsJsonObject().getAsJsonArray("subs"), "id", id);
            if (session != null) {
                session = session.deepCopy();
                session.addProperty("day", PortalServer.str(day.getAsJsonObject(), "title"));
                return session;
            }
        }
        throw PortalServer.reply(26, "سانس یافت نشد.");
    }

    // refuses a count past what is left of the event's (or session's) capacity
    private static void room(PortalServer s, JsonObject event, JsonObject session, int count) {
        String capacity = PortalServer.str(session == null ? event : session, "capacity");
        if (capacity.equals(""))
            return;
        String sansId = session == null ? "" : PortalServer.str(session, "id");
        int left = Integer.parseInt(capacity);
        for (JsonObject t : s.tickets)
            if (PortalServer.str(t, "event").equals(PortalServer.str(event, "id")) && PortalServer.str(t, "sans_id").equals(sansId))
                left -= Integer.parseInt(PortalServer.str(t, "count"));
        if (count > left)
            throw PortalServer.reply(26, "تنها " + Math.max(left, 0) + " بلیط باقی مانده است.");
    }

    private static JsonObject part(JsonObject event, String id) {
        JsonObject part = PortalServer.find(event.getAsJsonArray("pattern"), "id", id);
        if (part == null)
            throw PortalServer.reply(26, "بخش یافت نشد.");
        return part;
    }

    private static JsonObject discount(PortalServer s, String value, String key) {
        JsonObject discount = PortalServer.find(area(s).getAsJsonArray("discounts"), key, value.trim());
        if (discount == null)
            throw PortalServer.reply(26, "کد تخفیف معتبر نیست.");
        return discount;
    }

    private static double percent(JsonObject discount) {
        return Double.parseDouble(PortalServer.str(discount, "percent"));
    }

    // a new ticket of a purchase (order), not yet paid
    private static JsonObject ticket(PortalServer s, PortalServer.User u, JsonObject event, String order, String type, long price) {
        String[] now = PortalServer.now().split(" ");
        JsonObject t = new JsonObject();
        t.addProperty("id", s.newId().substring(0, 10).toUpperCase());
        t.addProperty("modules_id", order);
        t.addProperty("event", PortalServer.str(event, "id"));
        t.addProperty("username", u.username);
        t.addProperty("type", type);
        t.addProperty("count", "1");
        t.addProperty("price", String.valueOf(price));
        t.addProperty("paid", false);
        t.addProperty("presence_status", "f");
        t.addProperty("creation_date", now[0]);
        t.addProperty("creation_time", now[1]);
        return t;
    }

    // a ticket as the app's CARD: with its event's title, its state in words and its holder
    private static JsonObject card(PortalServer s, JsonObject t) {
        JsonObject card = t.deepCopy();
        boolean paid = t.get("paid").getAsBoolean();
        card.addProperty("title", PortalServer.str(event(s, PortalServer.str(t, "event")), "title"));
        card.addProperty("status", paid ? "خرید موفق" : "در انتظار پرداخت");
        card.addProperty("payment_title", paid ? "پرداخت شده" : "پرداخت نشده");
        PortalServer.User holder = s.user(PortalServer.str(t, "username"));
        JsonObject creator = new JsonObject();
        for (String k : new String[]{"name", "family", "mobile"})
            creator.addProperty(k, holder.p(k));
        card.add("creator", creator);
        return card;
    }

    // the paid ticket with this code, of an event the user inspects
    private static JsonObject admissible(PortalServer s, PortalServer.Call c, String code) {
        PortalServer.User u = s.user(c);
        JsonObject t = s.tickets.stream().filter(x -> PortalServer.str(x, "id").equals(code)).findFirst().orElse(null);
        if (t == null)
            throw PortalServer.reply(26, "بلیطی با این کد یافت نشد.");
        if (!ids(event(s, PortalServer.str(t, "event")).getAsJsonArray("inspectors")).contains(u.username))
            throw PortalServer.reply(26, "شما بازرس این رویداد نیستید.");
        if (!t.get("paid").getAsBoolean())
            throw PortalServer.reply(26, "این بلیط پرداخت نشده است.");
        return t;
    }
}
