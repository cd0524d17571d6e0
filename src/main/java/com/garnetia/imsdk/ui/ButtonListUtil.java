/*
 * Keeps one shared, mutable list of chat function buttons; the chat screen fills it, and
 * ChatInput.buttonCreate reads it to build its panel.
 */
package com.garnetia.imsdk.ui;

import com.garnetia.imsdk.ui.model.ButtonEntity;

import java.util.ArrayList;
import java.util.List;

/** The chat input's function buttons, as the chat screen last chose them. */
public class ButtonListUtil {
    private static final ButtonListUtil instance = new ButtonListUtil();
    private final List<ButtonEntity> buttons = new ArrayList<>();

    public static ButtonListUtil getInstace() {
        return instance;
    }

    public void clearData() {
        buttons.clear();
    }

    /** Takes the buttons; null entries (functions without a button) are left out. */
    public void initData(List<ButtonEntity> list) {
        // Appends to what is already held, so clearData has to run first to replace the set, or
        // entries repeat; a null list throws here.
        for (ButtonEntity b : list) {
            if (b != null) buttons.add(b);
        }
    }

    public List<ButtonEntity> getButtons() {
        // Returns the live list, not a copy, so callers see later changes.
        return buttons;
    }
}
