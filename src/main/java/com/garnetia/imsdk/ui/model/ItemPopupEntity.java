/*
 * Immutable pair that TitlePopup shows by name and hands back whole to its listener on a tap; the
 * listener tells items apart by type.
 */
package com.garnetia.imsdk.ui.model;

/** An item of a title-bar popup menu: what it does (a menu or chat function enum) and its label. */
public class ItemPopupEntity {
    private final Enum type;
    private final String name;

    public ItemPopupEntity(Enum type, String name) {
        this.type = type;
        this.name = name;
    }

    public Enum getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
