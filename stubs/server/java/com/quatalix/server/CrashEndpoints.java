// Stand-in of the city-portal backend: the crash reports the error screen sends (multipart, without the app's token:
// a crashed app may have none), kept in PortalServer.crashReports with the device fields and the log's text.
package com.quatalix.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class CrashEndpoints {

    private CrashEndpoints() {
    }

    static void register(PortalServer s) {
        s.tokenless.add("v1/system/logs");
        s.on("v1/system/logs", c -> {
            byte[] log = c.files.get("logs");
            if (log == null)
                return PortalServer.fail(26, "گزارشی فرستاده نشد.");
            JsonObject report = c.body.deepCopy();
            report.addProperty("logs", new String(log, StandardCharsets.UTF_8));
            report.addProperty("ip", c.ip);
            report.addProperty("date", PortalServer.now());
            s.crashReports.add(report);
            return PortalServer.ok();
        });
    }
}
