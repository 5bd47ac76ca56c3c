/*
 * A fixed header entry for the drawer that is built only through create, since the constructor is
 * private. It reports type 0 and always returns false from isEnabled and updateActionBarTitle.
 */
package com.zenrerio.boards.ie.model.navdrawer;

public class NavMenuSection implements NavDrawerItem {
    private int id;
    private String label;
    private int color;

    /**
     * Every section reports this type code, which tells it apart from other NavDrawerItem types.
     */
    private static final int SECTION_TYPE = 0;

    public static NavMenuSection create(int id, String label, int color) {
        NavMenuSection section = new NavMenuSection();

        section.setId(id);
        section.setLabel(label);
        section.setColor(color);

        return section;
    }

    private NavMenuSection() {

    }

    public int getColor() {
        return this.color;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return this.label;
    }

    public int getType() {
        return SECTION_TYPE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean updateActionBarTitle() {
        return false;
    }

    /**
     * These setters are package-private, so outside the package the label and colour are fixed by
     * create. setId stays public.
     */
    void setColor(int color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    void setLabel(String label) {
        this.label = label;
    }
}
