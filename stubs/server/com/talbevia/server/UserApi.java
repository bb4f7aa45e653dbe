// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.talbevia.server.StubServer.str;

/** user/*; also the users-domain helpers other modules use. */
public class UserApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "user/info", p -> require(s.state, str(p, "uid")));
        s.route("POST", "user/online", p -> {
            JsonObject u = require(s.state, str(p, "uid"));
            String status = str(p, "status");
            if (!status.equals("0") && !status.equals("1")) throw new ApiError(1, "设置失败");
            u.addProperty("online_status", status);
            return null;
        });
        s.route("GET", "user/addiction", p -> {
            boolean minor = require(s.state, str(p, "uid")).has("minor") && require(s.state, str(p, "uid")).get("minor").getAsBoolean();
            return StubServer.json("allowed", !minor, "message", minor ? "未成年人模式：已限制消费" : "");
        });
    }

    public static JsonArray users(State st) {
        JsonObject d = st.domain("users");
        if (!d.has("users")) d.add("users", new JsonArray());
        return d.getAsJsonArray("users");
    }

    /** The user whose field equals value (case-insensitive), or null; an empty value finds nobody. */
    public static JsonObject findBy(State st, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : users(st)) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && !u.get(field).isJsonNull() && u.get(field).getAsString().equalsIgnoreCase(value)) return u;
        }
        return null;
    }

    public static JsonObject find(State st, String uid) {
        return findBy(st, "uid", uid);
    }

    public static JsonObject require(State st, String uid) {
        JsonObject u = find(st, uid);
        if (u == null) throw new ApiError(1, "用户不存在");
        return u;
    }

    /** A new user from the seeded "defaults" template with a uid from the counter. */
    public static JsonObject create(State st, String nickname) {
        JsonObject d = st.domain("users");
        JsonObject u = d.has("defaults") ? d.getAsJsonObject("defaults").deepCopy() : new JsonObject();
        long uid = st.nextId();
        u.addProperty("uid", uid);
        u.addProperty("nickname", nickname);
        users(st).add(u);
        return u;
    }
}
