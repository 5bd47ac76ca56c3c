/*
 * Shows search results in row_search rows, with the total hit count as a header above the first
 * row only. Each bind caches child views in a ViewHolder tag, fills the thread title, forum title
 * and timestamp, and makes the forum title open ForumViewActivity with a Forum built from the
 * result's id and name. The list is shared with ArrayAdapter, which supplies the count.
 */
package com.zenrerio.boards.ie.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.model.forum.Forum;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.search.SearchItem;

import java.text.NumberFormat;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchItem> {

    private final List<SearchItem> searchResults;
    private final Context context;
    /**
     * Replaced on each forum-title tap and shared by every row.
     */
    private Bundle forumBundle;
    /**
     * The leading space separates the formatted count, e.g. 1234 becomes "1,234 Results" in an
     * English locale.
     */
    private static final String SEARCH_RESULTS = " Results";

    public SearchAdapter(Context context, int textViewResourceId, List<SearchItem> searchResults) {
        super(context, textViewResourceId, searchResults);
        this.searchResults = searchResults;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_search, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.header = (TextView) v.findViewById(R.id.HeaderTextView);
            viewHolder.threadTitle = (TextView) v.findViewById(R.id.ThreadTitleTextView);
            viewHolder.forumTitle = (TextView) v.findViewById(R.id.ForumTitleTextView);
            viewHolder.timeStampText = (TextView) v.findViewById(R.id.TimeStampTextView);
            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)v.getTag();
        }
        final SearchItem item = searchResults.get(position);

        // Every item carries the total hit count, so the header text is set on each bind and only
        // its visibility depends on position.
        viewHolder.header.setText(NumberFormat.getIntegerInstance().format(item.getNumFound()) + SEARCH_RESULTS);

        // The separator is looked up on each bind instead of being cached in the holder.
        View separatorView = v.findViewById(R.id.View01);

        // Both views are set visible or gone on every bind, because a recycled first row would
        // otherwise keep its header at another position.
        if (position == 0) {
            viewHolder.header.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.header.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
        viewHolder.forumTitle.setText(Html.fromHtml(item.getForumTitle()));

        viewHolder.forumTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Forum is built from the result's own id and title rather than looked up,
                // and is parcelled under "forumComponent".
                ForumComponent forumComponent = new Forum();
                forumComponent.setId(item.getForumId());
                forumComponent.setName(item.getForumTitle());
                forumBundle = new Bundle();
                forumBundle.putParcelable("forumComponent", forumComponent);
                Intent intent = new Intent(context, ForumViewActivity.class);
                intent.putExtra("forumBundle", forumBundle);
                context.startActivity(intent);
            }
        });

        // The creation date is shown as given, without DateUtils formatting.
        viewHolder.timeStampText.setText(item.getCreationDate());
        viewHolder.threadTitle.setText(Html.fromHtml(item.getThreadTitle()));
        return v;
    }

    /**
     * Cached child views of one row; the separator is not among them.
     */
    public static class ViewHolder {
        public TextView header;
        public TextView threadTitle;
        public TextView forumTitle;
        public TextView timeStampText;
    }
}
