package com.hr.app.avchat.b;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the audio/video call module's store of call parties (outside code), by id. */
public class h {
    private static final h instance = new h();
    private final Map<String, g> parties = new HashMap<>();

    public static h a() {
        return instance;
    }

    public g a(String identifier) {
        return parties.get(identifier);
    }

    public void a(g party) {
        parties.put(party.identifier, party);
    }
}
