// Stand-in of the city-portal backend: the wallet and payment endpoints (the citizen account's top-up and history,
// the RF citizen cards: charge, pay from, list, balance, delete; payees found by their code and paid from the wallet,
// online or from a card; my cars: list, balance, auto-payment, delete, and their parking history; renovation dues by
// property code; staff attendance). Balances move only by a payment it accepts: from a wallet or card that covers it,
// or by an online payment once the bank (a test's own call, PortalServer.pay) has paid it. Every move is kept in the
// user's history (account "wallet" or the card's serial). Dates are Persian (Jalali), as the app shows and sends them.
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class WalletEndpoints {

    private static final int PAGE = 10;

    private WalletEndpoints() {
    }

    static void register(PortalServer s) {
        s.payees = s.seed.getAsJsonArray("payees");

        // ---- the citizen account (wallet) ----

        s.on("v1/wallet/charge", c -> {
            PortalServer.User u = s.user(c);
            long price = amount(c.s("price"));
            return online(s, u, price, "wallet", () -> move(u, "wallet", price, "charge", "شارژ حساب شهروندی", "پرداخت اینترنتی"));
        });

        // type all / usage / charge; date (one day), price and title narrow it; newest first, paged
        s.on("v1/wallet/report", c -> {
            PortalServer.User u = s.user(c);
            JsonArray rows = new JsonArray();
            for (int i = u.history.size() - 1; i >= 0; i--) {
                JsonObject h = u.history.get(i).getAsJsonObject();
                if (!PortalServer.str(h, "account").equals("wallet")
                        || !c.s("type").equals("all") && !c.s("type").equals("") && !c.s("type").equals(PortalServer.str(h, "type"))
                        || !c.s("date").equals("") && day(c.s("date")) != day(PortalServer.str(h, "creation_date"))
                        || !c.s("price").equals("") && !digits(c.s("price")).equals(PortalServer.str(h, "price"))
                        || !PortalServer.str(h, "title").contains(c.s("title")))
                    continue;
                JsonObject row = new JsonObject();
                for (String k : new String[]{"title", "price", "creation_date", "creation_time", "description"})
                    row.add(k, h.get(k));
                rows.add(row);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(rows, c.s("page"), PAGE));
            return o;
        });

        // ---- RF citizen cards ----

        // type_pay "wallet": from the wallet at once; "online": once the payment is paid
        s.on("v1/rf/charge", c -> {
            PortalServer.User u = s.user(c);
            JsonObject card = card(u, c.s("serial_cart"));
            long price = amount(c.s("price"));
            String title = "شارژ " + PortalServer.str(card, "nameField");
            if (c.s("type_pay").equals("online"))
                return online(s, u, price, "rf", () -> move(u, PortalServer.str(card, "serialField"), price, "charge", title, "پرداخت اینترنتی"));
            JsonObject h = pay(u, "wallet", price, title);
            move(u, PortalServer.str(card, "serialField"), price, "charge", title, "از حساب شهروندی");
            JsonObject o = PortalServer.ok();
            o.addProperty("price", String.valueOf(price));
            o.addProperty("date", PortalServer.str(h, "creation_date"));
            o.addProperty("time", PortalServer.str(h, "creation_time"));
            o.addProperty("description", PortalServer.str(h, "description"));
            return o;
        });

        // type "rf": the card by its code (the app holds no read code: "" is the user's own card); any other type: the
        // payee of that type with that code
        s.on("v1/citizen_card/inquiry", c -> {
            PortalServer.User u = s.user(c);
            JsonObject o = PortalServer.ok();
            if (c.s("type").equals("rf")) {
                JsonObject card = card(u, c.s("code"));
                o.addProperty("title", PortalServer.str(card, "nameField"));
                o.addProperty("price", PortalServer.str(card, "price"));
                return o;
            }
            JsonObject payee = payee(s, c.s("code"));
            if (!PortalServer.str(payee, "type").equals(c.s("type")))
                return PortalServer.fail(26, "کد پذیرنده نادرست است.");
            for (String k : new String[]{"type", "model", "code", "price", "name", "family", "title", "icon", "option"})
                o.add(k, payee.get(k).deepCopy());
            return o;
        });

        // a payee paid from the wallet (answers payment_result "no" when the wallet doesn't cover it) or online
        s.on("v1/citizen_card/wdecrease", c -> {
            PortalServer.User u = s.user(c);
            JsonObject payee = payee(s, c.s("code"));
            long price = amount(c.s("price"));
            if (c.s("type").equals("online"))
                return online(s, u, price, "payee", () -> credit(payee, price));
            JsonObject o = PortalServer.ok();
            if (balance(u, "wallet") < price) {
                o.addProperty("payment_result", "no");
                o.addProperty("message", "موجودی حساب شهروندی کافی نیست.");
                return o;
            }
            JsonObject h = pay(u, "wallet", price, "پرداخت به " + PortalServer.str(payee, "title"));
            credit(payee, price);
            o.addProperty("payment_result", "yes");
            o.addProperty("tracenumber", PortalServer.str(h, "id"));
            o.addProperty("time", PortalServer.str(h, "creation_time"));
            o.addProperty("date_fa", PortalServer.str(h, "creation_date"));
            o.addProperty("price", u.wallet);
            return o;
        });

        // a payee paid from an RF card
        s.on("v1/citizen_card/action", c -> {
            PortalServer.User u = s.user(c);
            JsonObject card = card(u, c.s("decrease_code"));
            JsonObject payee = payee(s, c.s("increase_code"));
            if (!c.s("decrease_type").equals("rf") || !PortalServer.str(payee, "type").equals(c.s("increase_type")))
                return PortalServer.fail(26, "کد پذیرنده نادرست است.");
            long price = amount(c.s("price"));
            pay(u, PortalServer.str(card, "serialField"), price, "پرداخت به " + PortalServer.str(payee, "title"));
            credit(payee, price);
            return PortalServer.ok();
        });

        s.on("v1/webservice/CitizenProfile_GetQomCardList", c -> listed(s.user(c).cards, "serialField", c.s("Serial")));
        s.on("v1/webservice/QRQomCart_GetInventory", c -> balanceOf(card(s.user(c), c.s("Serial"))));

        s.on("v1/webservice/CitizenProfile_DeleteQomCardBySerial", c -> {
            PortalServer.User u = s.user(c);
            u.cards.remove(card(u, c.s("Serial")));
            return PortalServer.ok();
        });

        // ---- my cars and their parking ----

        s.on("v1/webservice/CitizenProfile_GetCarByUserName", c -> listed(s.user(c).cars, "pelakField", ""));
        s.on("v1/webservice/eWalletCarV2_GetBalance", c -> balanceOf(car(s.user(c), "pelakField", c.s("plateNo"))));

        s.on("v1/webservice/CitizenProfile_DeleteCar", c -> {
            PortalServer.User u = s.user(c);
            u.cars.remove(car(u, "idField", c.s("CarID")));
            return PortalServer.ok();
        });

        s.on("v1/webservice/CitizenProfile_SetAutoPayedCarByPelak", c -> autoPay(s, c, "true"));
        s.on("v1/webservice/CitizenProfile_RemoveAutoPayedCarByPelak", c -> autoPay(s, c, "false"));

        // the parking of the user's cars; plate narrows it, date_type "start" / "end" narrows the entry / exit day to
        // date_start..date_end; paged
        s.on("v1/parking/result", c -> {
            PortalServer.User u = s.user(c);
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("parkings")) {
                JsonObject row = e.getAsJsonObject();
                String plate = PortalServer.str(row, "plate");
                String when = PortalServer.str(row, c.s("date_type").equals("end") ? "time_end" : "time_start");
                if (PortalServer.find(u.cars, "pelakField", plate) == null || !c.s("plate").equals("") && !c.s("plate").equals(plate)
                        || !c.s("date_type").equals("") && (day(when) < day(c.s("date_start")) || day(when) > day(c.s("date_end"))))
                    continue;
                rows.add(row);
            }
            JsonObject o = PortalServer.ok();
            o.add("result", AccountEndpoints.page(rows, c.s("page"), PAGE));
            return o;
        });

        // ---- renovation dues ----

        // the property's fiche; error: the reason there is none (unknown code, dues paid)
        s.on("v1/webservice/CalculateFiches", c -> {
            JsonObject fiche = PortalServer.find(s.seed.getAsJsonArray("renovation"), "pNosaziCode", c.s("pNosaziCode"));
            JsonObject o = PortalServer.ok();
            String error = fiche == null ? "ملکی با این کد نوسازی یافت نشد." : amount0(PortalServer.str(fiche, "payablePriceField2")) == 0 ? "عوارض نوسازی این ملک پرداخت شده است." : "";
            o.addProperty("error", error);
            o.addProperty("payablePriceField2", error.equals("") ? PortalServer.str(fiche, "payablePriceField2") : "");
            if (error.equals(""))
                for (String k : new String[]{"myArray1", "myArray2", "paymentIDField10", "billIDField9", "paymentBreakDateField8"})
                    o.add(k, fiche.get(k).deepCopy());
            return o;
        });

        // the fiche paid online: the dues are cleared once the payment is paid
        s.on("v1/webservice/GetToken_Nosazi", c -> {
            PortalServer.User u = s.user(c);
            JsonObject fiche = PortalServer.find(s.seed.getAsJsonArray("renovation"), "pNosaziCode", c.s("pNosaziCode"));
            if (fiche == null || !c.s("price").equals(PortalServer.str(fiche, "payablePriceField2"))
                    || !c.s("paymentIDField").equals(PortalServer.str(fiche, "paymentIDField10")) || !c.s("billIDField").equals(PortalServer.str(fiche, "billIDField9")))
                return PortalServer.fail(26, "اطلاعات قبض با عوارض ملک یکسان نیست.");
            PortalServer.Payment p = s.newPayment(u, c.s("price"), "renovation", () -> fiche.addProperty("payablePriceField2", "0"));
            JsonObject o = PortalServer.ok();
            o.addProperty("payment_id", p.id);
            return o;
        });

        // ---- staff attendance ----

        s.on("v1/present/add", c -> {
            PortalServer.User u = s.user(c);
            if (!c.s("type").equals("entry") && !c.s("type").equals("exit"))
                return PortalServer.fail(26, "نوع تردد نامعتبر است.");
            String[] now = jalaliNow();
            JsonObject entry = new JsonObject();
            for (String k : new String[]{"type", "type_value", "description", "lat", "lan"})
                entry.addProperty(k, c.s(k));
            entry.addProperty("date", now[0]);
            entry.addProperty("time", now[1]);
            u.presence.add(entry);
            return PortalServer.ok();
        });
    }

    // ---- balances and history ----

    // a positive whole amount of rials, else the reply "amount not valid"
    private static long amount(String price) {
        long a = amount0(price);
        if (a <= 0)
            throw PortalServer.reply(26, "مبلغ وارد شده نامعتبر است.");
        return a;
    }

    private static long amount0(String price) {
        try {
            return Long.parseLong(digits(price));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String digits(String s) {
        return s.replaceAll("[,٬ ]|ریال", "");
    }

    // the balance of the wallet or of the card with this serial
    private static long balance(PortalServer.User u, String account) {
        return amount0(account.equals("wallet") ? u.wallet : PortalServer.str(card(u, account), "price"));
    }

    // adds (or, negative, takes) the amount to the account and keeps it in the history
    static JsonObject move(PortalServer.User u, String account, long price, String type, String title, String description) {
        String balance = String.valueOf(balance(u, account) + (type.equals("charge") ? price : -price));
        if (account.equals("wallet"))
            u.wallet = balance;
        else
            card(u, account).addProperty("price", balance);
        String[] now = jalaliNow();
        JsonObject h = new JsonObject();
        h.addProperty("id", String.valueOf(100000 + u.history.size()));
        h.addProperty("account", account);
        h.addProperty("type", type);
        h.addProperty("title", title);
        h.addProperty("price", String.valueOf(price));
        h.addProperty("creation_date", now[0]);
        h.addProperty("creation_time", now[1]);
        h.addProperty("description", description);
        u.history.add(h);
        return h;
    }

    // an online payment of the amount, its page in the reply; onPaid runs once the bank has paid it
    private static JsonObject online(PortalServer s, PortalServer.User u, long price, String purpose, Runnable onPaid) {
        JsonObject o = PortalServer.ok();
        o.addProperty("url", s.url(s.newPayment(u, String.valueOf(price), purpose, onPaid)));
        return o;
    }

    // a payment from the wallet or a card, refused when its balance doesn't cover it
    private static JsonObject pay(PortalServer.User u, String account, long price, String title) {
        if (balance(u, account) < price)
            throw PortalServer.reply(26, account.equals("wallet") ? "موجودی حساب شهروندی کافی نیست." : "موجودی کارت کافی نیست.");
        return move(u, account, price, "usage", title, account.equals("wallet") ? "از حساب شهروندی" : "از کارت " + account);
    }

    private static void credit(JsonObject payee, long price) {
        payee.addProperty("balance", String.valueOf(amount0(PortalServer.str(payee, "balance")) + price));
    }

    // the user's card with this serial; "" is the user's own (first) card
    private static JsonObject card(PortalServer.User u, String serial) {
        JsonObject card = serial.equals("") && u.cards.size() > 0 ? u.cards.get(0).getAsJsonObject() : PortalServer.find(u.cards, "serialField", serial);
        if (card == null)
            throw PortalServer.reply(26, "کارت شهروندی یافت نشد.");
        return card;
    }

    private static JsonObject payee(PortalServer s, String code) {
        JsonObject payee = PortalServer.find(s.payees, "code", code);
        if (payee == null)
            throw PortalServer.reply(26, "کد پذیرنده نادرست است.");
        return payee;
    }

    private static JsonObject car(PortalServer.User u, String key, String value) {
        JsonObject car = PortalServer.find(u.cars, key, value);
        if (car == null)
            throw PortalServer.reply(26, "خودرو یافت نشد.");
        return car;
    }

    private static JsonObject autoPay(PortalServer s, PortalServer.Call c, String on) {
        car(s.user(c), "pelakField", c.s("Pelak")).addProperty("isAutoPayedField", on);
        return PortalServer.ok();
    }

    // the cards or cars whose key holds part, their balances left out
    private static JsonObject listed(JsonArray rows, String key, String part) {
        JsonArray result = new JsonArray();
        for (JsonElement e : rows)
            if (PortalServer.str(e.getAsJsonObject(), key).contains(part)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.remove("price");
                result.add(row);
            }
        JsonObject o = PortalServer.ok();
        o.add("result", result);
        return o;
    }

    // a card's or car's balance
    private static JsonObject balanceOf(JsonObject row) {
        JsonObject o = PortalServer.ok();
        o.addProperty("price", PortalServer.str(row, "price"));
        return o;
    }

    // ---- Persian dates ----

    // yyyymmdd of a date written y/m/d or y-m-d (Persian or Latin digits, a time may follow); -1 if it is none
    static int day(String date) {
        String[] p = date.trim().split("[ T]")[0].split("[/-]");
        try {
            return p.length < 3 ? -1 : Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // today's Persian date (yyyy/MM/dd) and the time (HH:mm)
    static String[] jalaliNow() {
        LocalDateTime now = LocalDateTime.now();
        int gy = now.getYear(), gm = now.getMonthValue(), gd = now.getDayOfMonth();
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return new String[]{String.format("%04d/%02d/%02d", jy, jm, jd), now.format(DateTimeFormatter.ofPattern("HH:mm"))};
    }
}
