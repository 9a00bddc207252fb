/*
 * Part of the stand-in for the game's server (see GameServer): what the mobile SDK downloads. The
 * version check (GET /app/version.json) answers the release a test published (GameServer.release;
 * until then the installed 1.0); its APK is GET /app/game.apk, or, for a store-type release
 * (update type 0), a store link. The patch check (GET /patch/list.json) lists the patches a test
 * added (GameServer.addPatch), each a jar at GET /patch/<app version>_<id>.jar. Each file's bytes
 * are GameServer.fileContent(path).
 */
package com.standin.gameserver;

import com.standin.gameserver.GameServer.Reply;
import com.standin.gameserver.GameServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

final class Downloads {

    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.pelverel.templateapplication";

    private Downloads() {
    }

    static Reply handle(Request r) {
        if (!r.method.equals("GET")) {
            return null;
        }
        switch (r.path) {
            case "/app/version.json":
                return Reply.json(new JSONObject(GameServer.obj("appversion", State.releaseVersion,
                        "isforce", State.releaseForce,
                        "apppath", State.releaseUpdateType == 0 ? STORE_LINK : GameServer.HOST + "/app/game.apk",
                        "appvinfo", "Bug fixes.", "updatetype", State.releaseUpdateType)).toString());
            case "/app/game.apk":
                return file(r.path);
            case "/patch/list.json":
                JSONArray list = new JSONArray();
                for (String patch : State.patches) {
                    String[] versionAndId = patch.split("_");
                    list.put(new JSONObject(GameServer.obj("patch_id", Integer.parseInt(versionAndId[1]),
                            "app_version", versionAndId[0], "patch_path", GameServer.HOST + "/patch/" + patch + ".jar")));
                }
                return Reply.json(list.toString());
            default:
                if (r.path.startsWith("/patch/") && State.patches.contains(r.path.substring(7).replace(".jar", ""))) {
                    return file(r.path);
                }
                return null;
        }
    }

    private static Reply file(String path) {
        Reply reply = Reply.text(200, fileContent(path));
        reply.type = "application/octet-stream";
        return reply;
    }

    /** A served file's content: its path, repeated to 64 KB, so a download reports progress. */
    static String fileContent(String path) {
        StringBuilder content = new StringBuilder();
        while (content.length() < 65536) {
            content.append(path).append('\n');
        }
        return content.toString();
    }
}
