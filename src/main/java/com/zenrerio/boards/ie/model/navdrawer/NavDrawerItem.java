/*
 * The contract each drawer entry meets: id, type code, label, colour, and enabled and title-update
 * flags.
 */
package com.zenrerio.boards.ie.model.navdrawer;

public interface NavDrawerItem {
    public int getId();

    public int getType();

    public boolean isEnabled();

    public boolean updateActionBarTitle();

    public String getLabel();

    public int getColor();
}
