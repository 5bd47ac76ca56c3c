/*
 * Shows a list of strings in row_drop_down rows and decodes each one as HTML. The first entry has
 * no padding and the rest are indented. Recycled rows keep their TextView in a ViewHolder tag.
 */
package com.zenrerio.boards.ie.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;

import java.util.List;

class DropDownAdapter extends ArrayAdapter<String> {
    private final Context context;
    /**
     * The string list also given to ArrayAdapter; each entry is a possibly HTML-encoded label.
     */
    private final List<String> forumList;

    public DropDownAdapter(Context context, int textViewResourceId,
                           List<String> objects) {
        super(context, textViewResourceId, objects);
        this.forumList = objects;
        this.context = context;
    }

    /**
     * Only the main view is built here. ArrayAdapter draws the rows of the open drop-down list
     * itself unless getDropDownView is overridden.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View forumRow;
        ViewHolder viewHolder;
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            forumRow = inflater.inflate(R.layout.row_drop_down, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.forumText = (TextView) forumRow.findViewById(R.id.TextView01);
            forumRow.setTag(viewHolder);
        } else {
            forumRow = convertView;
            viewHolder = (ViewHolder) forumRow.getTag();
        }


        String forum = forumList.get(position);

        viewHolder.forumText.setText(Html.fromHtml(forum));

        // Padding is set in both branches because a recycled row may still carry the other case's
        // padding. For example, a row first bound at position 2 and then reused for position 0 has
        // its 10-pixel padding cleared.
        if (position > 0) {
            viewHolder.forumText.setPadding(10, 10, 0, 10);
        } else {
            viewHolder.forumText.setPadding(0, 0, 0, 0);
        }
        return forumRow;

    }

    public static class ViewHolder {
        public TextView forumText;
    }
}
