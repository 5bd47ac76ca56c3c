/*
 * Lists the threads of one forum page by page, with an optional ad footer, and opens the chosen
 * thread in ThreadViewActivity. The forum component arrives through the arguments set by create.
 * onShowedFragment records the forum id and requests one page of threads through RoleContext. The
 * list is replaced whenever a sticky ThreadListEvent is delivered while the fragment is registered
 * between onStart and onStop. The menu actions for creating a thread and following the forum use
 * the id and RoleContext set by onShowedFragment, and send users who are not logged in to
 * LoginOptionsActivity.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.LoginOptionsActivity;
import com.zenrerio.boards.ie.activity.ThreadActivity;
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.adapter.ForumViewAdapter;
import com.zenrerio.boards.ie.model.event.ThreadListEvent;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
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

public class ForumViewFragment extends ListFragment implements IShowedFragmentListener {

    private List<ThreadMessage> messageList = new ArrayList<ThreadMessage>();
    private ForumViewAdapter adapter;
    private ForumComponent mForumComponent;
    /**
     * Set only by onShowedFragment and 0 until then; this is the value the menu actions send.
     */
    private int forumId;
    /**
     * Set only by onShowedFragment, so following a forum needs a page to have been shown first.
     */
    private RoleContext rc;

    public ForumViewFragment() {
        super();
    }

    /**
     * Stores the component under the "forumComponent" key that onCreate reads back, which is the
     * same key ForumFragment uses in its bundle.
     */
    public static ForumViewFragment create(ForumComponent forumComponent) {
        ForumViewFragment fragment = new ForumViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("forumComponent", forumComponent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Expects the arguments set by create; the component is read only for the forum extra on
        // the ad request.
        mForumComponent = args.getParcelable("forumComponent");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forum_view, container, false);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        if (BoardsApplication.showAds()) {
            LayoutInflater footerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = footerInflater.inflate(R.layout.thread_footer, null, false);
            PublisherAdView adView = (PublisherAdView) footerView.findViewById(R.id.adViewBottom);
            Bundle bundle = new Bundle();
            // Without a component the ad request carries an empty extras bundle.
            if (mForumComponent != null) {
                bundle.putString("forum", String.valueOf(mForumComponent.getForumId()));
            }
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(bundle))
                    .build();
            adView.loadAd(adRequest);
            // The footer is added as not selectable, so taps on the ad row are not reported as
            // list item clicks.
            listView.addFooterView(footerView, null, false);
        }
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        // The ThreadMessage from the adapter is passed on as a parcelable under "message", inside
        // the "messageBundle" extra.
        ThreadMessage message = (ThreadMessage) l.getItemAtPosition(position);
        Bundle messageBundle = new Bundle();
        messageBundle.putParcelable("message", message);
        // 1 for an unread thread, 0 for a read one, saved before the thread view starts.
        BoardsApplication.saveReadStateToPreferences(message.isUnread() ? 1 : 0);
        Intent intent = new Intent(getActivity(), ThreadViewActivity.class);
        intent.putExtra("messageBundle", messageBundle);
        startActivity(intent);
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ThreadListEvent event){
        // Because the event is sticky, registering in onStart at once replays the last posted
        // list, so a restarted fragment refills without a new request; the adapter is rebuilt on
        // every delivery.
        messageList = event.getThreadList();
        adapter = new ForumViewAdapter(getActivity(), R.layout.row_thread, messageList);
        setListAdapter(adapter);
    }

    @Override
    public void onShowedFragment(int pageNumber, int forumId) {
        this.forumId = forumId;

        // 96 threads per page with zero-based pages: page 0 starts at offset 0 and page 2 at
        // offset 192.
        int threadsPerPage = 12 * 8;
        int start = pageNumber * threadsPerPage;
        rc = RoleContext.getRoleContextHolder();
        // The role is rebuilt from the stored token on every page request.
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.getThreadsByForumId(this.forumId, start, threadsPerPage);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;

        switch (item.getItemId()) {
            case R.id.create_thread:
                // Both actions need a login; without one the user is sent to the login options
                // screen and nothing else happens.
                if (BoardsApplication.isLogged()) {
                    Intent intent = new Intent(getActivity(), ThreadActivity.class);
                    intent.putExtra("forumid", forumId);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.follow_forum:
                if (BoardsApplication.isLogged()) {
                    rc.followForum(forumId);
                } else {
                    showLoginDialog();
                }
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    void showLoginDialog() {
        startActivity(new Intent(getActivity(), LoginOptionsActivity.class));
    }
}
