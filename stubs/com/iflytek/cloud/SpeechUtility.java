package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech service's registration (outside code, not served): the stand-in synthesizer needs none.
 */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
