/*
 * Callers put fields into the static json, then call httpPostJson. It serialises them as the UTF-8
 * body, swaps in an empty object for the next request, reads the reply in full and parses it as
 * one JSON object.
 */
package com.quatalix.function;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// Blocking POST (call it off the main thread): sends the fields put in json with the app token (header token, as
// every call of the app), returns the server's JSON reply.
public class httpPostJson {

    public static JSONObject json = new JSONObject();

    public static JSONObject httpPostJson(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("token", SharedPref.getDefaults("token", MyApplication.getInstance(null)));
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            // Reset before the write, so these fields never go with a later request, even when
            // sending fails.
            json = new JSONObject();
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body);
            }
            // HttpURLConnection throws IOException here for an HTTP error status, so such replies
            // reach the caller as exceptions.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            is.close();
            // A reply that is not a JSON object raises JSONException.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
