// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.talbevia.server.StubServer.str;

/** fangroup/*: an anchor's fan-group goals per member (not a member: 0 for all) and claiming them. */
public class FanGroupApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "fangroup/goals", p -> {
            UserApi.require(s.state, str(p, "uid"));
            JsonObject member = member(s.state, str(p, "uid"), str(p, "auid"));
            JsonArray out = new JsonArray();
            for (JsonElement e : goals(s.state)) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                String id = g.get("id").getAsString();
                JsonObject status = member == null ? null : member.getAsJsonObject("status");
                g.addProperty("status", status == null ? 0 : status.has(id) ? status.get(id).getAsInt() : 1);
                out.add(g);
            }
            return out;
        });
        s.route("POST", "fangroup/task", p -> {
            JsonObject member = member(s.state, str(p, "uid"), str(p, "auid"));
            if (member == null) throw new ApiError(1, "请先加入粉丝团");
            String id = str(p, "task_id");
            JsonObject status = member.getAsJsonObject("status");
            if (!status.has(id) || status.get(id).getAsInt() != 2) throw new ApiError(1, "任务未完成");
            int intimacy = 0;
            for (JsonElement e : goals(s.state)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) intimacy = e.getAsJsonObject().get("intimacy").getAsInt();
            }
            status.addProperty(id, 3);
            member.addProperty("intimacy", member.get("intimacy").getAsInt() + intimacy);
            return StubServer.json("task_id", id, "desctxt", "亲密度+" + intimacy);
        });
    }

    static JsonArray goals(State st) {
        return st.domain("fangroup").getAsJsonArray("goals");
    }

    /** The user's record in anchor auid's group, or null when not a member. */
    static JsonObject member(State st, String uid, String auid) {
        JsonObject groups = st.domain("fangroup").getAsJsonObject("groups");
        JsonObject group = groups.has(auid) ? groups.getAsJsonObject(auid) : null;
        return group != null && group.has(uid) ? group.getAsJsonObject(uid) : null;
    }
}
