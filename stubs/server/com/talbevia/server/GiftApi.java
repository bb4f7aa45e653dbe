// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.corundumstudio.socketio.AuthTokenResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.talbevia.server.StubServer.json;
import static com.talbevia.server.StubServer.str;

/**
 * gift/*: the catalogue (seed/gift.json), backpacks, buying and sending. A send is paid from the
 * backpack when it holds enough of the gift, else from the coins; a short balance fails with
 * 余额不足请充值. Each receiver's anchor gets the value as shell and the sender as contribution. The
 * same send is served on the gift socket (socket.io, event sendGift) for signed-in users.
 */
public class GiftApi implements Api {
    private static final Map<StubServer, String> SOCKETS = new WeakHashMap<>();

    @Override
    public void register(StubServer s) {
        State st = s.state;
        JsonObject d = st.domain("gift");
        s.route("GET", "gift/list", p -> {
            UserApi.require(st, str(p, "uid"));
            JsonArray grabs = new JsonArray(), rucksack = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("gifts")) grabs.add(e);
            for (JsonElement e : bag(st, str(p, "uid"))) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("num").getAsInt() <= 0) continue;
                if (!item.has("grab_id")) {
                    rucksack.add(item);
                    continue;
                }
                JsonObject g = gift(st, item.get("grab_id").getAsString());
                rucksack.add(json("num", item.get("num"), "rucksackGrab", json("grab_id", g.get("id"), "grab_name", g.get("grab_name"),
                        "num", item.get("num"), "img", g.get("img"), "cid", g.get("cid"), "camp", g.get("camp"), "tag_type", g.get("tag_type"))));
            }
            return json("grabs", grabs, "rucksack", rucksack);
        });
        s.route("POST", "gift/send", p -> new StubServer.Reply("", send(st, str(p, "uid"), p)));
        s.route("POST", "gift/buy", p -> {
            JsonObject user = UserApi.require(st, str(p, "uid")), g = gift(st, str(p, "id"));
            long price = g.get("grab_price").getAsLong(), money = number(str(p, "money"));
            if (price <= 0 || money % price != 0) throw new ApiError(1, "金额不正确");
            spend(st, user, money);
            credit(st, str(p, "anchor_user_id"), user, money);
            return new StubServer.Reply("", json("auid", str(p, "anchor_user_id"), "grabid", g.get("id"), "mutil", String.valueOf(money / price),
                    "remainCoins", user.get("coin"), "showMsg", user.get("nickname").getAsString() + " 买了 " + g.get("grab_name").getAsString()));
        });
        s.route("POST", "gift/mystery", p -> {
            JsonObject user = UserApi.require(st, str(p, "uid")), box = gift(st, str(p, "grab_id"));
            if (!"mystery".equals(box.get("category").getAsString())) throw new ApiError(1, "不是神秘礼物");
            long num = number(str(p, "num")), value = box.get("grab_price").getAsLong() * num;
            List<String> to = receivers(str(p, "ids"), str(p, "to"));
            spend(st, user, value * to.size());
            JsonArray pool = box.getAsJsonArray("pool"), other = new JsonArray();
            JsonObject first = null;
            for (String r : to) {
                long draw = RoomApi.count(d, "draws");
                d.addProperty("draws", draw + 1);
                credit(st, r, user, value);
                JsonObject item = json("buygrab", json("auid", r, "mutil", num, "remainCoins", user.get("coin"),
                        "showMsg", user.get("nickname").getAsString() + " 开出了礼物"), "grabinfo", gift(st, pool.get((int) (draw % pool.size())).getAsString()));
                if (first == null) first = item;
                else other.add(item);
            }
            first.add("other", other);
            return new StubServer.Reply("", first);
        });
        s.route("POST", "gift/free", p -> {
            JsonObject user = UserApi.require(st, str(p, "uid")), g = gift(st, str(p, "type"));
            UserApi.require(st, str(p, "target"));
            if (!"free".equals(g.get("category").getAsString())) throw new ApiError(1, "不是免费礼物");
            JsonObject used = RoomApi.section(d, "free_used");
            if (RoomApi.count(used, str(p, "uid")) >= d.get("free_daily").getAsLong()) throw new ApiError(1, "今日免费礼物已送完");
            RoomApi.add(used, str(p, "uid"), 1);
            return new StubServer.Reply("", json("buygrab", json("auid", str(p, "target"), "mutil", 1, "remainCoins", user.get("coin"),
                    "showMsg", user.get("nickname").getAsString() + " 送出免费礼物"), "grabinfo", g));
        });
        s.route("POST", "gift/grab", p -> {
            JsonObject grab = RoomApi.section(d, "grabs").getAsJsonObject(str(p, "grab_id"));
            if (grab == null) throw new ApiError(1, "活动不存在");
            if (grab.get("remain").getAsInt() <= 0) throw new ApiError(1, "礼物已被抢完");
            UserApi.require(st, str(p, "uid"));
            grab.addProperty("remain", grab.get("remain").getAsInt() - 1);
            JsonObject g = gift(st, grab.get("grab_id").getAsString()), item = bagItem(st, str(p, "uid"), g.get("id").getAsString());
            item.addProperty("num", item.get("num").getAsInt() + 1);
            return json("grab_id", g.get("id"), "grab_name", g.get("grab_name"), "num", 1, "remain", grab.get("remain"));
        });
    }

    /** A send: one animation entry per receiver (ids, else the room's anchor), the first carrying the others. */
    static JsonObject send(State st, String uid, Map<String, String> p) {
        JsonObject user = UserApi.require(st, uid), g = gift(st, str(p, "grab_id"));
        long num = number(str(p, "num")), value = g.get("grab_price").getAsLong() * num;
        List<String> to = receivers(str(p, "ids"), str(p, "room_id"));
        JsonObject item = bagItem(st, uid, g.get("id").getAsString());
        String numberRemain = null;
        if (item.get("num").getAsLong() >= num * to.size()) {
            item.addProperty("num", item.get("num").getAsLong() - num * to.size());
            numberRemain = item.get("num").getAsString();
        } else {
            spend(st, user, value * to.size());
        }
        JsonObject shell = RoomApi.section(st.domain("room"), "shell"), first = null;
        JsonArray other = new JsonArray();
        for (String r : to) {
            credit(st, r, user, value);
            JsonObject one = json("auid", r, "grabid", g.get("id"), "mutil", str(p, "mutil"), "remainCoins", user.get("coin"),
                    "number_remain", numberRemain, "dailyShell", String.valueOf(RoomApi.count(shell, r)),
                    "showMsg", user.get("nickname").getAsString() + " 送出 " + g.get("grab_name").getAsString() + " x" + num);
            if (first == null) first = one;
            else other.add(one);
        }
        first.add("other", other);
        RoomApi.complete(st, uid, t -> t.get("giftType").getAsString().equals(g.get("id").getAsString()));
        if (g.get("tag_type").getAsInt() == 4) MaotaiApi.add(st, uid, num * to.size());
        return first;
    }

    /** The gift socket of this server, started on first use; stopped with the server. */
    static String socketUrl(StubServer s) {
        synchronized (SOCKETS) {
            String url = SOCKETS.get(s);
            if (url != null) return url;
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            try (ServerSocket free = new ServerSocket(0)) {
                config.setPort(free.getLocalPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            SocketIOServer server = new SocketIOServer(config);
            server.getNamespace("").addAuthTokenListener((auth, client) -> {
                Map<?, ?> a = auth instanceof Map ? (Map<?, ?>) auth : new java.util.HashMap<>();
                synchronized (s.state) {
                    JsonObject u = UserApi.find(s.state, String.valueOf(a.get("uid")));
                    if (u == null || !u.has("token") || !u.get("token").getAsString().equals(a.get("token"))) {
                        return new AuthTokenResult(false, "登录已失效");
                    }
                }
                client.set("uid", String.valueOf(a.get("uid")));
                return AuthTokenResult.AuthTokenResultSuccess;
            });
            server.addEventListener("sendGift", String.class, (client, data, ack) -> {
                Map<String, String> p = new java.util.HashMap<>();
                StubServer.GSON.fromJson(data, JsonObject.class).entrySet().forEach(e -> p.put(e.getKey(), e.getValue().getAsString()));
                JsonObject reply;
                synchronized (s.state) {
                    try {
                        reply = json("message", "", "data", send(s.state, client.get("uid"), p));
                    } catch (ApiError e) {
                        reply = json("message", e.getMessage(), "data", "");
                    }
                }
                ack.sendAckData(StubServer.GSON.toJson(reply));
            });
            server.start();
            s.onStop.add(server::stop);
            url = "http://127.0.0.1:" + config.getPort();
            SOCKETS.put(s, url);
            return url;
        }
    }

    static JsonObject gift(State st, String id) {
        for (JsonElement e : st.domain("gift").getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new ApiError(1, "礼物不存在");
    }

    static JsonArray bag(State st, String uid) {
        return RoomApi.array(RoomApi.section(st.domain("gift"), "rucksack"), uid);
    }

    /** The backpack's entry for a gift, added with 0 when missing. */
    static JsonObject bagItem(State st, String uid, String grabId) {
        for (JsonElement e : bag(st, uid)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("grab_id") && item.get("grab_id").getAsString().equals(grabId)) return item;
        }
        JsonObject item = json("grab_id", grabId, "num", 0);
        bag(st, uid).add(item);
        return item;
    }

    static void spend(State st, JsonObject user, long cost) {
        long coin = user.get("coin").getAsLong();
        if (coin < cost) throw new ApiError(1, "余额不足请充值");
        user.addProperty("coin", String.valueOf(coin - cost));
        RoomApi.add(RoomApi.section(st.domain("room"), "spent"), user.get("uid").getAsString(), cost);
    }

    static void credit(State st, String anchor, JsonObject from, long value) {
        JsonObject room = st.domain("room");
        RoomApi.add(RoomApi.section(room, "shell"), anchor, value);
        RoomApi.add(RoomApi.section(RoomApi.section(room, "contrib"), anchor), from.get("uid").getAsString(), value);
    }

    static List<String> receivers(String ids, String room) {
        List<String> to = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) to.add(id.trim());
        if (to.isEmpty()) to.add(room);
        return to;
    }

    static long number(String s) {
        try {
            long n = Long.parseLong(s);
            if (n > 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(1, "数量不正确");
    }
}
