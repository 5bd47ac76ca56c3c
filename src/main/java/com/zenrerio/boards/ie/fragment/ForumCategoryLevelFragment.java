/*
 * Second level of forum browsing: lists the depth-2 components under the component that the
 * hosting activity received in its intent, with a breadcrumb trail above the list. The component
 * is read in onCreate, and the list and breadcrumbs are built synchronously in onCreateView
 * without any network call. A tap opens ForumViewActivity for forums with threads or for a fixed
 * set of names, and CategoryLevelActivity for everything else.
 */
package com.zenrerio.boards.ie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.activity.CategoryLevelActivity;
import com.zenrerio.boards.ie.activity.ForumViewActivity;
import com.zenrerio.boards.ie.adapter.CategoryLevelAdapter;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.util.NavigationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForumCategoryLevelFragment extends ListFragment {
	private ProgressBar mProgressIndicator;
	private final List<ForumComponent> forumList = new ArrayList<>();
	private ForumComponent child;
	private CategoryLevelAdapter adapter;
	private LinearLayout breadCrumb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle forumBundle = getActivity().getIntent().getBundleExtra("forumBundle");
		// Read here so that child is ready before onCreateView builds the list and breadcrumbs
		// from it.
		child = forumBundle.getParcelable("forumComponent");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_forum_category_level, container, false);
		
		mProgressIndicator = (ProgressBar) v.findViewById(R.id.progress_bar);
		mProgressIndicator.setVisibility(View.VISIBLE);
		
		breadCrumb = (LinearLayout) v.findViewById(R.id.BreadCrumb);
		// Raised above its siblings so the breadcrumb row draws over the list.
		breadCrumb.bringToFront();
		
		// mProgressIndicator must be assigned first, because setUpAdapter hides it at the end.
		setUpAdapter(child);
		
		NavigationUtils nu = new NavigationUtils(getActivity());
		// Breadcrumbs are built from the same component whose children the list shows.
		nu.buildBreadCrumbNavigation(child, breadCrumb);
			
		return v;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ForumComponent forumComponent = (ForumComponent) l.getItemAtPosition(position);
		Bundle forumBundle = new Bundle();
		forumBundle.putParcelable("forumComponent", forumComponent);
		Intent intent;
		
		// Goes to the thread view if the component has threads, or if its name equals one of the
		// listed names, ignoring case. Names are compared in their raw entity form: "Net &amp;
		// Comms" matches, but "Net & Comms" does not.
		if (forumComponent.hasThreads()) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("soccer")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("consumer")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("personal")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("business")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("films")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("consumer electronics")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("cable &amp; digital tv")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("computers &amp; technology")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("home entertainment")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("net &amp; comms")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("open source")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("operating systems")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("software and web development")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("web")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("abroad")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		}else if (forumComponent.getName().equalsIgnoreCase("north west")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("motoring")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("gaming platforms")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("television")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else if (forumComponent.getName().equalsIgnoreCase("health issues")) {
			intent = new Intent(getActivity(), ForumViewActivity.class);
		} else {
			intent = new Intent(getActivity(), CategoryLevelActivity.class);
		}	
		
		intent.putExtra("forumBundle", forumBundle);
		startActivity(intent);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void setUpAdapter(ForumComponent allForums) {
		// The same tree walk as the first category level, but only components at depth 2 are kept;
		// getDepth failures are logged and skipped.
		for (Iterator<?> iterator = allForums.createIterator(); iterator.hasNext();) {
			ForumComponent forumComponent = (ForumComponent) iterator.next();
			try {
				if (forumComponent.getDepth() == 2) {
					forumList.add(forumComponent);
				}
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}

		// Built only after the loop, so the adapter starts out holding the filtered list.
		adapter = new CategoryLevelAdapter(getActivity(), R.layout.row_forum, forumList);
		setListAdapter(adapter);
		mProgressIndicator.setVisibility(View.GONE);
	}	
}
