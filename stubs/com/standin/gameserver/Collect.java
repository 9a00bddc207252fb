/*
 * Part of the stand-in for the game's server (see GameServer): the mobile SDK's collection
 * endpoints. The action log (POST /actionimp.json), the ads log (/_resume.gif, /_pause.gif,
 * /_event.gif) and the phone number (/crashlog/api/customer/info) come through the http proxy
 * setting, as the SDK names their hosts; the JSON reports (/api/comm/..., /v2/api/client/action,
 * the Java crash at /api/comm/crash) under the base address the game passes; the log uploads
 * (/log/kartun, /log/upload) where the game sends them, and the photo picker's icon upload
 * (/icon/upload). Each request is kept as it came.
 */
package com.standin.gameserver;

import com.standin.gameserver.GameServer.Reply;
import com.standin.gameserver.GameServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class Collect {

    private static final List<String> PATHS = Arrays.asList(
            "/api/comm/activate", "/api/comm/appStart", "/api/comm/loadSrc", "/api/comm/login",
            "/api/comm/createRole", "/api/comm/intoGame", "/api/comm/logoutGame", "/api/comm/frame",
            "/api/comm/upgrade", "/api/comm/crash", "/v2/api/client/action",
            "/_resume.gif", "/_pause.gif", "/_event.gif", "/crashlog/api/customer/info",
            "/log/kartun", "/log/upload", "/icon/upload");

    /** One request to a collection path: the Host it named, its fields, and its files by part name. */
    public static final class Received {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        /** part name ("file", "file1") → the uploaded file's name and bytes */
        public final Map<String, Map.Entry<String, byte[]>> files = new LinkedHashMap<>();

        Received(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }
    }

    private Collect() {
    }

    static Reply handle(Request r) {
        boolean actionLog = r.path.equals("/actionimp.json") && r.method.equals("POST");
        if (!actionLog && !PATHS.contains(r.path)) {
            return null;
        }
        Received received = new Received(r.host, r.path, new LinkedHashMap<>(r.params));
        if (r.contentType != null && r.contentType.startsWith("multipart/")) {
            readParts(r, received);
        }
        State.collected.add(received);
        return r.path.endsWith(".gif") ? Reply.text(200, "") : GameServer.ok();
    }

    /** Splits a multipart/form-data body into fields and files. */
    private static void readParts(Request r, Received into) {
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char, so indices in the text are indices in the bytes.
        String raw = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            byte[] body = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                into.params.put(name, new String(body, StandardCharsets.UTF_8));
            } else {
                into.files.put(name, new AbstractMap.SimpleEntry<>(fileName, body));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
