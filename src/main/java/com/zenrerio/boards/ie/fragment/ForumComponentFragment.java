/*
 * Shows the top-level forum list. onActivityCreated shows progress, sets a role built without a
 * token and requests the forum tree. The tree arrives as a sticky ForumComponentEvent on the main
 * thread while the fragment is registered (onStart to onStop). setUpAdapter then keeps the depth-0
 * components, hides progress, reveals the A–Z link and separator, and installs a new adapter. A
 * tap opens ForumViewActivity for a forum with threads, and CategoryActivity otherwise.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.CategoryActivity;
import com.zenrerio.boards.ie.activity.ForumActivity;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.adapter.ForumComponentAdapter;
import com.zenrerio.boards.ie.model.event.ForumComponentEvent;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumComponentFragment extends ListFragment {
	
	/**
	 * Repeated events add the same top-level components again; the set stores components that are
	 * equal under ForumComponent's equals only once, and keeps first-seen order.
	 */
	private final Set<ForumComponent> forumSet = new LinkedHashSet<ForumComponent>();
	private List<ForumComponent> forumList;
	private ProgressBar mProgressIndicator;
	private TextView azText;
	private View separator;

	/**
	 * Sticky delivery hands over a tree posted before registration as soon as onStart registers.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ForumComponentEvent event) {
		setUpAdapter(event.getForumComponent());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// These views belong to the activity layout. onActivityCreated runs before onStart, so
		// azText and separator are set before setUpAdapter uses them without null checks.
		azText = (TextView) getActivity().findViewById(R.id.TextViewAz);
		azText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ForumActivity.class);
				startActivity(intent);
			}
		});

		separator = getActivity().findViewById(R.id.View01);
		
		mProgressIndicator = (ProgressBar) getActivity().findViewById(R.id.progress_bar);
		mProgressIndicator.setVisibility(View.VISIBLE);
		
		RoleContext rc = RoleContext.getRoleContextHolder();
		// The forum tree is requested with a role created from a null token rather than the stored
		// user token.
		rc.setRole(RoleFactory.createRole(null));	
		rc.getForumTree();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_forum_component, container, false);

		return v;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		ForumComponent forumComponent = (ForumComponent) l.getItemAtPosition(position);
		// Paints the tapped row white before leaving the screen.
		v.setBackgroundColor(getResources().getColor(R.color.white));
		Bundle forumBundle = new Bundle();
		forumBundle.putParcelable("forumComponent", forumComponent);
		
		Intent intent;
		
		if (forumComponent.hasThreads()) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else {
			intent = new Intent(getActivity(), CategoryActivity.class);
		}	
		intent.putExtra("forumBundle", forumBundle);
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

	void setUpAdapter(ForumComponent allForums) {
		// A null tree skips filtering, but the rest still runs: progress is hidden and the adapter
		// is rebuilt from whatever the set already holds.
		if (allForums != null) {
			for (Iterator<?> iterator = allForums.createIterator(); iterator.hasNext();) {
				ForumComponent forumComponent = (ForumComponent) iterator.next();
				try {
					if (forumComponent.getDepth() == 0) {
						forumSet.add(forumComponent);
					}
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
		}

		// The adapter gets a list copy of the set, in the set's insertion order.
		forumList = new ArrayList<>(forumSet);

		if (mProgressIndicator != null) {
			mProgressIndicator.setVisibility(View.GONE);
		}
		
		azText.setVisibility(View.VISIBLE);
		separator.setVisibility(View.VISIBLE);
		
		ForumComponentAdapter adapter = new ForumComponentAdapter(getActivity(), R.layout.row_forum_main, forumList);
		setListAdapter(adapter);
	}
}
