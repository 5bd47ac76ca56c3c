/*
 * Builds each post row of a thread view from a list of PostMessage objects. A row shows the
 * author's name and title, a timestamp, a body built by CustomComponentBuilder, the post number,
 * the thanks count and an optional ad. Row widgets are found once and cached in a ViewHolder tag.
 * Each bind then resets the per-post state and attaches click listeners. These start the
 * user-info, edit, delete, report or thanks screens, passing the post or user id as an extra. The
 * thanks button sends the thank through RoleContext and records Google Analytics hits.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.DeletePostActivity;
import com.zenrerio.boards.ie.activity.EditPostActivity;
import com.zenrerio.boards.ie.activity.ReportActivity;
import com.zenrerio.boards.ie.activity.ThanksActivity;
import com.zenrerio.boards.ie.activity.UserInfoActivity;
import com.zenrerio.boards.ie.fragment.ThreadViewFragment;
import com.zenrerio.boards.ie.model.custom.Block;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.user.BaseUser;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.zenrerio.boards.ie.util.CustomComponentBuilder;
import com.zenrerio.boards.ie.util.DateUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThreadViewAdapter extends ArrayAdapter<PostMessage> {
    private static final String GIF_EXTENSION = ".gif";
    /**
     * Public and static, and overwritten on every bind whose post has an owner, so it holds the
     * name from the most recently bound row rather than from any particular row.
     */
    public static String userName;
    private final Context context;
    private final List<PostMessage> messageList;
    private CustomComponentBuilder customComponentBuilder;
    /**
     * Fetched once per adapter as the application's app tracker; only the thanks button listener
     * uses it.
     */
    private Tracker gaTracker;

    public ThreadViewAdapter(Context context, int resource, List<PostMessage> objects) {
        super(context, resource, objects);
        messageList = objects;
        this.context = context;
        customComponentBuilder = new CustomComponentBuilder(context);
        gaTracker = BoardsApplication.getInstance().getTracker(
                BoardsApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_post, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.threadTitle = (TextView) v.findViewById(R.id.ThreadTitleTextView);
            viewHolder.userText = (TextView) v.findViewById(R.id.UserNameTextView);
            viewHolder.userTitle = (TextView) v.findViewById(R.id.UserTitleTextView);
            viewHolder.timeStampText = (TextView) v.findViewById(R.id.TimeStampTextView);
            viewHolder.webViewContainer = (LinearLayout) v.findViewById(R.id.WebViewContainer);
            viewHolder.avatar = (ImageView) v.findViewById(R.id.Avatar);
            viewHolder.reportButton = (TextView) v.findViewById(R.id.Report);
            viewHolder.editPost = (Button) v.findViewById(R.id.EditPost);
            viewHolder.deletePost = (Button) v.findViewById(R.id.DeletePost);

            viewHolder.adView = (PublisherAdView) v.findViewById(R.id.adView);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        final PostMessage message = messageList.get(position);

        if (message.getOwner() != null) {
            userName = message.getOwner().getUserName();
            viewHolder.userText.setText(Html.fromHtml(userName));
            // The listener reads the owner's id at click time from the final message captured for
            // this row.
            viewHolder.userText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userInfoIntent = new Intent(context, UserInfoActivity.class);
                    userInfoIntent.putExtra("userId", message.getOwner().getId());
                    context.startActivity(userInfoIntent);
                }
            });
        }
        if (message.getOwner() != null) {
            if (message.getOwner().getUserTitle() != null) {
                // The title "Verified representative" is matched ignoring case and shortened to
                // "Verified rep"; any other title is shown as parsed HTML.
                if (message.getOwner().getUserTitle().equalsIgnoreCase("Verified representative")) {
                    viewHolder.userTitle.setText("Verified rep");
                } else {
                    viewHolder.userTitle.setText(Html.fromHtml(message.getOwner().getUserTitle()));
                }
            }
        }

        viewHolder.timeStampText.setText(DateUtils.getTextTimestamp(message.getCreationDate()));
        // The container may belong to a recycled row, so its old body views are removed first. The
        // builder then fills it for this message, and its return value replaces the cached
        // reference.
        viewHolder.webViewContainer.removeAllViews();
        viewHolder.webViewContainer = customComponentBuilder.buildCustomComponent(message, viewHolder.webViewContainer);
        // Edit and delete are shown only when the post's owner id equals the user id stored in
        // preferences. Both branches set visibility, so a recycled row never keeps the buttons
        // from a previous post.
        if (message.getOwner() != null && message.getOwner().getId() == BoardsApplication.getUserIdFromPreferences()) {
            viewHolder.editPost.setVisibility(View.VISIBLE);
            viewHolder.editPost.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringBuilder text = new StringBuilder();
                    // Rebuilds editable text from the post's blocks. Only type 1 blocks
                    // contribute; every other type is skipped. Each such block is split on two br
                    // tags separated by a space, and each piece is appended followed by "<br /><br
                    // />". For example, "a<br /> <br />b" becomes "a<br /><br />b<br /><br />".
                    for (Block b : message.getCustomComponent().getChilds()) {
                        switch (b.getType()) {
                            case 1:
                                String[] childText = b.getText().split("<br\\s*/> <br\\s*/>");
                                int childTextCounter = 0;
                                while (childTextCounter < childText.length) {
                                    text.append(childText[childTextCounter] + "<br /><br />");
                                    childTextCounter++;
                                }
                                break;
                        }
                    }
                    Intent editPostIntent = new Intent(context, EditPostActivity.class);
                    editPostIntent.putExtra("postid", message.getId());
                    editPostIntent.putExtra("text", text.toString());
                    context.startActivity(editPostIntent);
                }
            });
            viewHolder.deletePost.setVisibility(View.VISIBLE);
            viewHolder.deletePost.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent deletePostIntent = new Intent(context, DeletePostActivity.class);
                    deletePostIntent.putExtra("postid", message.getId());
                    context.startActivity(deletePostIntent);
                }
            });
        } else {
            viewHolder.editPost.setVisibility(View.GONE);
            viewHolder.deletePost.setVisibility(View.GONE);
        }

        setAvatar(message.getOwner(), viewHolder.avatar);

        // If starting the report screen throws UnsupportedOperationException, this is treated as
        // the user not being logged in and shown as a toast.
        viewHolder.reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent reportIntent = new Intent(context, ReportActivity.class);
                    reportIntent.putExtra("type", "post");
                    reportIntent.putExtra("messageid", message.getId());
                    context.startActivity(reportIntent);
                } catch (UnsupportedOperationException e) {
                    Toast.makeText(context, "Please, log in before reporting",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Assumes 12 posts per page, with currentPage as the page index. For example, currentPage 2
        // and position 0 give "#25".
        TextView postNumber = (TextView) v.findViewById(R.id.PostNumber);
        postNumber.setText("#"
                + String.valueOf(ThreadViewFragment.currentPage * 12 + position + 1));
        final TextView numberOfThanks = (TextView) v.findViewById(R.id.NumberOfThanks);
        // A count above zero goes through Html.fromHtml before " Thanks" is appended. A zero or
        // negative count shows "0 Thanks".
        if (message.getNumberOfThanks() > 0) {
            numberOfThanks.setText(Html.fromHtml(String.valueOf(message
                    .getNumberOfThanks())) + " Thanks");
        } else {
            numberOfThanks.setText("0 Thanks");
        }
        numberOfThanks.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The thanks list screen opens only when the post has at least one thanks.
                if (message.getNumberOfThanks() > 0) {
                    Intent thanksIntent = new Intent(context, ThanksActivity.class);
                    thanksIntent.putExtra("postid", message.getId());
                    context.startActivity(thanksIntent);
                }
            }
        });

        ImageView thanksButton = (ImageView) v.findViewById(R.id.Thanks);
        thanksButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For a logged-in user the label shows the stored count plus one. Only the
                    // text changes; the message's count is read here, not written.
                    if (BoardsApplication.isLogged()) {
                        numberOfThanks.setText(String.valueOf(message
                                .getNumberOfThanks() + 1) + " Thanks");
                    }
                    // The role is rebuilt from the stored token on every press, then thankPost is
                    // sent with the post id and 1. An UnsupportedOperationException anywhere in
                    // this block is reported as needing to log in.
                    RoleContext rc = RoleContext.getRoleContextHolder();
                    rc.setRole(RoleFactory.createRole(BoardsApplication
                            .getTokenFromPreferences()));
                    rc.thankPost(message.getId(), 1);
                    Toast.makeText(context, context.getResources().getString(R.string.post_thanked), Toast.LENGTH_SHORT).show();

                    // Two app-view hits carry the stored join date and user group as custom
                    // dimensions 1 and 2. They are followed by a ui_action event labelled with the
                    // user id and valued 1.
                    gaTracker.send(new HitBuilders.AppViewBuilder()
                            .setCustomDimension(1,
                                    String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
                    gaTracker.send(new HitBuilders.AppViewBuilder()
                            .setCustomDimension(2,
                                    String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());

                    gaTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ui_action")
                            .setAction("thanks_button_press")
                            .setLabel(String.valueOf(BoardsApplication.getUserIdFromPreferences()))
                            .setValue(1)
                            .build());
                } catch (UnsupportedOperationException e) {
                    Toast.makeText(context, "Please, log in before thanking",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the row at position 5 shows an ad, and only when showAds allows it. The request
        // carries the post's forum id and the stored thread id as extras. Every other row hides
        // the ad view, which a recycled row may have made visible.
        if (position == 5 && BoardsApplication.showAds()) {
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

    /**
     * Loads the owner's avatar by user id into the given view with Picasso; a null owner skips the
     * load. The click listener is attached in either case.
     */
    private void setAvatar(final BaseUser user, ImageView avatar) {
        if (user != null) {
            Picasso
                    .with(context)
                    .load("http://avatar.forumcdn.example/" + String.valueOf(user.getId()) + GIF_EXTENSION)
                    .into(avatar);
        }

        avatar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent userInfoIntent = new Intent(context,
                        UserInfoActivity.class);
                userInfoIntent.putExtra("userId",
                        user.getId());
                context.startActivity(userInfoIntent);
            }
        });
    }

    /**
     * getCount reads this list, so clearing it directly removes every row before
     * notifyDataSetChanged triggers a redraw.
     */
    @Override
    public void clear() {
        messageList.clear();
        notifyDataSetChanged();

    }

    /**
     * Holds a row's child views, found once when the row is inflated and reused through the view
     * tag on later binds.
     */
    public static class ViewHolder {
        public Button editPost;
        public Button deletePost;
        public PublisherAdView adView;
        public ImageView avatar;
        public LinearLayout webViewContainer;
        public TextView threadTitle;
        public TextView userText;
        public TextView userTitle;
        public TextView timeStampText;
        public TextView reportButton;
    }
}
