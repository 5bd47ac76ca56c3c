/*
 * Lists posts from followed forums; each row shows the thread title with its reply count, the
 * forum title and a relative timestamp. Tapping the title opens ThreadViewActivity. Unread posts
 * are drawn bold on a blue background, and the read state is saved to preferences before the
 * thread opens. Row 10 also shows an ad when BoardsApplication.showAds() allows it. Rows are
 * recycled through a ViewHolder, so every bind resets the listener, text, background and ad
 * visibility.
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
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.util.DateUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.text.NumberFormat;
import java.util.List;

public class FollowedForumsDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<PostMessage> messageList;

    public FollowedForumsDetailAdapter(Context context, List<PostMessage> messageList) {
        this.messageList = messageList;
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

    @Override
    public long getItemId(int position) {
        // Uses the post's own id, so list item callbacks receive that id rather than the row
        // position.
        return messageList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View threadRow;
        ViewHolder viewHolder;
        if (convertView == null) {
            // This a new view we inflate the new layout
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            threadRow = inflater.inflate(R.layout.row_forum_followed, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.threadText = (TextView) threadRow.findViewById(R.id.ThreadTextView);
            viewHolder.forumTitle = (TextView) threadRow.findViewById(R.id.ForumTitleTextView);
            viewHolder.timeStampText = (TextView) threadRow.findViewById(R.id.TimeStampTextView);
            viewHolder.adView = (PublisherAdView) threadRow.findViewById(R.id.adView);
            threadRow.setTag(viewHolder);
        } else {
            threadRow = convertView;
            viewHolder = (ViewHolder) threadRow.getTag();
        }

        final PostMessage message = messageList.get(position);

        // A new listener is set on each bind, so a recycled row opens the post now at its position
        // rather than the one it showed before.
        viewHolder.threadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    /* forward bundle with thread to thread view activity */
                Bundle messageBundle = new Bundle();
                messageBundle.putParcelable("message", message);
                // Stores 1 for an unread post and 0 for a read one before the intent is sent, so
                // the value is already saved when ThreadViewActivity starts.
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


        if (message.isUnread()) {
            // For unread posts the title is wrapped in bold tags and the whole string is parsed as
            // HTML. The reply count goes through the default locale's integer format, so 1234
            // replies show as "(1,234)" in an English locale.
            viewHolder.threadText.setText(Html.fromHtml("<b>" + message.getTitle() + "</b>" + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")"));
            threadRow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_blue_plain_selector));
        } else {
            // Here the parsed title is joined to a plain String, so entities are decoded but any
            // styling inside the title is dropped.
            viewHolder.threadText.setText(Html.fromHtml(message.getTitle()) + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")");
            threadRow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_read_selector));
        }

        viewHolder.forumTitle.setText(Html.fromHtml(message.getForumTitle()));

        viewHolder.timeStampText.setText(DateUtils.getTextTimestamp(message.getCreationDate()));

        // Only position 10, the eleventh row, can carry an ad. The ad request passes the row's
        // forum id and the thread id stored in preferences as extras under "forum" and "thread".
        // Every other row, including a recycled row that was at position 10, has its ad view
        // hidden.
        if (position == 10 && BoardsApplication.showAds()) {
            Bundle bundle = new Bundle();
            bundle.putString("forum", String.valueOf(message.getForumId()));
            bundle.putString("thread", String.valueOf(BoardsApplication.getThreadIdFromPreferences()));
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(
                    new AdMobExtras(bundle)).build();
            viewHolder.adView.loadAd(adRequest);
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adView.setVisibility(View.GONE);
        }


        return threadRow;
    }

    /**
     * Caches the four child views of a row_forum_followed row; stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView threadText;
        public TextView timeStampText;
        public TextView forumTitle;
        public PublisherAdView adView;
    }
}
