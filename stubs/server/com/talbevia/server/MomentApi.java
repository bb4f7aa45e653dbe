// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.talbevia.server.StubServer.json;
import static com.talbevia.server.StubServer.str;

/**
 * moment/*: feeds (hot as seeded, new by id, follow) paged after a last id, topics, comments and
 * replies paged by 20 with their totals, follows and per-user shields; seeded from seed/moment.json.
 */
public class MomentApi implements Api {
    private static final int PAGE = 20;
    public static final int VIP_ONLY = 4001;

    @Override
    public void register(StubServer s) {
        State st = s.state;
        s.route("GET", "moment/list", p -> {
            String type = str(p, "type"), last = str(p, "last_id");
            JsonObject me = UserApi.find(st, str(p, "uid"));
            List<JsonObject> feed = new ArrayList<>();
            for (JsonElement e : arr(st, "moments")) {
                JsonObject m = e.getAsJsonObject();
                if (!shields(st, str(p, "uid")).contains(m.get("id")) && (!type.equals("follow") || follows(me).contains(m.get("uid")))) feed.add(m);
            }
            if (type.equals("new")) feed.sort((a, b) -> Long.compare(Long.parseLong(id(b)), Long.parseLong(id(a))));
            int from = last.equals("0") ? 0 : feed.size();
            for (int i = 0; i < feed.size(); i++) if (id(feed.get(i)).equals(last)) from = i + 1;
            int to = Math.min(from + st.domain("moment").get("pageSize").getAsInt(), feed.size());
            JsonArray list = new JsonArray();
            for (JsonObject m : feed.subList(from, to)) list.add(out(st, m, me));
            // a visitor (no account) gets the feed as is_fake
            return json("list", list, "last_id", to >= feed.size() ? "-1" : id(feed.get(to - 1)), "is_fake", me == null ? 1 : 0);
        });
        s.route("GET", "moment/topics", p -> arr(st, "topics"));
        s.route("GET", "moment/single", p -> {
            JsonArray list = new JsonArray();
            list.add(out(st, moment(st, str(p, "moment_id")), UserApi.find(st, str(p, "uid"))));
            return json("list", list);
        });
        s.route("GET", "moment/comments", p -> {
            JsonObject m = moment(st, str(p, "authid"));
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : arr(st, "comments")) if (e.getAsJsonObject().get("moment_id").equals(m.get("id"))) all.add(0, comment(st, e.getAsJsonObject()));
            return json("comment_num", count(st, m), "list", page(all, str(p, "page")));
        });
        s.route("GET", "moment/replies", p -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : arr(st, "replies")) if (str(p, "comment_id").equals(id(e.getAsJsonObject(), "comment_id"))) all.add(reply(st, e.getAsJsonObject()));
            return page(all, str(p, "page"));
        });
        s.route("POST", "moment/comment", p -> {
            JsonObject m = moment(st, str(p, "authid"));
            JsonObject c = json("id", String.valueOf(st.nextId()), "moment_id", id(m), "uid", writer(st, m, p), "content", str(p, "content"));
            arr(st, "comments").add(c);
            return posted(st, m, comment(st, c));
        });
        s.route("POST", "moment/reply", p -> {
            JsonObject parent = find(arr(st, "comments"), str(p, "target_id")), target = parent;
            if (parent == null) {
                target = find(arr(st, "replies"), str(p, "target_id"));
                if (target == null) throw new ApiError(1, "评论已删除");
                parent = find(arr(st, "comments"), id(target, "comment_id"));
            }
            JsonObject m = moment(st, id(parent, "moment_id"));
            JsonObject r = json("id", String.valueOf(st.nextId()), "comment_id", id(parent), "moment_id", id(m),
                    "uid", writer(st, m, p), "content", str(p, "content"), "to_uid", target == parent ? "" : id(target, "uid"));
            arr(st, "replies").add(r);
            return posted(st, m, reply(st, r));
        });
        s.route("POST", "moment/comment/delete", p -> {
            JsonArray from = arr(st, "comments");
            JsonObject c = find(from, str(p, "comment_id"));
            if (c == null) c = find(from = arr(st, "replies"), str(p, "comment_id"));
            if (c == null) throw new ApiError(1, "评论已删除");
            JsonObject m = moment(st, id(c, "moment_id"));
            if (!str(p, "uid").equals(id(c, "uid")) && !str(p, "uid").equals(id(m, "uid"))) throw new ApiError(2, "只能删除自己的评论");
            from.remove(c);
            for (Iterator<JsonElement> it = arr(st, "replies").iterator(); it.hasNext(); ) {
                if (id(it.next().getAsJsonObject(), "comment_id").equals(id(c))) it.remove();
            }
            return json("comment_num", String.valueOf(count(st, m)));
        });
        s.route("POST", "moment/delete", p -> {
            JsonObject m = moment(st, str(p, "id"));
            if (!str(p, "uid").equals(id(m, "uid"))) throw new ApiError(2, "只能删除自己的动态");
            arr(st, "moments").remove(m);
            return null;
        });
        s.route("POST", "moment/shield", p -> {
            JsonArray ids = shields(st, id(UserApi.require(st, str(p, "uid")), "uid"));
            if (!ids.contains(moment(st, str(p, "id")).get("id"))) ids.add(str(p, "id"));
            return null;
        });
        s.route("POST", "moment/follow", p -> {
            JsonArray ids = follows(UserApi.require(st, str(p, "uid")));
            if (UserApi.find(st, str(p, "id")) == null) throw new ApiError(1, "用户不存在");
            if (!ids.contains(new com.google.gson.JsonPrimitive(str(p, "id")))) ids.add(str(p, "id"));
            return null;
        });
    }

    static JsonArray arr(State st, String name) {
        return st.domain("moment").getAsJsonArray(name);
    }

    static String id(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    static String id(JsonObject o) {
        return id(o, "id");
    }

    static JsonObject find(JsonArray a, String id) {
        for (JsonElement e : a) if (id(e.getAsJsonObject()).equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject moment(State st, String id) {
        JsonObject m = find(arr(st, "moments"), id);
        if (m == null) throw new ApiError(1, "动态已删除");
        return m;
    }

    static JsonArray follows(JsonObject user) {
        if (user == null) return new JsonArray();
        if (!user.has("follows")) user.add("follows", new JsonArray());
        return user.getAsJsonArray("follows");
    }

    static JsonArray shields(State st, String uid) {
        JsonObject all = st.domain("moment").getAsJsonObject("shields");
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    static int count(State st, JsonObject m) {
        int n = 0;
        for (String name : new String[]{"comments", "replies"}) {
            for (JsonElement e : arr(st, name)) if (e.getAsJsonObject().get("moment_id").equals(m.get("id"))) n++;
        }
        return n;
    }

    static JsonArray page(List<JsonObject> all, String page) {
        int from = Math.max(0, (Integer.parseInt(page) - 1) * PAGE);
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE, all.size()); i++) out.add(all.get(i));
        return out;
    }

    /** The author of a new comment or reply; members only where the moment asks for it. */
    static String writer(State st, JsonObject m, java.util.Map<String, String> p) {
        JsonObject u = UserApi.require(st, str(p, "uid"));
        if (str(p, "content").isEmpty()) throw new ApiError(1, "请输入评论内容");
        if (m.has("vip_comment") && !u.get("isMember").getAsBoolean()) throw new ApiError(VIP_ONLY, "该动态仅限会员评论，开通会员即可参与");
        return id(u, "uid");
    }

    static JsonObject posted(State st, JsonObject m, JsonObject o) {
        m.addProperty("heat_num", String.valueOf(Integer.parseInt(id(m, "heat_num")) + 1));
        o.addProperty("comment_num", String.valueOf(count(st, m)));
        o.addProperty("addHeat", 1);
        return o;
    }

    static JsonObject named(State st, JsonObject o, String uidField, String prefix) {
        JsonObject u = UserApi.find(st, id(o, uidField));
        o.addProperty(prefix + "nickname", u == null ? "" : id(u, "nickname"));
        if (prefix.isEmpty()) o.addProperty("avatar", u == null ? "" : id(u, "avatar"));
        return o;
    }

    static JsonObject out(State st, JsonObject m, JsonObject me) {
        JsonObject o = named(st, m.deepCopy(), "uid", "");
        o.addProperty("isfollow", follows(me).contains(m.get("uid")));
        return o;
    }

    static JsonObject comment(State st, JsonObject c) {
        int replies = 0;
        for (JsonElement e : arr(st, "replies")) if (id(e.getAsJsonObject(), "comment_id").equals(id(c))) replies++;
        JsonObject o = named(st, c.deepCopy(), "uid", "");
        o.addProperty("reply_num", String.valueOf(replies));
        return o;
    }

    static JsonObject reply(State st, JsonObject r) {
        JsonObject o = named(st, r.deepCopy(), "uid", "");
        return id(r, "to_uid").isEmpty() ? o : named(st, o, "to_uid", "to_");
    }
}
