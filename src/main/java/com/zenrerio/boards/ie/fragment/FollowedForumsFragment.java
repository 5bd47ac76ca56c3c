/*
 * Lists the signed-in user's followed forums. onShowedFragment asks the RoleContext holder for
 * them once. The sticky FollowedForumsEvent, received between onStart and onStop, stores the root,
 * and the adapter is built from the root's children. A tap opens ForumViewActivity for a forum
 * with threads and CategoryActivity otherwise.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.CategoryActivity;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.activity.LoginOptionsActivity;
import com.zenrerio.boards.ie.adapter.FollowedForumsAdapter;
import com.zenrerio.boards.ie.model.event.FollowedForumsEvent;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in user's followed forums ("My Forums" home page). Signed out, the login options open
 * instead.
 */
public class FollowedForumsFragment extends ListFragment implements IShowedFragment {

	/**
	 * Null until the first event arrives. onShowedFragment uses that to decide whether to fetch,
	 * and setAdapter needs it to be set.
	 */
	private ForumComponent followedForums;

	@Override
	public void onShowedFragment(int pageNumber) {
		// Fetches only while nothing is loaded, so showing the page again keeps the list.
		if (followedForums == null) {
			RoleContext rc = RoleContext.getRoleContextHolder();
			// The holder is shared, so the role is reset from the stored token before calling.
			rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
			try {
				rc.getFollowedForums();
			} catch (UnsupportedOperationException e) {
				// The anonymous role refuses this call: signed out.
				startActivity(new Intent(getActivity(), LoginOptionsActivity.class));
			}
		}
	}

	@Override
	public void setAdapter() {
		setListAdapter(new FollowedForumsAdapter(getActivity(), R.layout.row_forum_main,
				followedForums.getChilds()));
	}

	/**
	 * The followed forums come as the children of one blank root.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(FollowedForumsEvent event) {
		followedForums = event.getForumComponent();
		setAdapter();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ForumComponent forumComponent = (ForumComponent) l.getItemAtPosition(position);
		Bundle forumBundle = new Bundle();
		// Uses the same forumBundle and forumComponent keys as the subforum list, so both paths
		// start these activities alike.
		forumBundle.putParcelable("forumComponent", forumComponent);

		Intent intent;
		// Unlike the subforum list, depth is not checked here: every forum without threads opens
		// CategoryActivity.
		if (forumComponent.hasThreads()) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else {
			intent = new Intent(getActivity(), CategoryActivity.class);
		}
		intent.putExtra("forumBundle", forumBundle);
		startActivity(intent);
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
