/*
 * Renders a list of users, one row per user, showing each name parsed as HTML. A ViewHolder stored
 * in the row's tag lets recycled rows skip the findViewById lookup.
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
import com.zenrerio.boards.ie.model.user.BoardsUser;

import java.util.List;

public class ThanksAdapter extends ArrayAdapter<BoardsUser> {
    private final Context context;
    private final List<BoardsUser> thankingList;

    public ThanksAdapter(Context context, int textViewResourceId, List<BoardsUser> objects) {
        super(context, textViewResourceId, objects);
        // getView reads this list directly by position; it does not go through getItem.
        this.thankingList = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_thanks, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.userName = (TextView) v.findViewById(R.id.TextView01);
            v.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) v.getTag();
        }

        BoardsUser user = thankingList.get(position);

        // Html.fromHtml turns entities and tags in the stored name into styled text, so they are
        // not shown as raw markup.
        viewHolder.userName.setText(Html.fromHtml(user.getUserName()));

        return v;
    }
    public static class ViewHolder {
        public TextView userName;
    }
}
