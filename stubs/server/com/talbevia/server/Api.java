// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

public interface Api {
    void register(StubServer s);
}
