// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.talbevia.server.StubServer.str;

/** room/mixlm*: who is linked on the mic of an anchor's room, and link requests. */
public class LinkMicApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "room/mixlminfo", p -> members(s.state, room(s.state, str(p, "auid"))));
        // A linked user is unlinked; anyone else is queued for the anchor to accept.
        s.route("POST", "room/mixlm/request", p -> {
            UserApi.require(s.state, str(p, "uid"));
            JsonObject room = room(s.state, str(p, "auid"));
            JsonPrimitive uid = new JsonPrimitive(Long.parseLong(str(p, "uid")));
            JsonArray linked = room.getAsJsonArray("members");
            JsonArray requests = room.getAsJsonArray("requests");
            if (linked.contains(uid)) linked.remove(uid);
            else if (!requests.contains(uid)) requests.add(uid);
            return members(s.state, room);
        });
    }

    static JsonObject room(State st, String auid) {
        if (auid.isEmpty()) throw new ApiError(1, "房间不存在");
        JsonObject rooms = st.domain("linkmic").getAsJsonObject("rooms");
        if (!rooms.has(auid)) rooms.add(auid, StubServer.json("members", new JsonArray(), "requests", new JsonArray()));
        return rooms.getAsJsonObject(auid);
    }

    static JsonArray members(State st, JsonObject room) {
        JsonArray out = new JsonArray();
        for (JsonElement uid : room.getAsJsonArray("members")) {
            JsonObject u = UserApi.require(st, uid.getAsString());
            out.add(StubServer.json("uid", uid.getAsString(), "nickname", u.get("nickname").getAsString(), "avatar", u.get("avatar").getAsString()));
        }
        return out;
    }
}
