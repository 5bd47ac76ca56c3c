/*
 * Requests a post by id in onCreate and shows it when the sticky PostEvent arrives; the fragment
 * is registered with the default EventBus between onStart and onStop. The title and text are
 * rendered from HTML. The text uses URLImageParser for its images and LinkMovementMethod so its
 * links respond to taps. The progress bar hides once the post is shown.
 */
package com.zenrerio.boards.ie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.image.URLImageParser;
import com.zenrerio.boards.ie.model.event.PostEvent;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one post, by the id in the intent's messageId extra: its thread title and its text.
 */
public class PostViewFragment extends Fragment {

    private TextView titleText;
    private TextView postText;
    private ProgressBar progressBar;

    /**
     * Sticky, so the post arrives even if it was posted before onStart registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PostEvent event) {
        // Runs after onStart, so the views from onCreateView are already set.
        PostMessage post = event.getPost();
        titleText.setText(Html.fromHtml(post.getTitle()));
        // With an image getter, Html.fromHtml asks URLImageParser for each img tag. The null tag
        // handler leaves unknown tags without special handling.
        postText.setText(Html.fromHtml(post.getText(), new URLImageParser(postText, getActivity()), null));
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the intent lacks a messageId extra, and that id is still requested.
        int postId = getActivity().getIntent().getIntExtra("messageId", 0);
        // PostEvent carries no id, so an earlier post is dropped rather than shown for this one.
        EventBus.getDefault().removeStickyEvent(PostEvent.class);
        RoleContext rc = RoleContext.getRoleContextHolder();
        // Set from the stored token before the request, because the holder is shared.
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.getPost(postId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_post_view, container, false);
        titleText = (TextView) v.findViewById(R.id.ThreadTitleTextView);
        postText = (TextView) v.findViewById(R.id.PostTextView);
        // Without a movement method, links in the text would render but not respond to taps.
        postText.setMovementMethod(LinkMovementMethod.getInstance());
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
