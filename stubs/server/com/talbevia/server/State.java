// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** In-memory state: one JsonObject per domain, seeded from /seed/&lt;domain&gt;.json. Its monitor is the one lock. */
public final class State {
    private final Map<String, JsonObject> domains = new HashMap<>();
    private long counter = 200000;

    public synchronized JsonObject domain(String name) {
        JsonObject d = domains.get(name);
        if (d == null) {
            d = load(name);
            domains.put(name, d);
        }
        return d;
    }

    public synchronized long nextId() {
        return ++counter;
    }

    private static JsonObject load(String name) {
        InputStream in = State.class.getResourceAsStream("/seed/" + name + ".json");
        if (in == null) return new JsonObject();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed " + name + ": " + e.getMessage(), e);
        }
    }
}
