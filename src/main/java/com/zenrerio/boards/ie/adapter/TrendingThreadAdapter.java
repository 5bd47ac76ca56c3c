/*
 * Shows a list of trending threads. Each row has the thread title with its reply count, the forum
 * title and a timestamp, plus an ad at position 10 when ads are enabled. Unread threads get a bold
 * title and a blue background. Tapping the title opens the thread screen with the message
 * parcelled in a bundle. Tapping the forum title opens the forum screen with a forum component
 * looked up by forum id.
 */
package com.zenrerio.boards.ie.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.util.BreadCrumbBuilder;
import com.zenrerio.boards.ie.util.DateUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.text.NumberFormat;
import java.util.List;

public class TrendingThreadAdapter extends BaseAdapter {
    private final List<ThreadMessage> messageList;
    private final Context context;
    /**
     * A new bundle replaces this one on each forum-title click, and it is only read within that
     * click.
     */
    private Bundle forumBundle;

    public TrendingThreadAdapter(Context context, List<ThreadMessage> objects) {
        messageList = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    /**
     * The row position serves as the id, so an id follows the position, not the thread, when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_trending_thread, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.threadTitle = (TextView) v.findViewById(R.id.ThreadTitleTextView);
            viewHolder.forumTitle = (TextView) v.findViewById(R.id.ForumTitleTextView);
            viewHolder.timeStampText = (TextView) v.findViewById(R.id.TimeStampTextView);
            viewHolder.adView = (PublisherAdView) v.findViewById(R.id.adView);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        final ThreadMessage message = messageList.get(position);

        // Before the thread opens, its unread flag is saved to preferences as 1 for unread or 0
        // for read. The message is then passed as a parcelable under "message" inside the
        // "messageBundle" extra.
        viewHolder.threadTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle messageBundle = new Bundle();
                messageBundle.putParcelable("message", message);
                if (message.isUnread())
                    BoardsApplication.saveReadStateToPreferences(1);
                else BoardsApplication.saveReadStateToPreferences(0);
                Intent intent = new Intent(context, ThreadViewActivity.class);
                intent.putExtra("messageBundle", messageBundle);
                context.startActivity(intent);
            }
        });

        // For unread threads the title is wrapped in bold tags and the whole string, reply count
        // included, is parsed as HTML. For read threads only the title is parsed and the count is
        // appended as plain text. The count uses the default locale's integer grouping, so 12345
        // replies show as "(12,345)" in an English locale.
        if (message.isUnread()) {
            viewHolder.threadTitle.setText(Html.fromHtml("<b>" + message.getThreadTitle()
                    + "</b> ("
                    + NumberFormat.getIntegerInstance().format(
                    message.getReplyCount()) + ")"));
            // Both branches set the background, so a recycled row never keeps the previous
            // thread's read-state colour.
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_blue_plain_selector));
        } else {
            viewHolder.threadTitle
                    .setText(Html.fromHtml(message.getThreadTitle())
                            + " ("
                            + NumberFormat.getIntegerInstance().format(
                            message.getReplyCount()) + ")");
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_read_selector));
        }
        viewHolder.forumTitle.setText(Html.fromHtml(message.getForumTitle()));

        viewHolder.forumTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forumBundle = new Bundle();
                forumBundle.putParcelable("forumComponent",
                        BreadCrumbBuilder.getForumComponent(message.getForumId()));
                Intent intent = new Intent(context, ForumViewActivity.class);
                intent.putExtra("forumBundle", forumBundle);
                context.startActivity(intent);
            }
        });

        viewHolder.timeStampText.setText(DateUtils.getTextTimestamp(message.getCreationDate()));

        // Only position 10 gets an ad, and only when showAds allows it; the request carries the
        // thread's forum id and the stored thread id as extras. Every other row hides the ad view
        // so that recycled rows do not carry one over.
        if (position == 10 && BoardsApplication.showAds()) {
            Bundle extras = new Bundle();
            extras.putString("forum", String.valueOf(message.getForumId()));
            extras.putString("thread", String.valueOf(BoardsApplication.getThreadIdFromPreferences()));
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(
                    new AdMobExtras(extras)).build();
            viewHolder.adView.loadAd(adRequest);
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adView.setVisibility(View.GONE);
        }
        return v;
    }

    static class ViewHolder {
        public PublisherAdView adView;
        TextView forumTitle;
        TextView threadTitle;
        TextView timeStampText;
    }
}
