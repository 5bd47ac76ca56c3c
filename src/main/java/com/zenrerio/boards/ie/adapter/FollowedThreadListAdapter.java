/*
 * Binds a list of followed threads to rows of the row_thread layout, one ThreadMessage per row.
 * getView inflates a row once, caches its four child views in a ViewHolder kept as the view's tag,
 * and on every call rebinds the title, forum, timestamp, background and click handler, because the
 * list recycles rows across positions. Tapping the title saves the read state through
 * BoardsApplication and opens ThreadViewActivity with the message parcelled in a bundle. Only the
 * row at index 10 shows a publisher ad, and only when BoardsApplication allows ads.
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
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.util.DateUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.text.NumberFormat;
import java.util.List;

public class FollowedThreadListAdapter extends BaseAdapter {

    /**
     * Backing list, read by reference; getCount and getItem follow its current contents, so
     * whoever changes it must notify the adapter.
     */
    private final List<ThreadMessage> messageList;
    private final Context context;

    public FollowedThreadListAdapter(Context context, List<ThreadMessage> messageList) {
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
        // The row index doubles as the id, so an id is not tied to a thread once the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        // convertView is null only when the list has no recycled row to offer; otherwise the
        // holder saved in its tag is reused, which avoids repeated findViewById calls.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_thread, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.threadText = (TextView) v.findViewById(R.id.ThreadTextView);
            viewHolder.forumTitle = (TextView) v.findViewById(R.id.ForumTitleTextView);
            viewHolder.timeStampText = (TextView) v.findViewById(R.id.TimeStampTextView);
            viewHolder.adView = (PublisherAdView) v.findViewById(R.id.adView);

            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)v.getTag();
        }
        final ThreadMessage message = messageList.get(position);

        // The listener is replaced on each bind so that a recycled row opens its current message;
        // the final local captures the message for this position.
        viewHolder.threadText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle messageBundle = new Bundle();
                messageBundle.putParcelable("message", message);
                // Saves 1 for an unread thread and 0 otherwise, before the thread view is started.
                if (message.isUnread()) {
                    BoardsApplication.saveReadStateToPreferences(1);
                } else {
                    BoardsApplication.saveReadStateToPreferences(0);
                }
                Intent intent = new Intent(context, ThreadViewActivity.class);
                // The receiving activity must read the "messageBundle" extra and then the
                // "message" parcelable inside it.
                intent.putExtra("messageBundle", messageBundle);
                context.startActivity(intent);
            }
        });

        if (message.isUnread()) {
            // Unread titles are bold and followed by a locale-grouped reply count, e.g. 1234
            // replies gives "(1,234)" in an English locale, on the blue selector.
            viewHolder.threadText.setText(Html.fromHtml("<b>" + message.getThreadTitle() + "</b> (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")"));
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_blue_plain_selector));
        } else {
            // Only the title passes through Html.fromHtml here; the result becomes a plain string
            // with the count appended, on the read selector.
            viewHolder.threadText.setText(Html.fromHtml(message.getThreadTitle()) + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")");
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_read_selector));
        }

        viewHolder.forumTitle.setText(Html.fromHtml(message.getForumTitle()));
        viewHolder.timeStampText.setText(DateUtils.getTextTimestamp(message.getCreationDate()));

        // Insert user Ad here
        if (position == 10 && BoardsApplication.showAds()) {

            // The ad targeting extras pair this row's forum id with the thread id stored in
            // preferences, not this row's own thread.
            Bundle bundle = new Bundle();
            bundle.putString("forum", String.valueOf(message.getForumId()));
            bundle.putString("thread", String.valueOf(BoardsApplication.getThreadIdFromPreferences()));

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(bundle))
                    .build();

            viewHolder.adView.loadAd(adRequest);
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else {
             // Hiding the ad on every other position keeps a recycled row that showed the ad at
             // index 10 from showing it somewhere else.
             viewHolder.adView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    public static class ViewHolder {
        public TextView threadText;
        public TextView forumTitle;
        public TextView timeStampText;
        public PublisherAdView adView;
    }
}
