/*
 * Shows the 25 most recent posts with pull-to-refresh, a refresh menu item and an optional ad
 * footer, and opens the chosen post's thread in ThreadViewActivity. Every request goes through
 * makeCall, which asks RoleContext for the posts. Results come back only as a sticky
 * LatestPostsListEvent, delivered on the main thread while the fragment is registered between
 * onStart and onStop. Each delivery replaces the list, rebuilds the adapter and stops both
 * progress indicators. onShowedFragment makes a request only while no list has been received yet.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Context;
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
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.adapter.LatestPostAdapter;
import com.zenrerio.boards.ie.model.event.LatestPostsListEvent;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LatestPostFragment extends ListFragment implements IShowedFragment{

    /**
     * Starts empty, which onShowedFragment treats as not yet loaded; each event replaces the list
     * rather than adding to it.
     */
    private List<PostMessage> messageList = new ArrayList<PostMessage>();
    private LatestPostAdapter adapter;
    /**
     * Number of posts asked for in every request.
     */
    private static final int COUNT = 25;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private ProgressBar progressBar;

    @Override
    public void onShowedFragment(int pageNumber) {
        // Later showings reuse the list already received; refreshing is left to the swipe gesture
        // and the menu item.
        if(messageList.isEmpty()){
            // Null until onCreateView has run, in which case only the request is made.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            makeCall();
        }
    }

    @Override
    public void setAdapter() {
        // A new adapter is created on every call, so it always wraps the current messageList
        // object.
        adapter = new LatestPostAdapter(getActivity(),
                messageList);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LatestPostsListEvent event){
        messageList = event.getPostList();
        setAdapter();
        // onStart runs after onCreateView, so the refresh layout already exists when a sticky
        // event is replayed on registration.
        mPullToRefreshLayout.setRefreshing(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu below, which adds the refresh item from R.menu.home.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_latest_post, container, false);
        mPullToRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.ptr_layout);
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                makeCall();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        if (BoardsApplication.showAds()) {
            LayoutInflater footerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = footerInflater.inflate(R.layout.thread_footer, null, false);
            PublisherAdView adView = (PublisherAdView) footerView.findViewById(R.id.adViewBottom);
            Bundle bundle = new Bundle();
            // No forum extra is attached here, so the ad request carries an empty bundle.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(bundle))
                    .build();
            adView.loadAd(adRequest);
            listView.addFooterView(footerView, null, false);
        }
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        // The post is passed on as a parcelable under "message", inside the "messageBundle" extra,
        // the same keys the forum thread list uses.
        PostMessage message = (PostMessage) l.getItemAtPosition(position);
        Bundle messageBundle = new Bundle();
        messageBundle.putParcelable("message", message);

        // Uses the same read-state flag as the forum thread list: an unread post stores 1 and a
        // read one stores 0.
        if(message.isUnread()){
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
        boolean returnVal = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                // Makes the same request as a swipe refresh, but this path does not start the
                // swipe spinner.
                makeCall();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // The role is built from a null token rather than the stored one, and the request asks for
        // COUNT posts from offset 0.
        rc.setRole(RoleFactory.createRole(null));
        rc.getLatestPosts(0, COUNT);
    }
}
