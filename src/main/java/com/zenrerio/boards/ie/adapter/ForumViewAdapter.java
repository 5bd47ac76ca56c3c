/*
 * Lists the threads of one forum in row_thread rows, styling each row by its unread and sticky
 * flags. ArrayAdapter receives the same list and supplies the count, while getView reads messages
 * from it by position, caches child views in a ViewHolder tag and rebinds every field on each call
 * because rows are recycled. Tapping a title stores the read state in BoardsApplication and starts
 * ThreadViewActivity with the message parcelled under "message" inside the "messageBundle" extra.
 * The row at index 10 alone carries a publisher ad, when BoardsApplication allows ads.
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

public class ForumViewAdapter extends ArrayAdapter<ThreadMessage> {

    private final List<ThreadMessage> messageList;
    private final Context context;

    /**
     * textViewResourceId goes only to ArrayAdapter; getView inflates row_thread itself.
     */
    public ForumViewAdapter(Context context, int textViewResourceId, List<ThreadMessage> messageList) {
        super(context, textViewResourceId, messageList);
        this.messageList = messageList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        // A fresh row is inflated and its four child views are looked up once; later binds read
        // them from the tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_thread, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.threadTitle = (TextView) v.findViewById(R.id.ThreadTextView);
            viewHolder.forumTitle = (TextView) v.findViewById(R.id.ForumTitleTextView);
            viewHolder.timeStampText = (TextView) v.findViewById(R.id.TimeStampTextView);
            viewHolder.adView = (PublisherAdView) v.findViewById(R.id.adView);

            v.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)v.getTag();
        }

        // If any step of binding throws, the exception is caught and the row is still returned,
        // showing whatever was set before the failure.
        try {
            final ThreadMessage message = messageList.get(position);
            // As in the other thread lists, the read state is saved before the thread view starts.
            viewHolder.threadTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle messageBundle = new Bundle();
                    messageBundle.putParcelable("message", message);
                    BoardsApplication.saveReadStateToPreferences(message.isUnread() ? 1 : 0);
                    Intent intent = new Intent(context, ThreadViewActivity.class);
                    intent.putExtra("messageBundle", messageBundle);
                    context.startActivity(intent);
                }
            });

            // There are four cases: sticky rows get a "Sticky: " prefix and the light grey color
            // whatever their read state, while unread rows bold both title and reply count, e.g.
            // "<b>Title (1,234)</b>".
            if (message.isUnread()) {
                if (message.isSticky()) {
                    viewHolder.threadTitle.setText(Html.fromHtml("Sticky: <b>" + message.getThreadTitle() + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")</b>"));
                    // setBackgroundColor replaces any selector drawable that a recycled row held,
                    // so sticky rows show a flat color.
                    v.setBackgroundColor(context.getResources().getColor(R.color.boards_standard_grey_light));
                } else {
                    viewHolder.threadTitle.setText(Html.fromHtml("<b>" + message.getThreadTitle() + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")</b>"));
                    v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_blue_plain_selector));
                }
            } else {
                if (message.isSticky()) {
                    viewHolder.threadTitle.setText(Html.fromHtml("Sticky: " + message.getThreadTitle() + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")"));
                    v.setBackgroundColor(context.getResources().getColor(R.color.boards_standard_grey_light));
                } else {
                    // Only the title is parsed as HTML here, and the count is appended to its
                    // plain string form, so read non-sticky rows keep no markup.
                    viewHolder.threadTitle.setText(Html.fromHtml(message.getThreadTitle()) + " (" + NumberFormat.getIntegerInstance().format(message.getReplyCount()) + ")");
                    v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_blue_plain_selector));
                }
            }
            viewHolder.forumTitle.setText(Html.fromHtml(message.getForumTitle()));
            viewHolder.timeStampText.setText(DateUtils.getTextTimestamp(message.getCreationDate()));

            // The ad extras pair this row's forum id with the thread id kept in preferences.
            if (position == 10 && BoardsApplication.showAds()) {
                Bundle bundle = new Bundle();
                bundle.putString("forum", String.valueOf(message.getForumId()));
                bundle.putString("thread", String.valueOf(BoardsApplication.getThreadIdFromPreferences()));

                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                        .addNetworkExtras(new AdMobExtras(bundle))
                        .build();
                viewHolder.adView.loadAd(adRequest);
                viewHolder.adView.setVisibility(View.VISIBLE);
            } else {
                // Every other position hides the ad view, so a recycled row from index 10 does not
                // carry the ad along.
                viewHolder.adView.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            System.out.println("List size is 0");
        }
        return v;
    }

    /**
     * One instance per inflated row, stored as its tag.
     */
    public static class ViewHolder {
        public TextView threadTitle;
        public TextView forumTitle;
        public TextView timeStampText;
        public PublisherAdView adView;
    }
}
