// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.talbevia.server.StubServer.str;

/** live/*: the rooms on air, seeded from seed/live.json, and entering one. */
public class LiveApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "live/list", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rooms(s.state)) {
                JsonObject room = e.getAsJsonObject();
                if (room.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(str(p, "type")))) out.add(room);
            }
            return out;
        });
        s.route("GET", "live/enter", p -> {
            JsonObject room = room(s.state, str(p, "av_room_id"));
            if (room == null || !room.getAsJsonObject("host").get("uid").getAsString().equals(str(p, "host_uid"))) {
                throw new ApiError(1, "直播已结束");
            }
            String pwd = room.has("pwd") ? room.get("pwd").getAsString() : "";
            if (!pwd.isEmpty() && !pwd.equals(str(p, "pwd"))) throw new ApiError(2, "房间密码错误");
            room.addProperty("online", room.get("online").getAsInt() + 1);
            JsonObject me = UserApi.find(s.state, str(p, "uid"));
            JsonArray follows = me != null && me.has("follows") ? me.getAsJsonArray("follows") : new JsonArray();
            return StubServer.json("avRoomId", room.get("avRoomId").getAsString(), "hostUid", str(p, "host_uid"),
                    "pullUrl", "rtmp://127.0.0.1/live/" + room.get("avRoomId").getAsString(),
                    "channel", room.get("avRoomId").getAsString(), "viewers", room.get("online").getAsInt(),
                    "isFollow", follows.contains(room.getAsJsonObject("host").get("uid")));
        });
    }

    public static JsonArray rooms(State st) {
        return st.domain("live").getAsJsonArray("rooms");
    }

    public static JsonObject room(State st, String avRoomId) {
        for (JsonElement e : rooms(st)) {
            if (e.getAsJsonObject().get("avRoomId").getAsString().equals(avRoomId)) return e.getAsJsonObject();
        }
        return null;
    }
}
