// Stand-in of the city-portal backend: tasks and projects (the task dashboard and its filters, a task's page with its
// answers, the saved searches, the project list and its filters, the pickers of projects, factors, requests, users and
// project categories). A user sees the tasks they created or were given a role in, and the projects they are a member
// of; a project's counts are computed from its tasks. Lists are filtered by the app's search array ({key, value,
// value1, operation, con}, read left to right) and paged.
package com.quatalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.Function;

final class TaskEndpoints {

    private static final int PAGE = 10;

    private TaskEndpoints() {
    }

    static void register(PortalServer s) {
        s.tasks = s.seed.getAsJsonArray("tasks").deepCopy();
        s.projects = s.seed.getAsJsonArray("projects").deepCopy();

        // the search fields (with the options of priority, task, status and method) and the user's tasks by state
        s.on("v1/task/cart", c -> {
            PortalServer.User u = s.user(c);
            JsonArray search = search(c.s("search"));
            JsonArray groups = new JsonArray();
            for (JsonElement st : options(s, "task.status")) {
                JsonObject group = st.getAsJsonObject().deepCopy();
                group.add("data", AccountEndpoints.page(tasks(s, u, st, search), c.s("page"), PAGE));
                groups.add(group);
            }
            JsonObject o = PortalServer.ok();
            o.add("search", s.seed.getAsJsonArray("task_fields").deepCopy());
            o.add("result", groups);
            return o;
        });

        // a page of the user's tasks in one state
        s.on("v1/task/task_list", c -> {
            PortalServer.User u = s.user(c);
            JsonObject st = PortalServer.find(options(s, "task.status"), "id", c.s("status"));
            JsonObject o = PortalServer.ok();
            o.add("result", st == null ? new JsonArray() : AccountEndpoints.page(tasks(s, u, st, new JsonArray()), c.s("page"), PAGE));
            return o;
        });

        s.on("v1/task/search_field", c -> {
            s.user(c);
            JsonObject o = PortalServer.ok();
            o.add("result", s.seed.getAsJsonArray("task_fields").deepCopy());
            return o;
        });

        s.on("v1/task/view", c -> {
            PortalServer.User u = s.user(c);
            JsonArray result = new JsonArray();
            result.add(view(s, u, visible(s, u, c.s("id"))));
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // type_sys "add" (the creator is the user) or "update" (by its creator); users "id1,id2" with users_type_<id> = role
        s.on("v1/task/add", c -> {
            PortalServer.User u = s.user(c);
            if (c.s("title").equals(""))
                return PortalServer.fail(26, "لطفا عنوان را وارد کنید.");
            if (PortalServer.find(options(s, "task.status"), "id", c.s("status")) == null)
                return PortalServer.fail(26, "لطفا وضعیت را انتخاب کنید.");
            JsonObject t;
            if (c.s("type_sys").equals("update")) {
                t = own(s, u, c.s("id"));
            } else {
                t = new JsonObject();
                t.addProperty("id", String.valueOf(nextId(s.tasks)));
                t.addProperty("creator", u.id);
                t.addProperty("creation_date", WalletEndpoints.jalaliNow()[0]);
                t.add("answers", new JsonArray());
                s.tasks.add(t);
            }
            for (String k : new String[]{"title", "description", "status", "priority", "task", "method", "type", "type_value", "date_start",
                    "date_end", "date_estimate", "time_start", "time_end", "location", "location_lat", "location_lon"})
                t.addProperty(k, c.s(k));
            JsonArray users = new JsonArray();
            for (String id : c.s("users").split(","))
                if (!id.trim().equals("") && s.users.containsKey(id.trim())) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", id.trim());
                    user.addProperty("role", c.s("users_type_" + id.trim()));
                    users.add(user);
                }
            t.add("users", users);
            return PortalServer.ok();
        });

        s.on("v1/task/delete", c -> {
            s.tasks.remove(own(s, s.user(c), c.s("id")));
            return PortalServer.ok();
        });

        // type_sys "add" (to a task the user sees) or "update" (of the user's own answer, by id)
        s.on("v1/task/add_answer", c -> {
            PortalServer.User u = s.user(c);
            JsonObject a;
            if (c.s("type_sys").equals("update")) {
                a = answer(s, u, c.s("id"));
            } else {
                a = new JsonObject();
                JsonArray answers = visible(s, u, c.s("task_id")).getAsJsonArray("answers");
                a.addProperty("id", String.valueOf(nextId(s.tasks, "answers")));
                a.addProperty("creator", u.id);
                a.addProperty("creation_date", WalletEndpoints.jalaliNow()[0]);
                a.addProperty("creation_time", WalletEndpoints.jalaliNow()[1]);
                answers.add(a);
            }
            for (String k : new String[]{"title", "description", "working_hours"})
                a.addProperty(k, c.s(k));
            return PortalServer.ok();
        });

        s.on("v1/task/delete_answer", c -> {
            PortalServer.User u = s.user(c);
            JsonObject a = answer(s, u, c.s("id"));
            for (JsonElement t : s.tasks)
                t.getAsJsonObject().getAsJsonArray("answers").remove(a);
            return PortalServer.ok();
        });

        // ---- saved searches (per user, by filter_search_name and subdomain) ----

        s.on("v1/search_core/list_search", c -> {
            PortalServer.User u = s.user(c);
            JsonArray result = new JsonArray();
            for (JsonElement e : u.task_searches) {
                JsonObject f = e.getAsJsonObject();
                if (PortalServer.str(f, "filter_search_name").equals(c.s("filter_search_name")) && PortalServer.str(f, "subdomain").equals(c.s("subdomain"))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"id", "title", "filters"})
                        row.add(k, f.get(k).deepCopy());
                    result.add(row);
                }
            }
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        s.on("v1/search_core/save_search", c -> {
            PortalServer.User u = s.user(c);
            if (c.s("filter_name").equals("") || search(c.s("search")).size() == 0)
                return PortalServer.fail(26, "فیلتری برای ذخیره وجود ندارد.");
            JsonObject f = new JsonObject();
            f.addProperty("id", s.newId());
            f.addProperty("title", c.s("filter_name"));
            f.add("filters", search(c.s("search")));
            for (String k : new String[]{"filter_search_name", "subdomain", "load_url", "module_name"})
                f.addProperty(k, c.s(k));
            u.task_searches.add(f);
            return PortalServer.ok();
        });

        s.on("v1/search_core/delete_search", c -> {
            PortalServer.User u = s.user(c);
            JsonObject f = PortalServer.find(u.task_searches, "id", c.s("id"));
            if (f == null)
                return PortalServer.fail(26, "فیلتر یافت نشد.");
            u.task_searches.remove(f);
            return PortalServer.ok();
        });

        // ---- pickers: {id, name} (users: with the roles a user may be given, task_type) ----

        s.on("v1/search_core/get_projects", c -> {
            PortalServer.User u = s.user(c);
            JsonArray rows = new JsonArray();
            for (JsonElement p : s.projects)
                if (member(p.getAsJsonObject(), u))
                    rows.add(p);
            return picked(rows, "title", c.s("q"));
        });

        s.on("v1/search_core/get_factors", c -> {
            s.user(c);
            return picked(s.seed.getAsJsonArray("task_factors"), "name", c.s("q"));
        });

        s.on("v1/search_core/get_requests", c -> {
            s.user(c);
            return picked(s.seed.getAsJsonArray("task_requests"), "name", c.s("q"));
        });

        // q: a part of the name or username; with column "users_id": the user's id
        s.on("v1/search_core/get_users", c -> {
            s.user(c);
            JsonArray result = new JsonArray();
            for (PortalServer.User x : s.users.values()) {
                boolean match = c.s("column").equals("users_id") ? x.id.equals(c.s("q"))
                        : !c.s("q").equals("") && (name(x).contains(c.s("q")) || x.username.contains(c.s("q")));
                if (match) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", x.id);
                    row.addProperty("name", name(x));
                    result.add(row);
                }
            }
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            o.add("task_type", roles(s));
            return o;
        });

        s.on("v1/search_core/get_project_category", c -> {
            s.user(c);
            JsonArray result = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("project_categories"))
                if (PortalServer.str(e.getAsJsonObject(), "title").contains(c.s("q")))
                    result.add(e.deepCopy());
            JsonObject o = PortalServer.ok();
            o.add("result", result);
            return o;
        });

