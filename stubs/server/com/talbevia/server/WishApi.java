// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.talbevia.server.StubServer.str;

/** wish/*: the wishing wall, seeded from seed/wish.json; wishes are made and fulfilled by users. */
public class WishApi implements Api {
    @Override
    public void register(StubServer s) {
        State st = s.state;
        s.route("GET", "wish/list", p -> {
            UserApi.require(st, str(p, "uid"));
            JsonArray out = new JsonArray();
            for (int i = wishes(st).size() - 1; i >= 0; i--) out.add(wishes(st).get(i));
            return out;
        });
        s.route("POST", "wish/make", p -> {
            JsonObject u = UserApi.require(st, str(p, "uid"));
            if (str(p, "content").isEmpty()) throw new ApiError(1, "请写下你的心愿");
            JsonObject w = StubServer.json("id", st.nextId(), "uid", u.get("uid").getAsString(),
                    "nickname", u.get("nickname").getAsString(), "content", str(p, "content"), "status", 0, "helper", "");
            wishes(st).add(w);
            return w;
        });
        s.route("POST", "wish/get", p -> {
            JsonObject u = UserApi.require(st, str(p, "uid"));
            JsonObject w = null;
            for (JsonElement e : wishes(st)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(str(p, "id"))) w = e.getAsJsonObject();
            }
            if (w == null) throw new ApiError(1, "心愿不存在");
            if (w.get("uid").getAsString().equals(u.get("uid").getAsString())) throw new ApiError(2, "不能实现自己的心愿");
            if (w.get("status").getAsInt() == 1) throw new ApiError(3, "心愿已被实现");
            w.addProperty("status", 1);
            w.addProperty("helper", u.get("nickname").getAsString());
            return w;
        });
    }

    public static JsonArray wishes(State st) {
        JsonObject d = st.domain("wish");
        if (!d.has("wishes")) d.add("wishes", new JsonArray());
        return d.getAsJsonArray("wishes");
    }
}
