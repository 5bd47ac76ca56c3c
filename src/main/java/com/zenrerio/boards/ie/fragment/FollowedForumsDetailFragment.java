/*
 * Lists the latest posts of the followed forums. They are requested through the RoleContext holder
 * and arrive as a sticky FollowedForumsDetailsEvent while the fragment is registered between
 * onStart and onStop. The host calls onShowedFragment when the page is shown; pull-to-refresh and
 * the refresh menu item call makeCall directly. Each event replaces messageList and builds a new
 * adapter. A tap records the read state and opens ThreadViewActivity with the message in a bundle.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.LoginOptionsActivity;
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.adapter.FollowedForumsDetailAdapter;
import com.zenrerio.boards.ie.model.event.FollowedForumsDetailsEvent;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Latest threads of the user's followed forums ("My Forums Posts"). Hosted by
 * FollowedForumsActivity and as a home page. Signed out, the login options open instead.
 */
public class FollowedForumsDetailFragment extends ListFragment implements IShowedFragment {

    /**
     * Starts empty so the first onShowedFragment fetches. Each event replaces it wholesale rather
     * than appending to it.
     */
    private List<PostMessage> messageList = new ArrayList<PostMessage>();
    private SwipeRefreshLayout mPullToRefreshLayout;
    private ProgressBar progressBar;

    @Override
    public void onShowedFragment(int pageNumber) {
        // Fetches only while the list is empty; pull and the menu force a reload.
        if (messageList.isEmpty()) {
            // Null before onCreateView has run, so the spinner is shown only once the view exists.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            makeCall();
        }
    }

    @Override
    public void setAdapter() {
        // Builds a new adapter over the current list on every call, because each event hands over
        // a different list object.
        FollowedForumsDetailAdapter adapter = new FollowedForumsDetailAdapter(getActivity(), messageList);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sticky, so a list posted while this page was stopped arrives when onStart registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FollowedForumsDetailsEvent event) {
        messageList = event.getPostList();
        setAdapter();
        // Delivered after onStart, by which time onCreateView has set mPullToRefreshLayout.
        mPullToRefreshLayout.setRefreshing(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add the home menu, whose refresh item reloads the list in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest_post, container, false);
        mPullToRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.ptr_layout);
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads even when the list is already filled, unlike onShowedFragment.
                makeCall();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        PostMessage message = (PostMessage) l.getItemAtPosition(position);
        Bundle messageBundle = new Bundle();
        messageBundle.putParcelable("message", message);
        // 1 for an unread thread, 0 for a read one, saved before the thread view starts.
        if (message.isUnread()) {
            BoardsApplication.saveReadStateToPreferences(1);
        } else {
            BoardsApplication.saveReadStateToPreferences(0);
        }
        Intent intent = new Intent(getActivity(), ThreadViewActivity.class);
        intent.putExtra("messageBundle", messageBundle);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the refresh item as handled. Any other item is passed to the superclass for
        // its answer.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                makeCall();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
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

    void makeCall() {
        RoleContext rc = RoleContext.getRoleContextHolder();
        // Set from the stored token before each call, so a sign-in since the last fetch takes
        // effect.
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        try {
            rc.getFollowedForumsDetails();
        } catch (UnsupportedOperationException e) {
            // The anonymous role refuses this call: signed out. The views may not exist yet.
            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
            showLoginDialog();
        }
    }

    void showLoginDialog() {
        startActivity(new Intent(getActivity(), LoginOptionsActivity.class));
    }
}
