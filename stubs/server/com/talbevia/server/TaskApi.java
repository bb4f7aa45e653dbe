// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.talbevia.server.StubServer.str;

/** task/*: each user's task center (a copy of the template on first use) and claims. */
public class TaskApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "task/center", p -> center(s.state, str(p, "uid")));
        s.route("POST", "task/grab", p -> {
            JsonObject center = center(s.state, str(p, "uid"));
            JsonObject task = null;
            for (String list : new String[]{"onceTask", "dailyTask"}) {
                for (JsonElement e : center.getAsJsonArray(list)) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(str(p, "id"))) task = e.getAsJsonObject();
                }
            }
            if (task == null) throw new ApiError(1, "任务不存在");
            if (task.get("status").getAsInt() != 1) throw new ApiError(1, "任务未完成");
            int amount = 0;
            if (task.get("type").getAsString().equals("2")) {
                // Gathering tasks are claimed together and start again.
                for (JsonElement e : center.getAsJsonArray("dailyTask")) {
                    JsonObject t = e.getAsJsonObject();
                    if (!t.get("type").getAsString().equals("2")) continue;
                    amount += t.get("canGetAmount").getAsInt();
                    t.addProperty("status", 0);
                    t.addProperty("canGetAmount", 0);
                }
            } else {
                String coin = task.get("addcoin").getAsString();
                amount = task.get("canGetAmount").getAsInt() + (coin.isEmpty() ? 0 : Integer.parseInt(coin));
                task.addProperty("status", 2);
                task.addProperty("canGetAmount", 0);
            }
            task.addProperty("totalGetAmount", amount);
            JsonObject user = UserApi.require(s.state, str(p, "uid"));
            user.addProperty("coin", String.valueOf(Long.parseLong(user.get("coin").getAsString()) + amount));
            return task;
        });
    }

    static JsonObject center(State st, String uid) {
        UserApi.require(st, uid);
        JsonObject d = st.domain("task");
        if (!d.has("users")) d.add("users", new JsonObject());
        JsonObject users = d.getAsJsonObject("users");
        if (!users.has(uid)) users.add(uid, d.getAsJsonObject("template").deepCopy());
        return users.getAsJsonObject(uid);
    }
}
