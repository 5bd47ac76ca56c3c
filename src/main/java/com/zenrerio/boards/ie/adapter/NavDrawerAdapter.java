/*
 * Builds the navigation drawer rows from an array of NavDrawerItem. Each row is inflated from the
 * layout id given to the constructor, and its two TextViews are cached in a ViewHolder kept as the
 * row's tag. Rows are recycled, so every getView call rewrites both texts and both colours.
 */
package com.zenrerio.boards.ie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;

/**
 * Drawer rows: the item's icon string beside its label, both in the item's colour.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {
    private final LayoutInflater inflater;
    /**
     * The row layout id, the same one handed to ArrayAdapter. getView inflates it itself instead
     * of using the superclass's row.
     */
    private final int resource;

    public NavDrawerAdapter(Context context, int textViewResourceId, NavDrawerItem[] objects) {
        super(context, textViewResourceId, objects);
        this.inflater = LayoutInflater.from(context);
        this.resource = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;

        // A fresh row looks up its two TextViews once and stores them in its tag. A recycled row
        // reads them back from the tag, so findViewById is skipped.
        if (v == null) {
            v = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (TextView) v.findViewById(R.id.navmenuitem_icon);
            viewHolder.label = (TextView) v.findViewById(R.id.navmenuitem_label);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        NavDrawerItem item = getItem(position);

        // Only menu items carry an icon; a section shows its label alone.
        if (item instanceof NavMenuItem) {
            viewHolder.icon.setText(((NavMenuItem) item).getIcon());
        } else {
            // Cleared explicitly because a recycled row may still hold the icon of a menu item it
            // showed before.
            viewHolder.icon.setText(null);
        }
        viewHolder.icon.setTextColor(item.getColor());
        viewHolder.label.setText(item.getLabel());
        viewHolder.label.setTextColor(item.getColor());

        return v;
    }

    public static class ViewHolder {
        public TextView icon;
        public TextView label;
    }
}
