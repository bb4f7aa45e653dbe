// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.talbevia.server.StubServer.str;

/** maotai/*: the pool (period, counts), each user's vouchers and unseen-award dot, senders and winners. */
public class MaotaiApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "maotai/head", p -> {
            JsonObject d = s.state.domain("maotai");
            return StubServer.json("periodical", d.get("periodical").getAsString(), "myAward", user(s.state, str(p, "uid")).get("myAward").getAsInt(),
                    "currentNum", d.get("currentNum").getAsInt(), "totalNum", d.get("totalNum").getAsInt(), "awardNum", d.get("awardNum").getAsInt());
        });
        s.route("GET", "maotai/point", p -> StubServer.json("point", user(s.state, str(p, "uid")).get("point").getAsInt()));
        s.route("GET", "maotai/senders", p -> {
            List<JsonElement> sends = new ArrayList<>();
            s.state.domain("maotai").getAsJsonArray("sends").forEach(sends::add);
            sends.sort((a, b) -> b.getAsJsonObject().get("num").getAsInt() - a.getAsJsonObject().get("num").getAsInt());
            return named(s.state, sends, "num");
        });
        s.route("GET", "maotai/winners", p -> {
            List<JsonElement> winners = new ArrayList<>();
            s.state.domain("maotai").getAsJsonArray("winners").forEach(w -> winners.add(0, w));
            return named(s.state, winners, "periodical");
        });
    }

    static JsonObject user(State st, String uid) {
        UserApi.require(st, uid);
        JsonObject users = st.domain("maotai").getAsJsonObject("users");
        if (!users.has(uid)) users.add(uid, StubServer.json("myAward", 0, "point", 0));
        return users.getAsJsonObject(uid);
    }

    /** Rows with the user's nickname and the given field. */
    static JsonArray named(State st, List<JsonElement> rows, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            out.add(StubServer.json("nickname", UserApi.require(st, r.get("uid").getAsString()).get("nickname").getAsString(), field, r.get(field)));
        }
        return out;
    }
}
