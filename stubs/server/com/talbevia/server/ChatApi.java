// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.talbevia.server.StubServer.str;

/** chat/*: messages sent to a peer, kept per peer, and read back. */
public class ChatApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("POST", "chat/send", p -> {
            UserApi.require(s.state, str(p, "from_uid"));
            if (str(p, "peer").isEmpty()) throw new ApiError(1, "对方不存在");
            if (str(p, "text").isEmpty()) throw new ApiError(2, "消息不能为空");
            JsonObject msg = StubServer.json("id", s.state.nextId(), "from_uid", str(p, "from_uid"),
                    "text", str(p, "text"), "time", System.currentTimeMillis());
            messages(s.state, str(p, "peer")).add(msg);
            return msg;
        });
        s.route("GET", "chat/messages", p -> messages(s.state, str(p, "peer")));
    }

    public static JsonArray messages(State st, String peer) {
        JsonObject peers = st.domain("chat").getAsJsonObject("peers");
        if (!peers.has(peer)) peers.add(peer, new JsonArray());
        return peers.getAsJsonArray(peer);
    }
}
