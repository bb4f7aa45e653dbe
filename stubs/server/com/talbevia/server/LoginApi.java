// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonObject;

import java.util.UUID;

import static com.talbevia.server.StubServer.str;

public class LoginApi implements Api {
    @Override
    public void register(StubServer s) {
        State st = s.state;
        s.route("POST", "login/auto", p -> {
            JsonObject u = UserApi.find(st, str(p, "uid"));
            if (u == null) throw new ApiError(401, "登录已失效，请重新登录");
            return login(u, false);
        });
        s.route("POST", "login/google", p -> {
            if (str(p, "id_token").isEmpty()) throw new ApiError(500, "谷歌登录校验失败");
            String email = str(p, "email");
            JsonObject u = UserApi.findBy(st, "email", email);
            if (u != null) return login(u, false);
            String name = str(p, "name");
            u = UserApi.create(st, !name.isEmpty() ? name : email.replaceFirst("@.*$", ""));
            u.addProperty("email", email);
            return login(u, true);
        });
        s.route("POST", "login/tourist", p -> {
            String device = str(p, "device");
            JsonObject u = UserApi.findBy(st, "device", device);
            if (u != null) return login(u, false);
            u = UserApi.create(st, "");
            String uid = u.get("uid").getAsString();
            u.addProperty("nickname", "游客" + uid.substring(Math.max(0, uid.length() - 4)));
            u.addProperty("device", device);
            return login(u, true);
        });
        s.route("GET", "login/update", p -> {
            int version;
            try {
                version = str(p, "version").isEmpty() ? 0 : Integer.parseInt(str(p, "version"));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "版本号格式不正确");
            }
            JsonObject up = st.domain("config").getAsJsonObject("update");
            return up != null && up.get("version").getAsInt() > version ? up : null;
        });
    }

    private static JsonObject login(JsonObject u, boolean isNew) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return StubServer.json("uid", u.get("uid"), "token", u.get("token"), "nickname", u.get("nickname"),
                "avatar", u.get("avatar"), "isNew", isNew);
    }
}
