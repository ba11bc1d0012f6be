// Stand-in of the city-portal backend (the server behind GlobalVariables._Servername): a small in-memory HTTP server
// on 127.0.0.1, seeded from /seed.json on the class path. It answers the app's POST v1/... calls (JSON or multipart,
// header `token`, replies {status, message, ...}) and serves the files under upload/ (seed icons, uploaded photos).
package com.quatalix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PortalServer {

    // A registered user: login data, the profile keys v1/profile/view answers, and what the account screens change.
    public static class User {
        public String id, username, password;
        public String authentication = "one_level";        // "two_levels": v1/login is followed by an SMS code
        public String wallet = "0";
        public JsonObject profile = new JsonObject();       // mobile, email, name, family, national_code, level, type, ...
        public JsonArray groups = new JsonArray();          // {id, users_groups_assign_id, title, alias, view_all}
        public JsonArray charts = new JsonArray();          // {id, title, view_all}
        public String groups_id = "", charts_id = "";       // the active group and chart
        public Set<String> notifications = new LinkedHashSet<>();  // ids of the chosen notification types and items
        public Set<String> favourites = new LinkedHashSet<>();     // widget ids
        public JsonArray messages = new JsonArray();        // inbox, {id, title, seen}
        public JsonArray cartable = new JsonArray();        // the cartable items the user holds (CartableEndpoints), {id, title, seen}
        public List<String> photos = new ArrayList<>();     // names of the uploaded profile photos (upload/pic/...)
        public JsonArray archive = new JsonArray();         // archived files, {id, title, category_id, file, link}
        // wallet and payments (WalletEndpoints): citizen cards, cars, the history of the wallet and cards, attendance
        public JsonArray cards = new JsonArray();           // {serialField, nameField, price (the balance)}
        public JsonArray cars = new JsonArray();            // {idField, nameField, pelakField, isAutoPayedField, ..., price}
        public JsonArray history = new JsonArray();         // {id, account (wallet or a card serial), type, title, price, ...}
        public JsonArray presence = new JsonArray();        // {type, type_value, description, lat, lan, date, time}
        // home and content: the notifications of the bell, {id, title, time, link, hidden}
        public JsonArray notices = new JsonArray();
        public JsonArray task_searches = new JsonArray();   // saved task searches, {id, title, filters, filter_search_name, subdomain} (TaskEndpoints)

        public String p(String key) {
            return str(profile, key);
        }
    }

    // A login session (cas_id). state: "pending" (QR not yet approved, or SMS step of a two-level login), "active", "ended".
    public static class Session {
        public String id, username, state, hardware, software, os, ip, date_start;
    }

    // An online payment (a bank gateway is not rebuilt): its page is the stand-in's own URL and stays unpaid until a
    // test's own call pays it (pay), which then does what the payment is for (credit a wallet, issue a ticket ...).
    public static class Payment {
        public String id, username, amount, purpose;
        public boolean paid;
        transient Runnable onPaid;
    }

    // A submitted form (v1/form/add; v1/form/edit_send changes it): who sent it, its tracking code and the values
    // sent, by field name (a field sent more than once, such as a checkbox, has its values joined by ","), and the
    // fields as sent ({form_id, form_element_id, name_send, value, type, title, value1...}).
    public static class Submission {
        public String id, form_id, username, tracking_code, date;
        public JsonObject values = new JsonObject();
        public JsonArray form = new JsonArray();
    }

    // One call: the JSON body (or the multipart fields), the multipart files and the caller's address.
    static final class Call {
        final JsonObject body;
        final Map<String, byte[]> files;
        final String ip;

        Call(JsonObject body, Map<String, byte[]> files, String ip) {
            this.body = body;
            this.files = files;
            this.ip = ip;
        }

        String s(String key) {
            return str(body, key);
        }

        // maps: the request's headers, and the path past an endpoint registered as a prefix ("mapir/routes/")
        com.sun.net.httpserver.Headers headers;
        String rest = "";
    }

    // Thrown by a handler to answer at once (session over, wrong code, ...).
    static final class Reply extends RuntimeException {
        final JsonObject json;

        Reply(JsonObject json) {
            super(null, null, false, false);
            this.json = json;
        }
    }

    interface Endpoint {
        JsonElement handle(Call c);
    }

    private static final String ROOT = "/esb/";

    private final HttpServer http;
    private final String base;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    final Gson gson = new Gson();
    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();         // by id
    final Map<String, Session> sessions = new LinkedHashMap<>();   // by cas_id
    public final Set<String> tokens = new HashSet<>();                // app tokens issued by v1/token/get
    final Map<String, String> codes = new HashMap<>();             // mobile or e-mail -> the last one-time code sent
    final Map<String, String> registrations = new HashMap<>();     // mobile -> user_type, from v1/register/mobile
    final Map<String, byte[]> files = new HashMap<>();             // upload/... -> content
    public final Map<String, Payment> payments = new LinkedHashMap<>();  // online payments by id
    // wallet and payments (WalletEndpoints): the payees paid by their code (seed payees), with what they were paid (balance)
    public JsonArray payees;
    // forms: the submissions, oldest first (ids counted up)
    public final List<Submission> submissions = new ArrayList<>();
    // forms' files (FormEndpoints): what the fields uploaded, {name, path (under upload/), sent (the name it came
    // under), form_id, username}
    public final List<JsonObject> uploads = new ArrayList<>();

    // tasks and projects (TaskEndpoints): the tasks with their users' roles and answers, the projects with their members
    public JsonArray tasks, projects;

    // v1/token/get answers with no token while set (the start's error path)
    public volatile boolean refuseTokens;

    final Set<String> tokenless = new HashSet<>(Set.of("v1/token/get"));  // paths the app calls without its token

    // help desk and chat (HelpDeskEndpoints): what it holds (its two multipart paths are tokenless: the session,
    // cas_id, is their check)
    public HelpDeskEndpoints.Desk helpDesk;

    // ---- archive, crash reports, products ----
    public final List<JsonObject> crashReports = new ArrayList<>();     // v1/system/logs: the fields and the log
    public final Map<String, Set<String>> likes = new HashMap<>();      // product id -> the users who like it

    // home and content: the comments on content nodes, and each node's ratings by username
    public final JsonArray comments = new JsonArray();
    public final Map<String, Map<String, String>> ratings = new HashMap<>();

    // ---- tickets (TicketEndpoints): the tickets issued, paid or waiting for their online payment ----
    public final List<JsonObject> tickets = new ArrayList<>();

    // the event (its comments, its held and sold seats) as the stand-in now holds it
    public synchronized JsonObject event(String id) {
        return TicketEndpoints.event(this, id);
    }

    // ---- the cartable and lists (CartableEndpoints, ListEndpoints): the workflow items and the earlier requests ----
    public CartableEndpoints.Inbox inbox;

    private PortalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
        try (InputStream in = PortalServer.class.getResourceAsStream("/seed.json")) {
            if (in == null)
                throw new IOException("seed.json is not on the class path");
            seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.id, u);
        }
        serve(seed.getAsJsonObject("files"));
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        HelpDeskEndpoints.register(this);
        ArchiveEndpoints.register(this);
        CrashEndpoints.register(this);
        ProductEndpoints.register(this);
        WalletEndpoints.register(this);
        FormEndpoints.register(this);
        ContentEndpoints.register(this);
        MapEndpoints.register(this);
        TicketEndpoints.register(this);
        CartableEndpoints.register(this);
        ListEndpoints.register(this);
        TaskEndpoints.register(this);
        http.createContext(ROOT, this::exchange);
    }

    public static PortalServer start() {
        try {
            PortalServer server = new PortalServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // the value for GlobalVariables._Servername
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    // the last one-time code sent to this mobile (or e-mail address)
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized User user(String username) {
        for (User u : users.values())
            if (u.username.equals(username))
                return u;
        return null;
    }

    // the user's active sessions
    public synchronized List<Session> sessions(String username) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions.values())
            if (username.equals(s.username) && s.state.equals("active"))
                list.add(s);
        return list;
    }

    // home and content: the app version block that v1/system/load and the login replies answer (current, obsolete)
    public JsonObject version() {
        return seed.getAsJsonObject("system").getAsJsonObject("version");
    }

    // the bank's answer: the payment is made, and what it is for is done
    public synchronized void pay(String paymentId) {
        Payment p = payments.get(paymentId);
        if (!p.paid) {
            p.paid = true;
            p.onPaid.run();
        }
    }

    // ---- for the endpoint classes ----

    // a new unpaid online payment; its page's URL is url(p)
    Payment newPayment(User u, String amount, String purpose, Runnable onPaid) {
        Payment p = new Payment();
        p.id = newId();
        p.username = u.username;
        p.amount = amount;
        p.purpose = purpose;
        p.onPaid = onPaid;
        payments.put(p.id, p);
        return p;
    }

    String url(Payment p) {
        return base + "payment/" + p.id;
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    // files served under upload/..., from a seed object {path: content}
    void serve(JsonObject seedFiles) {
        for (Map.Entry<String, JsonElement> f : seedFiles.entrySet())
            files.put(f.getKey(), f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 8);
        o.addProperty("message", "");
        return o;
    }

    // a success with these rows as its result
    static JsonObject result(JsonArray rows) {
        JsonObject o = ok();
        o.add("result", rows);
        return o;
    }

    static JsonObject fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static Reply reply(int status, String message) {
        return new Reply(fail(status, message));
    }

    // the key's value as text; "" when it is missing or null
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // the first row whose key has this value
    static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows)
            if (value.equals(str(e.getAsJsonObject(), key)))
                return e.getAsJsonObject();
        return null;
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // sends (here: records) a new 5-digit code to a mobile or e-mail address
    String sendCode(String to) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(to, code);
        return code;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"));
    }

    // the user who may log in with this name: username, mobile or e-mail
    User findLogin(String name) {
        if (name.equals(""))
            return null;
        for (User u : users.values())
            if (u.username.equals(name) || u.p("mobile").equals(name) || u.p("email").equals(name))
                return u;
        return null;
    }

    User findBy(String profileKey, String value) {
        if (value.equals(""))
            return null;
        for (User u : users.values())
            if (u.p(profileKey).equals(value))
                return u;
        return null;
    }

    Session openSession(User u, String state, Call c) {
        Session s = new Session();
        s.id = newId();
        s.username = u == null ? null : u.username;
        s.state = state;
        s.hardware = c.s("hardware");
        s.software = (c.s("software") + " " + c.s("software_ver")).trim();
        s.os = (c.s("os") + " " + c.s("os_ver")).trim();
        s.ip = c.ip;
        s.date_start = now();
        sessions.put(s.id, s);
        return s;
    }

    // the active session named by the body's cas_id: none → status 2 (log in again), ended or unknown → 3 (session over)
    Session session(Call c) {
        String casId = c.s("cas_id");
        if (casId.equals(""))
            throw reply(2, "لطفا وارد حساب کاربری خود شوید.");
        Session s = sessions.get(casId);
        if (s == null || !s.state.equals("active") || s.username == null)
            throw reply(3, "نشست شما به پایان رسیده است.");
        return s;
    }

    User user(Call c) {
        return user(session(c).username);
    }

    // the guest or the logged-in user, for calls open to both
    User userOrGuest(Call c) {
        Session s = sessions.get(c.s("cas_id"));
        return s != null && s.state.equals("active") && s.username != null ? user(s.username) : null;
    }

    // ---- HTTP ----

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            // maps: an endpoint registered as a prefix (ending in "/") answers the paths under it
            String prefix = path;
            if (!endpoints.containsKey(path))
                for (String k : endpoints.keySet())
                    if (k.endsWith("/") && path.startsWith(k))
                        prefix = k;
            Endpoint endpoint = endpoints.get(prefix);
            boolean get = ex.getRequestMethod().equals("GET");
            if (get && (endpoint == null || files.containsKey(path))) {
                byte[] file = files.get(path);
                if (file == null)
                    send(ex, 404, "text/plain", new byte[0]);
                else
                    send(ex, 200, path.endsWith(".svg") ? "image/svg+xml" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", file);
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (endpoint == null) {
                System.err.println("portal stand-in: no endpoint " + path);
                send(ex, 404, "application/json; charset=utf-8", fail(1, "not found").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement answer;
            if (!tokenless.contains(prefix) && !tokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("token")))) {
                answer = fail(-2, "توکن نامعتبر است.");
            } else {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Call call;
                if (get)
                    call = new Call(query(ex.getRequestURI().getRawQuery()), new HashMap<>(), ex.getRemoteAddress().getAddress().getHostAddress());
                else if (type.startsWith("multipart/form-data"))
                    call = multipart(type, raw, ex);
                else {
                    String text = new String(raw, StandardCharsets.UTF_8).trim();
                    call = new Call(text.equals("") ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject(),
                            new HashMap<>(), ex.getRemoteAddress().getAddress().getHostAddress());
                }
                call.headers = ex.getRequestHeaders();
                call.rest = path.substring(prefix.length());
                try {
                    answer = endpoint.handle(call);
                } catch (Reply r) {
                    answer = r.json;
                }
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // a GET's query parameters, as the body of a call
    private static JsonObject query(String raw) {
        JsonObject o = new JsonObject();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    o.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return o;
    }

    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    // multipart/form-data: text fields go into the body, file parts into files (by field name, the name the file was
    // sent under into the body as "<field>.filename")
    private static Call multipart(String contentType, byte[] raw, HttpExchange ex) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].trim();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject body = new JsonObject();
        Map<String, byte[]> files = new HashMap<>();
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            Matcher m = DISPOSITION.matcher(part.substring(0, split));
            if (!m.find())
                continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(3) != null) {
                files.put(m.group(1), bytes);
                body.addProperty(m.group(1) + ".filename", m.group(3));
            } else
                body.addProperty(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
        return new Call(body, files, ex.getRemoteAddress().getAddress().getHostAddress());
    }
}
