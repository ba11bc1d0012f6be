// Stand-in of the city-portal backend: the map endpoints (v1/maps/*: place categories, places and their pages, place
// search, renovation-code / postal-code / file-number conversions of the parcels, my properties and businesses) and
// the city cameras (v1/camera/*), from the seed's "maps" and "cameras". It also answers, from the same places and
// parcels, the outside hosts the maps call (GlobalVariables._MapIr, _Nominatim, _GeoJsonHost, _GeoJsonHostPortal,
// which the tests point here): map.ir's reverse lookups (the nearest place's address), autocomplete (the places whose
// title holds the text) and routes (through the given points, along the streets' grid: north-south, then east-west,
// at a car's, bike's or walker's speed), nominatim's search, and the parcels' GeoJSON layer.
package com.quatalix.server;

import static com.quatalix.server.PortalServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MapEndpoints {

    private static final int PAGE = 10;

    private MapEndpoints() {
    }

    static void register(PortalServer s) {
        JsonObject maps = s.seed.getAsJsonObject("maps");
        JsonArray categories = maps.getAsJsonArray("categories");
        JsonArray places = maps.getAsJsonArray("places");
        JsonArray parcels = maps.getAsJsonArray("parcels");
        s.serve(maps.getAsJsonObject("files"));   // the panorama page

        // ---- categories and places ----

        // the categories under id ("" = the top ones)
        s.on("v1/maps/category_sub", c -> result(children(categories, c.s("id"))));

        // the same as branches of a tree: path "t" where a category has sub-categories
        s.on("v1/maps/category1", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : children(categories, c.s("id"))) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("path", children(categories, PortalServer.str(b, "id")).size() > 0 ? "t" : "f");
                out.add(b);
            }
            return result(out);
        });

        // the categories shown as marker layers: those with a marker
        s.on("v1/maps/category_marker", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : categories)
                if (!PortalServer.str(e.getAsJsonObject(), "marker").equals(""))
                    out.add(e);
            return result(out);
        });

        // the places of a category and its sub-categories ("" = all), the nearest first when lat/lan are given
        s.on("v1/maps/node", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : places)
                if (c.s("id").equals("") || within(categories, PortalServer.str(e.getAsJsonObject(), "category"), c.s("id")))
                    list.add(e.getAsJsonObject());
            if (!c.s("lat").equals("") && !c.s("lan").equals("")) {
                double lat = Double.parseDouble(c.s("lat")), lng = Double.parseDouble(c.s("lan"));
                list.sort(Comparator.comparingDouble(p -> meters(lat, lng, d(p, "latitude"), d(p, "longitude"))));
            }
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return result(out);
        });

        // a place's page
        s.on("v1/maps/view", c -> {
            JsonObject p = PortalServer.find(places, "id", c.s("id"));
            if (p == null)
                return PortalServer.fail(26, "مکان یافت نشد.");
            JsonObject o = PortalServer.ok();
            o.addProperty("categories_name", PortalServer.str(PortalServer.find(categories, "id", PortalServer.str(p, "category")), "title_fa"));
            for (String k : new String[]{"title_fa", "tel", "address_fa", "full_fa"})
                o.addProperty(k, PortalServer.str(p, k));
            o.addProperty("lat", PortalServer.str(p, "latitude"));
            o.addProperty("lon", PortalServer.str(p, "longitude"));
            o.add("galleries", new JsonArray());
            return o;
        });

        // places by title (id: the text typed)
        s.on("v1/maps/search_auto", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : matching(places, c.s("id"), "")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", PortalServer.str(p, "id"));
                row.addProperty("title_fa", PortalServer.str(p, "title_fa"));
                row.addProperty("name", PortalServer.str(p, "title_fa"));
                row.addProperty("lat", PortalServer.str(p, "latitude"));
                row.addProperty("lon", PortalServer.str(p, "longitude"));
                row.addProperty("marker", PortalServer.str(p, "marker"));
                out.add(row);
            }
            return result(out);
        });

        // ---- parcels ----

        // data_json: [{input: rencode / zipcode / fileno, output: aparteman / rencode, value}]
        s.on("v1/maps/conversions", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : com.google.gson.JsonParser.parseString(c.s("data_json")).getAsJsonArray()) {
                JsonObject q = e.getAsJsonObject();
                String key = PortalServer.str(q, "input").equals("rencode") ? "RenCode" : PortalServer.str(q, "input");
                JsonObject parcel = PortalServer.find(parcels, key, PortalServer.str(q, "value"));
                if (parcel == null)
                    return PortalServer.fail(26, "ملکی با این کد یافت نشد.");
                if (PortalServer.str(q, "output").equals("aparteman"))
                    out.addAll(parcel.getAsJsonArray("apartments"));
                else
                    out.add(PortalServer.str(parcel, "RenCode"));
            }
            return result(out);
        });

        s.on("v1/maps/myAmlak", c -> {
            PortalServer.User u = s.user(c);
            JsonArray out = new JsonArray();
            for (JsonElement e : parcels) {
                JsonObject p = e.getAsJsonObject();
                if (u.id.equals(PortalServer.str(p, "owner"))) {
                    JsonObject card = owned(u, p);
                    card.addProperty("nosazicode", PortalServer.str(p, "RenCode"));
                    card.addProperty("fileNo", PortalServer.str(p, "fileno"));
                    out.add(card);
                }
            }
            return result(out);
        });

        s.on("v1/maps/myBusiness", c -> {
            PortalServer.User u = s.user(c);
            JsonArray out = new JsonArray();
            for (JsonElement e : maps.getAsJsonArray("businesses"))
                if (u.id.equals(PortalServer.str(e.getAsJsonObject(), "owner")))
                    out.add(owned(u, e.getAsJsonObject()));
            return result(out);
        });

        // the parcels' layer (the path Splash stores as pref "arse"), POST {} to a GeoJSON host
        for (JsonElement file : s.seed.getAsJsonObject("system").getAsJsonObject("maps").getAsJsonObject("map_layers")
                .getAsJsonObject("nosazi_layer").getAsJsonArray("file"))
            outside(s, file.getAsString(), c -> {
                JsonArray features = new JsonArray();
                for (JsonElement e : parcels) {
                    JsonObject f = new JsonObject(), properties = new JsonObject(), geometry = new JsonObject();
                    JsonArray rings = new JsonArray();
                    rings.add(e.getAsJsonObject().get("coordinates").deepCopy());
                    properties.addProperty("RenCode", PortalServer.str(e.getAsJsonObject(), "RenCode"));
                    geometry.addProperty("type", "Polygon");
                    geometry.add("coordinates", rings);
                    f.addProperty("type", "Feature");
                    f.add("properties", properties);
                    f.add("geometry", geometry);
                    features.add(f);
                }
                JsonObject o = new JsonObject();
                o.addProperty("type", "FeatureCollection");
                o.add("features", features);
                return o;
            });

        // ---- cameras ----

        JsonObject cameras = s.seed.getAsJsonObject("cameras");
        s.on("v1/camera/category", c -> result(cameras.getAsJsonArray("categories")));
        s.on("v1/camera/node", c -> result(cameras.getAsJsonArray("nodes")));
        s.on("v1/camera/type", c -> result(cameras.getAsJsonArray("types")));

        // filtered by title, category, node and type (alias), a page of PAGE
        s.on("v1/camera/list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : cameras.getAsJsonArray("list")) {
                JsonObject cam = e.getAsJsonObject();
                if (PortalServer.str(cam, "title").contains(c.s("title")) && is(cam, "category", c.s("camera_category_id"))
                        && is(cam, "node", c.s("camera_node_id")) && is(cam, "alias", c.s("alias")))
                    list.add(cam);
            }
            int page = c.s("page").equals("") ? 1 : Math.max(1, Integer.parseInt(c.s("page")));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++)
                out.add(list.get(i));
            return result(out);
        });

        // ---- map.ir (x-api-key: the map_key of the settings) ----

        String key = PortalServer.str(s.seed.getAsJsonObject("system").getAsJsonObject("maps"), "map_key");
        // Map.ir's reverse lookup geocodes the point against its own map data and returns a fuller
        // address record; here the reply holds only postal_address and city, copied from the
        // seeded place nearest the point, however far away that place lies.
        PortalServer.Endpoint reverse = c -> {
            JsonObject o = new JsonObject();
            if (!key.equals(c.headers.getFirst("x-api-key"))) {
                o.addProperty("message", "Unauthenticated");
                return o;
            }
            JsonObject p = nearest(places, Double.parseDouble(c.s("lat")), Double.parseDouble(c.s("lon")));
            o.addProperty("postal_address", PortalServer.str(p, "address_fa"));
            o.addProperty("city", PortalServer.str(p, "city"));
            return o;
        };
        outside(s, "mapir/reverse", reverse);
        outside(s, "mapir/fast-reverse", reverse);

        // A missing or wrong x-api-key gives an empty value list with odata.count 0 here, whereas
        // map.ir refuses such a request as unauthenticated.
        PortalServer.Endpoint autocomplete = c -> {
            JsonObject o = new JsonObject();
            JsonArray value = new JsonArray();
            if (key.equals(c.headers.getFirst("x-api-key")))
                for (JsonObject p : matching(places, c.s("text"), c.s("$filter"))) {
                    JsonObject row = new JsonObject(), geom = new JsonObject();
                    JsonArray point = new JsonArray();
                    point.add(d(p, "longitude"));
                    point.add(d(p, "latitude"));
                    geom.addProperty("type", "Point");
                    geom.add("coordinates", point);
                    row.addProperty("title", PortalServer.str(p, "title_fa"));
                    row.addProperty("address", PortalServer.str(p, "address_fa"));
                    row.addProperty("province", PortalServer.str(p, "city"));
                    row.add("geom", geom);
                    value.add(row);
                }
            o.addProperty("odata.count", value.size());
            o.add("value", value);
            return o;
        };
        outside(s, "mapir/search/v2/autocomplete", autocomplete);
        outside(s, "mapir/search/v2/autocomplete/", autocomplete);

        // routes/{route,bicycle,foot}/v1/driving/lng,lat;lng,lat...
        outside(s, "mapir/routes/", c -> {
            JsonObject o = new JsonObject();
            if (!key.equals(c.headers.getFirst("x-api-key"))) {
                o.addProperty("message", "Unauthenticated");
                return o;
            }
            String[] parts = c.rest.split("/");
            double speed = parts[0].equals("foot") ? 5 : parts[0].equals("bicycle") ? 15 : 40;   // km/h
            String[] points = parts[parts.length - 1].split(";");
            JsonArray waypoints = new JsonArray(), legs = new JsonArray();
            double[][] at = new double[points.length][];
            for (int i = 0; i < points.length; i++) {
                String[] lngLat = points[i].split(",");
                at[i] = new double[]{Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])};
                JsonObject w = new JsonObject();
                // OSRM names a waypoint after the street it snaps to and moves its location onto
                // that street; here the name is the title of the nearest seeded place, and the
                // location echoes the given point unchanged.
                w.addProperty("name", PortalServer.str(nearest(places, at[i][0], at[i][1]), "title_fa"));
                w.add("location", lngLat(at[i][0], at[i][1]));
                waypoints.add(w);
            }
            double distance = 0;
            for (int i = 1; i < at.length; i++) {
                // depart, turn at the corner of the grid, arrive
                double[][] stops = {at[i - 1], {at[i][0], at[i - 1][1]}, at[i]};
                JsonArray steps = new JsonArray();
                double legMeters = 0;
                for (int j = 0; j < stops.length; j++) {
                    double m = j == 0 ? 0 : meters(stops[j - 1][0], stops[j - 1][1], stops[j][0], stops[j][1]);
                    JsonObject step = new JsonObject(), intersection = new JsonObject(), maneuver = new JsonObject();
                    intersection.add("location", lngLat(stops[j][0], stops[j][1]));
                    JsonArray intersections = new JsonArray();
                    intersections.add(intersection);
                    maneuver.addProperty("type", j == 0 ? "depart" : j == stops.length - 1 ? "arrive" : "turn");
                    step.add("intersections", intersections);
                    step.add("maneuver", maneuver);
                    step.addProperty("distance", Math.round(m));
                    step.addProperty("duration", seconds(m, speed));
                    steps.add(step);
                    legMeters += m;
                }
                JsonObject leg = new JsonObject();
                // In OSRM a leg's summary names the main roads the leg uses; here it is just the
                // names of the leg's two waypoints joined by a comma.
                leg.addProperty("summary", PortalServer.str(waypoints.get(i - 1).getAsJsonObject(), "name") + ", "
                        + PortalServer.str(waypoints.get(i).getAsJsonObject(), "name"));
                leg.addProperty("distance", Math.round(legMeters));
                leg.addProperty("duration", seconds(legMeters, speed));
                leg.add("steps", steps);
                legs.add(leg);
                distance += legMeters;
            }
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            route.addProperty("distance", Math.round(distance));
            route.addProperty("duration", seconds(distance, speed));
            JsonArray routes = new JsonArray();
            routes.add(route);
            o.addProperty("code", "Ok");
            o.add("waypoints", waypoints);
            o.add("routes", routes);
            return o;
        });

        // ---- nominatim: places with any word of q in their title or address, inside bbox when bounded=1 ----

        outside(s, "nominatim/search", c -> {
            String[] box = c.s("bbox").replace(" ", "").split(",");
            JsonArray out = new JsonArray();
            for (JsonElement e : places) {
                JsonObject p = e.getAsJsonObject();
                String text = PortalServer.str(p, "title_fa") + " " + PortalServer.str(p, "address_fa");
                boolean hit = false;
                for (String word : c.s("q").trim().split("\\s+"))
                    hit |= !word.equals("") && text.contains(word);
                if (c.s("bounded").equals("1") && box.length == 4)
                    hit &= d(p, "longitude") >= Double.parseDouble(box[0]) && d(p, "latitude") >= Double.parseDouble(box[1])
                            && d(p, "longitude") <= Double.parseDouble(box[2]) && d(p, "latitude") <= Double.parseDouble(box[3]);
                if (hit) {
                    JsonObject row = new JsonObject(), address = new JsonObject();
                    address.addProperty("city", PortalServer.str(p, "city"));
                    address.addProperty("suburb", PortalServer.str(p, "address_fa"));
                    row.addProperty("place_id", PortalServer.str(p, "id"));
                    row.addProperty("display_name", PortalServer.str(p, "title_fa") + ", " + PortalServer.str(p, "address_fa"));
                    row.addProperty("lat", PortalServer.str(p, "latitude"));
                    row.addProperty("lon", PortalServer.str(p, "longitude"));
                    row.add("address", address);
                    out.add(row);
                }
            }
            return out;
        });
    }

    // a path of an outside host: called without the app's token
    private static void outside(PortalServer s, String path, PortalServer.Endpoint endpoint) {
        s.on(path, endpoint);
        s.tokenless.add(path);
    }

    private static JsonArray children(JsonArray categories, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories)
            if (PortalServer.str(e.getAsJsonObject(), "parent").equals(parent))
                out.add(e);
        return out;
    }

    // whether category id is the category `of` or one under it
    private static boolean within(JsonArray categories, String id, String of) {
        for (String at = id; !at.equals(""); at = PortalServer.str(PortalServer.find(categories, "id", at), "parent"))
            if (at.equals(of))
                return true;
        return false;
    }

    // places whose title holds the text, in the city given (when one is)
    private static List<JsonObject> matching(JsonArray places, String text, String city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (!text.trim().equals("") && PortalServer.str(p, "title_fa").contains(text.trim())
                    && (city.equals("") || PortalServer.str(p, "city").equals(city)))
                out.add(p);
        }
        return out;
    }

    private static JsonObject nearest(JsonArray places, double lat, double lng) {
        JsonObject best = null;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (best == null || meters(lat, lng, d(p, "latitude"), d(p, "longitude")) < meters(lat, lng, d(best, "latitude"), d(best, "longitude")))
                best = p;
        }
        return best;
    }

    // a CARD of what the user owns: the owner's name, file number and address
    private static JsonObject owned(PortalServer.User u, JsonObject row) {
        JsonObject card = row.deepCopy();
        card.remove("coordinates");
        card.addProperty("name", u.p("name"));
        card.addProperty("family", u.p("family"));
        return card;
    }

    private static boolean is(JsonObject row, String key, String value) {
        return value.equals("") || PortalServer.str(row, key).equals(value);
    }

    private static double d(JsonObject o, String key) {
        return Double.parseDouble(PortalServer.str(o, key));
    }

    private static JsonArray lngLat(double lat, double lng) {
        JsonArray a = new JsonArray();
        a.add(lng);
        a.add(lat);
        return a;
    }

    private static long seconds(double meters, double kmh) {
        return Math.round(meters / 1000 / kmh * 3600);
    }

    // great-circle distance
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
