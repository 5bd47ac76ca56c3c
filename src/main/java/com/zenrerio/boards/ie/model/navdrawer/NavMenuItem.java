/*
 * Made only through create, since the constructor is private. The fields are set there once and
 * have no setters afterwards. getType always answers ITEM_TYPE, which is 1, and isEnabled always
 * answers true, so every entry of this kind reports itself as enabled.
 */
package com.zenrerio.boards.ie.model.navdrawer;

import android.content.Context;

/**
 * Item entry of the drawer: an icon string shown beside the label, both in the item's colour.
 */
public class NavMenuItem implements NavDrawerItem {

    public static final int ITEM_TYPE = 1;

    private int id;
    private String label;
    private String icon;
    private int color;
    private boolean updateActionBarTitle;

    private NavMenuItem() {
    }

    /**
     * context is accepted but not read; the label and icon are stored exactly as passed.
     */
    public static NavMenuItem create(int id, String label, String icon, int color, boolean updateActionBarTitle, Context context) {
        NavMenuItem item = new NavMenuItem();
        item.id = id;
        item.label = label;
        item.icon = icon;
        item.color = color;
        item.updateActionBarTitle = updateActionBarTitle;
        return item;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return ITEM_TYPE;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns the flag given to create, unchanged; nothing in this class acts on it.
     */
    public boolean updateActionBarTitle() {
        return updateActionBarTitle;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
