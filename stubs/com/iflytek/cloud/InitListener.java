package com.iflytek.cloud;

/**
 * Stand-in for the speech service's init listener (outside code, not served): told when the synthesizer is ready.
 */
public interface InitListener {
    void onInit(int code);
}
