/*
 * Binds followed forum components to row_forum_main rows, showing each name parsed as HTML. Each
 * row's TextView is cached in a ViewHolder tag for reuse.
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

public class FollowedForumsAdapter extends ArrayAdapter<ForumComponent> {
    private final Context context;
    /**
     * The list reference shared with ArrayAdapter; getView reads the forum at each position from
     * here.
     */
    private final List<ForumComponent> forumList;

    public FollowedForumsAdapter(Context context, int textViewResourceId,
                                 List<ForumComponent> objects) {
        super(context, textViewResourceId, objects);
        this.forumList = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View forumRow;
        ViewHolder viewHolder;
        // A new row is inflated and tagged only when nothing is recycled. Otherwise the tag
        // supplies the TextView, and only the text below is updated.
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            forumRow = inflater.inflate(R.layout.row_forum_main, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.forumText = (TextView) forumRow.findViewById(R.id.TextView01);
            forumRow.setTag(viewHolder);
        } else {
            forumRow = convertView;
            viewHolder = (ViewHolder) forumRow.getTag();
        }


        ForumComponent forum = forumList.get(position);

        viewHolder.forumText.setText(Html.fromHtml(forum.getName()));

        return forumRow;

    }

    /**
     * Row tag holding the forum name TextView.
     */
    public static class ViewHolder {
        public TextView forumText;

    }
}
