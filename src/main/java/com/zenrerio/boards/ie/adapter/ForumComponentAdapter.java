/*
 * Shows forum components as rows of row_forum_main, rendering each name from HTML into a single
 * text view. The list is passed to ArrayAdapter, which supplies the count, and is also kept here
 * for lookup by position; each row is inflated once and its text view cached in a ViewHolder tag
 * for reuse.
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
import com.zenrerio.boards.ie.model.forum.ForumComponent;

import java.util.List;

public class ForumComponentAdapter extends ArrayAdapter<ForumComponent> {

    private final List<ForumComponent> forumList;
    private final Context context;

    public ForumComponentAdapter(Context context, int textViewResourceId, List<ForumComponent> forumList) {
        super(context, textViewResourceId, forumList);
        this.forumList = forumList;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent without attaching it lets the row take the parent's
            // layout parameters while the list adds the row itself.
            v = inflater.inflate(R.layout.row_forum_main, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.forumText = (TextView) v.findViewById(R.id.TextView01);

            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)v.getTag();
        }
        final ForumComponent forum = forumList.get(position);
        // The name is parsed as HTML, which a null name cannot be.
        if (forum.getName() != null) {
            viewHolder.forumText.setText(Html.fromHtml(forum.getName()));
        }
        return v;
    }

    /**
     * Holds the cached text view for one row, read back from the tag when the row is reused.
     */
    public static class ViewHolder {
        public TextView forumText;
    }
}
