package com.hr.app.avchat.b;

import android.graphics.Bitmap;

/** Stand-in for the audio/video call module's call party (outside code): id, name, badge, avatar. */
public class g {
    String identifier, name;
    Bitmap badge, avatar;

    public void b(String identifier) {
        this.identifier = identifier;
    }

    public void a(String name) {
        this.name = name;
    }

    public void a(Bitmap badge) {
        this.badge = badge;
    }

    public void b(Bitmap avatar) {
        this.avatar = avatar;
    }
}
