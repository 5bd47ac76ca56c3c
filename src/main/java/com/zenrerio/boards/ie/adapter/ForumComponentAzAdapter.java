/*
 * Package-private adapter that renders forum component names as HTML in rows of the row_forum_az
 * layout. The same list feeds ArrayAdapter's count and this class's position lookups, and each
 * inflated row keeps its text view in a ViewHolder tag.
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

class ForumComponentAzAdapter extends ArrayAdapter<ForumComponent> {

    private final List<ForumComponent> forumList;
    private final Context context;

    public ForumComponentAzAdapter(Context context, int textViewResourceId, List<ForumComponent> forumList) {
        super(context, textViewResourceId, forumList);
        this.forumList = forumList;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_forum_az, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.forumText = (TextView) v.findViewById(R.id.TextView01);
            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)v.getTag();
        }
        final ForumComponent forum = forumList.get(position);

        // The name is set on every bind, so a recycled row always shows the current forum's name.
        viewHolder.forumText.setText(Html.fromHtml(forum.getName()));
        return v;
    }

    /**
     * Cached text view for one row, read back from the tag on reuse.
     */
    public static class ViewHolder {
        public TextView forumText;
    }
}
