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

    /** Maotai sent: the pool and the sender's row grow; a full pool draws the period's winner, weighted by what each sent, and starts the next. */
    static void add(State st, String uid, long n) {
        JsonObject d = st.domain("maotai"), row = null;
        long sum = 0;
        for (JsonElement e : d.getAsJsonArray("sends")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) row = e.getAsJsonObject();
        }
        if (row == null) d.getAsJsonArray("sends").add(row = StubServer.json("uid", uid, "num", 0));
        row.addProperty("num", row.get("num").getAsLong() + n);
        long current = d.get("currentNum").getAsLong() + n, total = d.get("totalNum").getAsLong();
        if (current >= total) {
            for (JsonElement e : d.getAsJsonArray("sends")) sum += e.getAsJsonObject().get("num").getAsLong();
            long ticket = (long) (Math.random() * sum);
            for (JsonElement e : d.getAsJsonArray("sends")) {
                ticket -= e.getAsJsonObject().get("num").getAsLong();
                if (ticket >= 0) continue;
                String winner = e.getAsJsonObject().get("uid").getAsString();
                d.getAsJsonArray("winners").add(StubServer.json("uid", winner, "periodical", d.get("periodical").getAsString()));
                JsonObject w = user(st, winner);
                w.addProperty("myAward", w.get("myAward").getAsInt() + 1);
                w.addProperty("point", 1);
                break;
            }
            String period = d.get("periodical").getAsString();
            d.addProperty("periodical", "第" + (Integer.parseInt(period.replaceAll("\\D", "")) + 1) + "期");
            current -= total;
            d.add("sends", new JsonArray());
            if (current > 0) d.getAsJsonArray("sends").add(StubServer.json("uid", uid, "num", current));
        }
        d.addProperty("currentNum", current);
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
