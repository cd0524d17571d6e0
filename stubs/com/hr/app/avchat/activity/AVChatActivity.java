package com.hr.app.avchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the audio/video call module's call screen (outside code): shows whom it calls. */
public class AVChatActivity extends Activity {

    /** Calls peer; callType is AVChatType's value, source 1 an outgoing call. */
    public static void a(Context context, String peer, int callType, int source) {
        context.startActivity(new Intent(context, AVChatActivity.class).putExtra("peer", peer).putExtra("callType", callType).putExtra("source", source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("peer"));
        setContentView(text);
    }
}