        // ---- projects ----

        // the search fields and a page of the user's projects, with the counts of all their tasks and of the user's
        s.on("v1/projects/list", c -> {
            PortalServer.User u = s.user(c);
            JsonArray search = search(c.s("search"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.projects) {
                JsonObject p = e.getAsJsonObject();
                if (member(p, u) && matches(search, key -> PortalServer.str(p, key.replace("projects.", ""))))
                    rows.add(project(s, u, p));
            }
            JsonObject o = PortalServer.ok();
            o.add("search", s.seed.getAsJsonArray("project_fields").deepCopy());
            o.add("result", AccountEndpoints.page(rows, c.s("page"), PAGE));
            return o;
        });
    }

    // ---- tasks ----

    // the user's tasks in this state that match the search, as the app reads them
    private static JsonArray tasks(PortalServer s, PortalServer.User u, JsonElement status, JsonArray search) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.tasks) {
            JsonObject t = e.getAsJsonObject();
            if (sees(t, u) && PortalServer.str(t, "status").equals(PortalServer.str(status.getAsJsonObject(), "id"))
                    && matches(search, key -> value(t, key)))
                out.add(view(s, u, t));
        }
        return out;
    }

    private static boolean sees(JsonObject t, PortalServer.User u) {
        return PortalServer.str(t, "creator").equals(u.id) || role(t, u.id) != null;
    }

    // the user's role in the task, or null
    private static String role(JsonObject t, String userId) {
        JsonObject user = PortalServer.find(t.getAsJsonArray("users"), "id", userId);
        return user == null ? null : PortalServer.str(user, "role");
    }

    // a task's value for a search key: task.<field>, creator, task_users_set#<role> (the id of a user with that role)
    private static String value(JsonObject t, String key) {
        if (key.startsWith("task_users_set#")) {
            StringBuilder ids = new StringBuilder();
            for (JsonElement user : t.getAsJsonArray("users"))
                if (PortalServer.str(user.getAsJsonObject(), "role").equals(key.substring("task_users_set#".length())))
                    ids.append(ids.length() == 0 ? "" : ",").append(PortalServer.str(user.getAsJsonObject(), "id"));
            return ids.toString();
        }
        return PortalServer.str(t, key.replace("task.", ""));
    }

    private static JsonObject visible(PortalServer s, PortalServer.User u, String id) {
        JsonObject t = PortalServer.find(s.tasks, "id", id);
        if (t == null || !sees(t, u))
            throw PortalServer.reply(26, "فعالیت یافت نشد.");
        return t;
    }

    // a task the user created (only its creator edits or deletes it)
    private static JsonObject own(PortalServer s, PortalServer.User u, String id) {
        JsonObject t = visible(s, u, id);
        if (!PortalServer.str(t, "creator").equals(u.id))
            throw PortalServer.reply(26, "فقط سازنده فعالیت می تواند آن را تغییر دهد.");
        return t;
    }

    // the user's own answer with this id, in a task the user sees
    private static JsonObject answer(PortalServer s, PortalServer.User u, String id) {
        for (JsonElement e : s.tasks)
            if (sees(e.getAsJsonObject(), u))
                for (JsonElement a : e.getAsJsonObject().getAsJsonArray("answers"))
                    if (PortalServer.str(a.getAsJsonObject(), "id").equals(id) && PortalServer.str(a.getAsJsonObject(), "creator").equals(u.id))
                        return a.getAsJsonObject();
        throw PortalServer.reply(26, "پاسخ یافت نشد.");
    }

    // TASK as the app reads it: the task's fields, its kind, priority, state and reason as {id, title}, its users with
    // their roles, its answers, the hours worked on it and what the user may do with it
    private static JsonObject view(PortalServer s, PortalServer.User u, JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : t.keySet())
            if (!k.equals("users") && !k.equals("answers") && !k.equals("creator"))
                o.add(k, t.get(k).deepCopy());
        o.add("task_obj", pair(options(s, "task.task"), PortalServer.str(t, "task")));
        o.add("task_priority", pair(options(s, "task.priority"), PortalServer.str(t, "priority")));
        o.add("task_status", pair(options(s, "task.status"), PortalServer.str(t, "status")));
        JsonObject type = new JsonObject();
        JsonObject kind = PortalServer.find(s.seed.getAsJsonArray("task_types"), "id", PortalServer.str(t, "type"));
        type.addProperty("id", PortalServer.str(t, "type"));
        type.addProperty("type_fa", kind == null ? "" : PortalServer.str(kind, "title"));
        type.addProperty("type_id", PortalServer.str(t, "type_value"));
        type.addProperty("type_value", reason(s, t));
        o.add("task_type", type);
        JsonArray users = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("users")) {
            PortalServer.User x = s.users.get(PortalServer.str(e.getAsJsonObject(), "id"));
            JsonObject r = PortalServer.find(roles(s), "id", PortalServer.str(e.getAsJsonObject(), "role"));
            JsonObject user = new JsonObject();
            user.addProperty("id", x.id);
            user.addProperty("name", name(x));
            user.addProperty("task_type_id", r == null ? "" : PortalServer.str(r, "id"));
            user.addProperty("task_type_title", r == null ? "" : PortalServer.str(r, "title"));
            users.add(user);
        }
        o.add("users", users);
        JsonArray answers = new JsonArray();
        double hours = 0;
        for (JsonElement e : t.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            String own = PortalServer.str(a, "creator").equals(u.id) ? "t" : "f";
            a.addProperty("creator_full_name", name(s.users.get(PortalServer.str(a, "creator"))));
            a.remove("creator");
            a.addProperty("editable", own);
            a.addProperty("deleteable", own);
            answers.add(a);
            try {
                hours += Double.parseDouble(PortalServer.str(a, "working_hours"));
            } catch (NumberFormatException ignored) {
            }
        }
        o.add("answer_list", answers);
        o.addProperty("working_hours", hours == Math.floor(hours) ? String.valueOf((long) hours) : String.valueOf(hours));
        String mine = PortalServer.str(t, "creator").equals(u.id) ? "t" : "f";
        o.addProperty("editable", mine);
        o.addProperty("deleteable", mine);
        o.addProperty("insertable", "t");
        return o;
    }

    // the name of what the task is for: its project, factor or request
    private static String reason(PortalServer s, JsonObject t) {
        String type = PortalServer.str(t, "type"), id = PortalServer.str(t, "type_value");
        JsonObject r = type.equals("project") ? PortalServer.find(s.projects, "id", id)
                : type.equals("factor") ? PortalServer.find(s.seed.getAsJsonArray("task_factors"), "id", id)
                : type.equals("request") ? PortalServer.find(s.seed.getAsJsonArray("task_requests"), "id", id) : null;
        return r == null ? "" : PortalServer.str(r, type.equals("project") ? "title" : "name");
    }

    // {id, title} of the option with this id ("" when none)
    private static JsonObject pair(JsonArray options, String id) {
        JsonObject found = PortalServer.find(options, "id", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", found == null ? "" : PortalServer.str(found, "title"));
        return o;
    }

    // the options of a search field (task.status, task.priority ...)
    private static JsonArray options(PortalServer s, String field) {
        JsonObject f = PortalServer.find(s.seed.getAsJsonArray("task_fields"), "value", field);
        return f.getAsJsonArray("optional");
    }

    // the roles a user may have in a task: the search fields task_users_set#<role>
    private static JsonArray roles(PortalServer s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("task_fields")) {
            String value = PortalServer.str(e.getAsJsonObject(), "value");
            if (value.startsWith("task_users_set#")) {
                JsonObject r = new JsonObject();
                r.addProperty("id", value.substring("task_users_set#".length()));
                r.addProperty("title", PortalServer.str(e.getAsJsonObject(), "title"));
                out.add(r);
            }
        }
        return out;
    }

    private static String name(PortalServer.User x) {
        return (x.p("name") + " " + x.p("family")).trim();
    }

    private static int nextId(JsonArray rows, String... inner) {
        int max = 0;
        for (JsonElement e : rows) {
            if (inner.length > 0)
                max = Math.max(max, nextId(e.getAsJsonObject().getAsJsonArray(inner[0])) - 1);
            else
                max = Math.max(max, Integer.parseInt(PortalServer.str(e.getAsJsonObject(), "id")));
        }
        return max + 1;
    }

    // ---- projects ----

    private static boolean member(JsonObject p, PortalServer.User u) {
        for (JsonElement m : p.getAsJsonArray("members"))
            if (m.getAsString().equals(u.id))
                return true;
        return false;
    }

    // a project row: its fields and the counts (and done percent) of its tasks and of the user's tasks in it
    private static JsonObject project(PortalServer s, PortalServer.User u, JsonObject p) {
        int all = 0, done = 0, my = 0, myDone = 0;
        String doneStatus = s.seed.get("task_done_status").getAsString();
        for (JsonElement e : s.tasks) {
            JsonObject t = e.getAsJsonObject();
            if (PortalServer.str(t, "type").equals("project") && PortalServer.str(t, "type_value").equals(PortalServer.str(p, "id"))) {
                boolean d = PortalServer.str(t, "status").equals(doneStatus);
                all++;
                done += d ? 1 : 0;
                if (sees(t, u)) {
                    my++;
                    myDone += d ? 1 : 0;
                }
            }
        }
        JsonObject o = p.deepCopy();
        o.remove("members");
        o.addProperty("task_count", String.valueOf(all));
        o.addProperty("task_done_count", String.valueOf(done));
        o.addProperty("percent", String.valueOf(all == 0 ? 0 : done * 100 / all));
        o.addProperty("my_task_count", String.valueOf(my));
        o.addProperty("my_task_done_count", String.valueOf(myDone));
        o.addProperty("my_task_percent", String.valueOf(my == 0 ? 0 : myDone * 100 / my));
        return o;
    }

    // ---- search ----

    private static JsonArray search(String search) {
        return search.equals("") ? new JsonArray() : JsonParser.parseString(search).getAsJsonArray();
    }

    private static JsonObject picked(JsonArray rows, String nameKey, String q) {
        JsonArray result = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (PortalServer.str(row, nameKey).contains(q) || PortalServer.str(row, "id").equals(q)) {
                JsonObject r = new JsonObject();
                r.addProperty("id", PortalServer.str(row, "id"));
                r.addProperty("name", PortalServer.str(row, nameKey));
                result.add(r);
            }
        }
        JsonObject o = PortalServer.ok();
        o.add("result", result);
        return o;
    }

    // the filters read left to right, each joined to those before it by its operation ("or" / "2", else and)
    private static boolean matches(JsonArray search, Function<String, String> values) {
        boolean result = true;
        for (int i = 0; i < search.size(); i++) {
            JsonObject f = search.get(i).getAsJsonObject();
            boolean m = holds(values.apply(PortalServer.str(f, "key")), PortalServer.str(f, "con"), PortalServer.str(f, "value"), PortalServer.str(f, "value1"));
            String op = PortalServer.str(f, "operation");
            result = i == 0 ? m : op.equals("or") || op.equals("2") ? result || m : result && m;
        }
        return result;
    }

    // con as the app names them: "end" = starts with the value, "start" = ends with it; like / notlike / exactly;
    // larger(_equal), smaller(_equal), between value and value1 (numbers, else text: dates and times compare as text)
    private static boolean holds(String x, String con, String value, String value1) {
        switch (con) {
            case "end":
                return x.startsWith(value);
            case "start":
                return x.endsWith(value);
            case "notlike":
                return !x.contains(value);
            case "exactly":
                return x.equals(value);
            case "larger_equal":
                return compare(x, value) >= 0;
            case "larger":
                return compare(x, value) > 0;
            case "smaller_equal":
                return compare(x, value) <= 0;
            case "smaller":
                return compare(x, value) < 0;
            case "between":
                return compare(x, value) >= 0 && compare(x, value1) <= 0;
            default:
                return x.contains(value);
        }
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
