// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonObject;

import static com.talbevia.server.StubServer.str;

public class ConfigApi implements Api {
    @Override
    public void register(StubServer s) {
        State st = s.state;
        s.route("GET", "config/host", p -> StubServer.json("api_host", "http://" + p.get(StubServer.HOST_PARAM) + "/"));
        s.route("GET", "config/switch", p -> {
            JsonObject sw = section(st, "switches");
            String key = str(p, "key");
            return StubServer.json("isSwitchs", sw.has(key) && sw.get(key).getAsBoolean());
        });
        s.route("GET", "config/bootimg", p -> section(st, "bootimg"));
        s.route("GET", "config/banner", p -> section(st, "banners").has(str(p, "type"))
                ? section(st, "banners").get(str(p, "type")) : new com.google.gson.JsonArray());
        s.route("POST", "config/statistic", p -> {
            String type = str(p, "type");
            if (type.isEmpty()) throw new ApiError(1, "统计类型为空");
            JsonObject stats = section(st, "statistics");
            stats.addProperty(type, (stats.has(type) ? stats.get(type).getAsLong() : 0) + 1);
            return null;
        });
        s.route("POST", "config/userphone", p -> {
            if (!str(p, "phone").matches("\\d{8,15}")) throw new ApiError(1, "手机号格式不正确");
            UserApi.require(st, str(p, "uid")).addProperty("phone", str(p, "phone"));
            return null;
        });
    }

    static JsonObject section(State st, String name) {
        JsonObject c = st.domain("config");
        if (!c.has(name)) c.add(name, new JsonObject());
        return c.getAsJsonObject(name);
    }
}
