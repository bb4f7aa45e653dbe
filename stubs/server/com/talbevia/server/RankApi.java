// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.talbevia.server.StubServer.str;

/** rank/pk: a day's PK ranking (anchors by the scores they won), with the day's castellan pair. */
public class RankApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "rank/pk", p -> {
            int dayAgo;
            if (str(p, "type").equals("daily")) dayAgo = 0;
            else if (str(p, "type").equals("yesterday")) dayAgo = 1;
            else throw new ApiError(1, "榜单类型错误");
            Map<String, Long> anchors = new LinkedHashMap<>();
            Map<String, Long> viewers = new LinkedHashMap<>();
            for (JsonElement e : s.state.domain("rank").getAsJsonArray("pk")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("dayAgo").getAsInt() != dayAgo) continue;
                anchors.merge(r.get("auid").getAsString(), r.get("score").getAsLong(), Long::sum);
                viewers.merge(r.get("auid").getAsString() + "/" + r.get("uid").getAsString(), r.get("score").getAsLong(), Long::sum);
            }
            List<Map.Entry<String, Long>> order = new ArrayList<>(anchors.entrySet());
            order.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Long> a : order) {
                JsonObject u = UserApi.find(s.state, a.getKey());
                list.add(StubServer.json("rank", list.size() + 1, "auid", a.getKey(), "nickname", name(u), "avatar", avatar(u),
                        "score", a.getValue()));
            }
            String auid = order.isEmpty() ? "" : order.get(0).getKey();
            String uid = "";
            long best = -1;
            for (Map.Entry<String, Long> v : viewers.entrySet()) {
                if (v.getKey().startsWith(auid + "/") && v.getValue() > best) {
                    best = v.getValue();
                    uid = v.getKey().substring(auid.length() + 1);
                }
            }
            JsonObject a = UserApi.find(s.state, auid), u = UserApi.find(s.state, uid);
            JsonObject castellan = StubServer.json("auid", auid, "uid", uid, "auid_nickname", name(a), "auid_avatar", avatar(a),
                    "uid_nickname", name(u), "uid_avatar", avatar(u));
            return StubServer.json("data", StubServer.json("castellanList", castellan, "list", list));
        });
    }

    private static String name(JsonObject u) {
        return u == null ? "" : u.get("nickname").getAsString();
    }

    private static String avatar(JsonObject u) {
        return u == null ? "" : u.get("avatar").getAsString();
    }
}
