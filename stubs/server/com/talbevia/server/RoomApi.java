// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.talbevia.server.StubServer.json;
import static com.talbevia.server.StubServer.str;

/**
 * room/* and the room's user/* calls: a room's data by its anchor's uid (seed/room.json), the task
 * center, and what gifts brought (shell received, contrib given, spent today), which GiftApi writes.
 */
public class RoomApi implements Api {
    static final int PAGE = 10;

    @Override
    public void register(StubServer s) {
        State st = s.state;
        JsonObject d = st.domain("room");
        s.route("GET", "room/coin", p -> json("coin_ramin", UserApi.require(st, str(p, "uid")).get("coin").getAsString()));
        s.route("GET", "room/general", p -> d.get("general"));
        s.route("GET", "room/pattern", p -> json("type", d.get("pattern")));
        s.route("GET", "room/lunbo", p -> d.get("lunbo"));
        s.route("GET", "room/christmas", p -> d.get("christmas"));
        s.route("GET", "user/ts", p -> d.get("ts"));
        s.route("GET", "room/family", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : LiveApi.rooms(st)) {
                String host = e.getAsJsonObject().getAsJsonObject("host").get("uid").getAsString();
                if (str(p, "family_id").equals(text(room(st, host), "family"))) out.add(e);
            }
            if (out.size() == 0) throw new ApiError(0, "data empty");
            return out;
        });
        s.route("GET", "room/guard", p -> {
            JsonObject guard = room(st, str(p, "uid")).getAsJsonObject("guard");
            if (guard == null) throw new ApiError(1, "本周暂无守护");
            return guard;
        });
        s.route("GET", "room/hotrank", p -> {
            JsonObject given = section(section(d, "contrib"), str(p, "uid"));
            List<JsonObject> list = new ArrayList<>();
            long total = 0;
            for (Map.Entry<String, JsonElement> e : given.entrySet()) {
                JsonObject u = UserApi.find(st, e.getKey());
                list.add(json("uid", e.getKey(), "nickname", u != null ? u.get("nickname") : e.getKey(), "coin", e.getValue()));
                total += e.getValue().getAsLong();
            }
            list.sort((a, b) -> Long.compare(b.get("coin").getAsLong(), a.get("coin").getAsLong()));
            return json("total", total, "list", list);
        });
        s.route("GET", "room/shell", p -> json("shell", count(section(d, "shell"), str(p, "uid"))));
        s.route("GET", "room/coinprocess", p -> json("coin", count(section(d, "spent"), str(p, "uid")), "target", d.get("coin_target")));
        s.route("GET", "room/capital", p -> json("coin", UserApi.require(st, str(p, "uid")).get("coin").getAsLong(),
                "shell", count(section(d, "shell"), str(p, "uid"))));
        s.route("GET", "room/members", p -> {
            JsonArray all = array(room(st, str(p, "uid")), "members"), out = new JsonArray();
            for (JsonElement e : all) {
                if (!str(p, "flag").equals("0") || e.getAsJsonObject().get("admin").getAsBoolean()) out.add(e);
            }
            int page = Math.max(1, Integer.parseInt(str(p, "page"))), from = (page - 1) * PAGE;
            JsonArray pageList = new JsonArray();
            for (int i = from; i < Math.min(out.size(), from + PAGE); i++) pageList.add(out.get(i));
            return new StubServer.Reply("success", pageList, "frequence", room(st, str(p, "uid")).get("frequence"));
        });
        s.route("GET", "room/banner", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("banners")) {
                if (str(p, "type").equals(text(e.getAsJsonObject(), "type"))) out.add(e);
            }
            return out;
        });
        s.route("POST", "room/pingan", p -> {
            JsonObject u = UserApi.require(st, str(p, "uid"));
            JsonArray prids = d.getAsJsonArray("pingan");
            JsonElement prid = prids.remove(0);
            prids.add(prid);
            return json("avatar", u.get("avatar"), "nickname", u.get("nickname"), "prid", prid);
        });
        s.route("GET", "room/announce", p -> array(room(st, str(p, "uid")), "notice"));
        s.route("GET", "room/whisper", p -> array(room(st, str(p, "uid")), "whisper"));
                s.route("GET", "room/mail", p -> json("count", count(section(d, "mail"), str(p, "uid"))));
        s.route("GET", "room/info", p -> {
            String uid = str(p, "uid");
            JsonObject live = null;
            for (JsonElement e : LiveApi.rooms(st)) {
                if (e.getAsJsonObject().getAsJsonObject("host").get("uid").getAsString().equals(uid)) live = e.getAsJsonObject();
            }
            if (live == null) throw new ApiError(1, "直播间不存在");
            return json("uid", uid, "nickname", live.getAsJsonObject("host").get("nickname"), "avatar", live.getAsJsonObject("host").get("avatar"),
                    "title", live.get("title"), "online", live.get("online"), "level", room(st, uid).get("level"),
                    "family", room(st, uid).get("family"), "grab", room(st, uid).get("grab"),
                    "socket", GiftApi.socketUrl(s));
        });
        s.route("POST", "room/task/report", p -> {
            String key = str(p, "task");
            if (!complete(st, str(p, "uid"), t -> key.equals(t.get("id").getAsString()) || key.equals(t.get("flag").getAsString()))) {
                throw new ApiError(1, "任务不存在");
            }
            return null;
        });
        s.route("POST", "room/task/watch", p -> {
            complete(st, str(p, "uid"), t -> t.get("flag").getAsString().equals("watch"));
            return tasks(st, str(p, "uid"));
        });
        s.route("GET", "user/home", p -> {
            JsonObject u = UserApi.require(st, str(p, "uid")), me = UserApi.find(st, str(p, "my_uid"));
            boolean concern = me != null && array(me, "follows").contains(new JsonPrimitive(str(p, "uid")));
            return json("uid", u.get("uid").getAsString(), "nickname", u.get("nickname"), "isMyconcern", concern);
        });
        s.route("POST", "user/report", p -> {
            UserApi.require(st, str(p, "target"));
            if (str(p, "content").isEmpty()) throw new ApiError(1, "请填写举报内容");
            array(d, "reports").add(json("uid", str(p, "uid"), "target", str(p, "target"), "content", str(p, "content")));
            return null;
        });
    }

    static JsonObject room(State st, String anchor) {
        JsonObject rooms = st.domain("room").getAsJsonObject("rooms");
        return rooms.has(anchor) ? rooms.getAsJsonObject(anchor) : new JsonObject();
    }

    /** The user's task center (TaskApi). */
    static JsonObject tasks(State st, String uid) {
        return TaskApi.center(st, uid);
    }

    /** Matching open tasks get their reward ready (status 1); gathering rows (type 2) add theirs up. */
    static boolean complete(State st, String uid, Predicate<JsonObject> match) {
        JsonObject t = tasks(st, uid);
        boolean found = false;
        for (String list : new String[]{"onceTask", "dailyTask"}) {
            for (JsonElement e : t.getAsJsonArray(list)) {
                JsonObject task = e.getAsJsonObject();
                if (!match.test(task)) continue;
                found = true;
                boolean gathering = task.get("type").getAsString().equals("2");
                if (task.get("status").getAsInt() == 0 || gathering) {
                    task.addProperty("status", 1);
                    task.addProperty("canGetAmount", (gathering ? task.get("canGetAmount").getAsLong() : 0) + count(task, "reward"));
                }
            }
        }
        return found;
    }

    static void add(JsonObject counts, String key, long n) {
        counts.addProperty(key, count(counts, key) + n);
    }

    static long count(JsonObject counts, String key) {
        return counts.has(key) ? counts.get(key).getAsLong() : 0;
    }

    static JsonObject section(JsonObject o, String name) {
        if (!o.has(name)) o.add(name, new JsonObject());
        return o.getAsJsonObject(name);
    }

    static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }
}
