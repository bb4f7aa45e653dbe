// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static com.talbevia.server.StubServer.str;

/** home/*: the hot tab (header, grids, the paged main list of a tag) and the first-recharge state. */
public class HomeApi implements Api {
    static final int PAGE = 6;

    @Override
    public void register(StubServer s) {
        State st = s.state;
        s.route("GET", "home/header", p -> {
            JsonObject h = st.domain("home");
            return StubServer.json("banners", h.get("banners"), "switch", StubServer.json("isSwitchs", h.get("switch")),
                    "marquee", h.get("marquee"));
        });
        s.route("GET", "home/hot", p -> StubServer.json("top", byIds(st, "top"), "bottom", byIds(st, "bottom"),
                "newRecom", tagged(st, "xr")));
        s.route("GET", "home/list", p -> {
            JsonArray all = tagged(st, str(p, "type"));
            int from = 0;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().get("avRoomId").getAsString().equals(str(p, "last_id"))) from = i + 1;
            }
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + PAGE, all.size()); i++) page.add(all.get(i));
            String last = from + PAGE < all.size() ? page.get(page.size() - 1).getAsJsonObject().get("avRoomId").getAsString() : "-1";
            return StubServer.json("list", page, "last_id", last);
        });
        s.route("GET", "home/recharge", p -> {
            JsonObject h = st.domain("home");
            UserApi.require(st, str(p, "uid"));
            return StubServer.json("isReCharge", h.getAsJsonArray("recharged").contains(new JsonPrimitive(str(p, "uid"))),
                    "isXBCharge", h.get("firstCharge").getAsBoolean());
        });
    }

    private static JsonArray tagged(State st, String tag) {
        JsonArray out = new JsonArray();
        for (JsonElement e : LiveApi.rooms(st)) {
            if (e.getAsJsonObject().getAsJsonArray("tags").contains(new JsonPrimitive(tag))) out.add(e);
        }
        return out;
    }

    /** The rooms a header grid names that are still on air. */
    private static JsonArray byIds(State st, String grid) {
        JsonArray out = new JsonArray();
        for (JsonElement id : st.domain("home").getAsJsonArray(grid)) {
            JsonObject room = LiveApi.room(st, id.getAsString());
            if (room != null) out.add(room);
        }
        return out;
    }
}
