package com.iflytek.cloud;

/**
 * Stand-in for the speech service's error (outside code, not served); the stand-in synthesizer never fails.
 */
public class SpeechError {
}
