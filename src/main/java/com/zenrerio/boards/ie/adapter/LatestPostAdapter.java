/*
 * Shows the latest posts in row_latest_post rows, each with a thread title, forum title and
 * timestamp. getView caches child views in a ViewHolder tag and on every bind installs two click
 * handlers: the thread title opens ThreadViewActivity after saving the read state, and the forum
 * title opens ForumViewActivity for the post's forum. Item ids come from post ids rather than
 * positions. As in the other thread lists, only the row at index 10 carries a publisher ad, when
 * BoardsApplication allows ads.
 */
package com.zenrerio.boards.ie.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.util.BreadCrumbBuilder;
import com.zenrerio.boards.ie.util.DateUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.text.NumberFormat;
import java.util.List;

public class LatestPostAdapter extends BaseAdapter {

    private final List<PostMessage> messageList;
    private final Context context;
    /**
     * Rebuilt on each forum-title click and shared by all rows, so it holds only the bundle from
     * the latest click.
     */
    private Bundle forumBundle;

    public LatestPostAdapter(Context context, List<PostMessage> messageList) {
        super();
        this.messageList = messageList;
        this.context = context;
    }

    public int getCount() {
        return messageList.size();
    }

    public Object getItem(int position) {
        return messageList.get(position);
    }

    public long getItemId(int position) {
        // Returns the post's own id, so an id follows the message rather than its place in the
        // list.
        return messageList.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_latest_post, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.threadTitle = (TextView) v.findViewById(R.id.ThreadTitleTextView);
            viewHolder.forumTitle = (TextView) v.findViewById(R.id.ForumTitleTextView);
            viewHolder.timeStampText = (TextView) v.findViewById(R.id.TimeStampTextView);
            viewHolder.adView = (PublisherAdView) v.findViewById(R.id.adView);

            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)v.getTag();
        }
        // Captured as final so both click handlers refer to this position's post after the row is
        // recycled.
        final PostMessage message = messageList.get(position);

        viewHolder.threadTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle messageBundle = new Bundle();
                messageBundle.putParcelable("message", message);
                // Saves 1 for an unread post and 0 for a read one, before the thread view starts.
                if (message.isUnread()) {
                    BoardsApplication.saveReadStateToPreferences(1);
                } else {
                    BoardsApplication.saveReadStateToPreferences(0);
                }
                Intent intent = new Intent(context, ThreadViewActivity.class);
                intent.putExtra("messageBundle", messageBundle);
                context.startActivity(intent);
            }
        });

        viewHolder.forumTitle.setText(Html.fromHtml(message.getForumTitle()));
        viewHolder.forumTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumBundle = new Bundle();
                // The forum component is looked up through BreadCrumbBuilder by the post's forum
                // id when the title is tapped, not when the row is bound.
                forumBundle.putParcelable("forumComponent", BreadCrumbBuilder.getForumComponent(message.getForumId()));
                Intent intent = new Intent(context, ForumViewActivity.class);
                intent.putExtra("forumBundle", forumBundle);
                context.startActivity(intent);
            }
        });

        // Title text and background are set only when the post has a thread title.
        if (message.getThreadTitle() != null) {
            if (message.isUnread()) {
                // Unread posts get a bold title plus a locale-grouped count on the blue selector,
                // e.g. 12000 replies shows "(12,000)" in an English locale.
                viewHolder.threadTitle.setText(Html.fromHtml("<b>" + message.getThreadTitle() + "</b> (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")"));
                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_blue_plain_selector));
            } else {
                // Read posts have the title's HTML converted to a plain string with the count
                // appended, on the read selector.
                viewHolder.threadTitle.setText(Html.fromHtml(message.getThreadTitle()) + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")");
                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_read_selector));
            }
        }
        viewHolder.timeStampText.setText(DateUtils.getTextTimestamp(message.getCreationDate()));

        // Insert user Ad here
        if (position == 10 && BoardsApplication.showAds()) {

            Bundle bundle = new Bundle();
            // The "thread" extra comes from preferences rather than from this post.
            bundle.putString("forum", String.valueOf(message.getForumId()));
            bundle.putString("thread", String.valueOf(BoardsApplication.getThreadIdFromPreferences()));

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(bundle))
                    .build();

            viewHolder.adView.loadAd(adRequest);
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the ad elsewhere keeps a recycled row from index 10 from showing it at
            // another position.
            viewHolder.adView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Cached child views of one row.
     */
    public static class ViewHolder {
        public TextView threadTitle;
        public TextView forumTitle;
        public TextView timeStampText;
        public PublisherAdView adView;
    }
}
