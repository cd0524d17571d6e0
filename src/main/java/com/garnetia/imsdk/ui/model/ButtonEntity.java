/*
 * Immutable value that ChatInput turns into one panel button: the label and the image are shown,
 * and the function picks which ChatView call a tap makes.
 */
package com.garnetia.imsdk.ui.model;

import com.garnetia.imsdk.sdk.config.EnumDefineConfig;

/** A chat function button: its function, label and image. */
public class ButtonEntity {
    private final EnumDefineConfig.MBIMChatFunction function;
    private final String buttonName;
    /**
     * A drawable resource id, drawn above the label.
     */
    private final int buttonImage;

    public ButtonEntity(EnumDefineConfig.MBIMChatFunction function, String buttonName, int buttonImage) {
        this.function = function;
        this.buttonName = buttonName;
        this.buttonImage = buttonImage;
    }

    public EnumDefineConfig.MBIMChatFunction getFunction() {
        return function;
    }

    public String getButtonName() {
        return buttonName;
    }

    public int getButtonImage() {
        return buttonImage;
    }
}
