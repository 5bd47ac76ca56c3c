/*
 * Shows the signed-in user's followed threads in a pull-to-refresh list, with an optional ad
 * footer. A fetch starts through makeCall, which runs when the page is shown with an empty list,
 * on a swipe, or from the refresh menu item. Results arrive as a FollowedThreadsEvent on the
 * default EventBus, which the fragment receives only between onStart and onStop. Each event
 * replaces messageList, rebuilds the adapter and stops both loading indicators. Tapping a row
 * saves its read state and opens the thread view.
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
import com.zenrerio.boards.ie.activity.LoginOptionsActivity;
import com.zenrerio.boards.ie.activity.ThreadViewActivity;
import com.zenrerio.boards.ie.adapter.FollowedThreadListAdapter;
import com.zenrerio.boards.ie.model.event.FollowedThreadsEvent;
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

public class FollowedThreadsFragment extends ListFragment implements IShowedFragment {
	private SwipeRefreshLayout mPullToRefreshLayout;
	/**
	 * Number of threads asked for per request; makeCall always starts at 0, so every call asks for
	 * the first 50.
	 */
	private static final int COUNT = 50;
	private ProgressBar progressBar;
	/**
	 * This reference is replaced wholesale by onEvent rather than filled in place; its emptiness
	 * is what decides whether showing the page fetches.
	 */
	private List<ThreadMessage> messageList = new ArrayList<>();
	
	@Override
	public void onShowedFragment(int position) {
		// Fetches only while nothing has loaded, so returning to an already populated page does
		// not reload it; progressBar is null until onCreateView has run.
		if (messageList.isEmpty()) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			makeCall();
		}
	}

	@Override
	public void setAdapter() {
		// A fresh adapter is built around whatever list onEvent last stored.
		FollowedThreadListAdapter adapter = new FollowedThreadListAdapter(getActivity(), messageList);

		setListAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	void makeCall() {
		// The role is rebuilt from the stored token on every call, so a token saved after logging
		// in is used by the next fetch.
		RoleContext rc = RoleContext.getRoleContextHolder();
		rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

		int start = 0;

		// Any exception from the request is taken to mean the user must log in; there is no retry.
		try {
			rc.getFollowedThreads(start, COUNT);
		} catch (Exception e) {
			showLoginDialog();
		}
	}

	/**
	 * Being sticky, the last posted event is delivered as soon as onStart registers, so a result
	 * posted while the fragment was stopped still fills the list; MAIN keeps the view updates on
	 * the UI thread.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(FollowedThreadsEvent event) {
		messageList = event.getThreadList();

		setAdapter();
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

		// Without this, onCreateOptionsMenu is never called and the refresh item does not appear.
		setHasOptionsMenu(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_followed_thread, container, false);

		// Now find the SwipeRefreshLayout to setup
		mPullToRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.ptr_layout);
		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				makeCall();
			}
		});
		
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		ListView listView = (ListView) v.findViewById(android.R.id.list);

		// The footer is added before any adapter is set (that happens later in onEvent), as older
		// ListView versions require; passing false makes it non-selectable, so taps on the ad
		// never reach onListItemClick.
		if (BoardsApplication.showAds()) {
			LayoutInflater footerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footerView = footerInflater.inflate(R.layout.thread_footer, null, false);
			PublisherAdView adView = (PublisherAdView) footerView.findViewById(R.id.adViewBottom);
			Bundle bundle = new Bundle();
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
					.addNetworkExtras(new AdMobExtras(bundle)).build();
			adView.loadAd(adRequest);
			listView.addFooterView(footerView, null, false);
		}
		
		return v;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ThreadMessage message = (ThreadMessage) l.getItemAtPosition(position);
		Bundle messageBundle = new Bundle();
		messageBundle.putParcelable("message", message);
		// Stores 1 for an unread thread and 0 for a read one before the thread view opens; the
		// message travels under "message" inside the "messageBundle" extra.
		if(message.isUnread()) {
			BoardsApplication.saveReadStateToPreferences(1);
		}
		else {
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
		boolean returnVal = false;
		
		switch (item.getItemId()) {
		// Unlike onShowedFragment, this refetches even when the list is full and does not show the
		// progress bar; returning true consumes the event.
		case R.id.refresh:
			makeCall();
			returnVal = true;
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
		// Paired with unregister in onStop, so events are handled only while the fragment is
		// started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	void showLoginDialog() {
		startActivity(new Intent(getActivity(), LoginOptionsActivity.class));
	}

	
	
}
